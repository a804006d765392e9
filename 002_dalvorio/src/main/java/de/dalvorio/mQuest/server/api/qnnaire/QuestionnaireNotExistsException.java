/*
 * API exception naming a questionnaire that does not exist, with or without a wrapped cause. Both
 * constructors produce the same message text.
 */
package de.dalvorio.mQuest.server.api.qnnaire;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class QuestionnaireNotExistsException extends QuestServerApiException
{
	private static final long serialVersionUID = 8360749838341362571L;

	public QuestionnaireNotExistsException(String qnnaireName, Throwable cause)
	{
		super(String.format("the questionnaire [%s] does not exist", qnnaireName), cause);
	}

	public QuestionnaireNotExistsException(String qnnaire)
	{
		super(String.format("the questionnaire [%s] does not exist", qnnaire));
	}
}
