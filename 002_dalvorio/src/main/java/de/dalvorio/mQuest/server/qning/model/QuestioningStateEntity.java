/*
 * Holds the server-side state of a running questioning: navigation ids (current, next, goto), the
 * current survey element, a status, flags, pre-questioning forms and a path cache. The result,
 * questionnaire, task and survey objects are not persisted; setBResult and setBQuestionnaire also
 * copy their persist ids into stored fields so they can be looked up again after a reload.
 * Shown-question tracking works through a transient vector shared by wasCurrentQuestionShown and
 * addCurrentQnIdToShownQuestions. Task id and training mode are fixed stubs.
 */
package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * This class contains all status data for an already running questioning.
 *
 */
@Entity
public class QuestioningStateEntity implements IQuestioningState {

	/**
	 * There is no generated value, so the id must be assigned with setId before the entity is
	 * persisted.
	 */
	@Id
	private long id;

	// Name of the questionnaire as String to load the bean with findByQuesitonaire(String)
	private String qnnaireName;

	// preconfigured language
    private String language;

	private String interviewer;

	/**
	 * session data
	 *
	 * the result to fill the answers in how response of the user
	 */
	@Transient
	private IBResult result;

	private int resultPersistId;

	@Column(name="question")
	private ISurveyElement surveyElement;

	@Transient
	private IBQuestionnaire questionnaire;

	@Transient
	private IBTask task;

	@Transient
	private Survey survey;

	private int qnnairePersistId;

	private int nextQuestionId = -1;

	private boolean firstQuestionAlreadyAsked = false;

	private boolean validateLeftOverview = false;

	private int activatedCommand = -1; // one of Navigation.CMD_* values

	private int currentQuestionId = -1;

	/**
	 * QuestioningState: 0 -> Waiting 1 -> BackNavigating
	 *
	 */
	private int status = -1;

	private int gotoQnId = -1; // initialized

	private Vector preQningForms; // contains Vectors with ElementContainer0s

	// Caching for pathes to improve performance
	// - hashkeys are elementID.toString
	// - values are Vectors of elementIDs representing the path
	private Hashtable pathCache = new Hashtable();

	/**
	 * Not stored, so a reloaded state starts with an empty list and wasCurrentQuestionShown
	 * returns false until ids are added again.
	 */
	@Transient
	private Vector showQuestionIds = new Vector();

	// public constructor
	public QuestioningStateEntity() {
		// A public no-argument constructor lets the persistence provider instantiate the entity.
		super();
	}

	public String getLanguage(){ return language; }

	public void setLanguage(String language){ this.language = language; }

	/**
	 * After the entity is reloaded this may be null while getResultPersistId still returns the
	 * stored id.
	 */
	public IBResult getBResult() {
		return this.result;
	}

	public void setBResult(final IBResult result) {
		this.result = result;

		// A null result leaves resultPersistId at its previous value rather than resetting it.
		if (result != null)
		    this.resultPersistId = result.getPersistId();
	}

	public IBQuestionnaire getBQuestionnaire() {
	   return this.questionnaire;
	}

	public void setBQuestionnaire(final IBQuestionnaire questionnaire) {
	   this.questionnaire = questionnaire;

	   // Likewise, a null questionnaire keeps the previous qnnairePersistId.
	   if (questionnaire != null)
	       this.qnnairePersistId = questionnaire.getPersistId();
	}

	public int getActivatedCommand() {
		return this.activatedCommand;
	}

	public void setActivatedCommand(final int activatedCommand) {
		this.activatedCommand = activatedCommand;
	}

	/**
	 * Returns the questionnaire name, the same value as getQnnaireName.
	 */
	public String getQuestionnaireId() {
	   return getQnnaireName();
	}

	public String getInterviewer() {
		return this.interviewer;
	}

	public void setInterviewer(final String interviewer) {
		this.interviewer = interviewer;
	}

	public int getCurrentSurveyElementId() {
		return this.currentQuestionId;
	}

	public void setCurrentSurveyElementId(final int currentQuestionId) {
		this.currentQuestionId = currentQuestionId;
	}

	public ISurveyElement getCurrentSurveyElement() {
		return this.surveyElement;
	}

	public void setCurrentSurveyElement(final ISurveyElement surveyElement) {
		this.surveyElement = surveyElement;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public int getNextSurveyElementId() {
		return this.nextQuestionId;
	}

	public void setNextSurveyElementId(final int nextQuestionId) {
		this.nextQuestionId = nextQuestionId;
	}

	public int getGotoExternQnId() {
		return this.gotoQnId;
	}

	/**
	 * Despite its name this only stores the target id; getGotoExternQnId reads it back, and it
	 * stays -1 until set.
	 */
	public void gotoExternQnId(final int gotoQnId) {
		this.gotoQnId = gotoQnId;
	}

	public long getId() {
		return this.id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public boolean isFirstQuestionAlreadyAsked() {
		return this.firstQuestionAlreadyAsked;
	}

	public void setFirstQuestionAlreadyAsked(final boolean firstQuestionAlreadyAsked) {
		this.firstQuestionAlreadyAsked = firstQuestionAlreadyAsked;
	}

	public boolean isValidateOverviewChapterLeft() {
		return this.validateLeftOverview;
	}

	public void setValidateOverviewChapterLeft(final boolean validateLeftOverview) {
		this.validateLeftOverview = validateLeftOverview;
	}

	public void setPreQningForms (final Vector formsList) {
		this.preQningForms = formsList;
	}

	public Vector getPreQningForms() {
		return this.preQningForms;
	}

	/**
	 * Returns the live table, so callers add and read cached paths on this entity's own instance.
	 */
	public Hashtable getPathCache() {
		return this.pathCache;
	}

	public boolean wasCurrentQuestionShown() {
		// Vector.contains compares with equals, so the boxed id matches by value. The current
		// element's id is used; setCurrentSurveyElement leaves currentQuestionId unchanged.
		return this.showQuestionIds.contains(new Integer(this.surveyElement != null ? this.surveyElement.getSurveyElementId() : this.currentQuestionId));
	}

	/**
	 * Uses the same id choice as wasCurrentQuestionShown so the two agree; the contains check
	 * keeps each id once, so calling this twice for element 12 leaves a single entry.
	 */
	public void addCurrentQnIdToShownQuestions() {
		Integer iid = new Integer(this.surveyElement != null ? this.surveyElement.getSurveyElementId() : this.currentQuestionId);
		if (!this.showQuestionIds.contains(iid)) {
			this.showQuestionIds.addElement(iid);
		}
	}

	public void setQnnaireName(final String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	public String getQnnaireName() {
		return this.qnnaireName;
	}

    public int getResultPersistId() {
        return resultPersistId;
    }

    public int getQnnairePersistId() {
        return qnnairePersistId;
    }

    // Intentionally left open
    public String getTaskId() {
        // Always null; setTaskId discards its argument, so no task id is kept.
        return null;
    }

    // Intentionally left open
	public void setTaskId(String taskId) {
		//do nothing
	}

	public IBTask getTask() {
		return task;
	}

	public void setTask(IBTask task) {
		this.task = task;
	}

	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}

    // Intentionally left open
	public void setTrainingMode(boolean trainingMode) {
		// do nothing
	}

    // Intentionally left open
	public boolean isTrainingMode() {
		// Always false, whatever was passed to setTrainingMode.
		return(false);
	}
}
