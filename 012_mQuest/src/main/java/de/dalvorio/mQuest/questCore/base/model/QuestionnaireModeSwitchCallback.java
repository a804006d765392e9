package de.dalvorio.mQuest.questCore.base.model;

/**
 * interface to define callback for actions after the questionnaire modes has
 * been changed
 * 
 * 
 */
public interface QuestionnaireModeSwitchCallback {

    /**
     * constant for that, if project stays as it is (when live questionnaire is
     * deleted)
     */
    int SWITCH_TO_LIVE_OPTION_NO_ACTION = 100;
    /**
     * constant for that, if project stays in {@link QuestionnaireMode#LIVE}
     * state but will be deleted after that
     */
    int SWITCH_TO_LIVE_OPTION_KEEP_WITH_COSTS = 101;
    /**
     * constant for that, if project will be deleted (when live questionnaire is
     * deleted)
     */
    int SWITCH_TO_LIVE_OPTION_DELETE = 102;

    /**
     * callback which will be called when project mode has been switched to
     * {@link QuestionnaireMode#LIVE} mode
     * 
     * @param switchToLiveOption
     *            - indicates which action is wanted when the project is switched
     *            from LIVE mode
     */
    void switchedToLive(int switchToLiveOption);

}
