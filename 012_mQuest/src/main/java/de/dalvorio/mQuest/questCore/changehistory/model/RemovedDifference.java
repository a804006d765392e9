/*
 * Records that a value disappeared from an element path; only the old value exists, so it is both
 * what was removed and the object that identifies this difference.
 */
package de.dalvorio.mQuest.questCore.changehistory.model;

import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanCopier;

public class RemovedDifference extends Difference {

    private static final long serialVersionUID = 1L;
    private Object oldValue;
    
    public RemovedDifference(ElementPath affectedObject, Object oldValue) {
        super(affectedObject);
        
        // Keeps what BeanCopier.copy returns, not the caller's argument.
        this.oldValue = BeanCopier.copy(oldValue);
    }
    
    public Object getOldValue() {
        return oldValue;
    }
    
    @Override
    public String toString() {
        return "Removed " + elementPath + "; OldValue: " + oldValue;
    }

    @Override
    public DifferenceType getType() {
        return DifferenceType.RemovedDifference;
    }

    @Override
    public Object getObjectForId() {
        return getOldValue();
    }
    
}
