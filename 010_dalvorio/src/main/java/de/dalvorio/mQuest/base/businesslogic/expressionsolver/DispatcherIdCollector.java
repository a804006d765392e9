/*
 * Handles the same type codes as DispatcherSolver but, instead of producing replacement text, has
 * each resolver collect the question ids the expression refers to. Types T and F are handled
 * whenever seen; A, P and X only when MQuestConfiguration.expression_ext is set. Ids for A and X
 * go into the table returned by the expression logic's getMissingRefs.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

/**
 * This dispatcher should be used to "collect" ids of referenced questions instead of resolving the expressions.
 */
public class DispatcherIdCollector extends DispatcherSolver implements IReplacementSolver {

    public DispatcherIdCollector(IBQuestionnaire qnnaire, IBResult result, int contextId, int subContextId, DependencyInjection dependencyInjection) {
        super(qnnaire, result, contextId, subContextId, dependencyInjection);
    }

    @Override
    public String solve(String type, String input) {
        // A null type or input collects nothing.
        if (null != type && null != input) {
            if (type.equals("T")) {
                new LinkedAnswerResolver(qnnaire, result, subContextId, di.bl().responseValueBL(), di.bl().expressionBL()).collect(type, input);
            }
            if (type.equals("F")) {
                // The return value of this call is not kept here.
                di.bl().expressionBL().getQuestionIdsOutOfFormula(input);
            }
            if (type.equals("A") && MQuestConfiguration.expression_ext) {
                new ACLResolver(qnnaire, result, subContextId, di).collect(type, input, di.bl().expressionBL().getMissingRefs());
            }
            if (type.equals("P") && MQuestConfiguration.expression_ext) {
                new PrintResolver(qnnaire, result, contextId, subContextId, di).collect(type, input);
            }
            if(type.equals("X") && MQuestConfiguration.expression_ext) {
                new XACLResolver(qnnaire, result, subContextId, di).collect(type, input, di.bl().expressionBL().getMissingRefs());
            }
        }
        // Always returns empty text, so the expression text itself is never substituted by this
        // dispatcher.
        return "";
    }
}
