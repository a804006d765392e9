package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.DispatcherSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.DispatcherVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IReplacementSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nfunk.jep.JEP;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.Variable;

/**
 * The business logic for expressions. Handles expression, variable resolution and formula computation.
 *
 */
public class ExpressionBL {
    private static final IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL");

    /**
     * Error sign which will be displayed if an error occurs while solving a formula.
     */
    public static final String FORMULA_ERROR_SIGN = "???";

    /**
     * The maximum number of cascaded {@link #doReplacement} calls that are allowed for expressions.
     */
    public static int MAX_EXPRESSION_CASCADING = 10;

    /**
     * {@link Pattern} matching variables that can be replaced. The pattern matches a dollar sign followed by one or
     * more consecutive uppercase letters; if there is a curly brace following, it has to be closed in order to match.
     */
    private static final Pattern EXPRESSION_PATTERN = Pattern.compile("\\$([A-Z]+)(?:(?![\\{])|(?:\\{([^\\{\\}]*)\\}))");

    private final DependencyInjection di;

    /**
     * Hashtable to collect the question references found in formulas.
     *        contains Wrappers (Integer) of the question-ids.
     */
    private Hashtable missingRefs = new Hashtable();

    public ExpressionBL(DependencyInjection dependencyInjection) {
        di = dependencyInjection;

    }

    /**
     * Collects a contiguous sequence of digits from expression, starting at exIdx. Appends the collected digits to
     * buffer.
     *
     * @return The index of the next character after the contiguous sequence of digits.
     */
    private int collectContiguousDigits(String expression, StringBuffer buffer, int exIdx) {
        // Stops at the end of the string or at the first non-digit, so an empty run returns exIdx
        // unchanged. Callers detect a missing number by comparing the returned index with the
        // start index.
        while (expression.length() > exIdx && Character.isDigit(expression.charAt(exIdx))) {
            buffer.append(expression.charAt(exIdx));
            exIdx++;
        }
        return exIdx;
    }

