package de.dalvorio.mQuest.base.surveyformFramework.ui.model;

import java.io.Serializable;

/**
 * Represents a Form command.
 */
public interface ISurveyFormCmd extends Serializable{
    
    /**
     * Align Types for the Controller
     */
    public static final int CMD_ALIGN_TYPE_OK = 1;
    /**
     * Align values are a separate range from the type ids below, so 1 and 2 mean different things
     * in each.
     */
    public static final int CMD_ALIGN_TYPE_BACK = 2;

    /**
     * Command type IDs.
     */
    public static final int CMD_TYPE_START		= +1;
    /**
     * Compare getCommandTypeId() only against these type ids, never against the align values.
     */
    public static final int CMD_TYPE_OK  		= +2;
    public static final int CMD_TYPE_PREVIOUS 	= +3;
    public static final int CMD_TYPE_CANCEL 	= +4;
    public static final int CMD_TYPE_SEND     	= +5;
    
    
    /**
     * Type ID of the Command.
     * @return int 
     */
    public int getCommandTypeId();


    /**
     * Text representation (label) of the Command.
     * @return String
     */
    public String getLabel();
    
    /**
     * Command for the Controller how the button should be aligned
     * @return int
     */
    public int getAlignType();
    
    
}
