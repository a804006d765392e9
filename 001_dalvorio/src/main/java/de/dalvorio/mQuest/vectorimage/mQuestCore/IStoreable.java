package de.dalvorio.mQuest.vectorimage.mQuestCore;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * this interface is implemented by objects that can be stored to and loaded from a stream. In fact, its an
 * 'Externalizeable' with types...
 * 
 */
public interface IStoreable {

    /**
     * it defines the type of an IStoreable,like VectorImageLine
     */
    public static final short TYPE_VECTOR_IMAGE_LINE = 0;

    /**
     * unique identifier for the objects that is used to store our vectorimage. It idicates what type is stored to the
     * stream, in order to know which object to create.
     */
    short getType();

    /**
     * object gets externalized
     */
    void externalizeObject(DataOutput out) throws IOException;

    /**
     * object gets internalized
     */
    void internalizeObject(DataInput in) throws IOException;

}
