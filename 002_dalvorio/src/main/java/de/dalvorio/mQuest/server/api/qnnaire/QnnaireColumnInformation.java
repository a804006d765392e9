/*
 * Serializable bean describing one output column of a questionnaire: its position, a numeric
 * question type, a properties string and the list of answer codes, each settable and readable.
 */
package de.dalvorio.mQuest.server.api.qnnaire;

import java.io.Serializable;
import java.util.List;

/**
 * stores information for a single question (qnnaire-column)
 */
public class QnnaireColumnInformation implements Serializable
{
	private static final long serialVersionUID = 3209267074107048051L;

	private int columnIndex;

	private int questionType;

	private String properties;

	/**
	 * The list is stored and returned as given, so the caller's list is shared. It stays null
	 * until set.
	 */
	private List<String> answerCodes;

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public int getQuestionType()
	{
		return questionType;
	}

	public String getProperties()
	{
		return properties;
	}

	public List<String> getAnswerCodes()
	{
		return answerCodes;
	}

	public void setQuestionType(int questionType)
	{
		this.questionType = questionType;
	}

	public void setProperties(String properties)
	{
		this.properties = properties;
	}

	public void setAnswerCodes(List<String> answerCodes)
	{
		this.answerCodes = answerCodes;
	}
}
