/*
 * Records that a value appeared at an element path; DiffModel creates it, and the stored value is
 * both the new value and the object that identifies this difference.
 */
package de.dalvorio.mQuest.questCore.changehistory.model;

import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanCopier;

public class AddedDifference extends Difference {

    private static final long serialVersionUID = 1L;
    private Object newValue;
    
    public AddedDifference(ElementPath affectedObject, Object newValue) {
        super(affectedObject);
        
        // Keeps what BeanCopier.copy returns, not the caller's argument.
        this.newValue = BeanCopier.copy(newValue);
    }
    
    public Object getNewValue() {
        return newValue;
    }
    
    @Override
    public String toString() {
        return "Added " + elementPath + "; NewValue: " + newValue;
    }

    @Override
    public DifferenceType getType() {
        return DifferenceType.AddedDifference;
    }
    
    @Override
    public Object getObjectForId() {
        return getNewValue();
    }
}
