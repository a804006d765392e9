/*
 * Records, per questionnaire name, version and result, a corrected variable name along with the
 * username, device id and a lastChanged value. Rows for one questionnaire are loaded through the
 * single named query.
 */
package de.dalvorio.mQuest.server.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * Anzeige welcher Fragen für die Review-Ansicht relevant sind.
 */
@NamedQueries(@NamedQuery(name = ReviewEntity.NQ_GET_REVIEW_DATA_BY_QNNAIRE, query = "SELECT reviewData FROM ReviewEntity reviewData WHERE questionnaireName = :"+ReviewEntity.NQ_PARAM_QUESTIONNAIRE_NAME))
@Entity
public class ReviewEntity
{
	/**
	 * The parameter constant equals the attribute name questionnaireName, and the query matches it
	 * exactly, so names that differ only in case are treated as distinct.
	 */
	public final static String NQ_GET_REVIEW_DATA_BY_QNNAIRE = "getReviewDataByQnnaire";
	public final static String NQ_PARAM_QUESTIONNAIRE_NAME = "questionnaireName";
	
	/**
	 * Generated by the provider when the row is persisted.
	 */
	@Id
	@GeneratedValue
	private long	id;
	private String  questionnaireName;
	private int     questionnaireVersion;
	private long    resultId;
	private String  correctedVariableName;
	private String  username;
	private String  deviceId;
	private long    lastChanged;
	
	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getQuestionnaireName()
	{
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName)
	{
		this.questionnaireName = questionnaireName;
	}

	public int getQuestionnaireVersion()
	{
		return questionnaireVersion;
	}

	public void setQuestionnaireVersion(int questionnaireVersion)
	{
		this.questionnaireVersion = questionnaireVersion;
	}

	public long getResultId()
	{
		return resultId;
	}

	public void setResultId(long resultId)
	{
		this.resultId = resultId;
	}

	public String getCorrectedVariableName()
	{
		return correctedVariableName;
	}

	public void setCorrectedVariableName(String correctedVariableName)
	{
		this.correctedVariableName = correctedVariableName;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public long getLastChanged()
	{
		return lastChanged;
	}

	public void setLastChanged(long lastChanged)
	{
		this.lastChanged = lastChanged;
	}
}
