/*
 * API exception whose message repeats the rejected name and the allowed pattern: one or more
 * letters, digits, spaces, hyphens, underscores or dots. The pattern is only quoted here, not
 * checked.
 */
package de.dalvorio.mQuest.server.api.qnnaire;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class InvalidQuestionnaireNameException extends QuestServerApiException
{
	private static final long serialVersionUID = -2054164654252216083L;

	public InvalidQuestionnaireNameException(String qnnaireName)
	{
		super(
			String
				.format(
					"[%s] is an invalid questionnaire-name. The questionnaire name should match the following regex-pattern: %s",
					qnnaireName, "[A-Za-z0-9\\u0020\\u002D\\u005F\\u002E]+"));
	}
}
