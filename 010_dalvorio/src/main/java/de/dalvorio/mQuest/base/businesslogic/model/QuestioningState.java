/*
 * Holds the mutable state of one questioning and also serves as the Survey.State that its Survey
 * reads from. getSurvey builds the Survey lazily from the id, task, questionnaire and training
 * flag. setBResult, setBQuestionnaire, setTask and setTrainingMode drop the cached Survey, so the
 * next getSurvey builds a new one with current values. The persist ids of the result and the
 * questionnaire are copied when those objects are set.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.Vector;

public class QuestioningState implements IQuestioningState, Survey.State {

    private long id;
    private String qnnaireName;
    private String language;
    private String interviewer;
    private IBResult bResult;
    private ISurveyElement surveyElement;
    private IBQuestionnaire bQuestionnaire;
    /**
     * A value of -1 here and in the fields below means no element id or status has been set yet.
     */
    private int nextSurveyElementId = -1;
    private boolean firstQuestionAlreadyAsked = false;
    private boolean validateLeftOverview = false;
    private int activatedCommand = -1;
    private int currentSurveyElementId = -1;
    private int status = -1;
    private Vector preQningForms;
    /**
     * Created once and never replaced, so getPathCache and pathCache() always hand out this same
     * table.
     */
    private Hashtable pathCache = new Hashtable();
    private int resultPersistId;
    private int qnnairePersistId;
	private String taskId;
	private IBTask task;
	private Survey survey = null;
	private boolean trainingMode = false;
	/**
	 * Only addCurrentQnIdToShownQuestions adds to this list, and no shown code ever removes from
	 * it.
	 */
	private Vector shownQuestionIds = new Vector();

    public QuestioningState(long id, String qnnaireName) {
        this.id = id;
        this.qnnaireName = qnnaireName;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
    	this.language = language;
    }

    public IBResult getBResult() {
        return this.bResult;
    }

    public void setBResult(IBResult result) {
		// A rebuilt Survey starts with fresh inspection and adaption contexts. To keep the old
		// navigation state, call applyStateFrom with the previous Survey.
		this.survey = null;
        this.bResult = result;
		// A null result leaves the previously copied persist id in place, so getResultPersistId
		// can still report the old id.
		if (result != null)
			this.resultPersistId = result.getPersistId();
    }

    public IBQuestionnaire getBQuestionnaire() {
        return this.bQuestionnaire;
    }

    public void setBQuestionnaire(IBQuestionnaire qnnaire) {
		this.survey = null;
        this.bQuestionnaire = qnnaire;
		if (qnnaire != null)
			this.qnnairePersistId = qnnaire.getPersistId();
    }

    public String getQuestionnaireId() {
        return this.qnnaireName;
    }

    public String getInterviewer() {
        return this.interviewer;
    }

    public void setInterviewer(String interviewer) {
    	this.interviewer = interviewer;
    }
    
    /**
     * @deprecated Use getCurrentSurveyElement() instead.
     */
    @Override
    public int getCurrentSurveyElementId(){
    	return this.currentSurveyElementId;
    }
    
    /**
     * 
     * @param currentQuestionId
     * @deprecated Use setCurrentSurveyElement() instead.
     */
    @Override
    public void setCurrentSurveyElementId(int currentQuestionId) {
    	this.currentSurveyElementId = currentQuestionId;
    }
    
    public ISurveyElement getCurrentSurveyElement(){
    	return this.surveyElement;
    }
    
    public void setCurrentSurveyElement(ISurveyElement question) {
    	this.surveyElement = question;
    }

    public int getStatus(){
        return this.status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    /**
     * @deprecated
     */
    @Override
    public int getNextSurveyElementId(){
        return this.nextSurveyElementId;
    }

    /**
     * @deprecated
     */
    @Override
    public void setNextSurveyElementId(int nextQuestionId){
        this.nextSurveyElementId = nextQuestionId;
    }

    public long getId(){
        return this.id;
    }

    /**
     * @return true if first Question has been asked, else false.
     */
    public boolean isFirstQuestionAlreadyAsked() {
        return firstQuestionAlreadyAsked;
    }

    /**
     * @param firstQuestionAlreadyAsked true if first Question has been asked, else false.
     */
    public void setFirstQuestionAlreadyAsked(boolean firstQuestionAlreadyAsked) {
        this.firstQuestionAlreadyAsked = firstQuestionAlreadyAsked;
    }

    public boolean isValidateOverviewChapterLeft() {
        return validateLeftOverview;
    }
    
    public void setValidateOverviewChapterLeft(boolean validateLeftOverview) {
    	this.validateLeftOverview = validateLeftOverview;
    }
    
	public void setPreQningForms(Vector formsList) {
		this.preQningForms = formsList;
	}

	public Vector getPreQningForms() {
		return preQningForms;
	}

	public Hashtable getPathCache() {
		return this.pathCache;
	}

	public int getResultPersistId() {
		return this.resultPersistId;
	}

	public int getQnnairePersistId() {
		return this.qnnairePersistId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	public void setTrainingMode(boolean isTrainingMode){
		this.survey = null;
		this.trainingMode = isTrainingMode;
	}
	
	public boolean isTrainingMode(){
		return trainingMode;
	}

	public IBTask getTask() {
		return task;
	}
	
	public void setTask(IBTask task) {
		this.survey = null;
		this.task = task;
	}

	@Override
	public Survey getSurvey() {
		// Passes this object as the Survey.State, so the Survey reads the result, the path cache
		// and the current element live rather than from a copy taken here.
		if (survey == null)
			survey = new Survey(this.id, this.task, this.bQuestionnaire, this.trainingMode, this);
		return survey;
	}
	
	@Override
	public void setSurvey(Survey survey) {
		this.survey = survey;
	}

	@Override
	public IBResult result() {
		return this.bResult;
	}

	@Override
	public Hashtable pathCache() {
		return this.pathCache;
	}
	
	@Override
	public ISurveyElement currentSurveyElement() {
		return this.surveyElement;
	}

	@Override
	public long subContextId() {
		// For example, a result with a dynamic context whose SurveyElementContext was set(4, 2)
		// gives 2. With no result, or with no dynamic context, the value is -1.
		return (this.bResult != null && this.bResult.hasDynamicContext()) ? this.bResult.getSurveyContext().getSubContextId() : -1L;
	}

	/**
	 * Uses the current element's id; setCurrentSurveyElement leaves the deprecated id unchanged.
	 */
	public boolean wasCurrentQuestionShown() {
		// With no element set this checks the deprecated id. If that id is still -1, the result
		// depends on whether -1 itself was recorded.
		return this.shownQuestionIds.contains(Integer.valueOf(this.surveyElement != null ? this.surveyElement.getSurveyElementId() : this.currentSurveyElementId));
	}

	public void addCurrentQnIdToShownQuestions() {
		Integer currentId = Integer.valueOf(this.surveyElement != null ? this.surveyElement.getSurveyElementId() : this.currentSurveyElementId);
		// The contains check keeps each id in the Vector at most once, however often this is
		// called for the same element.
		if (!this.shownQuestionIds.contains(currentId)) {
			this.shownQuestionIds.addElement(currentId);
		}
	}
}
