package de.dalvorio.mQuest.base.workflow;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

/**
 * Event passed to a QningWorkflowListener.
 * It contains references to the questioning state and the results, so that
 * listeners can easily access the Questioning classes and data.
 *
 */
public class QningWorkflowEvent {

    /**
     * The instance of the current QuestioningState
     */
    protected IQuestioningState qningState;

    /**
     * The instance of the Results (Questionnaire-Results)
     */
    protected IBResults bResults;

    /**
     * References are stored as given, not copied; a null qningState makes every getter except
     * getResults throw.
     */
    public QningWorkflowEvent(IQuestioningState _qningState, IBResults _bResults) {
        qningState = _qningState;
        bResults = _bResults;
    }

    /**
     * Reads through qningState on each call, so values reflect the state when called, not when the
     * event was created.
     */
    public IBQuestionnaire getQuestionnaire() {
        return qningState.getBQuestionnaire();
    }

    public ISurveyElement getCurrentSurveyElement() {
        return qningState.getCurrentSurveyElement();
    }

    public IBResult getResult() {
        return qningState.getBResult();
    }

    public IBResults getResults() {
      return bResults;
    }




    /**
     * Throws NullPointerException when there is no current survey element.
     */
    public ISurveyElementResponse getResponse() {
        return qningState.getCurrentSurveyElement().getResponse();
    }

    public IQuestioningState getQningState() {
        return qningState;
    }

}
