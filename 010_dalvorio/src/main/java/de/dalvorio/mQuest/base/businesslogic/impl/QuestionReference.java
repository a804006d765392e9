package de.dalvorio.mQuest.base.businesslogic.impl;

/**
 * Pairs a referenced id with the kind of reference to it.
 */
public class QuestionReference {
    
    /**
     * Allowed values for type. The constructor and setter do not check that a value is one of
     * them.
     */
    public static final int FILTER_PRO = 1;
    public static final int VALIDATION = 2;
    public static final int BRANCHING = 3;
    public static final int FILTER_SIMPLE = 4;
    public static final int TEXT = 5;
    public static final int INCLUDED_ANSWERS = 6;
    
    private int referenceID;
    private int type;
    
    public QuestionReference(int referenceID,int type){
        this.referenceID = referenceID;
        this.type = type;
    }
    /**
     * @return Returns the referenceID.
     */
    public int getReferenceID() {
        return referenceID;
    }
    /**
     * @param missingReferenceID The referenceID to set.
     */
    public void setReferenceID(int missingReferenceID) {
        this.referenceID = missingReferenceID;
    }
    /**
     * @return Returns the type.
     */
    public int getType() {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(int type) {
        this.type = type;
    }
}
