package de.dalvorio.mQuest.questCore;

import java.awt.Desktop;
import java.net.URI;

import org.apache.log4j.Category;

/**
 * Utility class that uses java.awt.Desktop to open the standard browser.
 */
public class DesktopUtil {
	
    private static Category cat = Category.getInstance(DesktopUtil.class.getName());
	/**
	 * getDesktop throws when the platform has no desktop support, so desktop stays null in that
	 * case.
	 */
	private static Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

	/**
	 * Checks if a certain functionality is supported by the Desktop implementation on this platform. 
	 */
	public static boolean isSupported(Desktop.Action action) {
		return desktop != null && desktop.isSupported(action);
	}

	public static void openURL(String url) {
		if (!isSupported(Desktop.Action.BROWSE)) {
			cat.error("Cannot open the browser.");
		} else {
			// URI syntax errors and browse failures are only logged, never rethrown.
			try {
				URI uri = new URI(url);
				desktop.browse(uri);
			} catch (Exception e) {
				cat.error("Cannot open URL " + url);
			}
		}
	}
}
