/*
 * Serializable transfer object holding a questionnaire name and four on/off project flags, filled
 * through setters and read through is-getters. The boolean fields default to false, so any flag a
 * caller never sets is sent as false; the questionnaire name defaults to null.
 */
package de.dalvorio.mQuest.server.api.project;

import java.io.Serializable;

public class ProjectSettingsRemoteTO implements Serializable
{
	private static final long serialVersionUID = 7194910074057633289L;

	private String questionnaireName;
	/**
	 * The fields keep the is prefix while the setters drop it; for example, setOfflineAvailable
	 * writes isOfflineAvailable.
	 */
	private boolean isOfflineAvailable;
	private boolean isOnlineAvailable;
	private boolean isMultiParticipationEnabled;
	private boolean isPersonalizedActive;

	public String getQuestionnaireName()
	{
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName)
	{
		this.questionnaireName = questionnaireName;
	}

	public boolean isOfflineAvailable()
	{
		return isOfflineAvailable;
	}

	public void setOfflineAvailable(boolean isOfflineAvailable)
	{
		this.isOfflineAvailable = isOfflineAvailable;
	}

	public boolean isOnlineAvailable()
	{
		return isOnlineAvailable;
	}

	public void setOnlineAvailable(boolean isOnlineAvailable)
	{
		this.isOnlineAvailable = isOnlineAvailable;
	}

	public boolean isMultiParticipationEnabled()
	{
		return isMultiParticipationEnabled;
	}

	public void setMultiParticipationEnabled(boolean isMultiParticipationEnabled)
	{
		this.isMultiParticipationEnabled = isMultiParticipationEnabled;
	}

	public boolean isPersonalizedActive()
	{
		return isPersonalizedActive;
	}

	public void setPersonalizedActive(boolean isPersonalizedActive)
	{
		this.isPersonalizedActive = isPersonalizedActive;
	}

	/**
	 * Lists every field in declaration order, for example ProjectSettingsRemoteTO
	 * [questionnaireName=q1, isOfflineAvailable=true, ...]; a null name prints as null.
	 */
	@Override
	public String toString()
	{
		return "ProjectSettingsRemoteTO [questionnaireName=" + questionnaireName
			+ ", isOfflineAvailable=" + isOfflineAvailable
			+ ", isOnlineAvailable=" + isOnlineAvailable
			+ ", isMultiParticipationEnabled=" + isMultiParticipationEnabled
			+ ", isPersonalizedActive=" + isPersonalizedActive + "]";
	}
}
