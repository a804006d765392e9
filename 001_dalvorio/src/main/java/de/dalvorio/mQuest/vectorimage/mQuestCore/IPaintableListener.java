package de.dalvorio.mQuest.vectorimage.mQuestCore;

/**
 * On OBJECT_ADDED the argument is the new object; on OBJECT_REMOVED it is the whole image.
 */
public interface IPaintableListener {

    public static final int UPDATE_REASON_OBJECT_ADDED = 0;
    public static final int UPDATE_REASON_OBJECT_REMOVED = 1;

    /**
     * the parameter paintableObject is the object which was added/removed from the VectorImage it is attached to
     * 
     * @param reason
     *            it is either one of UPDATE_REASON_OBJECT_ADDED or UPDATE_REASON_OBJECT_REMOVED
     */
    void update(IPaintable paintableObject, int reason);
}
