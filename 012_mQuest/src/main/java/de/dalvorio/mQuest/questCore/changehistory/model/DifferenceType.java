/*
 * Kinds of difference; Difference.compareTo orders equal-timestamp differences by this declaration
 * order.
 */
package de.dalvorio.mQuest.questCore.changehistory.model;

public enum DifferenceType {

    AddedDifference,
    RemovedDifference,
    ChangedDifference,
    
}
