/*
 * Base for modules that run inside a questioning. Protected fields, filled through setters, hold
 * the questionnaire, the current question, the result and results information, the response, the
 * callback and the questioning business delegate, so subclasses can read them when startModule
 * runs. Subclasses must supply cleanUp and a command priority, and isMaster answers false unless
 * it is overridden.
 */
package de.dalvorio.mQuest.me.custom;

import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public abstract class AbstractQningModule implements MQuestModuleInterface
{
    protected IQuestionnaire questionnaire;
    protected ISurveyElement question;
    protected ResultInformationBL resultInformation;
    protected ResultsInformationBL resultsInformation;
    protected ISurveyElementResponse response;
    protected QningModuleCallbackInterface qningCallback;
    protected IQuestioningBD qningBD;
    /**
     * Stays -1 until setQuestioningBD is called, so -1 means no questioning id has been bound yet.
     */
    protected long qningId = -1l;

    public void setQuestionnaire(IQuestionnaire questionnaire)
    {
        this.questionnaire = questionnaire;
    }

    public void setQuestion(ISurveyElement question)
    {
        this.question = question;
    }

    public void setResultInformation(ResultInformationBL resultInfo)
    {
        resultInformation = resultInfo;
    }

    public void setResultsInformation(ResultsInformationBL resultsInfo)
    {
        resultsInformation = resultsInfo;
    }

    public void setResponse(ISurveyElementResponse response)
    {
        this.response = response;
    }


    public void setCustQningModuleCallback(QningModuleCallbackInterface qningCallback){
        this.qningCallback = qningCallback;
    }

    public abstract void cleanUp();

    /**
     * @return the priority of the command
     */
    public abstract int getBaseCmdPriority();
    
    public boolean isMaster(){
        return false;
    }

    /**
     * Sets the delegate and its questioning id in one call, so the two are always assigned
     * together.
     */
    public void setQuestioningBD(IQuestioningBD qningBD, long qningId)
    {
        this.qningBD = qningBD;
        this.qningId = qningId;
    }
}
