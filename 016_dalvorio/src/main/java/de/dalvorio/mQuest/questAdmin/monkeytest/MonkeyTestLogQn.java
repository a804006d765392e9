/*
 * Holds the fields of one row in the monkey test log, read by field name through a BeanMap when
 * the report is filled.
 */
package de.dalvorio.mQuest.questAdmin.monkeytest;

import java.util.List;

public class MonkeyTestLogQn {

    /**
     * A double so MonkeyTestLogLoopQn can report an average through the same getter.
     */
    private double count;

    private String loopName;
    private String qnId;
    private String qnVar;
    private String qnType;
    private String qnText;
    /**
     * Joined removal texts from GenerateResultsModificationModel, empty when none were recorded.
     */
    private String removedConditionsInformation;

    /**
     * @return null for non loop questions
     */
    public List<MonkeyTestLogQn> getLoopQnList() {
        // A null result means JRIterableDataSource hands the report no nested data source;
        // MonkeyTestLogLoopQn overrides this with its per-loop rows, which are wrapped as one.
        return null;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getLoopName() {
        return loopName;
    }

    public void setLoopName(String loopName) {
        this.loopName = loopName;
    }

    public String getQnId() {
        return qnId;
    }

    public void setQnId(String qnID) {
        this.qnId = qnID;
    }

    public String getQnVar() {
        return qnVar;
    }

    public void setQnVar(String qnVar) {
        this.qnVar = qnVar;
    }

    public String getRemovedConditionsInformation() {
        return removedConditionsInformation;
    }

    public void setRemovedConditionsInformation(String removedConditionsInformation) {
        this.removedConditionsInformation = removedConditionsInformation;
    }

    public void setQnText(String qnText) {
        this.qnText = qnText;
    }

    public String getQnText() {
        return qnText;
    }

    public void setQnType(String qnType) {
        this.qnType = qnType;
    }

    public String getQnType() {
        return qnType;
    }

}
