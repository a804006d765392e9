package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.base.ui.model.IChoice;

/**
 * A choice of a response as the result upload sends it, with its selected flag: a response may
 * list choices that were shown but not chosen.
 */
public class ChoiceAnswerSyncTO {

	private int questionId;

	private int choiceId;

	private String text;

	private boolean selected;

	public ChoiceAnswerSyncTO() {
	}

	public ChoiceAnswerSyncTO(IChoice choice) {
		this.choiceId = choice.getChoiceId();
		this.text = choice.getText();
		this.selected = choice.isSelected();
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
