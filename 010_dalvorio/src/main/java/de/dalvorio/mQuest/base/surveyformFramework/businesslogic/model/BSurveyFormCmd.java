/*
 * Command value for a form: the constructor sets type id, label and alignment once, and no setter
 * follows. ISurveyFormCmd defines CMD_TYPE_ and CMD_ALIGN_TYPE_ constants for the two ints, but
 * the constructor checks neither and accepts any label, null included.
 */
package de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model;

import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormCmd;

public class BSurveyFormCmd implements ISurveyFormCmd {

    /**
     * Command ID.
     */
    private int commandTypeId = -1;

    /**
     * Command Label 
     */
    private String label = null;
    
    /** Align Type */
    private int alignType = -1;
    
    
    public BSurveyFormCmd(int commandTypeId, String label, int aligneType){
        this.commandTypeId = commandTypeId;
        this.label = label;
        this.alignType = aligneType;
    }

    /**
     * return commandTypeId.
     */
    public int getCommandTypeId() {
        return this.commandTypeId;
    }

    /**
     * return the Label
     */
    public String getLabel() {
        return this.label;
    }
    
    /** return the align */
    public int getAlignType(){
        return this.alignType;
    }


}
