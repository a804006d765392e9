/*
 * Maps a placeholder type such as T, F, G, A, P, X, V, PHOTO or U to a resolver and returns the
 * replacement text it produces for the input. Each call builds a new resolver from the
 * questionnaire, result, context ids and dependency container held in the fields, so nothing is
 * cached between calls. Unknown types, a null type and any exception leave the input unchanged.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

public class DispatcherSolver implements IReplacementSolver {
    protected static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.DispatcherSolver");

    protected final IBQuestionnaire qnnaire;
    protected final IBResult result;
    protected final int contextId;
    protected final int subContextId; 
    protected final DependencyInjection di;
    /**
     * Passed only to the formula solver; null when the five-argument constructor is used.
     */
    private final JepBL.ErrorHandler errorHandler;

    public DispatcherSolver(IBQuestionnaire qnnaire, IBResult result, int contextId, int subContextId, DependencyInjection dependencyInjection) {
    	this(qnnaire, result, contextId, subContextId, dependencyInjection, null);
    }
    
    public DispatcherSolver(IBQuestionnaire qnnaire, IBResult result, int contextId, int subContextId, DependencyInjection dependencyInjection, JepBL.ErrorHandler errorHandler) {
        this.qnnaire = qnnaire;
        this.result = result;
        this.contextId = contextId;
        this.subContextId = subContextId;
        this.di = dependencyInjection;
        this.errorHandler = errorHandler;
    }

    @Override
    public String solve(String type, String input) {
        if (null != type) {
        	try {
	            // Types are compared exactly and case-sensitively, and the first match returns at
	            // once.
	            if (type.equals("T")) {
	                return new LinkedAnswerResolver(qnnaire, result, subContextId, di.bl().responseValueBL(), di.bl().expressionBL()).solve(type, input);
	            }
	            if (type.equals("F")) {
	                return new FormulaReplacementSolver(qnnaire, result, contextId, subContextId, true, di, errorHandler).solve(type, input);
	            }
	            if (type.equals("G")) {
	                return new GVResolver(result, di.dao().propertyDao()).solve(type, input);
	            }
	            if (type.equals("A")) {
	                return new ACLResolver(qnnaire, result, subContextId, di).solve(type, input);
	            }
	            if (type.equals("P")) {
	                return new PrintResolver(qnnaire, result, contextId, subContextId, di).solve(type, input);
	            }
	            if (type.equals("X")) {
	                return new XACLResolver(qnnaire, result, subContextId, di).solve(type, input);
	            }
	            if (type.equals("V")) {
	                // Uses the id of the survey element currently held in the survey state to
	                // resolve variable names against it.
	                int elementId = di.model().survey().state().currentSurveyElement().getSurveyElementId();
	                return new QuestVarnameResolver(di.dao().questionnaireDao(), qnnaire, elementId).solve(type, input);
	            }
	            // L and QV give fixed results, empty text and "0", without consulting any
	            // resolver.
	            if (type.equals("L")) {
	                return "";
	            }
	            if (type.equals("QV")) {
	                return "0";
	            }
	            if ("PHOTO".equals(type)) {
	                return new PhotoReferenceResolver(qnnaire, result, subContextId, di).solve(type, input);
	            }
	            if ("U".equals(type)) {
	                return new UserInputVariableResolver(qnnaire, result, di.bl().sequenceBL()).solve(type, input);
	            }
	        	// Reached only for an unmatched type, which returns the input unchanged.
	        	return input;
        	} catch (Exception e) {
        		// Any failure in a resolver is logged with the input, and the raw input is
        		// returned instead of propagating the exception.
        		logger.error("Error during solving expression:" + input, e);
        		return input;
        	}
        }
        return input;
    }
}
