package de.dalvorio.mQuest.base.surveyformFramework.ui.model;

import java.io.Serializable;

/**
 * The Interface represents a Survey Form, made of Command Objects (ISurveyFormCmd)
 * and Field Objects (ISurveyFormField).
 */
public interface ISurveyForm extends Serializable {
    
     
    /**
     * Returns the titel of the Form.
     * @return String
     */
    public String getTitel();
    
    /**
     * Return a array of available Commands.
     * Ex. OK, CANCEL, START, PREVIOUS
     * @return ISurveyFormCmd []
     */
    public ISurveyFormCmd [] getCommands();
    
    /**
     * Set the Command as according of the user interaction. 
     * @param cmd the currently pressed Command
     */
    public void setSelectedFormCommand(ISurveyFormCmd cmd);
    
    /**
     * Get the Command as according of the user interaction. 
     * @return ISurveyFormCmd - last pressed Command
     */
    public ISurveyFormCmd getSelectedFormCommand();
    
    /**
     * Returns the fields of the Form.
     * 
     * @return ISurveyFormField []
     */
    public ISurveyFormField [] getFormFields();
    
    /**
     * Set the FormFields. 
     * @param fields ISurveyFormField []
     */
    public void setFormFields(ISurveyFormField [] fields); 
    
    /**
     * Identifier of the Form itself.
     * @return int
     */
    public int getSurveyFormId();
    
}
