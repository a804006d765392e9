/*
 * Maps navigation and control commands between string names and int codes. matchType(String) tests
 * exact, case-sensitive names and returns UNASSIGNED for unknown text; it has no null check, so a
 * null name throws NullPointerException. matchType(int) converts back but has cases only for
 * commands that have a name, so internal codes such as the inspect commands get null. The three
 * arrays are built from matchType(int) at class initialization, and two helpers sort commands into
 * a backward group (2) and everything else (1).
 */
package de.dalvorio.mQuest.mese.types;

/**
 * The enumeration representing the types of available commands.
 */
public class CommandType {
	/**
	 * Result of matchType(String) for unknown names; matchType(int) has no case for it and returns
	 * null.
	 */
	public static final int UNASSIGNED = -1;
	
	public static final int NEXT = 1;
	public static final int PREVIOUS = 2;
	public static final int RESTART_CONT_QNING = 3;
	public static final int PAUSE = 4;
	public static final int HELP = 5;
	public static final int HINT = 6;
	public static final int BEGIN = 7;
	public static final int END = 8;
	public static final int GOTO = 9;
	public static final int PUTBACK = 10;
	public static final int AGAIN = 11;
	public static final int ADDCOMMENT = 12;
	public static final int SHOWPROJECTDATA = 13;
	/**
	 * Named "exit" in both directions, yet COMMANDARRAY does not contain it.
	 */
	public static final int EXITQNING = 14;
	public static final int SWITCHLANGUAGE = 15;
	public static final int START_QNING = 16; 
	public static final int START_PAUSED_QNING = 17;
	/**
	 * Breaks the run between 17 and 18, so code values do not follow declaration order; any new
	 * command needs a value checked against all existing ones.
	 */
	public static final int RESTART_QNING = 170;
	public static final int PAUSE_CHAPTER = 18;
	public static final int SELECT_CHAPTER_OVERVIEW_DEST = 19;
	public static final int QUICK_TEST = 20;
	public static final int EDIT = 21;
	public static final int ADD_DYNAMIC_LOOP = 22;
	public static final int SELECT_DYNAMIC_CHAPTER_ITERATION = 23;
	public static final int SELECT_DYNAMIC_CHAPTER_ITERATION_AFTER_VALIDATION = 24;
	public static final int CHANGE_STOP_COUNT_FOCUS_BEHAVIOUR = 25;
	public static final int SWITCH_TO_COMPANION_SURVEY = 26;
	public static final int SWITCH_TO_MASTER_SURVEY = 27;
	public static final int SURVEY_NOTES = 28;
	/**
	 * Has no string name in either matchType method, so matchType(29) returns null.
	 */
	public static final int DELETE_DYNAMIC_ITERATION = 29;
	public static final int CANCEL_CHAPTER = 30;
	public static final int RETURN_TO_CHAPTER_OVERVIEW = 31;
	public static final int NAVIGATION_MENU = 32;
	
	// internal navigation commands during INSPECT step - these are not configured in any characteristics
	public static final int NEXT_ON_INSPECT = 33;
	/**
	 * These codes, like the others from 33 to 46, have no case in matchType(int) and return null
	 * there, so they cannot appear in the name arrays below.
	 */
	public static final int BACK_ON_INSPECT = 34;
	public static final int INTO_ON_INSPECT = 35;
	public static final int LEAVE_ON_INSPECT = 36;
	public static final int LEAVE_ITERATION_ON_INSPECT = 37; // also used as internal command - not possible to configure in a characteristics
	public static final int END_INSPECTION = 41;
	public static final int ENTER_ADAPTION = 42;
	
	public static final int BACK_AND_CANCEL_CHAPTER = 43; // command that combines back on inspect with cancel chapter 
	public static final int INSPECT_CHAPTER = 44;
	public static final int INSPECT_ITERATION = 45;
	public static final int INSPECT_PRESET = 46;
    
    // internal navigation commands
    public static final int AUDIT_MARK_ALL_CRITERIA = 101;
    
    /**
     * Has no string name; matchType(int) returns null for 102.
     */
    public static final int SURVEY_DATA_REQUEST = 102;
    
