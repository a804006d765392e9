/*
 * Maps the answer-inclusion modes "selected", "unselected" and "all" to codes 1 to 3 and back, and
 * INCLUDEANSWERSARRAY lists them in that order. Unknown names give UNASSIGNED, unknown codes give
 * null, and a null name throws NullPointerException.
 */
package de.dalvorio.mQuest.mese.types;

public class IncludeAnswersType {
	public static final int UNASSIGNED = -1;
	
	public static final int SELECTED = 1;
	public static final int UNSELECTED = 2;
	public static final int ALL = 3;
	
	public static final String[] INCLUDEANSWERSARRAY = new String[] {matchType(SELECTED), matchType(UNSELECTED), matchType(ALL)};

	public static int matchType(String type) {
		if (type.equals("selected")) return SELECTED;
		if (type.equals("unselected")) return UNSELECTED;
		if (type.equals("all")) return ALL;
		
		return UNASSIGNED;
    }
	
	public static String matchType(int type) {
		switch (type) {
			case SELECTED: return "selected";
			case UNSELECTED: return "unselected";
			case ALL: return "all";
			default: return null;
		}
	}
}
