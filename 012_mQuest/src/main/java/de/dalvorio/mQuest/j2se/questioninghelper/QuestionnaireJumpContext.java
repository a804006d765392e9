package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Conditiontype;

/** This context is used to preserve information about a single jump within the
 * questionnaire (i.e. one element).
 *
 */
public class QuestionnaireJumpContext extends QuestionnaireContext {

    private int questionId;
    private Conditiontype conditionType;
    private int gotoId;

    /**
     * Records one jump: the question it belongs to, its condition and the id of the element the
     * jump leads to.
     */
    public QuestionnaireJumpContext(int questionId, Conditiontype conditionType, int gotoId) {
        this.questionId = questionId;
        this.conditionType = conditionType;
        this.gotoId = gotoId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public Conditiontype getConditionType() {
        return conditionType;
    }

    public int getGotoId() {
        return gotoId;
    }

    /**
     * The three jump fields are not included in the text.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
