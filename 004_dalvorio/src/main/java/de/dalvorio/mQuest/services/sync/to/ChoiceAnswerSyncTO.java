package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.base.ui.model.IChoice;

/**
 * A chosen answer of a response as the result upload sends it.
 */
public class ChoiceAnswerSyncTO {

	private int questionId;

	private int choiceId;

	private String text;

	public ChoiceAnswerSyncTO() {
	}

	public ChoiceAnswerSyncTO(IChoice choice) {
		this.choiceId = choice.getChoiceId();
		this.text = choice.getText();
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getChoiceId() {
		return choiceId;
	}

	public void setChoiceId(int choiceId) {
		this.choiceId = choiceId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
