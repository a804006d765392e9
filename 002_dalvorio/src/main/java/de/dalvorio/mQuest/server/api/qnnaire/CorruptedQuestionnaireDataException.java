/*
 * API exception for unusable questionnaire data, created either bare or around a cause; neither
 * form sets a detail message.
 */
package de.dalvorio.mQuest.server.api.qnnaire;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class CorruptedQuestionnaireDataException extends QuestServerApiException
{
	private static final long serialVersionUID = 4818564050935243420L;

	public CorruptedQuestionnaireDataException()
	{
		super();
	}

	public CorruptedQuestionnaireDataException(Throwable cause)
	{
		super(cause);
	}
}
