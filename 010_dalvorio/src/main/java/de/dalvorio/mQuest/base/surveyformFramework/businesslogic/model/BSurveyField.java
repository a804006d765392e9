/*
 * A field of a survey form. Only type, value, choices and chosen indices have setters; label, id,
 * maximum constraint, required flag, visibility and image path keep their initial values.
 */
package de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model;

import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;

/**
 * Model implementation of a survey form field; type, value, choices and chosen indices are set,
 * the other attributes keep their defaults.
 */
public class BSurveyField implements ISurveyFormField {

    private static final long serialVersionUID = 1L;

    private int type;

    private String value;

    private String[] choices;

    private int[] choosenIdx;

    private String fieldLabel;

    /**
     * Starts at -1, and nothing in this class changes it.
     */
    private int id = -1;

    private int constraintMax;

    private boolean required;

    /**
     * Starts true, so a new field counts as visible, while required starts false and constraintMax
     * starts 0.
     */
    private boolean visible = true;

    private String imagePath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getChoices() {
        return choices;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;
    }

    public int[] getChoosenIdx() {
        return choosenIdx;
    }

    /**
     * Stores the given array itself, not a copy, so later changes the caller makes to it show
     * through getChoosenIdx.
     */
    public void setChoosenIdx(int[] parm) {
        this.choosenIdx = parm;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public int getId() {
        return id;
    }

    public int getConstraintMax() {
        return constraintMax;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getImagePath() {
        return imagePath;
    }
}
