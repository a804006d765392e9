/*
 * For responses to questions of choice type 33, cuts the response text at its last '%' when the
 * text splits into more than two pieces; all other responses stay unchanged.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;

public class SyncCompatibility {

	public static void prepareResponseTextCompatibility(
			IQuestionnaireDAO qnnaireDAO, IBQuestionnaire questionnaire,
			IBResponse response) {
		
		if (questionnaire == null || response == null) return;
				
		IBQuestion question = qnnaireDAO.getQuestion(
				response.getQuestionId(), questionnaire);
		
		if (question.getChoiceType() == 33) {
			String responseText = response.getResponseText();
			if (responseText != null && responseText.length() > 0) {
				// strip the trailing orientation part after the last '%'
				if (responseText.split("%").length > 2) {
					// The split test needs three pieces: "a%b%c" becomes "a%b", while "a%b" and
					// "a%b%" (split drops the trailing empty piece) stay as they are.
					int lastIndexOf = responseText.lastIndexOf("%");
					String responseTextWithoutOrientation = responseText.substring(0, lastIndexOf);
					response.setResponseText(responseTextWithoutOrientation);
				}
			}
		}
		
	}
}
