/*
 * Three static form-type strings, each value equal to its constant's name, held in a class that
 * cannot be instantiated.
 */
package de.dalvorio.mQuest.base.surveyformFramework.ui.model;

public abstract class SurveyFormTypes {
    public static String MANUAL_ROTATION_FORM_ACTION = "MANUAL_ROTATION_FORM_ACTION";
    public static String GLOBAL_ROTATION_FORM_ACTION = "GLOBAL_ROTATION_FORM_ACTION";
    public static String QNING_LANG_PROMPT_FORM_ACTION = "QNING_LANG_PROMPT_FORM_ACTION";

}
