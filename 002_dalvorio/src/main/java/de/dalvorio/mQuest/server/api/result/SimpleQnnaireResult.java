package de.dalvorio.mQuest.server.api.result;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.io.Serializable;
import java.util.Map;

/**
 * A simple data object carrying a meaningfully named name/value pairs.
 *
 */
public class SimpleQnnaireResult implements Serializable {

    private static final long serialVersionUID = 6684544125332748392L;

    String qnnaireName;
    long resultId;
    /**
     * Package-private fields, so code in the same package can change them after construction.
     */
    Map<String, ResultVariant> answers;

    /**
     * Constructor setting all fields.
     *
     * @param qnnaireName
     * @param resultId
     * @param answers
     */
    public SimpleQnnaireResult(final String qnnaireName, final long resultId, final Map<String, ResultVariant> answers) {
        this.qnnaireName = qnnaireName;
        this.resultId = resultId;
        // The map is stored by reference, not copied; later changes by the caller show up here,
        // and getAnswers hands out the same map.
        this.answers = answers;
    }

    /**
     * @return the qnnaireName
     */
    public String getQnnaireName() {
        return qnnaireName;
    }

    /**
     * @return the resultId
     */
    public long getResultId() {
        return resultId;
    }

    /**
     * @return the answers
     */
    public Map<String, ResultVariant> getAnswers() {
        return answers;
    }

    @Override
    public String toString() {
        return "SimpleQnnaireResult [qnnaireName=" + qnnaireName + ", resultId=" + resultId + ", answers="
                + answers + "]";
    }

}
