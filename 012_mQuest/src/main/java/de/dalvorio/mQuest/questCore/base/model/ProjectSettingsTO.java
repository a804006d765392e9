package de.dalvorio.mQuest.questCore.base.model;

import java.io.Serializable;

/**
 * object for project settings
 * 
 */
public class ProjectSettingsTO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * -1 means no project id has been set. questionnaireMode below uses the same -1 default.
     */
    private long questionnaireProjectId = -1;
    private String questionnaireName = null;
    private boolean isOfflineAvailable = false;
    private boolean isOnlineAvailable = false;
    private boolean isMultiParticipationEnabled = false;
    private boolean isPersonalizedActive = false;
    private String[] projectReferenceCodes = null;
    private int questionnaireMode = -1;
    /**
     * Field for that what happens when the project(live mode) has been deleted.<br>
     * Options:<li>{@link de.dalvorio.mQuest.questCore.base.model.QuestionnaireModeSwitchCallback#SWITCH_TO_LIVE_OPTION_NO_ACTION}
     * <li>{@link de.dalvorio.mQuest.questCore.base.model.QuestionnaireModeSwitchCallback#SWITCH_TO_LIVE_OPTION_KEEP_WITH_COSTS}
     * <li>{@link de.dalvorio.mQuest.questCore.base.model.QuestionnaireModeSwitchCallback#SWITCH_TO_LIVE_OPTION_DELETE}
     * 
     */
    private int switchToLiveAction = QuestionnaireModeSwitchCallback.SWITCH_TO_LIVE_OPTION_NO_ACTION;

    /**
     * Together with the defaults above, a fresh object is neither offline nor online available and
     * has switchToLiveAction 100 (NO_ACTION).
     */
    private boolean resultStoreTenant = false;

    /**
     * Leaves every field at its declared default.
     */
    public ProjectSettingsTO() {
        // use setters
    }

    /**
     * Copies each field of settings, which must not be null. Every field of this class is taken
     * over, so a new field must be added here as well or copies will lose it.
     */
    public ProjectSettingsTO(final ProjectSettingsTO settings) {
        this.questionnaireProjectId = settings.questionnaireProjectId;
        this.questionnaireName = settings.getQuestionnaireName();
        this.isOfflineAvailable = settings.isOfflineAvailable;
        this.isOnlineAvailable = settings.isOnlineAvailable;
        this.isMultiParticipationEnabled = settings.isMultiParticipationEnabled;
        this.isPersonalizedActive = settings.isPersonalizedActive;
        // The array itself is shared, not cloned. Changing an element through either object shows
        // up in both, while setting a new array affects only one.
        this.projectReferenceCodes = settings.getProjectReferenceCodes();
        this.questionnaireMode = settings.getQuestionnaireMode();
        this.switchToLiveAction = settings.getSwitchToLiveAction();
        this.resultStoreTenant = settings.isResultStoreTenant();
    }

    /**
     * @return the id of related questionnaire project
     */
    public long getQuestionnaireProjectId() {
        return this.questionnaireProjectId;
    }

    /**
     * sets the id of questionnaire project
     * 
     * @param questionnaireProjectId
     *            the questionnaireProjectId to set
     */
    public void setQuestionnaireProjectId(final long questionnaireProjectId) {
        this.questionnaireProjectId = questionnaireProjectId;
    }

    /**
     * @return the name of related questionnaire
     */
    public String getQuestionnaireName() {
        return this.questionnaireName;
    }

    /**
     * sets the name of questionnaire
     * 
     * @param questionnaireName
     *            the questionnaireName to set
     */
    public void setQuestionnaireName(final String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }

    /**
     * @return is the questionnaire offline available
     */
    public boolean isOfflineAvailable() {
        return this.isOfflineAvailable;
    }

    /**
     * sets a flag if the questionnaire is offline available
     * 
     * @param isOfflineAvailable
     *            the isOfflineAvailable to set
     */
    public void setOfflineAvailable(final boolean isOfflineAvailable) {
        this.isOfflineAvailable = isOfflineAvailable;
    }

    /**
     * @return is the questionnaire public
     */
    public boolean isOnlineAvailable() {
        return this.isOnlineAvailable;
    }

    /**
     * sets a flag if the questionnaire is public available
     * 
     * @param isOnlineAvailable
     *            the isOnlineAvailable to set
     */
    public void setOnlineAvailable(final boolean isOnlineAvailable) {
        this.isOnlineAvailable = isOnlineAvailable;
    }

    /**
     * @return is the multi participation flag set
     */
    public boolean isMultiParticipationEnabled() {
        return this.isMultiParticipationEnabled;
    }

    /**
     * sets a flag if multi participation is enabled
     * 
     * @param isMultiParticipationEnabled
     *            the isMultiParticipationEnabled to set
     */
    public void setMultiParticipationEnabled(
            final boolean isMultiParticipationEnabled) {
        this.isMultiParticipationEnabled = isMultiParticipationEnabled;
    }

    /**
     * @return reference codes of questionnaire
     */
    public String[] getProjectReferenceCodes() {
        // Returns the stored array reference, which is null unless it has been set.
        return this.projectReferenceCodes;
    }

    /**
     * sets the reference codes of questionnaire
     * 
     * @param projectReferenceCodes
     *            the projectReferenceCodes to set
     */
    public void setProjectReferenceCodes(final String[] projectReferenceCodes) {
        // Stores the given reference without copying it. null is accepted.
        this.projectReferenceCodes = projectReferenceCodes;
    }

    /**
     * @return is the questionnaire configured as personalized questionnaire
     */
    public boolean isPersonalizedActive() {
        return this.isPersonalizedActive;
    }

    /**
     * Indicates personalized active.
     * 
     * @param isPersonalizedActive
     *            the isPersonalizedActive to set
     */
    public void setPersonalizedActive(final boolean isPersonalizedActive) {
        this.isPersonalizedActive = isPersonalizedActive;
    }

    /**
     * @return the questionnaire mode
     */
    public int getQuestionnaireMode() {
        return this.questionnaireMode;
    }

    /**
     * sets QS mode
     * 
     * @param questionnaireMode
     *            the questionnaireMode to set
     */
    public void setQuestionnaireMode(final int questionnaireMode) {
        // No range check. Any int is stored, and -1 is the unset value.
        this.questionnaireMode = questionnaireMode;
    }

    /**
     * @return action after {@link QuestionnaireMode#LIVE} mode has been removed
     */
    public int getSwitchToLiveAction() {
        return this.switchToLiveAction;
    }

    /**
     * configures action after {@link QuestionnaireMode#LIVE} has been removed<br>
     * Possible values:<li>
     * {@link de.dalvorio.mQuest.questCore.base.model.QuestionnaireModeSwitchCallback#SWITCH_TO_LIVE_OPTION_NO_ACTION}
     * <li>
     * {@link de.dalvorio.mQuest.questCore.base.model.QuestionnaireModeSwitchCallback#SWITCH_TO_LIVE_OPTION_KEEP_WITH_COSTS}
     * <li>
     * {@link de.dalvorio.mQuest.questCore.base.model.QuestionnaireModeSwitchCallback#SWITCH_TO_LIVE_OPTION_DELETE}
     * 
     * @param switchToLiveAction
     *            the switchToLiveAction to set
     */
    public void setSwitchToLiveAction(final int switchToLiveAction) {
        // No range check. Only 100, 101 and 102 are defined by QuestionnaireModeSwitchCallback,
        // but any int is stored.
        this.switchToLiveAction = switchToLiveAction;
    }

    /**
     * @return is this questionnaire a resultstore tenant
     */
    public boolean isResultStoreTenant() {
        return this.resultStoreTenant;
    }

    /**
     * sets, that this tenant is a resultstore tenant
     * 
     * @param resultStoreTenant
     *            - the resultStoreTenant to set
     */
    public void setResultStoreTenant(final boolean resultStoreTenant) {
        this.resultStoreTenant = resultStoreTenant;
    }

}
