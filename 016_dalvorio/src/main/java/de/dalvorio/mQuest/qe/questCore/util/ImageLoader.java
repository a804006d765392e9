/*
 * Wraps IconLoader.get so that any exception is logged and becomes a null result; getImage unwraps
 * the icon's Image and also yields null when loading failed.
 */
package de.dalvorio.mQuest.qe.questCore.util;

import de.dalvorio.core.gui.icons.IconLoader;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads images through the {@link IconLoader}.
 */
public class ImageLoader {

	private static final Logger LOGGER = Logger.getLogger(ImageLoader.class);
	private static final String IMAGE_SUB_DIR = "images/";

	public static ImageIcon getImageIcon(String iconName) {
		try {
			return IconLoader.get(iconName);
		} catch (Exception ex) {
			LOGGER.error("error getting icon: " + iconName);
		}
		// Reached only after an exception, so callers must handle null.
		return null;
	}

	public static Image getImage(String iconName) {
		ImageIcon imageIcon = getImageIcon(iconName);
		if (imageIcon != null) {
			return imageIcon.getImage();
		}
		return null;
	}

}
