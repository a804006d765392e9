package de.dalvorio.mQuest.base.surveyformFramework.businesslogic;

import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;

/**
 * The Interface represents the logic to create the next Survey Form object.
 * It will be implemented by the specific Survey.
 */
public interface ISurveyBL {

    /**
     * Calculates the result of the given Form and returns the next Form.
     * 
     * @param parm the results
     * @return ISurveyForm
     */
    public ISurveyForm getNextForm(ISurveyForm parm);
    
    
    /**
     * Returns the finished status of the business logic.
     * 
     * @return int
     */
    public int getFinishedStatus();
    
}
