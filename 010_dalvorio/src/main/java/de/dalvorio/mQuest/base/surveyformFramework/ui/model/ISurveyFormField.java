package de.dalvorio.mQuest.base.surveyformFramework.ui.model;

import java.io.Serializable;

/**
 * Represents a Survey Form Field.
 */
public interface ISurveyFormField extends Serializable {
    
    /**
     * Field types.
     */
    public static final int IFIELD_TYPE_CLOSED_SINGLE = 1;
    /**
     * These are compile-time constants, so their values are inlined into callers; changing one
     * means recompiling every class that uses it.
     */
    public static final int IFIELD_TYPE_ALPHA_NUMERIC = 2;
    public static final int IFIELD_TYPE_ALPHA = 3;
    public static final int IFIELD_TYPE_NUMERIC = 4;
    public static final int IFIELD_TYPE_CLOSED_MULTI = 5;
    /**
     * The sequence skips 6. No type here has that id, so the ids cannot serve as a dense array
     * index.
     */
    public static final int IFIELD_TYPE_DATE = 7;
    public static final int IFIELD_TYPE_PHONE_NUMBER = 8;
    public static final int IFIELD_TYPE_TIME = 9;
    /**
     * 10 is the highest id; getType() is documented to return one of these constants.
     */
    public static final int IFIELD_TYPE_MESSAGE = 10;
    /**
     * Returns the type of this field.
     * @return One of the field types
     */
    public int getType();
    
    
    /**
     * Return the Labels of the available choices
     * @return String [] array of choices
     */
    public String [] getChoices();

    
    
    /**
     * The indices of the chosen Items 
     * @return int[]
     */
    public int [] getChoosenIdx();
    
    /**
     * The Value of the Field.
     * @return String
     */
    public String getValue();
    
    /**
     * Sets the indices of the chosen choices.
     * 
     * @param parm int[]
     */
    public void setChoosenIdx(int [] parm);
    
    
    /**
     * Sets the value of the field.
     * 
     * @param value String
     */
    public void setValue(String value);
    
    
    /**
     * Label of the UI Field
     * @return String
     */
    public String getFieldLabel();
    
    
    /**
     * Identifier
     * @return int 
     */
    public int getId();
    
    
    /**
     * Return the Constraint max
     * @return int
     */
    public int getConstraintMax();
    
    /**
     * Is the field required?
     * @return boolean
     */
    public boolean isRequired();
    
    
    /**
     * Visible
     * @return boolean
     */
    public boolean isVisible();
    
    
    /**
     * The path of the image of the field
     * @return String
     */
    public String getImagePath();    
}
