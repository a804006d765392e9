package de.dalvorio.mQuest.mese.types;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;

/**
 * One change of a composite question's list of sub-questions: the question and the event type
 * (123 added, 124 removed, 125 replaced, 120 unlocked).
 */
public class CompositeActionEvent {

	private int questionId;

	private IBQuestion question;

	private int type;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public IBQuestion getQuestion() {
		return question;
	}

	public void setQuestion(IBQuestion question) {
		this.question = question;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
