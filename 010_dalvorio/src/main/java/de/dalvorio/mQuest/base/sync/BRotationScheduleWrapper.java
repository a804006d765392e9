/*
 * Builds a copy of a rotation schedule whose items are BRotationItemWrapper objects, stored in
 * this class's own array and returned by its getRotationItems in place of the base type's items.
 */
package de.dalvorio.mQuest.base.sync;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;

/**
 * A Wrapper Object for a {@link de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule}
 * that copies its chapter id, type and rotation items as {@link BRotationItemWrapper}s.
 */
public class BRotationScheduleWrapper extends BRotationSchedule {

    private static final long serialVersionUID = -2825896862314221655L;
    private BRotationItemWrapper[] rotationItems = null;


    public BRotationScheduleWrapper(){
    }


    public BRotationScheduleWrapper(BRotationSchedule rotationSchedule) {
        setChapterId(rotationSchedule.getChapterId());
        setType(rotationSchedule.getType());

        // A null item array leaves rotationItems null, and an empty one yields an empty wrapper
        // array. Example: three items give three wrappers, each with its item's rotation id and
        // sequence.
        if(rotationSchedule.getRotationItems() != null){
            rotationItems = new BRotationItemWrapper[rotationSchedule.getRotationItems().length];
            for (int i = 0; i< rotationSchedule.getRotationItems().length; i++){
               rotationItems[i] = new BRotationItemWrapper(rotationSchedule.getRotationItems()[i]);
            }

        }
    }


    public BRotationItemWrapper[] getRotationItems() {
        return rotationItems;
    }

    public void setRotationItems(BRotationItemWrapper[] rotationItems) {
        this.rotationItems = rotationItems;
    }

}
