package de.dalvorio.mQuest.base.businesslogic.model;

/**
 * Review record of one stored result. It points to the result by the local int id and by the
 * server side long id. The interface offers no link between the two, so each must be set on its
 * own.
 */
public interface IBReview {

	/**
	 * Getter for ID
	 * @return ID
	 */
	int getId();

	/**
	 * Setter for ID
	 * @param id ID
	 */
	void setId(int id);

	/**
	 * Getter for questionnaire name
	 * @return questionnaireName
	 */
	String getQuestionnaireName();

	/**
	 * Setter for questionnaire name
	 * @param questionnaireName questionnaireName
	 */
	void setQuestionnaireName(String questionnaireName);

	/**
	 * Getter for questionnaire version
	 * @return questionnaireVersion
	 */
	int getQuestionnaireVersion();

	/**
	 * Setter for questionnaire version
	 * @param questionnaireVersion
	 */
	void setQuestionnaireVersion(int questionnaireVersion);

	/**
	 * Getter for result ID
	 * @return ResultId
	 */
	int getResultId();

	/**
	 * Setter for result ID
	 * @param resultId ResultId
	 */
	void setResultId(int resultId);
	
	/**
	 * Getter for server side result ID
	 * @return server side ResultId
	 */
	long getServersideResultId();

	/**
	 * Setter for server side result ID
	 * @param serversideResultId server side ResultId
	 */
	void setServersideResultId(long serversideResultId);
	

	/**
	 * Getter for username
	 * @return username
	 */
	String getUsername();

	/**
	 * Setter for username
	 * @param username username
	 */
	void setUsername(String username);

	/**
	 * Getter for device id
	 * @return deviceId
	 */
	String getDeviceId();

	/**
	 * Setter for device id
	 * @param deviceId deviceId
	 */
	void setDeviceId(String deviceId);

	/**
	 * Getter for last changed
	 * @return last Changed
	 */
	long getLastChanged();

	/**
	 * Setter for last changed
	 * @param lastChanged last changed
	 */
	void setLastChanged(long lastChanged);

	/**
	 * Getter for the correctedVariableName
	 * @return correctedVariableName
	 */
	String getCorrectedVariableName();

	/**
	 * Setter for the correctedVariableName
	 * @param correctedVariableName correctedVariableName
	 */
	void setCorrectedVariableName(String correctedVariableName);
}
