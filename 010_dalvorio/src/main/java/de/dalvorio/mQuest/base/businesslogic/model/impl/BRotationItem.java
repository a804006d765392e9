/*
 * Carries one rotation as read from JSON: a rotation id and an int sequence, stored and returned
 * as given.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import java.io.Serializable;

/**
 * JSON-POJO class for a rotation.
 * 
 */
public class BRotationItem implements Serializable {
    private static final long serialVersionUID = 4945306980990191229L;

    /**
     * Key names for the two values in the JSON form.
     */
    public static final String JSON_KEY_ID          = "id";
    public static final String JSON_KEY_SEQUENCE    = "sequence";

    private int id;
    private int[] sequence;
    
    /**
     * Returns the field set by setId.
     */
    public int getRotationId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int[] getSequence() {
        return sequence;
    }
    
    public void setSequence(int[] sequence) {
        this.sequence = sequence;
    }
}
