package de.dalvorio.mQuest.base.model;

/**
 * This interface needs to be implemented by listeners that are notified
 * when the questionnaire mode is switched to live mode.
 * 
 */
public interface QuestionnaireModeSwitchCallback {

	/**
	 * These codes are passed as keepDataOption, and ProjectSettingsTO starts at 100.
	 */
	public static final int SWITCH_TO_LIVE_OPTION_NO_ACTION = 100;
	public static final int SWITCH_TO_LIVE_OPTION_KEEP_WITH_COSTS = 101;
	public static final int SWITCH_TO_LIVE_OPTION_DELETE = 102;
	
	public void switchedToLive(int keepDataOption);
	
}
