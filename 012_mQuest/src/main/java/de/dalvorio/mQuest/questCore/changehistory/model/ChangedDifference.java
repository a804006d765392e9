package de.dalvorio.mQuest.questCore.changehistory.model;

import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanCopier;

/**
 * represents a difference which is expressed to an xPath where this difference metered and the old value and
 * the new value
 */
public class ChangedDifference extends Difference {

    private static final long serialVersionUID = 1L;
    private Object oldValue;
    private Object newValue;

    /**
     * Both values pass through BeanCopier.copy at construction. Timestamp starts at 0 and the
     * difference starts as not stored.
     */
    public ChangedDifference(ElementPath affectedElement, Object oldValue, Object newValue) {
        super(affectedElement);

        this.oldValue = BeanCopier.copy(oldValue);
        this.newValue = BeanCopier.copy(newValue);
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    @Override
    public String toString() {
        return "Changed " + elementPath + "; OldValue: " + oldValue + "; NewValue: " + newValue;
    }

    @Override
    public DifferenceType getType() {
        return DifferenceType.ChangedDifference;
    }
    
    /**
     * The new value, not the old one, is the object for the id.
     */
    @Override
    public Object getObjectForId() {
        return getNewValue();
    }
}
