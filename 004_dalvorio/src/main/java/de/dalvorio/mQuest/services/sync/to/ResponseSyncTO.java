/*
 * Carries one answered question for result sync: its question id, free text, the selected choices
 * as ChoiceAnswerSyncTO entries and a dynamic chapter iteration id. The second constructor copies
 * all of these from an IBResponse.
 */
package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ResponseSyncTO {

	@JsonProperty("questionId")
	private int questionId;

	@JsonProperty("responseText")
	private String responseText;

	@JsonProperty("choosenAnswerList")
	private List<ChoiceAnswerSyncTO> choosenAnswerList;

	@JsonProperty("dynamicChapterIterationId")
	private long dynamicChapterIterationId;

	// Konstruktoren (default + benannt)

	public ResponseSyncTO() {

	}

	/**
	 * Each selected choice gets its own entry, in the order getSelectedChoices returns them. An
	 * empty selection gives an empty, non-null list, but that call must not return null.
	 */
	public ResponseSyncTO(IBResponse response) {

		this.questionId = response.getQuestionId();
		this.responseText = response.getResponseText();

		this.choosenAnswerList = new ArrayList<ChoiceAnswerSyncTO>();

		for (IChoice choice : response.getSelectedChoices()) {

			ChoiceAnswerSyncTO choiceAnswerSyncTO = new ChoiceAnswerSyncTO(choice);
			// This is set after construction, so the choice's survey element id replaces any
			// question id the ChoiceAnswerSyncTO constructor assigned.
			choiceAnswerSyncTO.setQuestionId(choice.getSurveyElementId());
			this.choosenAnswerList.add(choiceAnswerSyncTO);

		}

		this.dynamicChapterIterationId = response.getDynamicChapterIterationId();
	}

	// Getter / Setter für alle privaten Felder

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public List<ChoiceAnswerSyncTO> getChoosenAnswerList() {
		return choosenAnswerList;
	}

	public void setChoosenAnswerList(List<ChoiceAnswerSyncTO> choosenAnswerList) {
		this.choosenAnswerList = choosenAnswerList;
	}

	public long getDynamicChapterIterationId() {
		return dynamicChapterIterationId;
	}

	public void setDynamicChapterIterationId(long dynamicChapterIterationId) {
		this.dynamicChapterIterationId = dynamicChapterIterationId;
	}

}
