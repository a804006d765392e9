package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractFormulaExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Expression manager for a family of expressions that represent connections from chapters/questions to a whole question or
 * a single answer to a question.<br>
 * Formula reference types covered by this class:<br>
 * <ul>
 * <li>reference Q[QuestionID] ('Q5')</li>
 * <li>loop reference L[LoopID]Q[QuestionID] ('L2Q7')</li>
 * <li>reference to a single answer of a single choice question Q[QuestionID].[AnswerID] ('Q7.12002')</li>
 * <li>reference to a single answer in a drag&drop question
 * Q[QuestionID].[AnswerID].[AnswerVariant] ('Q8.8003.1')</li>
 * <li>loop reference to a single answer of a single choice question L[LoopID]Q[QuestionID].[AnswerID] ('L13Q6.6005')</li>
 * </ul>
 * 
 */
public class QuestVarReferenceManager extends AbstractFormulaExpressionManager {

    /**
     * for logging.
     */
    private static final Logger LOGGER = Logger.getLogger(QuestVarReferenceManager.class);

    /**
     * Regular expression for formula references (question and answer variable names).
     */
    public static final String FORMULA_REGEXP_QUESTVAR = "(L(\\d+))?Q([1-9][0-9]*)((\\.(\\d+))?(\\.(\\d+))?(C(\\d{1,10}+))?)";
    /**
     * Group numbers follow the opening brackets of FORMULA_REGEXP_QUESTVAR. For "L13Q6.6005.1C3"
     * they are: 1 "L13", 2 "13", 3 "6", 4 ".6005.1C3", 5 ".6005", 6 "6005", 7 ".1", 8 "1", 9 "C3",
     * 10 "3". Groups 5, 7 and 9 include the separator and have no constant. Adding a bracket to
     * the pattern shifts these numbers, and also every raw group number used further down.
     */
    public static final int QUESTVAR_GROUPIDX_ALL = 0;
    public static final int QUESTVAR_GROUPIDX_LOOP = 1;
    public static final int QUESTVAR_GROUPIDX_LOOPID = 2;
    public static final int QUESTVAR_GROUPIDX_QNID = 3;
    public static final int QUESTVAR_GROUPIDX_TAIL = 4;
    public static final int QUESTVAR_GROUPIDX_ANSID = 6;
    public static final int QUESTVAR_GROUPIDX_ANSWER_VARIANT = 8;
    public static final int QUESTVAR_GROUPIDX_DEFAULT_VALUE = 10; // e.g. "3" of "C3"

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormulaVarRegEx() {
        return FORMULA_REGEXP_QUESTVAR;
    }

    /**
     * @return Array of properties (=formula regexp group indexes) to store in {@link Reference} instances by reference manager
     *         for this formula expression type.
     */
    public static Integer[] getFormulaGroupIndices() {
        // This order fixes which group values a Reference stores; groups 1 and 4 are not stored.
        return new Integer[] { QUESTVAR_GROUPIDX_ALL, QUESTVAR_GROUPIDX_LOOPID, QUESTVAR_GROUPIDX_QNID,
                QUESTVAR_GROUPIDX_ANSID, QUESTVAR_GROUPIDX_ANSWER_VARIANT, QUESTVAR_GROUPIDX_DEFAULT_VALUE };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer[] getFormulaGroupIndexes() {
        return getFormulaGroupIndices();
    }

    /**
     * Special validations for question-var case.
     * @param var
     *            Formula Var
     * @param question
     *            question the formula belongs to
     * @param qningWrapper
     *            Questioning
     * @param posMap
     *            ID-Map (extern->intern).
     * @param selfReferencePossible
     *            whether the question may reference itself
     * @return error-msg or null
     */
    @Override
    protected String isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper,
            Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible,
            Map<Integer, String> groupHash) {

        // All group values are digit strings, so the parse calls below fail only when a number
        // exceeds the int or long range, e.g. "Q3000000000".
        String qnId = groupHash.get(QUESTVAR_GROUPIDX_QNID);
        String ansId = groupHash.get(QUESTVAR_GROUPIDX_ANSID);
        String ansVariant = groupHash.get(QUESTVAR_GROUPIDX_ANSWER_VARIANT);

        Questioning questioning = qningWrapper.getQuestioning();
        List<String> errorMsges = new Vector<String>();
        try {
            int externQuestId = Integer.parseInt(qnId);
            int internID = QuestioningXMLHelper.getIntern4ExternId(posMap, externQuestId);
            // Validation of the reference to itself
            if (question != null && internID == question.getId()) {
                // The comparison uses intern IDs. A null question never counts as a self
                // reference.
                if (!selfReferencePossible) {
                    errorMsges.add(bundleI18n.getString("formula_val_qn_not_self_ref"));
                }
            }

            Question qn = QuestioningXMLHelper.getQuestion(questioning, internID);

            // Validation of referencing a question that exists.
            String loopIdString = groupHash.get(QUESTVAR_GROUPIDX_LOOPID);
            Integer loopId = null;
            if (loopIdString != null) {
                loopId = Integer.parseInt(loopIdString);
            } 
            String violation = ExpressionHelper.checkIfQnCanReferenced(question, qningWrapper, externQuestId,
                    selfReferencePossible, loopId);
            if (violation != null) {
                errorMsges.add(violation);
            }
            
            // Validation of question type specific rules
            validateQuestionTypeSpecific(var, ansId, ansVariant, errorMsges, qn);
            
            // Validation of referencing an answer that exists.
            if (ansId != null) {
                QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper, qn);
                int amountOfAllAns = questionWrapper.getAllAnswers().size();
                long id = Long.parseLong(ansId);
                // Answer numbers are checked as 1-based positions among all answers of the
                // question. With 4 answers, "Q5.4" passes, while "Q5.5" and "Q5.0" are reported.
                if (id < 1 || id > amountOfAllAns) {
                    errorMsges.add(bundleI18n.getString("formula_val_answer_does_not_exist", var));
                }
            }

        } catch (IllegalStateException isex) {
            // Any IllegalStateException inside the try, from the ID lookup or the question
            // helpers, is reported as a missing question for the given external number.
            errorMsges.add(bundleI18n.getString("Error_Qn_not_exists", qnId));

        } catch (NumberFormatException nfe) {
            // Also reached when the question or answer number overflows, not only the loop number.
            LOGGER.warn("Cannot parse LoopID-String: " + nfe);
            errorMsges.add(bundleI18n.getString("formula_val_no_correct_var", var));
            
        } 

