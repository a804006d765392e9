/*
 * Translates branch destinations between text and int. A numeric string parses to its value, so
 * "-1" gives SKIP, while null or non-numeric text gives Integer.MIN_VALUE, which is UNASSIGNED.
 * String.valueOf converts a destination back to text.
 */
package de.dalvorio.mQuest.mese.types;

public class BranchDestinationTypes {
	public static final int SKIP = -1;
	public static final int CHAPTEROVERVIEW_OR_END_OF_QNING = -2;
	public static final int END_OF_CURRENT_CHAPTER = -3;
	
	public static final int UNASSIGNED = Integer.MIN_VALUE;
	
	public static int matchType(String destination) {
		if (null == destination) {
			return Integer.MIN_VALUE;
		}
		
		try {
			return Integer.parseInt(destination);
		} catch (NumberFormatException nfe) {
			//if we have a different string type return the fallback value (MIN_VALUE)
			return Integer.MIN_VALUE;
		}
    }
	
	public static String matchType(int destination) {
		return String.valueOf(destination);
	}
}
