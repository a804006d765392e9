/*
 * Value codes for a topic contract state. TopicContractEvaluator assigns every code except NONE to
 * the inherited value field.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

public class TopicContractState extends ContractState {

    public static final int NONE = 0;
    public static final int COMPLETELY_OK = 1;
    public static final int PARTLY_OK = 2;
    public static final int NOT_DETERMINED = 4;
    public static final int NOT_OK = 8;

}
