/*
 * Loads images from the classpath under the images/ prefix; getImage builds on getImageIcon and
 * passes its null through when the resource is absent or loading fails.
 */
package de.dalvorio.mQuest.questCore.util;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ImageLoader
{
	private final static Logger	LOGGER			= Logger.getLogger(ImageLoader.class);
	
	private final static String	IMAGE_SUB_DIR	= "images/";
	
	/**
	 * @return ImageIcon or null if not found
	 */
	public static ImageIcon getImageIcon(String iconName)
	{
		ImageIcon result = null;
		try
		{
			// The name is appended to the prefix as given, so "ok.png" is looked up as
			// "images/ok.png" relative to the classpath root.
			URL url = ImageLoader.class.getClassLoader().getResource(IMAGE_SUB_DIR + iconName);
			if (url == null)
			{
				return null;
			}
			result = new ImageIcon(url);
		} catch (Exception ex)
		{
			LOGGER.error("error getting icon: " + iconName);
		}
		return result;
	}
	
	public static Image getImage(String iconName)
	{
		ImageIcon imageIcon = getImageIcon(iconName);
		if (imageIcon != null)
		{
			return imageIcon.getImage();
		}
		return null;
	}
	
}
