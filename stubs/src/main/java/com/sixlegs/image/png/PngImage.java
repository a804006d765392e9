// Stand-in for javapng 1.x (com.sixlegs.image.png), which no package registry serves: only the
// member the editor calls, a PNG decoder usable as an ImageProducer. It hands the decoding on to
// the JDK's ImageIO.
package com.sixlegs.image.png;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes a PNG stream and produces it as an image. The stream is read at construction; a stream
 * that is no readable image makes every consumer receive IMAGEERROR.
 */
public class PngImage implements ImageProducer {

	private ImageProducer source;

	public PngImage(InputStream in) {
		try {
			java.awt.image.BufferedImage image = ImageIO.read(in);
			source = image == null ? null : image.getSource();
		} catch (IOException e) {
			source = null;
		}
	}

	public void addConsumer(ImageConsumer ic) {
		if (source != null) {
			source.addConsumer(ic);
		}
	}

	public boolean isConsumer(ImageConsumer ic) {
		return source != null && source.isConsumer(ic);
	}

	public void removeConsumer(ImageConsumer ic) {
		if (source != null) {
			source.removeConsumer(ic);
		}
	}

	public void startProduction(ImageConsumer ic) {
		if (source != null) {
			source.startProduction(ic);
		} else {
			ic.imageComplete(ImageConsumer.IMAGEERROR);
		}
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		if (source != null) {
			source.requestTopDownLeftRightResend(ic);
		}
	}
}
