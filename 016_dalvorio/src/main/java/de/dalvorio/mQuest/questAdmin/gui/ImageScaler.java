package de.dalvorio.mQuest.questAdmin.gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images for the result table's thumbnails.
 */
public class ImageScaler {

	/**
	 * @return a new image of the given size (at least 1x1) holding the scaled source
	 */
	public static BufferedImage scaleImage(BufferedImage source, Dimension size) {
		int width = Math.max(1, size.width);
		int height = Math.max(1, size.height);
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(source, 0, 0, width, height, null);
		} finally {
			g.dispose();
		}
		return scaled;
	}
}
