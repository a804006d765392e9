/*
 * Translates element order modes (none, random, rotate) between names and the codes 1 to 3, with
 * -1 for unknown names.
 */
package de.dalvorio.mQuest.mese.types;

/**
 *  
 * Description: List of Variables and methods for different order types.
 * <br>
 *
 */

public class OrderType {

	public static final int UNASSIGNED = -1;
	
	public static final int NONE = 1;
	
	public static final int RANDOM = 2;
	
	public static final int ROTATE = 3;
	
	/**
	 * Built during class initialisation from matchType(int), giving {"none", "random", "rotate"}
	 * in code order.
	 */
	public static final String[] ORDERTYPEARRAY = {matchType(NONE), matchType(RANDOM), matchType(ROTATE)};
	

	public static int matchType(String type) {
		if (type.equals("none")) {
			return NONE;
		} else if (type.equals("random")) {
			return RANDOM;
		} else if (type.equals("rotate")) {
			return ROTATE;
		} else {
			return UNASSIGNED;
		}
	}

	public static String matchType(int type) {
		switch (type) {
			case NONE:
				return "none";
			case RANDOM:
				return "random";
			case ROTATE:
				return "rotate";
			default:
				return null;
		}
	}
	
	/**
	 * identify dynamic ordertypes
	 * @param type
	 * @return
	 */
	public static boolean isDynamic(String type) {
		// Any string except exactly "none" counts as dynamic, including unrecognised names such as
		// "shuffle".
		if (type.equals("none")) {
			return false;
		} else {
			return true;
		}
	}
	
	
}
