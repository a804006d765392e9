package de.dalvorio.mQuest.base.ui;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class contains the names for all the commands, which can show up on the startscreen.</br>
 * To hide commands on the startscreen, use the HIDE_CMDS property.
 */
public class StartScreenCmds {
	/** The delimiter char to separate different commands in the HIDE_CMDS configuration */
	public static final char STARTSCREEN_CMD_CONFIG_DELIM = ';';
	
	/** Constant for the download questionnaire command */
	public static final String DOWNLOAD = "download";
	/** Constant for the delete questionnaire command */
	public static final String DELETEQNING = "deleteqning";
	/** Constant for the about command */
	public static final String ABOUT = "about";
	/** Constant for the questionnaire history command */
	public static final String HISTORY = "history";
	/** Constant for the go to weblink command */
	public static final String WEB_LINK = "web_link";
	/** Constant for the switch profile command */
	public static final String SWITCH_PROFILE = "switch_profile";
	/** Constant for the interviewer command */
	public static final String INTERVIEWER = "interviewer";
	/** Constant for the language command */
	public static final String LANGUAGE = "language";
	/** Constant for the global variables command */
	public static final String GLOBAL_VARS = "gv";
	/** Constant for the auto sync command */
	public static final String AUTO_SYNC = "auto_sync"; 
	/** Constant for the push notifications command */ 
	public static final String PUSH_NOTIFICATIONS = "push";
	/** Constant for the show configuration command */
	public static final String CONFIGURATION = "configuration";
	/** Constant for the QR code configuration scan command */
	public static final String QR_CONFIGURATION = "qr_configuration";
	/** Constant for the delete task questionnaires command */
	public static final String DELETE_TASK_QUESTIONNAIRES = "delete-task-questionnaires";
	/** Constant for the upload log command */
	public static final String UPLOADLOG = "uploadlog";
	/** Constant for the delete old results command */
	public static final String DELETERESULTS = "deleteresults";
	/** Constant for the reset the local counter command */
	public static final String LOCALCOUNTER = "localcounterreset";
	/** Constant for the start command */
	public static final String START = "start";
	/** Constant for the start training command */
	public static final String START_TRAINING = "start_training";
	/** Constant for the continue paused command */
	public static final String CONTPAUSED = "contpaused";
	/** Constant for the restart finished command */
	public static final String RESTART_FINISHED = "restart_finished";
	/** Constant for the backup data command */
	public static final String BACKUPDATA = "backupdata";
	/** Constant for the recover backup data command */
	public static final String RECOVER_BACKUPDATA = "recover_backupdata";
	/** Constant for the manage results command */
	public static final String MANAGE_RESULTS = "MANAGE_RESULTS";
	/** Constant for the delete specific results command */
	public static final String DELETE_SPECIFIC_RESULTS = "delete_specific_results";
	/** Constant for the change font size command */
	public static final String CHANGEFONTSIZE = "change_font_size";
	/** Constant for the reject task command */
	public static final String REJECT_TASK = "reject_task";
	/** Constant for the cancel task command */
	public static final String CANCEL_TASK = "cancel_task";
	/** Constant for the use extern barcode scanner app command */
	public static final String USE_EXTERN_SCANNER_APP_SETTING = "extern_scanner_app_setting";
	/** Constant for the sync data command */
	public static final String SYNC = "sync";
	/** Constant for the result generation command */
	public static final String RESULT_GEN = "resultgen";
	/** Constant for the system overview command */
	public static final String SYSTEM_OVERVIEW = "system_overview";
	/** Constant for the training mode command */
	public static final String TRAINING_MODE = "training_mode";
	/** Constant for the logout command */
	public static final String LOGOUT = "logout";
	/** Constant for the review result command */
	public static final String REVIEW_RESULTS = "review_results";
	/** Constant for the result upload command */
	public static final String RESULTSUPLOAD = "resultupload";
	/** Constant for the move data command */
	public static final String MOVEDATA = "movedata";
	/** Constant for the exit command */
	public static final String EXIT = "exit";
	/** Constant for the display log command */
	public static final String DISPLAYLOG = "displaylog";
	/** Constant for the dummy command */
	public static final String DUMMY = "dummy";
	/** Constant for the custom module command */
	public static final String CUSTOM_MODULE = "custom_module";
	/** Constant for the custom modules command */
	public static final String CUSTOM_MODULES = "custom_modules";
	/** Constant for the software update command */
	public static final String SOFTWARE_UPDATE = "update";
	/** Constant for the finish questionnaire command */
	public static final String FINISHQNING = "finishqning";
	/** Constant for the enter test mode command */
	public static final String TEST_MODE = "test_mode";
	/** Constant for the quick test command */
	public static final String QUICK_TEST = "quick_test";
	
	/**
	 * This class should be instantiated only by using the static setup method.</br>
	 * Afterwards it can be used to check if certain commands are hidden.
	 */
	public static class Visibility {
		/**
		 * Exact command keys that are hidden. Never null once constructed, so forCommand needs no
		 * null check.
		 */
		private final Set<String> hiddenCommands;
		
		/**
		 * Private, so instances come only from setup.
		 */
		private Visibility(String hiddenCommandConfig) {
			// A missing or empty HIDE_CMDS value hides nothing, so every command stays visible.
			if(hiddenCommandConfig == null || hiddenCommandConfig.length() == 0) {
				hiddenCommands = new HashSet<String>();
				return;
			}
			
			// This literal must match STARTSCREEN_CMD_CONFIG_DELIM. Entries are not trimmed and
			// matching is case-sensitive: "about; history" hides "about" but not "history", and
			// MANAGE_RESULTS must be written in upper case. Trailing empty entries are dropped, so
			// "about;history;" gives {"about", "history"}.
			String[] split = hiddenCommandConfig.split(";");
			// A leading or doubled delimiter leaves an empty entry, which matches no command
			// constant. Duplicates collapse in the set.
			hiddenCommands = new HashSet<String>(Arrays.asList(split));
		}
		
		/** Get the visibility of the commands on the startscreen */
		public static Visibility setup() {
			// The configuration is read only here. An instance keeps the hidden set it was built
			// with, so a later change to HIDE_CMDS needs a new call to setup.
			String hiddenCommandConfig = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.HIDE_CMDS, true, true);
			return new Visibility(hiddenCommandConfig);
		}
		
		/** Checks if the command is visible on the start screen. Use the command constants of the StartScreenCmds class
		 * @see StartScreenCmds
		 */
		public boolean forCommand(String commandKey) {
			// Visible unless the key was listed exactly. Unknown keys and null count as visible.
			return !hiddenCommands.contains(commandKey); 
		}
	}
}
