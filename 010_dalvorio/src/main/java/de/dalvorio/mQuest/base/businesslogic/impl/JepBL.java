/*
 * Evaluates JEP expression strings against a survey's questionnaire and result, and falls back to
 * a caller-supplied default on any failure. The four-argument overload takes the context ids from
 * the survey's result and delegates to the six-argument one. That one builds a fresh parser each
 * call, loads the survey variables and context-bound functions, adds the caller's parameters, then
 * parses and evaluates. The nested factories supply error callbacks that either log a problem or
 * record the first one as the survey's critical message.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

import java.util.Map;

import org.nfunk.jep.JEP;

/**
 * Business Logic for using JEP.
 * 
 */
public class JepBL {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JepBL.class);

    private final DependencyInjection di;

    public JepBL(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    /**
     * Takes the context and subcontext ids from the survey's current result via
     * SurveyElementContext.obtain, so callers without explicit ids evaluate in the result's own
     * context.
     */
    public Object solveExpression(String expression, Map<String, Object> parameters, Survey survey, Object defaultValue) {
        SurveyElementContext ctx = SurveyElementContext.obtain(survey.getResult());
        return solveExpression(expression, ctx.getContextId(), ctx.getSubContextId(), parameters, survey, defaultValue);
    }

    public Object solveExpression(String expression, int contextId, int subContextId, Map<String, Object> parameters,
            Survey survey, Object defaultValue) {

        Object value;

        try {
            if (StringUtil.isNullOrEmptyString(expression)) {
                log.error("Found empty expression!");
                return defaultValue;
            }

            // A new parser per call means no variables carry over between evaluations; initSymTab
            // must run before the variables are registered below.
            JEP jep = new JEP();
            jep.initSymTab(); // Initializes symbol table
            VarDefinitions.initializeJEP(jep, survey.getQuestionnaire(), survey.getResult(), di);
            // Runs after initializeJEP so the context ids are applied to functions that have
            // already been registered.
            VarDefinitions.updateFunctionsWithContext(jep, contextId, subContextId);

            // A null parameters map is allowed and simply adds nothing; the parameters are added
            // after the survey variables.
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    jep.addVariable(key, parameters.get(key));
                }
            }

            // parse expression
            jep.parseExpression(expression);

            // Parse and evaluation failures are checked separately, so the log tells which step
            // failed; both return defaultValue.
            if (jep.hasError()) {
                log.error(String.format("Cannot parse expression [%s] with errors [%s]",
                        expression, jep.getErrorInfo()));
                return defaultValue;
            }

            // calculate result
            value = jep.getValueAsObject();

            if (jep.hasError()) {
                log.error(String.format("Cannot resolve expression [%s] with errors [%s]",
                        expression, jep.getErrorInfo()));
                return defaultValue;
            }

        } catch (Throwable error) {
            // Catching Throwable means even Errors raised while setting up variables or functions
            // end in defaultValue instead of propagating.
            String msg = String.format("Unknown error solving expression [%s]: ", expression);
            log.error(msg, error);
            return defaultValue;
        }

        // A null result also maps to defaultValue, so the caller sees null only when defaultValue
        // is null.
        return (value != null) ? value : defaultValue;
    }

    /**
     * Avoid empty lines at the end of JEP error messages.
     */
    public static String prettyMessage(String jepErrorMessage) {
        if (jepErrorMessage == null) {
            return "";
        }
        if (!jepErrorMessage.endsWith("\n")) {
            return jepErrorMessage;
        }

        // Only the last newline is removed: "x\n\n" has its last newline at index 2, giving "x\n".
        return jepErrorMessage.substring(0, jepErrorMessage.lastIndexOf("\n"));
    }

    /**
     * Callback for a faulty expression, given the expression text and a short hint describing the
     * error.
     */
    public interface ErrorHandler {
        void onError(String expressionWithError, String errorHint);
    }

    public static class LogErrorHandler {
        /**
         * Each call returns a new handler that logs the hint followed by the bracketed expression.
         */
        public static ErrorHandler get() {
            return new ErrorHandler() {
                @Override
                public void onError(String expressionWithError, String errorHint) {
                    log.error(String.format("%s [%s]", errorHint, expressionWithError));
                }
            };
        }
    }

    public static class UserFeedbackErrorHandler {

        public static ErrorHandler get(final ISurveyElement surveyElement, final Survey survey, final DependencyInjection di) {

            // The feature is off unless the questionnaire's element properties set this flag, and
            // it defaults to false.
            boolean ENABLEMENT = ElementPropertiesReader.getBoolValue(survey.getQuestionnaire()
                    .getElementproperties(),
                    "audit_expression_consistency_error_handler", false);
            if (!ENABLEMENT) {
                // When disabled, null is returned instead of a handler, so callers must check for
                // null before use.
                return null;
            }

            return new ErrorHandler() {
                @Override
                public void onError(final String expressionWithError,
                        final String errorHint) {

                    String varname = surveyElement.getVarname();
                    // Only the first error in a survey is reported in full: it stores the global
                    // variable and sets criticalMessage. Any later error sees the message already
                    // set and logs only the hint and varname.
                    boolean isSubsequentError = (survey.criticalMessage != null);
                    if (isSubsequentError) {
                        log.error(String.format("Subsequent mission-critical expression error [%s] at [%s].", errorHint, varname));
                    } else {
                        log.error(String.format("Mission-critical expression error [%s] at [%s]: %s",
                                errorHint, varname, expressionWithError));
                        di.dao().propertyDao().setGlobalVarValue("gvExpressionErrorAt", varname);
                        String userError =
                                String.format("%s\n\n%s:\n[%s] with error [%s] caused by expression (see logs)",
                                        I18NTexts.getI18NText("AUDIT_EXPRESSION_ERROR_MESSAGE"),
                                        I18NTexts.getI18NText("GENERIC_DETAILS"), varname, errorHint);
                        survey.criticalMessage =
                                MessageBuilder.buildWarningMessage(I18NTexts.getI18NText("GENERIC_CAUTION"), userError);
                    }
                }
            };
        }
    }
}
