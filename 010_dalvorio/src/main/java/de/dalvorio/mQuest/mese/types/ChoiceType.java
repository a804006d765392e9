/*
 * Maps questioning display types between lowercase string names and int codes 1 to 34, in both
 * directions. matchType(String) compares the input against each name with case-sensitive equals
 * and returns UNASSIGNED for null or unknown text. matchType(int) is its inverse and returns null
 * for codes without a case. CHOICEARRAY is built from matchType(int) during class initialization,
 * which works because every code is a compile-time constant.
 */
package de.dalvorio.mQuest.mese.types;

/**
 * The enumeration of questioning display types.
 */
public class ChoiceType {
	/**
	 * Returned by matchType(String) for null or unrecognised names; matchType(int) has no case for
	 * it and yields null.
	 */
	public final static int UNASSIGNED = -1;
	
	public final static int RADIOGROUP = 1;
	public final static int COMBOBOX = 2;
	public final static int CHECKBOX = 3;
	public final static int LIST = 4;
	public final static int HORIZONTALLIST = 5;
	/**
	 * Both matchType methods handle "imap", but CHOICEARRAY leaves this code out.
	 */
	public final static int IMAP = 6;
	public final static int YYYY = 7;
	public final static int MM_YYYY = 8;
	public final static int DD_MM_YYYY = 9;
	public final static int DAY_DURATION = 10;
	public final static int FLIGHTNUMBER = 11;
	public final static int AUDIO = 12;
	public final static int PICTURE = 13;
	public final static int VIDEO = 14;
	/**
	 * Its string name is "trafficentrance", and EXIT's is "trafficexit"; neither is the constant
	 * name in lower case.
	 */
	public final static int ENTRANCE = 15;
	public final static int EXIT = 16;
	public final static int EUROCENT = 17;
	public final static int NOTE = 18;
	public final static int SCALE = 19;
	public final static int NUMBER = 20;
	public final static int LOCATION = 21;
	public final static int RANK_MODEL = 22;
	public final static int RANK_MODEL_TYPE = 23;
	public final static int RANK_STANDARD = 24;
	public final static int DATE = 25;
	public final static int TIME = 26;
	public final static int TEXT = 27;
	public final static int OPTICAL_CODE = 28;
	public final static int FILE_CHOOSER = 29;
	public final static int MULTIPICTURE = 30;
	public final static int DND_1D = 31;
	public final static int DND_2D = 32;
	public final static int MARKING_PICTURE = 33;
	public final static int WEB = 34;
    
    /**
     * Names are in ascending code order with IMAP skipped, so past HORIZONTALLIST an index is not
     * the code minus one: index 4 is "horizontallist" (code 5), but index 5 is "yyyy" (code 7).
     * Adding a type means adding a constant, a case in both matchType methods and an entry here.
     */
    public final static String [] CHOICEARRAY = new String[]  {
                                                matchType(RADIOGROUP),
                                                matchType(COMBOBOX),
                                                matchType(CHECKBOX),
                                                matchType(LIST),
                                                matchType(HORIZONTALLIST),
                                                matchType(YYYY),
                                                matchType(MM_YYYY),
                                                matchType(DD_MM_YYYY),
                                                matchType(DAY_DURATION),
                                                matchType(FLIGHTNUMBER),
                                                matchType(AUDIO),
                                                matchType(PICTURE),
                                                matchType(VIDEO),
                                                matchType(ENTRANCE),
                                                matchType(EXIT),
                                                matchType(EUROCENT),
                                                matchType(NOTE),
                                                matchType(SCALE),
                                                matchType(NUMBER),
                                                matchType(LOCATION),
                                                matchType(RANK_MODEL),
                                                matchType(RANK_MODEL_TYPE),
                                                matchType(RANK_STANDARD),
                                                matchType(DATE),
                                                matchType(TIME),
                                                matchType(TEXT),
                                                matchType(OPTICAL_CODE),
                                                matchType(FILE_CHOOSER),
                                                matchType(MULTIPICTURE),
                                                matchType(DND_1D),
                                                matchType(DND_2D),
                                                matchType(MARKING_PICTURE),
                                                matchType(WEB)
                                            };

