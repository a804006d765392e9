package de.dalvorio.mQuest.questReport.reportDescrption;

public class Validator {

	/**
	 * Check if a String is a valid color, HTML way (can be a color list)<br>
	 * 6 hex-values are allowed
	 * 
	 * @param col
	 *            defined color as String
	 * @return true if valid
	 */
	static boolean isColor(final String col) {
		// Case and spaces are ignored, so "FF0000, 00ff00" passes; a leading "#" fails. A null col
		// throws.
		return col.toLowerCase().replace(" ", "")
				.matches("^[0-9a-f]{6}(,[0-9a-f]{6})*+");
	}

}
