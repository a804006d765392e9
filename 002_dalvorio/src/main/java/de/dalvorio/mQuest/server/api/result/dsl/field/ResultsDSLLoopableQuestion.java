/*
 * Question that may repeat inside a loop. inLoop gives a plain question bound to one loop prefix,
 * so the prefix can be set only once.
 */
package de.dalvorio.mQuest.server.api.result.dsl.field;

import static com.google.common.base.Preconditions.checkNotNull;

public class ResultsDSLLoopableQuestion extends ResultsDSLQuestion {

	private static final long serialVersionUID = -1127910941293663824L;

	public ResultsDSLLoopableQuestion(String varName, SelectableType type) {
		super(varName, type);
	}

	/**
	 * Returns a new ResultsDSLQuestion rather than a loopable one, so inLoop can't be called a
	 * second time. This object stays unchanged.
	 */
	public ResultsDSLQuestion inLoop(String loopPrefix) {
		checkNotNull(loopPrefix, "loopPrefix must not be null");
		return new ResultsDSLQuestion(varName, type, loopPrefix);
	}
}
