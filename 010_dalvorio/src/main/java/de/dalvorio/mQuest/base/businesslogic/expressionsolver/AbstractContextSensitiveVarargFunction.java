package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.VarargFunction;

/**
 * This is the vararg counterpart of AbstractContextSensitiveFunction. Its ids likewise stay -1
 * until setContext supplies them.
 */
public abstract class AbstractContextSensitiveVarargFunction extends VarargFunction {

    protected int contextId = -1;

    protected int subContextId = -1;

    /**
     * @return the contextId
     */
    public int getContextId() {
        return contextId;
    }

    /**
     * @return the subContextId
     */
    public int getSubContextId() {
        return subContextId;
    }

    /**
     * @param contextId
     *          the contextId to set
     * @param subContextId
     *          the subContextId to set
     */
    public void setContext(int contextId, int subContextId) {
        this.contextId = contextId;
        this.subContextId = subContextId;
    }

}