    /**
     * Extracts a question-variable out of a question-variable-expression.
     *
     * @param variable the variabletext in jep-mQuest-format
     * @return an appropriate questionvariable
     */
    public QuestionVariable parseQuestVar(String variable) {
        // The accepted form is Q, then digits, then an optional .digits answer id, an optional
        // second .digits answer variant, and an optional C plus digits default value. For example
        // "Q12.3.1C5" gives question 12, answer 3, variant 1 and default 5, and "Q7C2" gives
        // question 7 with default 2. Characters after the last recognised part are not examined.
        if (StringUtil.isNullOrEmptyString(variable)) {
            cat.error("Variable is empty or null!");
            throw new IllegalArgumentException();
        }

        QuestionVariable exVar = new QuestionVariable();
        if (!variable.startsWith("Q")) {
            cat.error("Found an incorrect variable for formulas: " + variable);
            throw new IllegalArgumentException();
        }

        StringBuffer qnNumberBuf = new StringBuffer();
        int exIdx = 1;
        exIdx = collectContiguousDigits(variable, qnNumberBuf, exIdx);

        // An index still at 1 means no digit followed the Q.
        if (exIdx == 1) {
            cat.error("Found an incorrect variable for formulas (Q????)!");
            throw new IllegalArgumentException();
        }

        StringBuffer answerIdBuf = null;
        if (variable.length() > exIdx && variable.charAt(exIdx) == '.') {
            exIdx++;
            answerIdBuf = new StringBuffer();
            int tmpIdx = exIdx;
            exIdx = collectContiguousDigits(variable, answerIdBuf, exIdx);

            if (exIdx == tmpIdx) {
                cat.error("Found an incorrect variable for formulas QX.????");
                throw new IllegalArgumentException();
            }
        }

        StringBuffer answerVariantBuf = null;
        // This dot is only reached after an answer id was read, because otherwise the previous
        // check would have seen the same character. A variant therefore needs an answer id.
        if (variable.length() > exIdx && variable.charAt(exIdx) == '.') {
            exIdx++;
            answerVariantBuf = new StringBuffer();
            int tmpIdx = exIdx;
            exIdx = collectContiguousDigits(variable, answerVariantBuf, exIdx);

            if (exIdx == tmpIdx) {
                cat.error("Found an incorrect variable for formulas QX.Y.????");
                throw new IllegalArgumentException();
            }
        }

        StringBuffer defaultValueBuf = null;
        // The C part may follow the question number, the answer id or the variant directly.
        if (variable.length() > exIdx && variable.charAt(exIdx) == 'C') {
            exIdx++;
            defaultValueBuf = new StringBuffer();
            int tmpIdx = exIdx;
            exIdx = collectContiguousDigits(variable, defaultValueBuf, exIdx);

            if (exIdx == tmpIdx) {
                cat.error("Found an incorrect variable for formulas QX.xC????");
                throw new IllegalArgumentException();
            }
        }

        // Digit runs too large for int or long fail here. Like every other rejection, this
        // surfaces as an IllegalArgumentException without a message, which is the type callers
        // catch.
        try {
            if (qnNumberBuf != null) {
                exVar.setQuestionId(Integer.parseInt(qnNumberBuf.toString()));
            }
            if (answerIdBuf != null && answerIdBuf.length() > 0) {
                exVar.setAnswerId(Long.parseLong(answerIdBuf.toString()));
            }
            if (answerVariantBuf != null && answerVariantBuf.length() > 0) {
                exVar.setAnswerVariant(Integer.parseInt(answerVariantBuf.toString()));
            }
            if (defaultValueBuf != null && defaultValueBuf.length() > 0) {
                exVar.setDefaultValue(Integer.parseInt(defaultValueBuf.toString()));
            }
            return exVar;
        } catch (NumberFormatException e) {
            cat.error(e);
            throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces the expressions in the texts of the given choice-answers and sets the replaced texts on them.
     */
    public void replaceChoiceAnswerTexts(IBQuestionnaire qnnaire, IBResult result, IChoice[] questionChoiceAnswers) {
        // A null array is ignored, and each choice's text is overwritten in place with its
        // resolved form.
        if (questionChoiceAnswers != null) {
            for (int i = 0; i < questionChoiceAnswers.length; i++) {
                String textToReplace = questionChoiceAnswers[i].getText();
                String replacedChoiceAnswerText = getReplacedExpressionsText(textToReplace, qnnaire, result);
                questionChoiceAnswers[i].setText(replacedChoiceAnswerText);
            }
        }
    }

    /**
     * Resolves the expressions (variables) with the real values in the context of
     * the survey element
     *
     * @param text the text to resolve.
     * @param surveyElement the survey element, with which the values should be resolved.
     * @return the text with placeholders resolved (if any).
     */
    public String resolveExpressions(String text, ISurveyElement surveyElement) {
        // Without a current survey there is no result to resolve against, so the text is returned
        // as is.
        Survey survey = di.model().survey();
        if (survey == null) {
            return text;
        }

        /* If text is null or empty or survey element is null there is nothing to do */
        if (text == null || text.length() == 0 || surveyElement == null) {
            return text;
        }

        // Template placeholders are resolved first, so any $ placeholders the template produces
        // are replaced in the following step.
        String replacedExpressionsText = resolveTemplateExpressions(text, surveyElement, survey.getSurveyId());

        replacedExpressionsText = getReplacedExpressionsText(replacedExpressionsText, survey);

        return replacedExpressionsText;
    }

    /**
     * Resolves template placeholders for surveyElements with template_enabled == true.
     *
     * @param text            the text to resolve
     * @param surveyElement   the survey element
     * @param surveyId        the id of current survey
     * @return the text with template placeholders resolved (if any)
     */
    private String resolveTemplateExpressions(String text, ISurveyElement surveyElement, long surveyId) {
        if (surveyElement == null) {
            return text;
        }
        // Templates are processed only for elements whose template_enabled property is true, and
        // it defaults to false.
        if (!ElementPropertiesReader.getBoolValue(surveyElement, "template_enabled", false)) {
            return text;
        }

        Map<String, String> properties = ElementPropertiesReader.getPropertiesMap(surveyElement);

        // The chapter tag is inserted before the template runs, so the {{criterionId}} and
        // {{criterionName}} placeholders inside it are filled in by processTemplate along with the
        // rest.
        if (AppConfig.get("audit_deviation_summary_chapter_links", false, di.dao().propertyDao()) &&
         "deviation-summary".equals(properties.get("template_context_audit"))) {
            String textWithChapterLinks =
             text.replace("{{criterionName}}", "<chapter property=\"audit_test_criterion_id={{criterionId}}\">{{criterionName}}</chapter>");
            text = textWithChapterLinks;
        }

        String resolvedTemplateExpressions =
         AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().processTemplate(text, properties, surveyId);

        return resolvedTemplateExpressions;
    }

    public String getReplacedExpressionsText(String text, IBQuestionnaire qnnaire, IBResult result) {
        // Context and subcontext ids are taken from the element context of the result.
        SurveyElementContext ctx = SurveyElementContext.obtain(result);

        DispatcherSolver solver = new DispatcherSolver(qnnaire, result, ctx.getContextId(), ctx.getSubContextId(), di);
        return replaceExpressionText(solver, text);
    }

    public String getReplacedExpressionsText(String text, Survey survey) {
        IBResult result = survey.state().result();
        SurveyElementContext ctx = SurveyElementContext.obtain(result);

        DispatcherSolver solver =
                new DispatcherSolver(survey.getQuestionnaire(), result, ctx.getContextId(), ctx.getSubContextId(), di);
        return replaceExpressionText(solver, text);
    }

    public String getReplacedExpressionsText(String text, Survey survey, JepBL.ErrorHandler onError) {
        IBResult result = survey.state().result();
        SurveyElementContext ctx = SurveyElementContext.obtain(result);

        DispatcherSolver solver = new DispatcherSolver(survey.getQuestionnaire(), result, ctx.getContextId(), ctx
        .getSubContextId(), di, onError);
        return replaceExpressionText(solver, text);
    }

    public String getReplacedExpressionsText(String text, int contextId, int subContextId, IBResult result,
            IBQuestionnaire questionnaire) {
        DispatcherSolver solver = new DispatcherSolver(questionnaire, result, contextId, subContextId, di);
        return replaceExpressionText(solver, text);
    }

    /**
     * Replaces placeholder tags ($XY or $ABC) in the given text with the value the IReplacementSolver provides. Returns
     * the text with replaced placeholders.
     */
    private String replaceExpressionText(DispatcherSolver solver, String text) {
        StringBuffer resultBuffer = new StringBuffer();
        // Top-level replacement also resolves placeholders contained in solved values.
        doReplacement(text, resultBuffer, solver, true);
        return resultBuffer.toString();
    }

    /**
     * Replaces substrings in the given text with values the IReplacementSolver provides. Places the result in the
     * passed result string buffer.
     * @param solveEmbeddedRefs iff true checks replacement results for embedded references and solves them too
     */
    public void doReplacement(String input, StringBuffer resultBuffer, IReplacementSolver solver,
            boolean solveEmbeddedRefs) {
        // Null or empty input, or a null buffer, appends nothing.
        if (StringUtil.isNullOrEmptyString(input) || resultBuffer == null)
            return;

        Matcher matcher = EXPRESSION_PATTERN.matcher(input);
        while (matcher.find()) {
            String expression = matcher.group(0);
            String expressionType = matcher.group(1);
            // Group 2 is null for a bare $ABC and an empty string for $ABC{}.
            String expressionParam = matcher.group(2);
            // A null solver or a null solution keeps the placeholder text unchanged in the output.
            String solvedExpression = solver != null ? solver.solve(expressionType, expressionParam) : null;
            if (solveEmbeddedRefs && solvedExpression != null) {
                // Embedded references are resolved by the bounded loop in getEmbeddedSolution.
                // That loop calls back with false, so this never recurses further.
                solvedExpression = getEmbeddedSolution(solver, solvedExpression);
            } else if (solvedExpression == null) {
                solvedExpression = expression;
            }
            // Solved values are quoted because appendReplacement would otherwise read $ and
            // backslash in them as group references.
            matcher.appendReplacement(resultBuffer, Matcher.quoteReplacement(solvedExpression));
        }
        matcher.appendTail(resultBuffer);
    }

    private String getEmbeddedSolution(IReplacementSolver solver, String text) {
        // Runs whole replacement passes until one changes nothing or the limit is hit. With the
        // limit at 10, a text still changing on the tenth pass yields the error sign, which stops
        // references that keep producing new placeholders.
        int replacementDepth = 0;
        String solution = text;
        for (int i = 0; i < MAX_EXPRESSION_CASCADING; i++) {
            StringBuffer resultBuffer = new StringBuffer();
            doReplacement(solution, resultBuffer, solver, false);
            // Unresolved placeholders are copied back unchanged, so they do not count as a change
            // and end the loop.
            if (resultBuffer.toString().equals(solution))
                break;
            solution = resultBuffer.toString();
            replacementDepth++;
        }
        if (replacementDepth >= MAX_EXPRESSION_CASCADING) {
            cat.error(String.format("Cannot resolve expression [%s], exceeded maximum recursion depth.",
                text));
            solution = FORMULA_ERROR_SIGN;
        }
        return solution;
    }

    /**
     * solves the given formula in the passed expString. if somethings was wrong, the method returns
     * '???'. also if there is an unknown naming an error '???' will given back as return value.
     */
    public String solveFormula(String expString, IVariableResolver varResolver, IBQuestionnaire qnnaire,
            IBResult result, int contextId, int subContextId, boolean nonNumericAllowed,
            JepBL.ErrorHandler errorHandler) {
        // Without a handler, errors go to the default logging handler.
        if (errorHandler == null)
            errorHandler = JepBL.LogErrorHandler.get();
        try {
            if (StringUtil.isNullOrEmptyString(expString)) {
                errorHandler.onError(expString, "Cannot resolve empty expression");
                return FORMULA_ERROR_SIGN;
            }

            // A fresh parser per call keeps variable values from leaking between formulas.
            // Functions are set up and bound to the context before parsing.
            JEP exParser = new JEP();
            exParser.initSymTab();
            VarDefinitions.initializeJEP(exParser, qnnaire, result, di);

            VarDefinitions.updateFunctionsWithContext(exParser, contextId, subContextId);

            exParser.parseExpression(expString);

            if (exParser.hasError()) {
                String errorInfo = JepBL.prettyMessage(exParser.getErrorInfo());
                errorHandler.onError(expString, String.format("Error (%s) parsing expression", errorInfo));
                return FORMULA_ERROR_SIGN;
            }

            // After parsing, the symbol table holds the variables the formula references. Each one
            // gets its value from the resolver, and any resolver failure aborts with the error
            // sign.
            SymbolTable t = exParser.getSymbolTable();
            Enumeration e = t.elements();
            while (e.hasMoreElements()) {
                Variable var = (Variable) e.nextElement();
                Object value;
                try {
                    value = varResolver.solveVar(var.getName());
                } catch (Exception e1) {
                    errorHandler.onError(expString, "Cannot resolve variable: " + var.getName());
                    return FORMULA_ERROR_SIGN;
                }

                if (value instanceof String) {
                    exParser.addVariable(var.getName(), value);
                } else {
                    exParser.addVariable(var.getName(), value);
                }
            }

            IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();

            // A Double is formatted with two decimals when nonNumericAllowed is set, and an
            // Integer is returned as is. Any other value is returned as text when
            // nonNumericAllowed is set. Otherwise the value must be a finite Double.
            Object value = exParser.getValueAsObject();
            if (value != null && value instanceof Double && nonNumericAllowed) {
                try {
                    return env.formatNumber(((Double) value).doubleValue(), true, 2);
                } catch (Exception e1) {
                    // If formatting fails, the plain Double text is returned instead of the error
                    // sign.
                    return String.valueOf(value);
                }
            } else if (value != null && value instanceof Integer) {
                return String.valueOf(value);
            } else if (value != null && nonNumericAllowed) {
                return String.valueOf(value);
            } else if (value != null && !"".equals(value)) {
                // isNaN also answers true for values that are not Doubles, so a non-numeric result
                // here is reported as invalid before the cast below.
                if (isNaN(value) || ((Double) value).isInfinite()) {
                    errorHandler.onError(expString, "Invalid result: nan | infinity");
                    return FORMULA_ERROR_SIGN;
                } else {
                    return env.formatNumber(((Double) value).doubleValue(), true, 2);
                }
            }

            // Reached for a null or empty result.
            if (exParser.hasError()) {
                String errorInfo = JepBL.prettyMessage(exParser.getErrorInfo());
                errorHandler.onError(expString, String.format("Error (%s) resolving expression", errorInfo));
            }
            return FORMULA_ERROR_SIGN;

        } catch (Exception e1) {
            errorHandler.onError(expString, "Unknown error: " + e1.getMessage());
            return FORMULA_ERROR_SIGN;
        }
    }

    private boolean isNaN(Object value) {
        try {
            return ((Double) value).isNaN();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns a vector of integers (wrapped). Contains the question ids of all question references which were
     * found in the given formula. Returns <code>null</code> in case of syntax errors.
     */
    public Vector getQuestionIdsOutOfFormula(String formula) {
        try {
            if (StringUtil.isNullOrEmptyString(formula)) {
                cat.error("Given formula was null or empty!");
                return null;
            }

            JEP exParserJEP = new JEP();
            // Only the basic setup is needed here, since no values are resolved.
            VarDefinitions.initializeSimpleJEP(exParserJEP);
            exParserJEP.parseExpression(formula);

            if (exParserJEP.hasError()) {
                cat.error("Given formula: " + formula + " has errors.");
                return null;
            }

            SymbolTable t = exParserJEP.getSymbolTable();
            Vector missingIDs = new Vector();
            Enumeration e = t.elements();
            while (e.hasMoreElements()) {
                Variable var = (Variable) e.nextElement();
                QuestionVariable variable = null;
                try {
                    variable = parseQuestVar(var.getName());
                } catch (IllegalArgumentException iae) {
                    // skip variable parsing errors, since we don't require a formula to contain references
                    continue;
                }

                if (variable != null) {
                    // The symbol table lists each name once, but different variables of the same
                    // question, such as Q1.2 and Q1.3, each add question 1. The vector can
                    // therefore hold duplicates.
                    missingIDs.addElement(new Integer(variable.getQuestionId()));
                    // This table is keyed by question id, so it holds each id once. Entries
                    // accumulate across calls, and this class never removes them.
                    getMissingRefs().put(
                            new Integer(variable.getQuestionId()),
                            new Integer(variable.getQuestionId()));
                }
            }
            return missingIDs;
        } catch (Exception e) {
            cat.error("Unknown error while getting the question-variables out of the forumla: ", e);
            return null;
        }
    }

    /**
     * Extracts the question reference out of the given String and gives back
     * the value of the referenced question.
     *
     * @param variableString the string-representation of the variable (in jep-way)
     * @return String with the value, which the variable labels, or the variableString if it can't be resolved
     */
    public String resolveQuestionVariable(String variableString, IBQuestionnaire qnnaire, IBResult result) {
        // A null input gives null back, and a malformed or unresolvable reference gives the input
        // back.
        if (variableString == null)
            return null;

        try {
            QuestionVariable questionVar = parseQuestVar(variableString);
            String resolvedQRef = di.bl().responseValueBL().getValue4QuestVar(qnnaire, result, questionVar, false);
            return resolvedQRef == null ? variableString : resolvedQRef;
        } catch (IllegalArgumentException e) {
            return variableString;
        } catch (Exception e) {
            cat.error("Unknown error while resolving the question-reference out of: " + variableString, e);
            return variableString;
        }
    }

    /**
     * Solves all question-variables contained in the given formula and solves the result as a boolean-term.
     *
     * @param expString - expression-string in jep-path-style (e.g. '2==Q1.0')
     * @return true, if the result is unequal to 0
     */
    public boolean isConditionFulfilled(String expString, IBQuestionnaire qnnaire, IBResult result) {
        // A formula that cannot be solved counts as not fulfilled.
        return solveExpression(expString, qnnaire, result, false);
    }

    /**
     * Solves condition and returns its value. If the formula can't be solved, errorResult is returned.
     */
    public boolean solveExpression(String expression, IBQuestionnaire questionnaire, IBResult result, boolean errorResult) {
        try {
            SurveyElementContext ctx = SurveyElementContext.obtain(result);
            DispatcherVariableResolver solver =
                new DispatcherVariableResolver(questionnaire, result, ctx.getSubContextId(), di);
            String value =
                    solveFormula(expression, solver, questionnaire, result, ctx.getContextId(), ctx.getSubContextId(),
                        false, null);
            // Only the exact text "0" means false. The error sign yields errorResult, and every
            // other result yields true.
            if ("0".equals(value))
                return false;
            else
                return !FORMULA_ERROR_SIGN.equals(value) ? true : errorResult;
        } catch (Exception e) {
            // An exception yields false whatever errorResult is.
            return false;
        }
    }

    public Hashtable getMissingRefs() {
        return missingRefs;
    }
}
