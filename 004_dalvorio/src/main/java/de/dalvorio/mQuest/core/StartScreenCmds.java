/*
 * Collects the string identifiers of the commands the start screen offers, plus the character that
 * separates them when several are written into one configuration string. The class holds no logic,
 * and matching is done against the values, not the field names.
 */
package de.dalvorio.mQuest.core;

/**
 * supported commands for mQuest main function
 */
public class StartScreenCmds {
	
	/**
	 * Every value in this class is distinct, and none contains ';', the
	 * STARTSCREEN_CMD_CONFIG_DELIM character, so a value can sit between delimiters without being
	 * cut.
	 */
	public static final String START="start";
	public static final String START_TRAINING="start_training";

	public static final String DOWNLOAD="download";
	public static final String RESULTSUPLOAD="resultupload";
	public static final String CONTPAUSED="contpaused";
	public static final String RESTART_FINISHED="restart_finished";

	public static final String MOVEDATA="movedata";
	
	public static final String BACKUPDATA="backupdata";
	public static final String RECOVER_BACKUPDATA="recover_backupdata";
	
	/**
	 * Names and values differ in places: GOLBALVARS is "gv", RESULTSUPLOAD is "resultupload",
	 * LOCALCOUNTER is "localcounterreset" and SOFTWARE_UPDATE is "update", so configuration text
	 * must use the value.
	 */
	public static final String GOLBALVARS="gv";
	/**
	 * This is the only value written in upper case, unlike its name-matching lowercase siblings.
	 */
	public static final String MANAGE_RESULTS="MANAGE_RESULTS";
	public static final String INTERVIEWER="interviewer";
	public static final String DELETEQNING="deleteqning";
	public static final String DELETERESULTS="deleteresults";
	public static final String DELETE_SPECIFIC_RESULTS="delete_specific_results";
	public static final String CONFIGURATION="configuration";
	public static final String EXIT="exit";
	public static final String ABOUT="about";
	public static final String UPLOADLOG="uploadlog";
	public static final String LOCALCOUNTER="localcounterreset";
	public static final String FINISHQNING="finishqning";
	public static final String LANGUAGE="language";
	public static final String DISPLAYLOG="displaylog";
	public static final String DUMMY="dummy";
	/**
	 * CUSTOM_MODULE and CUSTOM_MODULES differ only by the trailing s and are separate commands.
	 */
	public static final String CUSTOM_MODULE="custom_module";
	public static final String CUSTOM_MODULES="custom_modules";
	public static final String TRAINING_MODE="training_mode";
	public static final String TEST_MODE="test_mode";
	public static final String QUICK_TEST="quick_test";
	public static final String SOFTWARE_UPDATE="update";
	public static final String SYNC ="sync";
	public static final String RESULT_GEN = "resultgen";
	public static final String SYSTEM_OVERVIEW = "system_overview";
	public static final String QR_CONFIGURATION = "qr_configuration";
	public static final String CHANGEFONTSIZE = "change_font_size";
	public static final String REJECT_TASK = "reject_task";
	public static final String CANCEL_TASK = "cancel_task";
	public static final String USE_EXTERN_SCANNER_APP_SETTING="extern_scanner_app_setting";
	public static final String LOGOUT="logout";
	public static final String REVIEW_RESULTS="review_results";
	
	//add new cmds above this declaration
	public static final char STARTSCREEN_CMD_CONFIG_DELIM = ';'; //dont change this!!!
}
