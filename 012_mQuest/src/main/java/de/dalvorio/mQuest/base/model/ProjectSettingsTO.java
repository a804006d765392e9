package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

/**
 * Transfer object to transport project settings of a questionnaire-project.
 * 
 */
public class ProjectSettingsTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 marks a project id that has not been set, and questionnaireMode below uses -1 the same
	 * way.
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
	 * Defaults to 100, the no-action code from QuestionnaireModeSwitchCallback.
	 */
	private int switchToLiveAction = QuestionnaireModeSwitchCallback.SWITCH_TO_LIVE_OPTION_NO_ACTION;
	
	
	/**
	 * Leaves every default in place: id and mode -1, all flags false, and no name or reference
	 * codes.
	 */
	public ProjectSettingsTO() {
		
	}

	/**
	 * Copies field by field, and a null argument throws NullPointerException. The reference-code
	 * array is shared rather than cloned, so changing its elements affects both objects.
	 */
	public ProjectSettingsTO ( ProjectSettingsTO settings ) {
		questionnaireProjectId = settings.questionnaireProjectId;
		questionnaireName = settings.getQuestionnaireName();
		isOfflineAvailable = settings.isOfflineAvailable;
		isOnlineAvailable = settings.isOnlineAvailable; 
		isMultiParticipationEnabled = settings.isMultiParticipationEnabled;
		isPersonalizedActive = settings.isPersonalizedActive;
		projectReferenceCodes = settings.getProjectReferenceCodes();
		questionnaireMode = settings.getQuestionnaireMode();
		switchToLiveAction = settings.getSwitchToLiveAction();
	}
	
	/**
	 * @return the questionnaireProjectId
	 */
	public long getQuestionnaireProjectId() {
		return questionnaireProjectId;
	}

	/**
	 * @param questionnaireProjectId the questionnaireProjectId to set
	 */
	public void setQuestionnaireProjectId(long questionnaireProjectId) {
		this.questionnaireProjectId = questionnaireProjectId;
	}

	/**
	 * @return the questionnaireName
	 */
	public String getQuestionnaireName() {
		return questionnaireName;
	}

	/**
	 * @param questionnaireName the questionnaireName to set
	 */
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	/**
	 * @return the isOfflineAvailable
	 */
	public boolean isOfflineAvailable() {
		return isOfflineAvailable;
	}

	/**
	 * @param isOfflineAvailable the isOfflineAvailable to set
	 */
	public void setOfflineAvailable(boolean isOfflineAvailable) {
		this.isOfflineAvailable = isOfflineAvailable;
	}

	/**
	 * @return the isOnlineAvailable
	 */
	public boolean isOnlineAvailable() {
		return isOnlineAvailable;
	}

	/**
	 * @param isOnlineAvailable the isOnlineAvailable to set
	 */
	public void setOnlineAvailable(boolean isOnlineAvailable) {
		this.isOnlineAvailable = isOnlineAvailable;
	}

	/**
	 * @return the isMultiParticipationEnabled
	 */
	public boolean isMultiParticipationEnabled() {
		return isMultiParticipationEnabled;
	}

	/**
	 * @param isMultiParticipationEnabled the isMultiParticipationEnabled to set
	 */
	public void setMultiParticipationEnabled(boolean isMultiParticipationEnabled) {
		this.isMultiParticipationEnabled = isMultiParticipationEnabled;
	}

	/**
	 * @return the projectReferenceCodes
	 */
	public String[] getProjectReferenceCodes() {
		// Returns the internal array itself, which may be null.
		return projectReferenceCodes;
	}

	/**
	 * @param projectReferenceCodes the projectReferenceCodes to set
	 */
	public void setProjectReferenceCodes(String[] projectReferenceCodes) {
		this.projectReferenceCodes = projectReferenceCodes;
	}

	/**
	 * @return the isPersonalizedActive
	 */
	public boolean isPersonalizedActive() {
		return isPersonalizedActive;
	}

	/**
	 * @param isPersonalizedActive the isPersonalizedActive to set
	 */
	public void setPersonalizedActive(boolean isPersonalizedActive) {
		this.isPersonalizedActive = isPersonalizedActive;
	}

	public int getQuestionnaireMode() {
		return questionnaireMode;
	}

	/**
	 * The value is not validated here.
	 */
	public void setQuestionnaireMode(int questionnaireMode) {
		this.questionnaireMode = questionnaireMode;
	}

	public int getSwitchToLiveAction() {
		return switchToLiveAction;
	}

	/**
	 * Expected to be one of the SWITCH_TO_LIVE_OPTION_* codes, but the value is not checked here.
	 */
	public void setSwitchToLiveAction(int switchToLiveAction) {
		this.switchToLiveAction = switchToLiveAction;
	}
	
	
		
}
