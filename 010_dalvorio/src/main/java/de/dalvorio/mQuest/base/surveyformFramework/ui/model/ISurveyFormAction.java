package de.dalvorio.mQuest.base.surveyformFramework.ui.model;

import de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model.BSurveyForm;

/**
 * What is done when a survey form is confirmed.
 */
public interface ISurveyFormAction {

    public void action(BSurveyForm surveyForm);
}
