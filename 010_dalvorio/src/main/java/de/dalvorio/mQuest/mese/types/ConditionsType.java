/*
 * Maps condition kinds between names and codes 1 to 3. Unknown names give UNASSIGNED, and a null
 * name throws NullPointerException. matchType(int) returns "unassigned" for -1, which converts
 * back to -1 through the fallback, and null for other codes.
 */
package de.dalvorio.mQuest.mese.types;

public class ConditionsType {
	public static final int UNASSIGNED = -1;
	
	public static final int PRE_BRANCHING = 1;
	public static final int POST_VALIDATION = 2;
	public static final int POST_BRANCHING = 3;

    public static int matchType(String type) {
		if (type.equals("prebranching")) return PRE_BRANCHING;
		if (type.equals("postbranching")) return POST_BRANCHING;
		if (type.equals("postvalidation")) return POST_VALIDATION;
		
		return UNASSIGNED;
    }
	
	public static String matchType(int type) {
		switch (type) {
			case UNASSIGNED : return "unassigned";
			case PRE_BRANCHING: return "prebranching";
			case POST_BRANCHING: return "postbranching";
			case POST_VALIDATION: return "postvalidation";
			default: return null;
		}
    }
}
