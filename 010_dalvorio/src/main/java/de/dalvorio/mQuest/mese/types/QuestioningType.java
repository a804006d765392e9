/*
 * Converts between the questioning mode names "standard" and "continuous" and the codes 1 and 2;
 * unknown names give -1, unknown codes give null, and name matching is exact and case-sensitive.
 */
package de.dalvorio.mQuest.mese.types;

/**
 * 
 *  
 * Description: List of Variables and methods for different questioning types.
 * <br>
 *
 */

public class QuestioningType {
	
	public static final int UNASSIGNED = -1;
	
	public static final int STANDARD = 1;
	
	public static final int CONTINUOUS = 2;
	

	public static int matchType(String type) {
		if (type.equals("standard")) {
			return STANDARD;
		} else if (type.equals("continuous")) {
			return CONTINUOUS;
		} else {
			return UNASSIGNED;
		}
	}

	public static String matchType(int type) {
		switch (type) {
		case STANDARD:
			return "standard";
		case CONTINUOUS:
			return "continuous";
		default:
			return null;
		}
	}
}
