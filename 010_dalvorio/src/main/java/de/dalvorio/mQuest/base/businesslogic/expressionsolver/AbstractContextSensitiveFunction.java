package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * This is the base for JEP functions that need the survey context. Both ids stay -1 until
 * setContext is called.
 */
public class AbstractContextSensitiveFunction extends PostfixMathCommand {

	protected int contextId = -1;

	protected int subContextId = -1;

	/** @return the contextId */
	public int getContextId() {
		return contextId;
	}

	/** @return the subContextId */
	public int getSubContextId() {
		return subContextId;
	}

	/**
	 * @param contextId
	 *            the contextId to set
	 * @param subContextId
	 *            the subContextId to set
	 */
	public void setContext(int contextId, int subContextId) {
		this.contextId = contextId;
		this.subContextId = subContextId;
	}

}
