/*
 * Holds one review record: the questionnaire name and version it refers to, the local and
 * server-side result ids, the corrected variable name, the user, the device and the last change
 * time. All of these are plain fields with getters and setters that store values without checks,
 * and toString joins them into one line of text.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBReview;

/**
 * An implementation of the IBReview interface.
 * 
 */
public class BReview implements IBReview {
	/**
	 * Numeric fields start at the Java default of 0 and strings at null, except
	 * serversideResultId.
	 */
	private int id;
	private String questionnaireName;
	private int questionnaireVersion;
	private int resultId;
	/**
	 * Starts at -1, not 0, so a record without a server-side result id can be told apart from one
	 * whose id is 0.
	 */
	private long serversideResultId = -1;
	private String correctedVariableName;
	private String username;
	private String deviceId;
	/**
	 * Plain long value, kept as given; its unit is set by whoever calls setLastChanged.
	 */
	private long lastChanged;

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getId()
	 */
	public int getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setId(int)
	 */
	public void setId(int id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getQuestionnaireName()
	 */
	public String getQuestionnaireName() {
		return questionnaireName;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setQuestionnaireName(java.lang.String)
	 */
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getQuestionnaireVersion()
	 */
	public int getQuestionnaireVersion() {
		return questionnaireVersion;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setQuestionnaireVersion(int)
	 */
	public void setQuestionnaireVersion(int questionnaireVersion) {
		this.questionnaireVersion = questionnaireVersion;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getResultId()
	 */
	public int getResultId() {
		return resultId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setResultId(int)
	 */
	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getServersideResultId()
	 */
	public long getServersideResultId() {
		return serversideResultId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setServersideResultId(long)
	 */
	public void setServersideResultId(long serversideResultId) {
		this.serversideResultId = serversideResultId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getCorrectedVariableName()
	 */
	public String getCorrectedVariableName() {
		return correctedVariableName;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setCorrectedVariableName(java.lang.String)
	 */
	public void setCorrectedVariableName(String correctedVariableName) {
		this.correctedVariableName = correctedVariableName;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getUsername()
	 */
	public String getUsername() {
		return username;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setUsername(java.lang.String)
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getDeviceId()
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setDeviceId(java.lang.String)
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#getLastChanged()
	 */
	public long getLastChanged() {
		return lastChanged;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBReview#setLastChanged(long)
	 */
	public void setLastChanged(long lastChanged) {
		this.lastChanged = lastChanged;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Joins the fields in declaration order as label and value pairs, leaving out
		// serversideResultId; null strings print as "null" through string concatenation, so the
		// call does not throw on unset fields.
		return "ID: " + id + " - Questionnaire Name: " + questionnaireName + " - Questionnaire Version: " + questionnaireVersion + " - ResultId: " + resultId
			+ " - Corrected Variable Name: " + correctedVariableName + " - Username: " + username + " - DeviceId: " + deviceId + " - Last Changed: " + lastChanged;
	}
}
