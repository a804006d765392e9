package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.impl.SequenceBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * An IReplacementSolver for solving the $U(:X_Q123) function.
 */
public class UserInputVariableResolver implements IReplacementSolver
{

	public static final String U = "U";

	/**
	 * The result of which the queries are to be replaced.
	 */
	private final IBResult result;

	/**
	 * The questionnaire for resolving queries.
	 */
	private final IBQuestionnaire questionnaire;

	/**
	 * The sequence business logic.
	 */
	private final SequenceBL sequenceBl;

	/**
	 * C'tor.
	 * 
	 * @param questionnaire
	 *            The questionnaire to resolve the references in query functions.
	 * @param result
	 *            The result for which the queries are to be replaced.
	 * @param sequenceBL
	 *            The sequence business logic.
	 */
	public UserInputVariableResolver(final IBQuestionnaire questionnaire, final IBResult result, SequenceBL sequenceBL)
	{
		this.questionnaire = questionnaire;
		this.result = result;
		this.sequenceBl = sequenceBL;
	}

	/**
	 * @see IReplacementSolver#solve(String, String)
	 */
	public String solve(String type, String input)
	{
		// An input that is not an answer reference gives an empty string.
		final AnswerReferenceMatcher questionRef = AnswerReferenceMatcher.fromString(input);
		if (questionRef != null)
		{
			IBResponse response = sequenceBl.getResponse(questionRef.first(), this.result, questionnaire);
			if (response != null)
			{
				// The ACL key wins over the response text. An empty key falls back to the text.
				final String userInput = response.getResponseAclKey();
				if (userInput != null && userInput.length() > 0)
				{
					return userInput;
				}
				else
				{
					final String responseText = response.getResponseText();
					if (responseText != null)
					{
						return responseText;
					}
				}
			}
		}
		// Gives an empty string, never null, when the reference, the response or both of its
		// values are missing.
		return "";
	}
}
