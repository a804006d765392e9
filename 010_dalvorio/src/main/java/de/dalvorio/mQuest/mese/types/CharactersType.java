/*
 * Maps the character-set names "alphanum" and "alpha" to codes 1 and 2 and back. Unknown names
 * give UNASSIGNED (-1), unknown codes give null, and a null name throws NullPointerException.
 * CHARACTERARRAY lists both names.
 */
package de.dalvorio.mQuest.mese.types;

/**
 * Enumeration of character set types.
 */
public class CharactersType {
	public static final int UNASSIGNED = -1;
	
	public static final int ALPHANUM = 1;
	public static final int ALPHA = 2;
	
	public static final String[] CHARACTERARRAY = new String[] {matchType(ALPHANUM), matchType(ALPHA)};

    public static int matchType(String type) {
		if (type.equals("alphanum")) return CharactersType.ALPHANUM;
		if (type.equals("alpha")) return CharactersType.ALPHA;
		
		return UNASSIGNED;
    }
	
	public static String matchType(int type) {
		switch (type) {
			case ALPHANUM: return "alphanum";
			case ALPHA: return "alpha";
			default: return null;
		}
    }
}
