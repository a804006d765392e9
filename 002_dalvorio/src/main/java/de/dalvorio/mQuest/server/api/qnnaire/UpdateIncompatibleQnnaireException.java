package de.dalvorio.mQuest.server.api.qnnaire;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

/**
 * indicates that the existing questionnaires output data is incompatible with the current (new uploaded) questionnaire
 */
public class UpdateIncompatibleQnnaireException extends QuestServerApiException
{

	private static final long serialVersionUID = -1284522891269230954L;

	public UpdateIncompatibleQnnaireException(String qnnaireName)
	{
		// There is no cause, so getKey always returns null. The message names only the
		// questionnaire.
		super(String.format(
			"can't update the questionnaire [%s]. the qnnaire-data of the new questionnaire is incompatible with the existing qnnaire",
			qnnaireName));
	}
}
