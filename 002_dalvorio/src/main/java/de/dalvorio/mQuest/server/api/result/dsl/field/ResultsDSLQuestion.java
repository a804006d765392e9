/*
 * Question column whose answer() narrows it to one answer code. It keeps any loop prefix it was
 * built with.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkNotNull;

public class ResultsDSLQuestion extends ResultsDSLSelectable {

	private static final long serialVersionUID = -8417535426070278004L;

	public ResultsDSLQuestion(String varName, SelectableType type) {
		this(varName, type, null);
	}

	public ResultsDSLQuestion(String varName, SelectableType type, String loopPrefix) {
		super(varName, type, loopPrefix);
	}

	/**
	 * Carries the name, type and loop prefix into a plain selectable, which can't be narrowed to
	 * another answer.
	 */
	public ResultsDSLSelectable answer(String answerCode) {
		checkNotNull(answerCode, "answerCode must not be null");
		return new ResultsDSLSelectable(varName, type, loopPrefix, answerCode);
	}
}
