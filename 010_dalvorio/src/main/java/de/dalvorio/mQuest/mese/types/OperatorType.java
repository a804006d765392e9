/*
 * Maps comparison operators between their lowercase names and the integer codes 1 to 8, with -1
 * for anything unrecognised. The two matchType overloads are inverses for every defined code, and
 * isCodingOperator picks out the two coding variants by name.
 */
package de.dalvorio.mQuest.mese.types;

/**
 *  
 * Description: List of Variables and methods for different operator types.
 * <br>
 *
 */

public class OperatorType {
	
	public static final int UNASSIGNED = -1;
	
	public static final int EQUAL = 1;
	public static final int NOTEQUAL = 2;
	public static final int GREATER = 3;
	public static final int GREATEROREQUAL = 4;
	public static final int LESS = 5;
	public static final int LESSOREQUAL = 6;
	public static final int CODINGEQUAL = 7;
	public static final int CODINGNOTEQUAL = 8;

	/**
	 * Matching is exact and case-sensitive, so "Equal" yields UNASSIGNED; a null argument throws
	 * NullPointerException from equals.
	 */
	public static int matchType(String type) {
		if (type.equals("equal")) {
			return EQUAL;
		} else if (type.equals("notequal")) {
			return NOTEQUAL;
		} else if (type.equals("greater")) {
			return GREATER;
		} else if (type.equals("greaterorequal")) {
			return GREATEROREQUAL;
		} else if (type.equals("less")) {
			return LESS;
		} else if (type.equals("lessorequal")) {
			return LESSOREQUAL;
		} else if(type.equals("codingequal")) {
			return CODINGEQUAL;
		} else if(type.equals("codingnotequal")) {
			return CODINGNOTEQUAL;
		} else {
			return UNASSIGNED;
		}
	}

	/**
	 * Codes without a name, including UNASSIGNED, map to null.
	 */
	public static String matchType(int type) {
		switch (type) {
			case EQUAL:
				return "equal";
			case NOTEQUAL:
				return "notequal";
			case GREATER:
				return "greater";
			case GREATEROREQUAL:
				return "greaterorequal";
			case LESS:
				return "less";
			case LESSOREQUAL:
				return "lessorequal";
			case CODINGEQUAL:
				return "codingequal";
			case CODINGNOTEQUAL:
				return "codingnotequal";
			default:
				return null;
		}
	}

	/**
	 * Checks the name rather than the code, so only the exact strings "codingequal" and
	 * "codingnotequal" return true.
	 */
	public static boolean isCodingOperator(String type) {
		if(type.equals("codingequal")) { return true; }
		else if(type.equals("codingnotequal")){ return true; }
		
		return false;	
	}
}
