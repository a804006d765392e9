/*
 * Subclass of BRotationItem that keeps its own rotationId field; the copy constructor takes only
 * the rotation id and sequence from the given item, and the no-argument constructor leaves
 * rotationId at 0.
 */
package de.dalvorio.mQuest.base.sync;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationItem;

public class BRotationItemWrapper extends BRotationItem {
    private static final long serialVersionUID = -6781008663157089551L;
    private int rotationId;


    public BRotationItemWrapper(){
    }

    public BRotationItemWrapper(BRotationItem bRotationItem) {
        setRotationId(bRotationItem.getRotationId());
        setSequence(bRotationItem.getSequence());
    }

    public int getRotationId() {
        return rotationId;
    }

    public void setRotationId(int rotationId) {
        this.rotationId = rotationId;
    }


}
