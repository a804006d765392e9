/*
 * addImage reads an image file, scales it to a fixed height while keeping its aspect ratio, and
 * stores it under the file's bare name, without its directory. A later file with the same name
 * replaces the earlier entry. getImage returns the stored image, or null if nothing was stored
 * under that name.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Category;

/**
 * Stores scaled thumbnail images, keyed by file name.
 * Entries are never removed.
 */
public class ThumbnailCache {

	/**
	 * Thumbnail height in pixels.
	 */
	public static final int PREVIEW_IMAGE_HEIGHT = 30;

	// Metainfo
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private static Category cat = Category.getInstance(ThumbnailCache.class.getName());

	// Members
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private Map<String, BufferedImage> cache = new HashMap<String, BufferedImage>();

	// Constructors
	///////////////////////////////////////////////////////////////////////////////////////////////
	public ThumbnailCache() {

	}

	// Instance methods
	//////////////////////////////////////////////////////////////////////////////////////////////
	public void addImage(File file) {

		try {
			BufferedImage thumbnailData = ImageIO.read(file);
			// ImageIO.read returns null when no registered reader accepts the file; nothing is
			// stored then.
			if (thumbnailData == null) {
				cat.error("file " + file + " is no readable image, skipping");
				return;
			}

			// Width scales by the same factor and is truncated: 600x400 gives 45x30, 100x70 gives
			// 42x30 (42.857 cut down).
			double scaleFactor = ((double) PREVIEW_IMAGE_HEIGHT) / thumbnailData.getHeight();
			int width = thumbnailData.getWidth();

			this.cache.put(file.getName(), ImageScaler.scaleImage(thumbnailData, new Dimension((int) (scaleFactor
					* width), PREVIEW_IMAGE_HEIGHT)));

		} catch (IOException e) {
			// Any read failure is logged, and the cache is left unchanged.
			cat.error("file " + file + " not found, skipping", e);
		}

	}

	public BufferedImage getImage(String filename) {
		return this.cache.get(filename);
	}
}
