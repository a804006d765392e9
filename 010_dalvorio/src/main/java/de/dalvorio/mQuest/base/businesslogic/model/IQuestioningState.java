/*
 * Describes the state of one questioning: the questionnaire, the result being filled in, the
 * current survey element, a status code, the interviewer, the language and the task. It also
 * exposes a Survey object built over this state. The status constants are the codes for setStatus
 * and getStatus.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.Vector;

public interface IQuestioningState {

    /**
     * QuestioningState starts with status -1, which matches none of these codes until setStatus is
     * called.
     */
    public static final int RUNNING_QNING = 1;
    public static final int CANCELED_QNING = 2;
    public static final int PAUSED_QNING = 3;
    public static final int FINISHED_QNING = 4;
    public static final int RESTARTED_QNING = 5;
    public static final int QUESTIONNAIRE_PASSWORD_INCORRECT_QNING = 6;
    public static final int END_COMPANION_SURVEY_PROCEED_WITH_MASTER = 7;
    public static final int END_MASTER_SURVEY_PROCEED_WITH_COMPANION = 8;

    public abstract String getLanguage();

    public abstract void setLanguage(String language);

    public abstract IBResult getBResult();

    public abstract void setBResult(IBResult result);

    public abstract IBQuestionnaire getBQuestionnaire();

    public abstract void setBQuestionnaire(IBQuestionnaire qnnaire);

    public abstract String getQuestionnaireId();

    public abstract String getInterviewer();

    public abstract void setInterviewer(String interviewer);

    /**
     * @deprecated Use getCurrentSurveyElement() instead.
     */
    @Deprecated
    public abstract int getCurrentSurveyElementId();

    /**
     * @deprecated Use setCurrentSurveyElement() instead.
     * @param currentQuestionId
     */
    @Deprecated
    public abstract void setCurrentSurveyElementId(int currentQuestionId);

    /**
     * Replaces the deprecated integer id accessors. In QuestioningState the element and the id
     * live in separate fields, so setting one never updates the other.
     */
    public abstract ISurveyElement getCurrentSurveyElement();

    public abstract void setCurrentSurveyElement(ISurveyElement question);

    public abstract int getStatus();

    public abstract void setStatus(int status);

    /**
     * @deprecated
     */
    @Deprecated
    public abstract int getNextSurveyElementId();

    /**
     * @deprecated
     */
    @Deprecated
    public abstract void setNextSurveyElementId(int nextQuestionId);

    public abstract long getId();

    /**
     * @return true if first Question has been asked, else false.
     */
    public abstract boolean isFirstQuestionAlreadyAsked();

    /**
     * @param firstQuestionAlreadyAsked true if first Question has been asked, else false.
     */
    public abstract void setFirstQuestionAlreadyAsked(
            boolean firstQuestionAlreadyAsked);

    public abstract boolean isValidateOverviewChapterLeft();

    public abstract void setValidateOverviewChapterLeft(
            boolean validateLeftOverview);

    public void setPreQningForms(Vector forms);

    public Vector getPreQningForms();

    /**
     * QuestioningState returns the same table on every call, so entries a caller adds are kept and
     * are also seen through Survey.State.
     */
    public Hashtable getPathCache();

    /**
     * Both ids are copied from the result and the questionnaire when those are set, not looked up
     * on each call.
     */
    public int getResultPersistId();

    public int getQnnairePersistId();

    public String getTaskId();
    public void setTaskId(String taskId);

    public IBTask getTask();
    public void setTask(IBTask task);
    
    public void setTrainingMode(boolean isTrainingMode);
    public boolean isTrainingMode();
    
    public Survey getSurvey();
    public void setSurvey(Survey survey);

    /**
     * Tells whether the current question was already shown (and read out) in this questioning.
     */
    public boolean wasCurrentQuestionShown();
    /**
     * Records the current element's id, so that wasCurrentQuestionShown then returns true for that
     * element.
     */
    public void addCurrentQnIdToShownQuestions();
}