    /**
     * AUDIT_MARK_ALL_CRITERIA is the only entry with a code above 46. EXITQNING, the two
     * survey-switch commands and SURVEY_NOTES have names but are left out, so being listed here is
     * not the same as having a name.
     */
    public final static String [] COMMANDARRAY = new String[]  {
            matchType(NEXT),
            matchType(PREVIOUS),
            matchType(RESTART_CONT_QNING),
            matchType(PAUSE),
            matchType(HELP),
            matchType(HINT),
            matchType(BEGIN),
            matchType(END),
            matchType(GOTO),
            matchType(PUTBACK),
            matchType(AGAIN),
            matchType(ADDCOMMENT),
            matchType(SHOWPROJECTDATA),
            matchType(SWITCHLANGUAGE),
            matchType(START_QNING),
            matchType(START_PAUSED_QNING),
            matchType(RESTART_QNING),
            matchType(PAUSE_CHAPTER),
            matchType(SELECT_CHAPTER_OVERVIEW_DEST),
            matchType(QUICK_TEST),
            matchType(EDIT),
            matchType(ADD_DYNAMIC_LOOP),
            matchType(SELECT_DYNAMIC_CHAPTER_ITERATION),
            matchType(SELECT_DYNAMIC_CHAPTER_ITERATION_AFTER_VALIDATION),
            matchType(CHANGE_STOP_COUNT_FOCUS_BEHAVIOUR),
            matchType(CANCEL_CHAPTER),
            matchType(RETURN_TO_CHAPTER_OVERVIEW),
            matchType(AUDIT_MARK_ALL_CRITERIA)
        };

	/**
	 * Its last six entries are exactly DISABLED_QNNAIRE_COMMANDS, in the same order, so changing
	 * one list without the other makes them diverge.
	 */
	public final static String [] DEFAULT_COMMANDS = new String[] {
        matchType(NEXT),
        matchType(PREVIOUS),
        matchType(RESTART_CONT_QNING),
        matchType(PAUSE),
        matchType(HELP),
        matchType(HINT),
        matchType(SHOWPROJECTDATA),
        
        matchType(BEGIN),
        matchType(END),
        matchType(PUTBACK),
        matchType(AGAIN),
        matchType(GOTO),
        matchType(ADDCOMMENT)
    };

	public final static String [] DISABLED_QNNAIRE_COMMANDS = new String[] {
        matchType(BEGIN),
        matchType(END),
        matchType(PUTBACK),
        matchType(AGAIN),
        matchType(GOTO),
        matchType(ADDCOMMENT)
    };
	
	/**
	 * Some names differ from their constants: "cancel" gives RESTART_CONT_QNING (3) and
	 * "showchapteroverview" gives PAUSE_CHAPTER (18). Because equals is exact, "cancel-chapter"
	 * yields CANCEL_CHAPTER (30) and is not caught by the "cancel" test.
	 */
	public static int matchType(String type) {
		if (type.equals("next")) return NEXT;
		if (type.equals("previous")) return PREVIOUS;
        if (type.equals("cancel")) return RESTART_CONT_QNING;
        if (type.equals("exit")) return EXITQNING;
		if (type.equals("pause")) return PAUSE;
		if (type.equals("help")) return HELP;
		if (type.equals("hint")) return HINT;
		if (type.equals("begin")) return BEGIN;
		if (type.equals("end")) return END;
		if (type.equals("goto")) return GOTO;
		if (type.equals("putback")) return PUTBACK;
		if (type.equals("again")) return AGAIN;
		if (type.equals("addcomment")) return ADDCOMMENT;
		if (type.equals("showprojectdata")) return SHOWPROJECTDATA;
		if (type.equals("switchlanguage")) return SWITCHLANGUAGE;
        if (type.equals("startqning")) return START_QNING;
        if (type.equals("startpausedqning")) return START_PAUSED_QNING;
        if (type.equals("restartqning")) return RESTART_QNING;
		if (type.equals("showchapteroverview")) return PAUSE_CHAPTER;
		if (type.equals("selectchapteroverviewdest")) return SELECT_CHAPTER_OVERVIEW_DEST;
		if (type.equals("quicktest")) return QUICK_TEST;
		if (type.equals("edit")) return EDIT;
		if (type.equals("adddynamicloop")) return ADD_DYNAMIC_LOOP;
		if (type.equals("selectdynamicchapteriteration")) return SELECT_DYNAMIC_CHAPTER_ITERATION;
		if (type.equals("selectdynamicchapteriterationaftervalidation")) return SELECT_DYNAMIC_CHAPTER_ITERATION_AFTER_VALIDATION;
		if (type.equals("changestopcountfocusbehaviour")) return CHANGE_STOP_COUNT_FOCUS_BEHAVIOUR;
		// The later commands use hyphenated names, so "survey-notes" matches but "surveynotes"
		// returns UNASSIGNED.
		if (type.equals("switch-to-companion-survey")) return SWITCH_TO_COMPANION_SURVEY;
		if (type.equals("switch-to-master-survey")) return SWITCH_TO_MASTER_SURVEY;
		if (type.equals("survey-notes")) return SURVEY_NOTES;
		if (type.equals("cancel-chapter")) return CANCEL_CHAPTER;
		if (type.equals("return-to-chapter-overview")) return RETURN_TO_CHAPTER_OVERVIEW;
		if (type.equals("audit-mark-all-criteria")) return AUDIT_MARK_ALL_CRITERIA;

		return UNASSIGNED;
    }
	