        // Errors are collected in a fixed order (self reference, existence, question type, answer
        // range), but only the first is returned. Later errors therefore surface only once earlier
        // ones are gone.
        if (errorMsges.size() > 0) {
            return errorMsges.get(0);
        } else {
            return null;
        }
    }

    /**
     * Validates the formula for specific question type rules.
     * @param var Var-name.
     * @param ansId Answer-ID.
     * @param ansVariant Answer variant.
     * @param errorMsges List containing the error messages.
     * @param qn Question.
     */
    private void validateQuestionTypeSpecific(String var, String ansId, String ansVariant, List<String> errorMsges,
            Question qn) {

        // multiple choice questions can only be referenced by answer
        if (ansId == null && qn.getType().equals(QuestionType.matchType(2))) {
            errorMsges.add(bundleI18n.getString("formula_val_multipleCh_not_ref", var));
            
        }
        
        // drag&drop questions need the coordinate dimension as answer variant
        if (qn.getType().equals(QuestionType.matchType(11))) {
            if (ansVariant == null) {
                errorMsges.add(bundleI18n.getString("formula_val_dnd_item_coordinate_ref_invalid", var));
            } else {

                try {
                    int answerVariantValue = Integer.parseInt(ansVariant);

                    if (answerVariantValue < 1 || answerVariantValue > 2) {
                        errorMsges.add(bundleI18n.getString("formula_val_dnd_item_coordinate_ref_invalid", var));
                    }

                    // Variant 2 is also rejected when the question's choice type maps to 31,
                    // reported with the Y-for-1D message.
                    if (answerVariantValue == 2 && ChoiceType.matchType(qn.getChoicetype()) == 31) {
                        errorMsges.add(bundleI18n.getString("formula_val_dnd_Y_ref_for_1D_question", var));
                    }

                } catch (NumberFormatException e) {
                    LOGGER.warn("Cannot parse answer-variant (Drag&Drop coordinate dimension): " + e);
                    errorMsges.add(bundleI18n.getString("formula_val_no_correct_var", var));
                }

            }
        }

        // An answer variant on any other question type is always an error, so "Q8.8003.1" is valid
        // only for drag&drop questions.
        if (ansVariant != null && !qn.getType().equals(QuestionType.matchType(11))) {
            errorMsges.add(bundleI18n.getString("formula_val_no_correct_var", var));
        }
    }    

    /**
     * Creates the references of a formula var to the referenced question, loop question and answer.
     * @param groupValues
     *            column2value
     * @param questionWrapper
     *            question the formula belongs to; may be null (takes -1 as ID then)
     * @param isCondition
     *            whether the formula is a condition
     * @param isSelfReferenceAllowed
     *            whether a self reference is allowed
     * @return list of the created references
     */
    @Override
    protected List<Reference> createFormulaReferences(Map<Integer, String> groupValues, QuestionWrapper questionWrapper,
            boolean isCondition, boolean isSelfReferenceAllowed) {

        // The answer reference, if any, is added first, followed by exactly one question or loop
        // question reference, so the list holds one or two entries unless an exception occurs.
        List<Reference> refs = new Vector<Reference>();
        String qnIdString = groupValues.get(QUESTVAR_GROUPIDX_QNID);
        String ansId = groupValues.get(QUESTVAR_GROUPIDX_ANSID);
        String loopIdString = groupValues.get(QUESTVAR_GROUPIDX_LOOPID);
        boolean hasDefaultValue = groupValues.get(QUESTVAR_GROUPIDX_DEFAULT_VALUE) != null;

        try {
            // -1 stands for "no owning question" when the wrapper or its question is null.
            int questId = -1;
            if (questionWrapper != null && questionWrapper.getQuestion() != null) {
                questId = questionWrapper.getId();
            }

            // ANSWER:
            boolean isAnswerReferenced = ansId != null;
            if (isAnswerReferenced) {
                int type = -1;

                // Each kind has a condition and a non-condition type code: answer 21/8, loop
                // question 27/13, question 20/7.
                if (isCondition) {
                    type = 21;
                } else {
                    type = 8;
                }

                refs.add(new AnswerReference(type, qnIdString, ansId, questId, isSelfReferenceAllowed));
            }

            // QUESTION OR LOOPQUESTION:
            Integer qnId = Integer.parseInt(qnIdString);

            if (loopIdString != null) { // LOOP QUESTION
                int loopId = Integer.parseInt(loopIdString);

                int type = -1;

                if (isCondition) {
                    type = 27;
                } else {
                    type = 13;
                }

                // Unlike the other two kinds, the self-reference argument here is the constant
                // true, independent of isSelfReferenceAllowed.
                refs.add(new LoopQuestReference(type, loopId, qnId, questId, true, isAnswerReferenced, hasDefaultValue));

            } else { // QUESTION

                int type = -1;

                if (isCondition) {
                    type = 20;
                } else {
                    type = 7;
                }

                refs.add(new Reference(type, qnId, questId, isSelfReferenceAllowed, isAnswerReferenced, hasDefaultValue));
            }

        } catch (IllegalStateException isex) {
            LOGGER.error("ID-Problem: " + isex);
        }
        return refs;
    }

    /**
     * Replaces a formula expression's var id because of the difference between extern and intern layout ids. <br>
     * 
     * @param questionIdMap
     *            Maps, if extern ID, to intern ID (and vice versa)
     * @param answerIdMap
     *            map questID to its answer-ID-map
     * @param externToIntern
     *            if false, the replacemenet direction goes backwards: intern to extern
     * @param includeLoopVarIds
     *            flag, if loop formula var group ids should be included
     * @param sb
     *            StringBuffer containing the new formula or formula part which is being built
     * @param matcher
     *            Matcher containing the current formula or formula part which should be replaced
     * 
     */
	@Override
    protected void replaceIdInFormulaVar(Hashtable<String, String> questionIdMap,
            Hashtable<String, Hashtable<String, String>> answerIdMap,
            boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb, Matcher matcher) {

        // The loop prefix is copied verbatim; only question and answer IDs are mapped, never loop
        // IDs.
        String loopPrefix = matcher.group(1); // "L23"
        if (loopPrefix == null) {
            loopPrefix = "";
        }
        loopPrefix += "Q"; // "Q", "L2Q", "L13Q", ...

        int qnId = Integer.parseInt(matcher.group(QUESTVAR_GROUPIDX_QNID));

        int questIdReplacement = -1;
        long answIdReplacement = -1;

        // The answer ID map is keyed by the intern question ID in both directions: the mapped ID
        // when going extern to intern, the matched ID when going intern to extern.
        String intQuestId = null; // intern ID of the referenced question

        if (externToIntern) {
            questIdReplacement = QuestioningXMLHelper.getIntern4ExternId(questionIdMap, qnId);
            intQuestId = String.valueOf(questIdReplacement);
        } else {
            questIdReplacement = QuestioningXMLHelper.getExtern4InternId(questionIdMap, qnId);
            intQuestId = String.valueOf(qnId);
        }

        if (matcher.group(QUESTVAR_GROUPIDX_ANSID) != null) {

            long answId = Long.parseLong(matcher.group(QUESTVAR_GROUPIDX_ANSID));

            if (answerIdMap == null) {

                // Update the question ID encoded in the answer ID (question ID * 1000 + answer number)
                if (answId >= 1000L) {
                    // Answer IDs of 1000 or more carry a question number. For example, extern to
                    // intern with question 7 mapped to 12 turns answer 7002 into 12002 and keeps
                    // the last three digits. IDs below 1000, such as a positional "3", are left
                    // alone.
                    int questId = (int) (answId / 1000L);
                    if (externToIntern) {
                        questId = QuestioningXMLHelper.getIntern4ExternId(questionIdMap, questId);
                    } else {
                        questId = QuestioningXMLHelper.getExtern4InternId(questionIdMap, questId);
                    }
                    answId = questId * 1000L + (answId % 1000L);
                }

                // Without an answer id map the answer ID is kept (apart from the update above).
                answIdReplacement = answId;

            } else {
                Hashtable<String, String> questAnswIdMap = answerIdMap.get(intQuestId);

                if (externToIntern) {
                    answIdReplacement = QuestioningXMLHelper.getIntern4ExternLongId(questAnswIdMap, answId);
                } else {
                    answIdReplacement = QuestioningXMLHelper.getExtern4InternLongId(questAnswIdMap, answId);
                }
            }

            String answerVariant = "";
            if (matcher.group(QUESTVAR_GROUPIDX_ANSWER_VARIANT) != null) {
                answerVariant = "." + matcher.group(QUESTVAR_GROUPIDX_ANSWER_VARIANT);
            }

            String defaultValue = "";
            if (matcher.group(QUESTVAR_GROUPIDX_DEFAULT_VALUE) != null) {
                defaultValue = "C" + matcher.group(QUESTVAR_GROUPIDX_DEFAULT_VALUE);
            }
                
            matcher.appendReplacement(sb, loopPrefix + String.valueOf(questIdReplacement) + "."
                    + String.valueOf(answIdReplacement) + answerVariant + defaultValue);
        } else {
            // Without an answer ID, the tail (group 4) is either empty or a default value like
            // "C3", because a dotted number would have filled group 6. It is appended unchanged.
            matcher.appendReplacement(sb, loopPrefix + String.valueOf(questIdReplacement) + matcher.group(4));
        }

    }

    /**
     * Updates loop quest formula vars of the question with re-generated loop question IDs.
     * 
     * @param question
     *            Question whose formulas should be updated with new loop question IDs
     * @param lang
     *            language
     * @param loopQuestIdMemory
     *            LoopQuestID object that should be used to update the IDs
     */
	@Override
    protected void resolveLoopFormulaReference(Question question, String lang, LoopQuestIDMemory loopQuestIdMemory,
            StringBuffer sb, Matcher matcher) {
        // Question, chapter and language play no part; the mapping depends only on the matched
        // text and loopQuestIdMemory.
        resolveLoopFormulaReference(loopQuestIdMemory, sb, matcher);
    }

    /**
     * Updates loop quest formula vars of the chapter with re-generated loop question IDs.
     * 
     * @param chapter
     *            Chapter whose formulas should be updated with new loop question IDs
     * @param lang
     *            language
     * @param loopQuestIdMemory
     *            LoopQuestID object that should be used to update the IDs
     */
    @Override
    protected void resolveLoopFormulaReference(Chapter chapter, String lang, LoopQuestIDMemory loopQuestIdMemory,
            StringBuffer sb, Matcher matcher) {
        resolveLoopFormulaReference(loopQuestIdMemory, sb, matcher);
    }

    /**
     * Rewrites a loop reference into a plain question reference. The matched number is taken as a
     * regenerated ID, traced back to its old ID, then mapped to the regenerated ID for this loop.
     * For example, "L2Q57.3", where 57 came from old 7 and loop 2 holds old 7 as 63, becomes
     * "Q63.3". The loop prefix is dropped, while the answer, variant and default suffixes are
     * kept.
     */
    private void resolveLoopFormulaReference(LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
        int newQuestId = Integer.parseInt(matcher.group(3));
        String loopIdString = matcher.group(2);
        // Non-loop matches get no appendReplacement call. Matcher copies their text along with the
        // next appendReplacement or appendTail, so they stay unchanged.
        if (loopIdString != null) {
            int loopId = Integer.parseInt(loopIdString);
            int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
            int newQuestIdReplacement = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);

            StringBuffer answPostFix = new StringBuffer();
            String answIdString = matcher.group(QUESTVAR_GROUPIDX_ANSID);
            if (answIdString != null) {
                answPostFix.append("." + answIdString);
            }
            String answVariantString = matcher.group(QUESTVAR_GROUPIDX_ANSWER_VARIANT);
            if (answVariantString != null) {
                answPostFix.append("." + answVariantString);
            }

            String defaultValue = "";
            if (matcher.group(QUESTVAR_GROUPIDX_DEFAULT_VALUE) != null) {
                defaultValue = "C" + matcher.group(QUESTVAR_GROUPIDX_DEFAULT_VALUE);
            }
            
            
            matcher.appendReplacement(sb, "Q" + newQuestIdReplacement + answPostFix + defaultValue);
        }
    }

    /**
     * Replaces a formula expression with an according natural-language text. <br>
     * 
     * @param qningWrapper
     *            Questioning
     * @param langId
     *            language ID
     * @param doNegate
     *            flag, showing if it is a positive or a negative background info.
     * @param shortProseText
     *            whether a short prosa text should be generated
     * @param sb
     *            StringBuffer containing the new formula or formula part which is being built
     * @param matcher
     *            Matcher containing the current formula or formula part which should be replaced
     */
    @Override
    protected void replaceFormulaVarWithProseText(QuestioningWrapper qningWrapper, int langId, boolean doNegate,
            boolean shortProseText, StringBuffer sb, Matcher matcher) {

        String questIdString = matcher.group(3);
        String answIdString = matcher.group(QUESTVAR_GROUPIDX_ANSID);
        String answerVariant = matcher.group(QUESTVAR_GROUPIDX_ANSWER_VARIANT);
        
		// Group 3 is mandatory in the pattern, so questIdString is never null here, and the branch
		// depends on the default value alone. Vars with a default value, like "Q5C3", are never
		// turned into prose.
		if (questIdString != null && matcher.group(QUESTVAR_GROUPIDX_DEFAULT_VALUE)==null) { // no default value

            int questId = Integer.parseInt(questIdString);
            
            Question targetQuest = qningWrapper.getQuestionForExternID(questId);
            Questiontype questType = Questiontype.fromValue(targetQuest.getType());

            // question part of the prosa text
            String questProseString = getProseText4Question(questIdString, targetQuest,
                    showQuestionNumbers, currentQuestion, qningWrapper);

            // Loop references get the loop name and varname suffix appended after the question
            // text.
            questProseString += getLoopProseTextSuffix(qningWrapper, matcher.group(2), langId);

            String replacement = questProseString;

            if (answIdString != null) { //reference to an answer
                int externAnswId = Integer.parseInt(answIdString);  // answer id
                
                // special handling for rank and drag&drop questions
                switch (questType) {
                    case RANK:
                        // Rank answers use their own wording, and negation picks a different
                        // bundle key instead of an operator.
                        String bundleKey = "rank_answ_has_been_chosen";
                        if (doNegate) {
                            bundleKey = "rank_answ_has_not_been_chosen";
                        }
                        replacement = getBundle4ProsaGeneration().getString(bundleKey, questProseString,
                                getAnswerText4ExternID(qningWrapper, targetQuest, externAnswId, langId, shortProseText));
                        break;
                    case DRAGNDROP:
                        String dndDimensionIndicator = "";
                        if (answerVariant != null) {
                            // Variant "1" reads as X and any other value as Y; without a variant
                            // the indicator stays empty. doNegate does not change this wording.
                            dndDimensionIndicator = (answerVariant.equals("1") ? "X" : "Y");
                        }
                        String dndBundleKey = "dnd_item_coordinate_reference";
                        replacement = getBundle4ProsaGeneration().getString(dndBundleKey, questProseString,
                                getAnswerText4ExternID(qningWrapper, targetQuest, externAnswId, langId, shortProseText),
                                dndDimensionIndicator);
                        break;
                    default:
                        String generatedShortProseText = null;
                        if (shortProseText) {
                            generatedShortProseText = QuestVarShortProseTextManager.getShortProseText(targetQuest,
                                    externAnswId, langId);
                        }

                        // A short prose text, when available, replaces the "question equals
                        // answer" form, and negation then prefixes NOT.
                        if (generatedShortProseText != null) {
                            if (doNegate) {
                                replacement = BooleanFormulaOperator.NOT.getProseText() + " " + generatedShortProseText;
                            } else {
                                replacement = generatedShortProseText;
                            }
                        } else {
                            BooleanFormulaOperator op = BooleanFormulaOperator.EQUAL;
                            if (doNegate) {
                                op = op.getOpposite();
                            }
                            // Long form "<question> <operator> <answer text>", where negation
                            // swaps EQUAL for its opposite.
                            replacement = replacement + " " + op.getProseText() + " "
                                    + getAnswerText4ExternID(qningWrapper, targetQuest, externAnswId, langId,
                                            shortProseText);
                        }
                        break;
                }
            } 
            
            // escape brackets and backslashes
            replacement = ExpressionHelper.escapeString(replacement);

            // Escaping beforehand matters because appendReplacement reads '$' and '\' in the prose
            // text as group references and escapes.
            matcher.appendReplacement(sb, replacement);
            
        } else {
            // A var with a default value keeps its text, and when negating it is only prefixed
            // with the NOT sign. Without negation nothing is appended here, and Matcher carries
            // the original text along with the next append.
            if (doNegate) {
                matcher.appendReplacement(sb, BooleanFormulaOperator.NOT.getSign() + matcher.group());
            }
        }
    }

    /**
     * Returns prosa text for a formula part consisting only one formula expression. <br>
     * 
     * @param groupMap
     *            group values map of the formula expression
     * @param op
     *            Operator
     * @param formulaConst
     *            constant value of the formula
     * @param qningWrapper
     *            Questioning
     * @param langId
     *            language ID
     * @param shortProseText
     *            whether a short prosa text should be generated
     * @return prosa text for the formula part
     */
    @Override
    protected String getProseText4FormulaPart(Map<Integer, String> groupMap, BooleanFormulaOperator op,
            Object formulaConst, QuestioningWrapper qningWrapper, int langId, boolean shortProseText) {
        // Returning null means this manager gives no special wording, and the caller's generic
        // replacement is used.
        String result = null;

        // only equal/not equal operators without default value are handled here
        if (!((op == BooleanFormulaOperator.EQUAL || op == BooleanFormulaOperator.NOTEQUAL) 
                && groupMap.get(10) == null)) {
            // Only EQUAL and NOTEQUAL on vars without default value are handled. groupMap keys are
            // the group numbers: 10 default value, 3 question, 6 answer, 2 loop, 0 whole var.
            return null;
        }

        if (formulaConst instanceof String) {
            try {
                // numeric string constants are left to the generic replacement
                Double.parseDouble((String) formulaConst);
                // A string constant that parses as a number, e.g. "3", is handled generically;
                // only non-numeric strings continue.
                return null;
            } catch (NumberFormatException e) { // Val in const is single
                // coding str
            }
        }

        String questIdString = groupMap.get(3);
        String answIdString = groupMap.get(6);
        int questId = Integer.parseInt(questIdString);

        Question targetQuest = qningWrapper.getQuestionForExternID(questId);
        Questiontype questType = Questiontype.fromValue(targetQuest.getType());

        // question part of the prosa text 
        String questProseText = getProseText4Question(questIdString, targetQuest,
                showQuestionNumbers, currentQuestion, qningWrapper);

        questProseText += getLoopProseTextSuffix(qningWrapper, groupMap.get(2), langId);

        // choice part of the prosa text
        if (answIdString != null && (questType == Questiontype.MCSS || questType == Questiontype.MCMS)) {
            // formula var only references one choice
            String formulaVar = groupMap.get(0);
            // equals(1.0) matches only a Double constant, so an Integer 1 or a String "1" falls
            // through. "= 1" and "!= 0" are worded as chosen, "!= 1" and "= 0" as not chosen, and
            // any other constant leaves result null.
            if ((formulaConst.equals(1.0) && op == BooleanFormulaOperator.EQUAL)
                    || (formulaConst.equals(0.0) && op == BooleanFormulaOperator.NOTEQUAL)) {
                result = getProseText4SingleFormulaVar(formulaVar, langId, qningWrapper, false, shortProseText);
            } else if ((formulaConst.equals(1.0) && op == BooleanFormulaOperator.NOTEQUAL)
                    || (formulaConst.equals(0.0) && op == BooleanFormulaOperator.EQUAL)) {
                result = getProseText4SingleFormulaVar(formulaVar, langId, qningWrapper, true, shortProseText);
            }
        }

        // Handling for coded simple single choice and more complex questions
        if (result == null && answIdString == null) {
            // Coding wording is tried only for question-level references, and before the
            // type-specific wording.
            String codingI18nText = getCodingI18nText(targetQuest, questProseText, answIdString, op, formulaConst,
                    qningWrapper, langId);
            if (codingI18nText != null) {
                result = questProseText + " " + op.getProseText() + " \"" + codingI18nText + "\"";
            }
        }

        // Rank and single choice wording is the last fallback; other question types yield null.
        if (result == null) {
            switch (questType) {
                case RANK:
                    result = getProseText4FormulaRank(targetQuest, questProseText, answIdString, op, formulaConst,
                            qningWrapper, langId, shortProseText);
                    break;
                case MCSS:
                    result = getProseText4FormulaMCSS(targetQuest, questProseText, answIdString, op, formulaConst,
                            qningWrapper, langId, shortProseText);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Method that tries to return the i18n string for a coded single choice 
     * 
     * @param targetQuest The question referenced in the formula part
     * @param questProseText Prosa text for the formula var
     * @param answIdString answer Id
     * @param op formula operator
     * @param formulaConst formula const
     * @param qningWrapper The questioning wrapper
     * @param langId The language Id
     * @return i18n String or null if no specific I18N was found for the formula part
     */
    private String getCodingI18nText(Question targetQuest, String questProseText, String answIdString,
            BooleanFormulaOperator op, Object formulaConst, QuestioningWrapper qningWrapper, int langId) {

        // Only a Double constant can be resolved to a coding text here.
        if (targetQuest.getAnswers() == null || targetQuest.getAnswers().getCodings() == null
                || !(formulaConst instanceof Double)) {
            return null;
        }
        
        // convert code const to string
        int formulaConstInt = ((Double) formulaConst).intValue();
        // The constant is truncated, so 3.7 is looked up as code "3".
        String formulaConstString = String.valueOf(formulaConstInt);

        // Validate the const if it is a valid answer code
        boolean constIsValidCode = false;
        for (String code : targetQuest.getAnswers().getCodings()) {
            if (formulaConstString.equals(code)) {
                constIsValidCode = true;
                break;
            }
        }
        if (constIsValidCode) {        
            // The code must be listed among the question's own codings before the questioning-wide
            // coding with that ID is used.
            Coding coding = getCoding(formulaConstInt, qningWrapper);
            if (coding != null) {
                return coding.getI18Ntext().get(langId).getContent();
            }
            
        }
        return null;
    }

    /**
     * Returns the coding with the id 'code' (if existing)
     * @param code Coding id
     * @param qningWrapper Current questioning
     * @return Coding or null if no coding is found.
     */
    private Coding getCoding(Integer code, QuestioningWrapper qningWrapper) {
        if (qningWrapper.getCodings() != null && qningWrapper.getCodings().getCoding() != null) {
            for (Coding coding : qningWrapper.getCodings().getCoding()) {
                if (coding.getId().equals(code)) {
                    return coding;
                }
            }
        }
        return null;
    }

    /**
     * Generate prosa text for a single choice formula part
     * @param targetQuest single choice question
     * @param questProseText prosa text for question and optional loop
     * @param answIdString id of the referenced answer
     * @param op Operator (equal or not_equal)
     * @param formulaConst constant value
     * @param qningWrapper Questioning 
     * @param langId Language id
     * @param shortProseText whether short prosa text version should be generated
     * @return prosa text for the formula part (maybe null)
     */
    private String getProseText4FormulaMCSS(Question targetQuest, String questProseText,
            String answIdString, BooleanFormulaOperator op, Object formulaConst, QuestioningWrapper qningWrapper,
            int langId, boolean shortProseText) {
        BooleanFormulaOperator concatOperator;
        String result = null;

        // Only question-level references are worded; with an answer ID the result is null.
        if (answIdString == null) { 
            // When several answers share the code, EQUAL joins them with OR and NOTEQUAL with AND:
            // the value equals any of them, or differs from all of them.
            concatOperator = BooleanFormulaOperator.OR;
            if (op == BooleanFormulaOperator.NOTEQUAL) {
                concatOperator = BooleanFormulaOperator.AND;
            }

            if (shortProseText) {
                result = QuestVarShortProseTextManager.getShortProseText(targetQuest, formulaConst, langId);
            }

            String answString = getAnswerText4Const(qningWrapper, targetQuest, concatOperator, formulaConst, langId,
                    shortProseText);
            // A non-null short prose text takes precedence over the long form.
            if (result == null && answString != null) {
                result = questProseText + " " + op.getProseText() + " " + answString;
            }
        }

        return result;
    }

    /**
     * Generate prosa text for a single rank question formula part
     * @param targetQuest rank question
     * @param questProseText prosa text for question and optional loop
     * @param answIdString id of the referenced answer
     * @param op Operator
     * @param formulaConst constant value (integer)
     * @param qningWrapper Questioning 
     * @param langId Language id
     * @param shortProseText whether short prosa text version should be generated
     * @return prosa text for the formula part (maybe null)
     */
    private String getProseText4FormulaRank(Question targetQuest, String questProseText, String answIdString,
            BooleanFormulaOperator op, Object formulaConst, QuestioningWrapper qningWrapper, int langId,
            boolean shortProseText) {

        String bundleKey;
        String result = null;

        if (answIdString != null) { // reference to a single answer
            // With an answer reference, only a Double constant (the rank position, e.g. 2.0 read
            // as "2") is worded; other constants give null.
            if (formulaConst instanceof Double) {
                int constValue = ((Double) formulaConst).intValue();

                String answString = getAnswerText4ExternID(qningWrapper, targetQuest, Integer.valueOf(answIdString),
                        langId, shortProseText);
                bundleKey = "rank_answ_op_x_choice";
                result = getBundle4ProsaGeneration().getString(bundleKey, questProseText, answString,
                        op.getProseText(), String.valueOf(constValue));
            }

        } else {
            BooleanFormulaOperator concatOperator = (op == BooleanFormulaOperator.NOTEQUAL ? BooleanFormulaOperator.AND
                    : BooleanFormulaOperator.OR);
            String answString = getAnswerText4Const(qningWrapper, targetQuest, concatOperator, formulaConst, langId,
                    shortProseText);

            bundleKey = null;

            // For numeric constants, a null answString means no answer matched the value. It is
            // worded as "no choice done" for EQUAL and "choice done" otherwise.
            if (formulaConst instanceof Double) { // simple int comparation
                if (op == BooleanFormulaOperator.EQUAL) {
                    if (answString == null) {
                        bundleKey = "rank_no_choice_done";
                    } else {
                        bundleKey = "rank_answ_first_choice";
                    }
                } else {
                    if (answString == null) {
                        bundleKey = "rank_choice_done";
                    } else {
                        bundleKey = "rank_answ_not_first_choice";
                    }
                }

            } else { // coded comparation
                // bundleKey is always set in this branch, because the only caller passes just
                // EQUAL or NOTEQUAL.
                if (op.equals(BooleanFormulaOperator.EQUAL)) {
                    bundleKey = "rank_answ_has_been_chosen";
                } else if (op.equals(BooleanFormulaOperator.NOTEQUAL)) {
                    bundleKey = "rank_answ_has_not_been_chosen";
                }
            }
            result = getBundle4ProsaGeneration().getString(bundleKey, questProseText, answString);
        }

        return result;
    }

    /**
     * Returns the prosa text for an answer referenced via constant value (used for coded
     * and simple choice and rank questions). Possibly returns a list of answers divided
     * by OR or AND.
     * 
     * @param qningWrapper questioning wrapper
     * @param targetQuest target question
     * @param concatOperator operator used in case the prosa text contains several answers
     * @param answValue the answer formula const (string or double)
     * @param langId The language ID
     * @param shortProseText whether the short prosa text variant should be generated
     * @return prosa text for the answer used as formula constant
     */
    private String getAnswerText4Const(QuestioningWrapper qningWrapper, Question targetQuest,
            BooleanFormulaOperator concatOperator, Object answValue, int langId, boolean shortProseText) {

        String result = null;
        List<Answer> answers = new QuestionWrapper(qningWrapper, targetQuest).getAllAnswers();
        String answCodeValue;
                
        // Double constants are truncated to an int code, e.g. 2.0 becomes "2".
        if (answValue instanceof Double) {
            // convert double const to int string code
            answCodeValue = String.valueOf(((Double) answValue).intValue());
        } else { // coded single choice const is already string
            answCodeValue = (String) answValue;
        }

        List<String> possibleStringList = new Vector<String>();

        for (int i = 0; i < answers.size(); i++) {
            Answer answ = answers.get(i);
            
            // filter out coded answers that have the same code as const value
            if (answ.getCode() != null && answ.getCode().equals(answCodeValue)) {
                // Every answer carrying the code is listed; the short form uses 1-based positions.
                if (shortProseText) {
                    possibleStringList.add(String.valueOf(i + 1)); // positional number
                } else {
                    possibleStringList.add(answ.getI18Ntext().get(langId).getContent());
                }
            }
        }

        if (possibleStringList.size() > 0) {
            result = generateProseTextList(possibleStringList, concatOperator, shortProseText);
        } else if (answValue instanceof Double) {
            int extAnswId = ((Double) answValue).intValue();
            result = getAnswerText4ExternID(qningWrapper, targetQuest, extAnswId, langId, shortProseText);
        }

        return result;
    }

    /**
     * Returns a Stringified list of prosa texts, divided by 'concatOperator' sign.
     * 
     * @param possibleStringList
     *            list of prosa texts
     * @param concatOperator
     *            to divide the list
     * @param shortProseText
     *            whether short variant of prosa text should be used
     * @return list of prosa texts divided by 'concatOperator' sign
     */
    private String generateProseTextList(List<String> possibleStringList, BooleanFormulaOperator concatOperator,
            boolean shortProseText) {
        // Examples: short with OR gives "1/3/4". Otherwise ["a","b","c"] becomes "\"a\", \"b\"
        // <op> \"c\"", and two items give "\"a\" <op> \"b\"". A single item gets no separator, and
        // an empty list gives "".
        StringBuffer answersResult = new StringBuffer();

        int size = possibleStringList.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                if (shortProseText && concatOperator == BooleanFormulaOperator.OR) {
                    answersResult.append("/");
                } else if (i < size - 1) {
                    answersResult.append(", ");
                } else {
                    answersResult.append(" ");
                    answersResult.append(concatOperator.getProseText());
                    answersResult.append(" ");
                }
            }
            if (shortProseText) {
                answersResult.append(possibleStringList.get(i)); // positional answer num
            } else {
                answersResult.append("\"");
                answersResult.append(possibleStringList.get(i));
                answersResult.append("\"");
            }
        }
        return answersResult.toString();
    }

    /**
     * Returns the prosa text for an answer referenced via external ID (used usually for single choice and other option
     * questions).
     * 
     * @param qningWrapper questioning wrapper
     * @param targetQuest target question for which the answer prosa text is needed
     * @param externAnswId external ID of the answer which is used in the formula
     * @param langId language id
     * @param shortProseText whether a short prosa text version (the answer position, e.g. '2') should be generated
     * @return prosa text for the answer, or null if the answer does not exist
     */
    private String getAnswerText4ExternID(QuestioningWrapper qningWrapper, Question targetQuest, int externAnswId,
            int langId, boolean shortProseText) {

        List<Answer> answers = new QuestionWrapper(qningWrapper, targetQuest).getAllAnswers();
        String result;

        // External answer IDs here are 1-based positions; 0, negative values and values past the
        // last answer give null.
        if (externAnswId <= 0 || externAnswId > answers.size()) { // invalid answer reference
            result = null;
        } else if (shortProseText) { // positional number of the referenced answer within the question
            result = String.valueOf(externAnswId);
        } else {
            
            // The answer text may contain IDs and formulas. IDs are rewritten first, then
            // contained formulas are rendered as prose.
            String answerText = answers.get(externAnswId - 1).getI18Ntext().get(langId).getContent();
            answerText = ExpressionHelper.replaceIdsInText(answerText, qningWrapper.getIdMap(),
                    qningWrapper.getAnswIdMap(), false, false);
            // resolve formulas contained in the answer text
            answerText = ExtendedJEPUtil.getInstance(qningWrapper, langId, shortProseText).getProseText4Text(answerText,
                    targetQuest, showQuestionNumbers);
            // A null rendering yields an empty string without quotes, unlike the quoted normal
            // result.
            if (answerText == null) {
                answerText = "";
                result = "";
            } else {
                result = "\"" + answerText + "\"";
            }
        }
        return result;
    }

    /**
     * Returns a textvar for the printput flow. Any question reference without answer, except for UIT and UIN types, will
     * be replaced with the answer code.
     * 
     * @param groupingMap
     *            Map containing extracted values&groups (KEYS=property-Constants)
     * @param qningWrapper
     *            Questioning the formula-expression belongs to
     * @return the textvar
     */
    @Override
    protected String getTextvar4printoutFormula(Map<Integer, String> groupingMap, QuestioningWrapper qningWrapper) {

        String answIdString = groupingMap.get(QUESTVAR_GROUPIDX_ANSID);
        String defaultValue = groupingMap.get(QUESTVAR_GROUPIDX_DEFAULT_VALUE);
        String all = groupingMap.get(QUESTVAR_GROUPIDX_ALL);
        String questIdString = groupingMap.get(QUESTVAR_GROUPIDX_QNID);

        String replacement = null;
        Questiontype questType = null;
        if (questIdString != null) {
            try {
                // An oversized question number leaves questType null, so no replacement is made.
                int questId = Integer.parseInt(questIdString);
                Question targetQuest = qningWrapper.getQuestionForExternID(questId);
                questType = Questiontype.fromValue(targetQuest.getType());
            } catch (NumberFormatException e) {
                // Question ID cannot be parsed; no replacement.
            }
            
            // Only plain question references without an answer or default value are replaced. For
            // example, "L2Q5" becomes "$T{CodeOfL2Q5}", keeping the loop prefix from group 0. UIT
            // and UIN references, and all other vars, return null.
            if (answIdString == null && defaultValue == null && questType != null) {
                // Reference to a question only: Replace the question by the code of the selected choices.
                
                if (questType != Questiontype.UIT && questType != Questiontype.UIN) {
                    replacement = "$T{CodeOf" + all + "}";
                }
            }
        }
        return replacement;
    }

    /**
     * This method checks if a formula contains a reference to a question. Loops are only included if the flag
     * includeLoopQuestReference is set to true.
     * 
     * @param questionId
     *            QuestionID
     * @param formula
     *            Formula
     * @param includeLoopQuestReference
     *            Should Loopquestion be included
     * @return returns true if a reference is found.
     */
    public static boolean hasFormulaReference2Question(int questionId, String formula,
            boolean includeLoopQuestReference) {
        if (formula == null) {
            return false;
        }
        // The pattern is compiled on every call and matching is unanchored, so a var inside longer
        // text is found too. An overflowing number throws NumberFormatException to the caller.
        Pattern pf = Pattern.compile(FORMULA_REGEXP_QUESTVAR);
        Matcher mf = pf.matcher(formula);
        while (mf.find()) {
            // With the flag false, loop references like "L2Q5" are skipped and not counted as
            // references to question 5.
            if (includeLoopQuestReference || mf.group(QUESTVAR_GROUPIDX_LOOPID) == null) { // all or only without loops
                if (mf.group(QUESTVAR_GROUPIDX_QNID) != null
                        && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID)) == questionId) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * This method checks if a formula contains only a self-reference to a question.
     * 
     * @param questionId
     *            QuestionID
     * @param formula
     *            Formula
     * @return returns true if there is only a self-reference
     */
    public static boolean hasOnlySelfReferenceInFormula(int questionId, String formula) {
        if (formula == null) {
            return false;
        }
        boolean selfReference = false;
        boolean otherReferences = false;
        Pattern pf = Pattern.compile(FORMULA_REGEXP_QUESTVAR);
        Matcher mf = pf.matcher(formula);
        // Loop references count as well. For question 5, "Q5 + L2Q5" gives true, "Q5 + Q6" gives
        // false, and a formula without any var gives false.
        while (mf.find()) {
            if (mf.group(QUESTVAR_GROUPIDX_QNID) != null) {
                int currentQnId = Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID));

                if (currentQnId == questionId) {
                    selfReference = true;
                } else {
                    otherReferences = true;
                }
            }
        }
               
        return selfReference && !otherReferences;
           
    }

    /**
     * Checks whether any formula expression contained in the text references the question.
     * 
     * @param text
     *            RawText to be checked
     * @param questionId
     *            QuestionID
     * @param includeLoopReference
     *            if loopQuestions should be included
     * @return whether the text references that questionID
     */
    public static boolean haveContainedFormulasReference2Question(String text, int questionId,
            boolean includeLoopReference) {
        boolean isFound = false;
        if (text != null) {
            for (String expression : FormulaReferenceManager.getExpressions(text)) {
                isFound = hasFormulaReference2Question(questionId, expression, includeLoopReference);
                if (isFound) {
                    return true;
                }
            }
        }
        // Reached only when no expression matched, so the value here is always false.
        return isFound; // usually 'false'
    }

    /**
     * This method checks if a formula contains a reference to a answer of question
     * 
     * @param ansId
     *            AnswerID
     * @param formula
     *            Formula
     * @param qnId
     *            QuestionID
     * @param includeReference
     *            loop-references are not checked if their flag == false
     * @return returns true if a reference is found.
     */
    public static boolean hasFormulaReference2QuestionAndAnswer(long ansId, String formula, int qnId,
            boolean includeReference) {

        // Both the gate and the loop below honour includeReference for loop references.
        if (hasFormulaReference2Question(qnId, formula, includeReference)) {
            Pattern pf = Pattern.compile(FORMULA_REGEXP_QUESTVAR);
            Matcher mf = pf.matcher(formula);
            while (mf.find()) {
                if (!includeReference && mf.group(QUESTVAR_GROUPIDX_LOOPID) != null) {
                    continue;
                }
                if (mf.group(QUESTVAR_GROUPIDX_QNID) != null && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID)) == qnId
                        && mf.group(QUESTVAR_GROUPIDX_ANSID) != null
                        && Long.parseLong(mf.group(QUESTVAR_GROUPIDX_ANSID)) == ansId) {
                    // USE CASE 1: Q7.12001 ==> bingo
                    return true;
                }
                // Cases 2 and 3 also require the match to name the question. For
                // qnId 7 and ansId 1: "Q7.1" is case 1, "Q7.7001" is case 2 (7 * 1000 + 1), and
                // "Q7.88001" is case 3 (88001 % 1000 = 1).
                if (mf.group(QUESTVAR_GROUPIDX_ANSID) != null
                        && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID)) == qnId
                        && Long.parseLong(mf.group(QUESTVAR_GROUPIDX_ANSID)) == qnId * 1000L + ansId) {
                    // USE CASE 2: Q7.7001 (where in 7001(7000 is qn-id),
                    // 1 is answerID) ==> bingo
                    return true;
                }
                // Case 3 requires more than 1000, so "Q7.1000" never matches it. An ansId of 1000
                // or more can never satisfy it, because the remainder stays below 1000.
                if (mf.group(QUESTVAR_GROUPIDX_ANSID) != null
                        && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID)) == qnId
                        && Long.parseLong(mf.group(QUESTVAR_GROUPIDX_ANSID)) > 1000L
                        && (Long.parseLong(mf.group(QUESTVAR_GROUPIDX_ANSID)) % 1000L) == ansId) {
                    // USE CASE 3: Q7.88001 (where in 88001, 88 is qn-id,
                    // 001 is answerID) ==> bingo
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether any formula expression contained in the text references the answer of the question.
     * 
     * @param text
     *            RawText to be checked
     * @param ansId
     *            AnswerID
     * @param qnId
     *            QuestionID
     * @param includeLoopQuestReference
     *            loop-references are not checked if their flag == false
     * @return whether the text references that answer
     */
    public static boolean haveContainedFormulasReference2QuestionAndAnswer(String text, int ansId, int qnId,
            boolean includeLoopQuestReference) {
        boolean isFound = false;
        if (text != null) {
            for (String expression : FormulaReferenceManager.getExpressions(text)) {
                isFound = hasFormulaReference2QuestionAndAnswer(ansId, expression, qnId, includeLoopQuestReference);
                if (isFound) {
                    return true;
                }
            }
        }
        // Reached only when no expression matched, so the value here is always false.
        return isFound; // usually 'false'
    }

    /**
     * This method checks if a formula contains a reference to a question without any answer.
     * 
     * @param expression
     *            Formula
     * @param qnId
     *            QuestionID
     * @return returns true if such a reference is found.
     */
    public static boolean hasNoAnswerReferenced(String expression, int qnId) {
        if (expression != null) {
            Pattern pf = Pattern.compile(FORMULA_REGEXP_QUESTVAR);
            Matcher mf = pf.matcher(expression);
    
            while (mf.find()) {
                if (mf.group(QUESTVAR_GROUPIDX_QNID) != null && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID)) == qnId) {
                    // A default value does not count as an answer, so "Q5C3" is a reference
                    // without answer. Loop references are included.
                    if (mf.group(QUESTVAR_GROUPIDX_ANSID) == null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks whether any formula expression contained in the text references the question only (not one of its
     * answers).
     * 
     * @param text
     *            RawText to be checked
     * @param questionId
     *            QuestionID
     * @return whether the text contains any such formula referencing this question.
     */
    public static boolean haveContainedFormulasNoAnswerReferenced(String text, int questionId) {
        if (text != null) {
            for (String expression : FormulaReferenceManager.getExpressions(text)) {
                if (hasNoAnswerReferenced(expression, questionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method checks if a formula contains a reference to a certain loop.
     * 
     * @param loopId
     *            LoopID
     * @param formula
     *            Formula
     * @param qnId
     *            Loop-question id
     * @param isAnswerReferenced
     *            whether the reference must (true) or must not (false) contain an answer
     * @return returns true if a reference is found.
     */
    public static boolean hasFormulaReference2QuestionAndLoop(int loopId, String formula, int qnId,
            boolean isAnswerReferenced) {
        if (formula != null) {
            Pattern pf = Pattern.compile(FORMULA_REGEXP_QUESTVAR);
            Matcher mf = pf.matcher(formula);
            while (mf.find()) {
                if (mf.group(QUESTVAR_GROUPIDX_QNID) != null && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_QNID)) == qnId
                        && mf.group(QUESTVAR_GROUPIDX_LOOPID) != null
                        && Integer.parseInt(mf.group(QUESTVAR_GROUPIDX_LOOPID)) == loopId
                        && (mf.group(QUESTVAR_GROUPIDX_ANSID) != null) == isAnswerReferenced) {
                    // A match needs the loop prefix with this loop ID, and its answer part must be
                    // present exactly when isAnswerReferenced is true. A plain "Q5" never matches.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines the prosa text for a single question, which is used in another property like condition, input template or
     * background info.
     * 
     * @param externIdString The human-readable referenced question number (WARNING: this is not the internal ID!)
     * @param targetQuestion The question to find the prosa text for
     * @param showQuestionNumbers Whether question numbers should be shown
     * @param currentQuestion The question where the referencing property is located
     * @param qningWrapper The questioning wrapper
     * @return Prosa text for the question
     */
    public static String getProseText4Question(String externIdString, Question targetQuestion,
            boolean showQuestionNumbers, Question currentQuestion, QuestioningWrapper qningWrapper) {
        String result = null;
        if (targetQuestion != null) {
            Question nextQn = qningWrapper.getNextOrFirstQn(targetQuestion.getId());
            // If the question following the target, as returned by getNextOrFirstQn, is the
            // current one, the target is called "previous question" instead of by number.
            if (currentQuestion != null && nextQn != null && nextQn.getId() == currentQuestion.getId()) {
                result = CXResourceBundleEnumCore.ReferenceToProseTextI18N.getString("previous_question");
            }
        }
        
        if (result == null) {
            result = getProseText4Question(externIdString, targetQuestion, showQuestionNumbers);
        }
        return result;
    }


    /**
     * Returns the prosa text for a referenced question.
     * 
     * @param externIdString
     *            QuestionExternalID for generating the 'Question <externIdString> <extern varname>'-prefix
     * @param question
     *            referenced question
     * @param showQuestionNumbers
     *            whether question numbers should be shown
     * @return the text for the referenced question
     */
    public static String getProseText4Question(String externIdString, Question question, boolean showQuestionNumbers) {
        return getProseText4Question(externIdString, question, null, showQuestionNumbers);
    }


    /**
     * Returns the prosa text for a referenced question.
     * <ul>
     * <li>with question numbers: question number followed by the varname in brackets (if any).</li>
     * <li>without question numbers: varname in brackets, or the internal question ID if there is no varname.</li>
     * </ul>
     * 
     * @param externIdString
     *            QuestionExternalID for generating the 'Question <externIdString> <extern varname>'-prefix
     * @param question
     *            referenced question
     * @param dynamicChapterParent
     *            Parent chapter whose varname is used as prefix of the question varname; may be null
     * @param showQuestionNumbers
     *            whether question numbers should be shown
     * @return the text for the referenced question
     */
    public static String getProseText4Question(String externIdString, Question question, Chapter dynamicChapterParent,
            boolean showQuestionNumbers) {
        String varname;
        if (question == null) {
            varname = "";
        } else {
            varname = question.getVarname();
        }

        // Values passed to question_nr_and_var: numbers on, "5" and varname "age" give "5 [age]";
        // numbers on without varname give "5"; numbers off with varname give "[age]"; numbers off
        // without varname give the bundle prefix plus the intern ID in brackets. A dynamic chapter
        // "ch" gives "[ch_age]". A null question yields only the number, or "" without numbers.
        String varNameWithBracketsOrInternId = "";
        if (question != null) {

            // replace varname with internal questionID, if necessary
            if (!showQuestionNumbers && StringUtil.isNullOrEmptyString(varname)) {
                varname = getBundle4ProsaGeneration().getString("nui_question_text_internid_prefix") + question.getId();
            }
            
            if (!StringUtil.isNullOrEmptyString(varname)) {
                String dynamicChapterVarnamePrefix = (dynamicChapterParent != null
                        ? dynamicChapterParent.getVarname() + "_" : "");
                varNameWithBracketsOrInternId = "[" + dynamicChapterVarnamePrefix + varname + "]";
            }
        }
        
        String externIdString4ProseText = "";
        if (showQuestionNumbers) {
            externIdString4ProseText = externIdString;
            // The space separates the number from the bracketed name only when a name follows.
            if (!StringUtil.isNullOrEmptyString(varname)) {
                // add space
                externIdString4ProseText = externIdString4ProseText + " ";
            }
        }
        
        String questProseString = getBundle4ProsaGeneration().getString(
                "question_nr_and_var", externIdString4ProseText + varNameWithBracketsOrInternId);

        return questProseString;
    }

    /**
     * Returns the prosa text for a referenced question, showing question numbers.
     * 
     * @param externIdString
     *            QuestionExternalID
     * @param question
     *            referenced question
     * @return the text for the referenced question
     */
    public static String getProseText4Question(String externIdString, Question question) {
        return getProseText4Question(externIdString, question, true);
    }


    /**
     * Returns the prosa text for a referenced question, without question numbers.
     * 
     * @param question
     *            referenced question
     * @return the text for the referenced question
     */
    public static String getProseText4QuestionWithoutQuestionNumbers(Question question) {
        // Without question numbers the external ID is never read, so null is passed.
        return getProseText4Question(null, question, false);
    }

    /**
     * Generates a suffix for a prosa text, which contains a loop reference.
     * 
     * @param qningWrapper
     *            The questioning wrapper
     * @param loopIdString
     *            the ID string of the loop where the phrase should be suffixed
     * @param langId
     *            the language ID to build the prosa text for
     * @return loop prosa suffix
     */
    public static String getLoopProseTextSuffix(QuestioningWrapper qningWrapper, String loopIdString, int langId) {
        if (loopIdString != null) {
            Loop loop = qningWrapper.getLoop(Integer.parseInt(loopIdString));
            // The loop name is quoted and the varname suffix bracketed. The leading space
            // separates the suffix from the question text.
            String loopName = "\"" + loop.getI18Ntext().get(langId).getContent() + "\"";
            return " " + getBundle4ProsaGeneration().getString("loop_with_var_suffix", loopName,
                    "[" + loop.getVarnamesuffix() + "]");
        }
        // Non-loop references get an empty suffix, so callers can append it unconditionally.
        return "";
    }

    /**
     * Generates a suffix for a prosa text, which contains one multi photo reference. These references are created if specific photo questions are referenced.
     * 
     * @param qningWrapper
     *            The questioning wrapper
     * @param photoIdx
     *            the index of the photo
     * @param langId
     *            the language ID to build the prosa text for
     * @return multi photo prosa suffix
     */
    public static String getMultiPhotoProseTextSuffix(QuestioningWrapper qningWrapper, String photoIdx, int langId) {
        // A null index yields "", so callers can append the result unconditionally.
        if (photoIdx != null) {
            return " " + getBundle4ProsaGeneration().getString("multi_photo_index", photoIdx);
        }
        return "";
    }

} // /:~