	/**
	 * Checks are exact and case-sensitive, so "Radiogroup" or " text" returns UNASSIGNED. The null
	 * check must come first because equals is called on the argument. The order of the tests does
	 * not matter because every name is distinct.
	 */
	public static int matchType(String type) {
		if (null == type) return UNASSIGNED;

		if (type.equals("radiogroup"))           return RADIOGROUP;
		if (type.equals("combobox"))             return COMBOBOX;
		if (type.equals("checkbox"))             return CHECKBOX;
		if (type.equals("list"))                 return LIST;
		if (type.equals("horizontallist"))       return HORIZONTALLIST;
		if (type.equals("imap"))           		 return IMAP;
		if (type.equals("yyyy"))                 return YYYY;
		if (type.equals("mm_yyyy"))              return MM_YYYY;
		if (type.equals("dd_mm_yyyy"))           return DD_MM_YYYY;
		if (type.equals("day_duration"))         return DAY_DURATION;
		if (type.equals("flightnumber"))         return FLIGHTNUMBER;
		if (type.equals("audio"))                return AUDIO;
		if (type.equals("video"))                return VIDEO;
		if (type.equals("picture"))              return PICTURE;
		if (type.equals("trafficentrance"))      return ENTRANCE;
		if (type.equals("trafficexit"))          return EXIT;
		if (type.equals("eurocent"))             return EUROCENT;
		if (type.equals("note"))                 return NOTE;
		if (type.equals("scale"))                return SCALE;
		if (type.equals("number"))               return NUMBER;
		if (type.equals("location"))             return LOCATION;
		if (type.equals("rank_model"))           return RANK_MODEL;
		// The name is "rank_modeltype", with one underscore, while the constant is
		// RANK_MODEL_TYPE.
		if (type.equals("rank_modeltype"))       return RANK_MODEL_TYPE;
		if (type.equals("rank_standard"))        return RANK_STANDARD;
		if (type.equals("date"))                 return DATE;
		if (type.equals("time"))                 return TIME;
		if (type.equals("text"))                 return TEXT;
		if (type.equals("opticalcode"))          return OPTICAL_CODE;
        if (type.equals("filechooser"))          return FILE_CHOOSER;
        if (type.equals("multipicture"))         return MULTIPICTURE;
        if (type.equals("dnd_1d"))               return DND_1D;
        if (type.equals("dnd_2d"))               return DND_2D;
        if (type.equals("markingpicture"))       return MARKING_PICTURE;
        if (type.equals("web"))                  return WEB;
		
		return UNASSIGNED;
    }
	
	/**
	 * Each code from 1 to 34 returns the same string that matchType(String) accepts, so
	 * matchType(matchType(21)) gives 21 back by way of "location".
	 */
	public static String matchType(int type) {
		switch (type) {
            case RADIOGROUP: return "radiogroup";
            case COMBOBOX: return "combobox";
            case CHECKBOX: return "checkbox";
            case LIST: return "list";
			case HORIZONTALLIST: return "horizontallist";
            case IMAP: return "imap";
            case YYYY: return "yyyy";
            case MM_YYYY: return "mm_yyyy";
            case DD_MM_YYYY: return "dd_mm_yyyy";
            case DAY_DURATION: return "day_duration";
            case FLIGHTNUMBER: return "flightnumber";
            case AUDIO: return "audio";
            case VIDEO: return "video";
            case PICTURE: return "picture";
            case ENTRANCE: return "trafficentrance";
            case EXIT: return "trafficexit";
            case EUROCENT: return "eurocent";
            case NOTE: return "note";
            case SCALE: return "scale";
            case NUMBER: return "number";
            case LOCATION: return "location";
            case RANK_MODEL: return "rank_model";
            case RANK_MODEL_TYPE: return "rank_modeltype";
            case RANK_STANDARD: return "rank_standard";
            case DATE: return "date";
            case TIME: return "time";
            case TEXT: return "text";
            case OPTICAL_CODE: return "opticalcode";
            case FILE_CHOOSER: return "filechooser";
            case MULTIPICTURE: return "multipicture";
            case DND_1D: return "dnd_1d";
            case DND_2D: return "dnd_2d";
            case MARKING_PICTURE: return "markingpicture";
            case WEB: return "web";
            // UNASSIGNED (-1) and any code outside 1 to 34 land here, so callers get null rather
            // than a name.
            default: return null;
		}
    }
}