	/**
	 * Every name that matchType(String) accepts maps back to itself here; for example,
	 * "showchapteroverview" goes to code 18 and back to "showchapteroverview".
	 */
	public static String matchType(int type) {
		switch (type) {
			case NEXT: return "next";
			case PREVIOUS: return "previous";
			case RESTART_CONT_QNING: return "cancel";
			case EXITQNING: return "exit";
			case PAUSE: return "pause";
			case HELP: return "help";
			case HINT: return "hint";
			case BEGIN: return "begin";
			case END: return "end";
			case GOTO: return "goto";
			case PUTBACK: return "putback";
			case AGAIN: return "again";
			case ADDCOMMENT: return "addcomment";
			case SHOWPROJECTDATA: return "showprojectdata";
			case SWITCHLANGUAGE: return "switchlanguage";
			case START_QNING: return "startqning";
			case START_PAUSED_QNING: return "startpausedqning";
            case RESTART_QNING: return "restartqning";
			case PAUSE_CHAPTER: return "showchapteroverview";
			case SELECT_CHAPTER_OVERVIEW_DEST: return "selectchapteroverviewdest";
			case QUICK_TEST: return "quicktest";
			case EDIT: return "edit";
			case ADD_DYNAMIC_LOOP: return "adddynamicloop";
			case SELECT_DYNAMIC_CHAPTER_ITERATION: return "selectdynamicchapteriteration";
			case SELECT_DYNAMIC_CHAPTER_ITERATION_AFTER_VALIDATION: return "selectdynamicchapteriterationaftervalidation";
			case CHANGE_STOP_COUNT_FOCUS_BEHAVIOUR: return "changestopcountfocusbehaviour";
			case SWITCH_TO_COMPANION_SURVEY: return "switch-to-companion-survey";
			case SWITCH_TO_MASTER_SURVEY: return "switch-to-master-survey";
			case SURVEY_NOTES: return "survey-notes";
			case CANCEL_CHAPTER: return "cancel-chapter";
			case RETURN_TO_CHAPTER_OVERVIEW: return "return-to-chapter-overview";
			case AUDIT_MARK_ALL_CRITERIA: return "audit-mark-all-criteria";
            default: return null;
		}
    }
	
	/**
	 * PREVIOUS (2) and BACK_ON_INSPECT (34) give 2; every other int, including UNASSIGNED and
	 * unknown codes, gives 1.
	 */
	public static int hiddenElementCompatibility(int command) {
		switch (command) {
			case PREVIOUS:
			case BACK_ON_INSPECT: return 2;
			default: return 1;
		}
	}
	
	/**
	 * Uses the same grouping as hiddenElementCompatibility but is a separate switch, so editing
	 * one does not change the other.
	 */
	public static int getCommandOrientation(int command) {
		switch (command) {
			case PREVIOUS:
			case BACK_ON_INSPECT: return 2;
			default: return 1;
		}
	}
}
