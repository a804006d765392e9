/*
 * Mutable business-logic implementation of ISurveyForm: setters fill the title, id, commands and
 * fields, and the getters hand them to whoever displays the form, which reports the pressed
 * command back through setSelectedFormCommand. Arrays are kept by reference, so changes made to a
 * passed array after it is set show through the getters.
 */
package de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model;

import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormCmd;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;

/**
 * Implementation of the ISurveyForm for the Businesslogic layer.
 */
public class BSurveyForm implements ISurveyForm {

    private ISurveyFormCmd [] commands = null;
    private ISurveyFormCmd  selectedCmd = null;
    private String title = null;
    /**
     * Stays -1 until setId is called; getSurveyFormId returns this value.
     */
    private int formId = -1;
    private ISurveyFormField [] fields;

    /**
     * Defaults to true, so a form reports a next form unless setNextFormAvailable(false) is
     * called.
     */
    private boolean nextFormAvailable = true;


  /*-----------------------------------------------------------------------
   * fields for displaying dialog in UI
   */
    private String surveyFormType ;
    private int formIdx;



    public ISurveyFormCmd[] getCommands() {
        return commands;
    }



    /**
     * Returns the value set by setTitle; the getter keeps the interface's spelling getTitel, so
     * both names refer to the same title.
     */
    public String getTitel() {
        return this.title;
    }



    public void setCommands(ISurveyFormCmd[] commands) {
        this.commands = commands;
    }



    public void setTitle(String title) {
        this.title = title;
    }



    public int getSurveyFormId() {
        return this.formId;
    }


    public void setId(int id) {
        this.formId = id;
    }



    public ISurveyFormField[] getFormFields() {
        return this.fields;
    }


    public void setFormFields(ISurveyFormField[] fields) {
        this.fields = fields;
    }



    public void setSelectedFormCommand(ISurveyFormCmd cmd) {
        this.selectedCmd = cmd;
    }


    public ISurveyFormCmd getSelectedFormCommand() {
        return this.selectedCmd;
    }


    public boolean isNextFormAvailable() {
        return nextFormAvailable;
    }



    public void setNextFormAvailable(boolean nextFormAvailable) {
        this.nextFormAvailable = nextFormAvailable;
    }



    public void setSurveyFormType(String aSurveyFormType) {
        this.surveyFormType = aSurveyFormType;

    }



    public String getSurveyFormType() {
        return surveyFormType;
    }



    public void setFormIdx(int aFormIdx) {
        this.formIdx = aFormIdx;

    }



    public int getFormIdx() {
        return formIdx;
    }


}
