/*
 * Finds questions that are never shown and conditions that cannot change anything, because their
 * formulas simplify to a constant, and writes a readable report of both into the modified list.
 * removeUnnecessaryElements resets the per-run state and first scans every question's conditions
 * to fill the hidden-question list. It then strips constant conditions from the questions that
 * remain, and finally appends one line per hidden question. isInvisibleQuestion answers from the
 * hidden list of the latest run. The modified list is never cleared, so reports from repeated runs
 * accumulate in it.
 */
package de.dalvorio.mQuest.questCore.export;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.IExtendedJEPSimplifier;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.BranchDestinationTypes;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

public class QuestioningOptimizerForExport
{
    /** Trailing spaces for log output. */
    private static final String TRAILING_SPACES = "   ";

    /** List modification messages. */
    private List<String> modified = new Vector<String>();

    /** List of <code>Question</code> to remove. */
    private List<Question> notShownQuestions = new Vector<Question>();

    /** List of removal reasons for <code>Question</code> to remove. */
    private List<String> messages4notShownQuestions = new Vector<String>();

    /**
     * Set once the "condition_removed" heading has been written, so the heading appears once per
     * run.
     */
    private boolean conditionHeadingAdded = false;

    /**
     * Gate for the scan in localizeUnnecessaryQuestion. Each run resets it to Integer.MIN_VALUE
     * before it is read.
     */
    private int jumpToExternQuestIDActive  = -1;

    private String jumpMessage = null;

    /**
     *
     * @return
     *         the modified
     */
    public List<String> getModified()
    {
        // Returns the live list, so callers see lines added by later runs.
        return this.modified;
    }

    /**
     *
     * @param modified_p
     *            the modified to set
     */
    public void setModified(List<String> modified_p)
    {
        // Later runs append their report lines to the list passed here.
        this.modified = modified_p;
    }

