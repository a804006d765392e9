/*
 * Declares the accessors through which business logic reaches each data-access object:
 * questionnaire, results, task, properties, survey state, counter and events. Callers fetch a DAO
 * each time they need one, as in di.dao().propertyDao().
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestioningStateDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

public interface ISurveyDaoProvider {

    /**
     * retrieves questionnaire dao
     */
    public abstract IQuestionnaireDAO questionnaireDao();

    /**
     * retrieves results dao
     */
    public abstract IResultsDAO resultDao();

    public abstract ITaskDAO taskDao();
    
    /**retrieves MQuest properties dao
     * 
     * @return IMQuestPropertiesDAO
     */
    public abstract IMQuestPropertiesDAO propertyDao();
    
    public abstract IQuestioningStateDAO surveyStateDao();

    public abstract ICounterDAO counterDao();

    public abstract IEventDAO eventDAO();
}