    /**
     * Removes not needed conditions.
     * 
     * @param qning_p
     *            The Questioning.
     * @throws JAXBException 
     */
    public void removeUnnecessaryElements(Questioning qning_p) throws JAXBException
    {
    	QuestioningWrapper qningWrapper = new QuestioningWrapper(qning_p);
        // Reset per run so a previous Questioning's hidden questions do not leak into this one.
        // The modified list is deliberately left alone.
        this.notShownQuestions = new Vector<Question>();
        this.messages4notShownQuestions = new Vector<String>();
        this.conditionHeadingAdded = false;

        // Must run before the condition removal below, which skips the questions hidden here.
        this.localizeUnnecessaryQuestion(qningWrapper);

        for (Question question : qning_p.getQuestion())
        {
            if (!this.notShownQuestions.contains(question))
            {
                // Converts the internal id to the external id used in the report text.
                int externId = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), question.getId());
                this.removeUnnecessaryConditions(question, String.valueOf(externId), this.modified);
            }
        }
        if (this.notShownQuestions.size() > 0)
        {
            // The heading is added only when at least one question was hidden.
            this.modified.add(CXResourceBundleEnumCore.questReportExportI18N.getString("questions_removed"));
        }
        // The index pairs each question with its reason. The two lists stay aligned because
        // addQuestion2NotShownQuestionsList adds to both together.
        for (int i = 0; i < this.notShownQuestions.size(); i++)
        {
            Question notShownQuestion = this.notShownQuestions.get(i);
            int externId = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), notShownQuestion.getId());
            this.modified.add(TRAILING_SPACES + QuestVarReferenceManager.getProseText4Question(String.valueOf(externId), notShownQuestion)
                    + " (" + this.messages4notShownQuestions.get(i) + ")");
        }
    }

    private String localizeUnnecessaryQuestion(QuestioningWrapper qningWrapper)
    {
        this.jumpMessage = null;
        // MIN_VALUE makes the "<= external id" test pass for every question, so each question's
        // conditions are examined.
        this.jumpToExternQuestIDActive = Integer.MIN_VALUE;
        for (QuestionWrapper questWrapper : qningWrapper.getQuestWrappers())
        {
            Question question = questWrapper.getQuestion();
            // A question is analysed only while the marker is not -2 and not above its external
            // id. Otherwise it is recorded as hidden, with the current jumpMessage as its reason.
            if (this.jumpToExternQuestIDActive != -2 && this.jumpToExternQuestIDActive <= questWrapper.getExternId())
            {
                // Questions without a condition list are neither analysed nor hidden.
                if (question.getConditions() != null && question.getConditions().getCondition() != null)
                    this.localizeUnnecessaryQuestion(qningWrapper, questWrapper,
                            question.getConditions().getCondition());
            }
            else
                this.addQuestion2NotShownQuestionsList(question, this.jumpMessage);
        }
        return null;
    }

    private void localizeUnnecessaryQuestion(QuestioningWrapper qningWrapper, QuestionWrapper questWrapper, List<Condition> condition)
    {
        int externQuestId = questWrapper.getExternId();
        // Sorts the question's own condition list in place by type code. Filter (1) conditions are
        // therefore evaluated before validation (2) and branching (3) ones, and the new order
        // persists in the Questioning.
        Collections.sort(condition, new Comparator<Condition>()
        {
            public int compare(Condition o1, Condition o2)
            {
                Integer type1 = ConditionsType.matchType(o1.getType());
                Integer type2 = ConditionsType.matchType(o2.getType());
                return type1.compareTo(type2);
            }
        });
        for (Condition con : condition)
        {
            IExtendedJEPSimplifier jep = ExtendedJEPUtil.getInstance();
            String simplifiedFormula = jep.simplifyFormula(con.getFormula());
            // A null result means the formula did not reduce to a constant. Such a condition says
            // nothing about visibility and is ignored.
            Double value = jep.resolveFormula(simplifiedFormula);
            if (value != null)
            {
                int jumpTarget = BranchDestinationTypes.matchType(con.getGoto());
                int externQuestTargetID = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), jumpTarget);

                // Filterbedingung
                if (0.0 == value && ConditionsType.matchType(con.getType()) == 1)
                {
                    // A filter that always evaluates to 0.0, with a goto target mapping to
                    // external id -1, hides the question with the skip reason. Returning stops any
                    // later condition from recording a second reason.
                    if (-1 == externQuestTargetID)
                    {
                        this.addQuestion2NotShownQuestionsList(questWrapper.getQuestion(),
                                CXResourceBundleEnumCore.questReportExportI18N
                                        .getString("questions_removed_reason_filterwithskip"));
                        return;
                    }
                    // Only when analyseJump reports true is the question hidden with jumpMessage,
                    // ending the scan for it.
                    if (this.analyseJump(qningWrapper, questWrapper, externQuestId, externQuestTargetID,
                            "questions_removed_reason_filterwithjump"))
                    {
                        this.addQuestion2NotShownQuestionsList(questWrapper.getQuestion(), this.jumpMessage);
                        return;
                    }
                }

                // Validierungsbedingung
                if (0.0 == value && ConditionsType.matchType(con.getType()) == 2
                        && this.analyseJump(qningWrapper, questWrapper, externQuestId, externQuestTargetID,
                                "questions_removed_reason_validationwithjump"))
                {
                    return;
                }

                // Branchingbedingung
                if (1.0 == value && ConditionsType.matchType(con.getType()) == 3
                        && this.analyseJump(qningWrapper, questWrapper, externQuestId, externQuestTargetID,
                                "questions_removed_reason_branchingwithjump"))
                {
                    return;
                }
            }
        }
    }

    /**
     * Returns false for every input, so the three jump branches above never hide a question or end
     * the loop.
     */
    private boolean analyseJump(   QuestioningWrapper qningWrapper
                                , QuestionWrapper questWrapper
                                , int externQuestId
                                , int externTargetQuestId
                                , String reasonMessage4Jump)
    {
        return false;
    }

    private void addQuestion2NotShownQuestionsList(Question question, String reason)
    {
        // Ignores duplicates so the first recorded reason wins and both lists keep equal length.
        if (!this.notShownQuestions.contains(question))
        {
            this.notShownQuestions.add(question);
            this.messages4notShownQuestions.add(reason);
        }
    }

    /**
     * Removes not needed conditions.
     * 
     * @param question_p
     *            The Question.
     * @param questIdStiring_p
     *            The Question id.
     * @param modified_p
     *            List for modifying report.
     */
    private void removeUnnecessaryConditions(Question question_p, String questIdStiring_p, List<String> modified_p)
    {
        if (question_p.getConditions() != null)
        {
            if (question_p.getConditions().getCondition() != null)
            {
                // This is the live list inside the Question, so removals change the exported
                // Questioning directly.
                List<Condition> conditionList = question_p.getConditions().getCondition();
                for (int i = 0; i < conditionList.size(); i++)
                {
                    Condition con = conditionList.get(i);
                    IExtendedJEPSimplifier jep = ExtendedJEPUtil.getInstance();
                    String simplifiedFormula = jep.simplifyFormula(con.getFormula());
                    Double value = jep.resolveFormula(simplifiedFormula);
                    // Conditions whose formulas do not resolve to a constant are kept.
                    if (value != null && isConditionUnnecessary(value, con))
                    {
                        // Remove the condition and report about it.
                        CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questReportExportI18N;

                        // The header is written only for the first removed condition of a run, so it
                        // appears once per run.
                        if (!this.conditionHeadingAdded)
                        {
                            modified_p.add(bundle.getString("condition_removed"));
                            this.conditionHeadingAdded = true;
                        }
                        modified_p.add(TRAILING_SPACES
                                + bundle.getString("condition_removed_detail",
                                        bundle.getString(con.getType()),
                                        QuestVarReferenceManager.getProseText4Question(questIdStiring_p,
                                                question_p)));
                        // Removing shifts later elements left, and i-- makes the loop revisit the
                        // same index. For example, removing index 1 of [a, b, c] moves c to index
                        // 1; i becomes 0, the loop raises it to 1, and c is checked.
                        conditionList.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private boolean isConditionUnnecessary(Double value, Condition con)
    {
        // Types 1 and 2 are treated as negative conditions, which act when their formula is 0.0.
        boolean isNegativeCondition = ConditionsType.matchType(con.getType()) == 2
                || ConditionsType.matchType(con.getType()) == 1;
        boolean result = 0.0 == value;
        // A negative condition is unnecessary when its value is not 0.0; for example, a filter
        // resolving to 1.0 gives result false, negated to true, so it is removed. Any other type
        // is unnecessary when its value is 0.0; for example, a branching condition resolving to
        // 0.0 is removed.
        return isNegativeCondition ? !result : result;
    }

    public Boolean isInvisibleQuestion(Question question)
    {
        // Reflects only the latest removeUnnecessaryElements call, and is false for every question
        // before the first call.
        return this.notShownQuestions.contains(question);
    }
}
