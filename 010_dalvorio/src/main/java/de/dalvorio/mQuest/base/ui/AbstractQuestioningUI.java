package de.dalvorio.mQuest.base.ui;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningEndListener;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TemplateCoreContext;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationItem;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationModel;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.CompositeUpdateContext;
import de.dalvorio.mQuest.base.ui.model.DynamicOverviewUpdateContext;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;
import de.dalvorio.mQuest.mese.types.CommandType;

import java.util.Map;
import java.util.Vector;

/**
 * Abstract definition of a UI responsible for displaying questionnaire
 * questions.
 */
public abstract class AbstractQuestioningUI implements SurveyControllerCallback {
	/** The global logging adapter. */
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(AbstractQuestioningUI.class.getName());
	/** A reference to the base-factory for the application. */
	protected AbstractQuestioningBaseFactory baseFactory;
	/** A reference to the questioning business delegate. */
	protected IQuestioningBD qningBD;
	/** Will be called when the questioning is complete. */
	protected QningEndListener qningEndListener;
	/** The id of the currently conducted questioning. */
	protected long qningId;
	/** Currently conducted questionnaires name. */
	protected String qnnaireName;
	/** The questionnaire currently being displayed. */
	protected IQuestionnaire questionnaire;
	/** The question currently being displayed. */
	protected ISurveyElement surveyElement;
	/** The next form to display on the question screen. */
	protected ISurveyForm iSurveyForm;

	/**
	 * Creates a new UI with the
	 * {@link AbstractQuestioningBaseFactory#getInstance() default} base-factory.
	 */
	public AbstractQuestioningUI() {
		this(AbstractQuestioningBaseFactory.getInstance());
	}

	/**
	 * Creates a new questioning UI with the given {@link AbstractQuestioningBaseFactory}
	 * as the base-factory for the implemented view.
	 * 
	 * @param baseFactory The base-factory of the current application configuration.
	 */
	public AbstractQuestioningUI(AbstractQuestioningBaseFactory baseFactory) {
		this.baseFactory = baseFactory;
		qningBD = baseFactory.getQuestioningBD();
		// Registers this UI as the delegate's SurveyControllerCallback. surveyId() then reports
		// the questioning id set by the start methods, which is 0 before any start.
		qningBD.setControllerCallback(this);
	}
	
	/**
	 * Initializes the UI before the first question is displayed.
	 */
	protected abstract void initUI ();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long surveyId() {
		return qningId;
	}
	
	/**
	 * Starts a new questioning for the given questionnaire. Will be the same as calling
	 * {@link #startQning(String, String)} with a null taskId value.
	 *  
	 * @param questionnaireName The name of the questionnaire to start a new questioning for.
	 * @throws MQuestBusinessException When an error occurred loading/initiazlizing the 
	 * questionnaire being started.
	 * 
	 * @see #startQning(String, String)
	 */
	public void startQning (final String questionnaireName) throws MQuestBusinessException {
		// A null task id means the questioning is not a switch from a master task.
		startQning(null, questionnaireName);
	}
	
	/**
	 * Starts a new questioning for the given questionnaire. Will be the same as calling
	 * {@link #startQning(String, String, String)} with the 
	 * {@link MQuestPropertiesDAO#getQnnaireLanguage() default} study-language.
	 *  
	 * @param taskId The id of the master-task when automatically switching to a 
	 * companion survey (null if not applicable).
	 * @param questionnaireName The name of the questionnaire to start a new questioning for.
	 * @throws MQuestBusinessException When an error occurred loading/initiazlizing the 
	 * questionnaire being started.
	 * 
	 * @see #startQning(String, String, String)
	 */
	public void startQning(final String taskId, final String questionnaireName)
	throws MQuestBusinessException {
		// The default questionnaire language is read from the properties on every call.
		String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
		startQning(taskId, questionnaireName, qnnaireLanguage);
	}
	
	/**
	 * Starts a new questioning for the given questionnaire. Will be the same as calling
	 * {@link #startQning(String, String, boolean, String)} with a false value for the 
	 * <code>trainingMode</code>.
	 * 
	 * @param taskId The id of the master-task when automatically switching to a 
	 * companion survey (null if not applicable).
	 * @param questionnaireName The name of the questionnaire to start a new questioning for.
	 * @param language The initial language of the questionnaire.
	 * @throws MQuestBusinessException When an error occurred loading/initiazlizing the 
	 * questionnaire being started.
	 * 
	 * @see #startQning(String, String, boolean, String)
	 */
	public void startQning(final String taskId, final String questionnaireName, final String language)
	throws MQuestBusinessException {
		startQning(taskId, questionnaireName, false, language);
	}
	
	/**
	 * Starts the given questionnaire in training mode. Will be the
	 * same as calling {@link #startQning(String, String, boolean, String)} with a true value as the
	 * <code>trainingMode</code> and the {@link MQuestPropertiesDAO#getQnnaireLanguage() default} study-language.
	 * 
	 * @param taskId The id of the master-task when automatically switching to a companion survey (null if not applicable).
	 * @param questionnaireName The name of the questionnaire to start a new questioning for.
	 * @throws MQuestBusinessException When an error occurred loading/initiazlizing the questionnaire being started.
	 * 
	 * @see #startQning(String, String, boolean, String)
	 */
	public void startQningTraining(String taskId, String questionnaireName)
	throws MQuestBusinessException {
	    String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
	    startQning(taskId, questionnaireName, true, qnnaireLanguage);
	}
	
	/**
	 * Starts a new questioning for the given questionnaire.
	 * 
	 * @param taskId The id of the master-task when automatically switching to a 
	 * companion survey (null if not applicable).
	 * @param questionnaireName The name of the questionnaire to start a new questioning for.
	 * @param trainingMode <code>true</code> when the questionnaire should be run in training mode.
	 * @param language The initial language of the questionnaire.
	 * @throws MQuestBusinessException When an error occurred loading/initiazlizing the 
	 * questionnaire being started.
	 */
	private void startQning(
		final String taskId, final String questionnaireName, boolean trainingMode, final String language
	) throws MQuestBusinessException {
		// Set before the business-delegate call, which receives this field rather than the
		// parameter.
		qnnaireName = questionnaireName;
		if (trainingMode) {
		    qningId = qningBD.startQningTraining(taskId, qnnaireName, language, baseFactory.getMQuestPropertiesDAO().getInterviewer());
		} else {
		    qningId = qningBD.startQning(taskId, qnnaireName, language, baseFactory.getMQuestPropertiesDAO().getInterviewer());
		}
		// The questionnaire is loaded and the system language adapted before initUI, so the UI is
		// built in the questionnaire's language. initUI has to run before the first form or
		// question is shown.
		questionnaire = qningBD.getQuestionnaire(qningId);
		adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
		initUI();
		// The questionnaire's start password is checked first; once it passes, forms come first.
		// When no form is left, surveyFormCommand falls back to questionCommand(16).
		checkQnnaireStartPassword();
	}

	/**
	 * Checks the start password of the questionnaire and goes on with
	 * {@link #qnnairePasswordOk()} or {@link #qnnairePasswordNotOk()}. A UI that can ask for the
	 * password overrides this; here the questioning starts without asking.
	 */
	protected void checkQnnaireStartPassword() {
		qnnairePasswordOk();
	}

	/**
	 * Goes on with the started questioning after its start password was accepted.
	 */
	protected void qnnairePasswordOk() {
		surveyFormCommand();
	}

	/**
	 * Ends the started questioning after its start password was refused.
	 */
	protected void qnnairePasswordNotOk() {
		try {
			qningBD.incorrectQnnairePw(qningId);
		} catch (MQuestBusinessException e) {
			handleFatalError(e, true);
			return;
		}
		endSurvey(CommandType.EXITQNING, isTrainingMode());
	}
	
	/**
	 * Starts the given companion questionnaire.
	 *  
	 * @param taskId The id of the master-task when automatically switching to a 
	 * companion survey (null if not applicable).
	 * @param companionQuestionnaire The name of the companion-questionnaire to start.
	 * @param masterQuestionnaire The name of the master-questionnaire of the 
	 * companion-questionnaire.
	 * @param masterDocumentId The id of the master's document to store the companions
	 * document-id to.
	 * @throws MQuestBusinessException When an error occurred loading/initiazlizing the 
	 * questionnaire being started.
	 */
	public void startCompanionSurvey(
		String taskId, String companionQuestionnaire, String masterQuestionnaire, int masterDocumentId
	) throws MQuestBusinessException {
		qnnaireName = companionQuestionnaire;
		String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
		qningId  = qningBD.startQning(taskId, qnnaireName, qnnaireLanguage, baseFactory.getMQuestPropertiesDAO().getInterviewer());
		// willStartCompanionSurvey runs as soon as the new questioning id exists.
		// didStartCompanionSurvey runs only after the first form or question has been shown. If
		// any step throws, didStartCompanionSurvey is skipped and the exception reaches the
		// caller.
		qningBD.willStartCompanionSurvey(qningId);
		questionnaire = qningBD.getQuestionnaire(qningId);
		adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
		initUI();
		surveyFormCommand();
		qningBD.didStartCompanionSurvey(masterDocumentId, masterQuestionnaire, qningId);
	}

	/**
	 * Continues a paused questioning state for the given questionnaire with the given
	 * result.
	 * 
	 * @param questionnaireName The name of the questionnaire.
	 * @param resultId The id of the result of the given questionnaire.
	 * 
	 * @see #restartQning(String, int)
	 */
	public void startPausedQning(String questionnaireName, int resultId) {
		qnnaireName = questionnaireName;
		try {
			String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
			qningId = qningBD.startPausedQning(questionnaireName, qnnaireLanguage, resultId);
			questionnaire = qningBD.getQuestionnaire(qningId);
			adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
			initUI();
			// A resumed questioning skips the survey forms and goes straight to the question flow
			// with command 17. Errors are not thrown but reported through handleFatalError with
			// shutdown.
			questionCommand(17);
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
		}
	}

	/**
     * Continues a paused questioning state for the given questionnaire in training mode with the given
     * result.
     * 
     * @param theQnnaireName The name of the questionnaire.
     * @param theResultId The id of the result of the given questionnaire.
     * 
     * @see #startPausedQning(String, int)
     */
	public void startPausedQningTraining(String theQnnaireName, int theResultId) {
		this.qnnaireName = theQnnaireName;
		try {
			String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
			this.qningId = this.qningBD.startPausedQningTraining(theQnnaireName, qnnaireLanguage, theResultId);
			this.questionnaire = this.qningBD.getQuestionnaire(qningId);
			adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
			this.initUI();
			// Same sequence as startPausedQning, using the training variant of the
			// business-delegate call.
			this.questionCommand(17);
		} catch (MQuestBusinessException except) {
			this.handleFatalError(except, true);
		}
	}
	
	/**
	 * Restarts a questionnaire from the beginning with the given result.
	 * 
	 * @param questionnaireName The name of the questionnaire.
	 * @param resultId The id of the result of the given questionnaire.
	 * 
	 * @see #startPausedQning(String, int) 
	 */
	public void restartQning(String questionnaireName, int resultId) {
		qnnaireName = questionnaireName;
		try {
			String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
			qningId = qningBD.restartQning(questionnaireName, qnnaireLanguage, resultId);
			questionnaire = qningBD.getQuestionnaire(qningId);
			adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
			initUI();
			// A restart skips the survey forms. If no element follows, endSurvey treats command
			// 170 like 16.
			questionCommand(170);
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
		}
	}
	
	/**
	 * Restarts the given companion questionnaire.
	 * 
	 * @param questionnaireName The name of the companion questionnaire.
	 * @param documentId The document-id of the companion-questionnaire.
	 * @param masterQuestionnaire The name of the master-questionnaire of
	 * the given companion questionnaire.
	 * @param masterDocumentId The document-id of the master-questionnaire.
	 */
	public void restartCompanionSurvey (
			String questionnaireName, int documentId, String masterQuestionnaire, int masterDocumentId
	) {
		qnnaireName = questionnaireName;
		try {
			String qnnaireLanguage = baseFactory.getMQuestPropertiesDAO().getQnnaireLanguage();
			// The companion's document id serves as the result id for the restart.
			qningId = qningBD.restartQning(questionnaireName, qnnaireLanguage, documentId);
			questionnaire = qningBD.getQuestionnaire(qningId);
			qningBD.willStartCompanionSurvey(qningId);
			adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
			initUI();
			questionCommand(170);
			// Called only after the first question has been shown, and skipped when an earlier
			// step fails.
			qningBD.didStartCompanionSurvey(masterDocumentId, masterQuestionnaire, qningId);
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
		}
	}

	/**
	 * Initializes the internal survey-context for the given questionnaire. Note
	 * that a questionnaire started with this method should only be used to create 
	 * a composited-interview using {@link #buildCompositeSurvey()}.
	 * 
	 * @param questionnaireName The name of the questionnaire.
	 * @param resultId The id of the result.
	 * 
	 * @see #buildCompositeSurvey()
	 */
	public void setupSurveyContext(String questionnaireName, int resultId) {
		qnnaireName = questionnaireName;
		try {
			// Unlike the start methods, this initializes no UI and shows nothing.
			// buildCompositeSurvey does that and relies on the context set up here.
			qningId = qningBD.setupSurveyContext(questionnaireName, resultId);
			questionnaire = qningBD.getQuestionnaire(qningId);
			adaptSysLangToQningLangIfEnabled(questionnaire.getCurrentLanguage());
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
		}
	}
	
	/**
	 * Starts the composite-interview for the questionnaire
	 * previously started using {@link #setupSurveyContext(String, int)}.
	 */
	public void buildCompositeSurvey() {
		// No try block here, so any exception from the business delegate propagates to the caller.
		ISurveyElement compositeSurvey = qningBD.buildCompositeSurvey();
		if (compositeSurvey != null) {
			initUI();
			// Assigned after initUI and before showCompositeSurvey, so the composite is the
			// current element when it is displayed.
			surveyElement = compositeSurvey;
			showCompositeSurvey();
		} else {
			canNotShowCompositeSurvey();
		}
	}
	
	/**
	 * Advances to the next form-definition and displays it.
	 */
	protected void surveyFormCommand () {
		try {
			// The previously shown form is passed so its successor is returned. A null result
			// means no form is left.
			iSurveyForm = qningBD.getNextSurveyForm(qningId, iSurveyForm);
			if (iSurveyForm != null) {
				showForm();
			} else {
				questionCommand(16);
			}
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
		}
	}
	
	/**
	 * Starts the given command while storing the response-state of the currently 
	 * displayed question.  
	 * 
	 * @param commandType The command to be executed.
	 * 
	 * @see CompositeUpdateContext
	 */
	public void questionCommand (int commandType) {
		try {
			boolean trainingMode = false;
			ISurveyElementResponse currentResponse = null;
			if (surveyElement != null) {
				currentResponse = surveyElement.getResponse();
				// Read before the business delegate processes the command, so the result status
				// reflects the questioning as it stood while this element was shown. With no
				// element displayed, a null response is sent and finishQning receives false.
				trainingMode = isTrainingMode();
			}
			// surveyElement is overwritten here. A null result means no element is left for this
			// command, and finishQning then ends the questioning or switches it.
			surveyElement = qningBD.getNextSurveyElement(commandType, currentResponse, qningId);
			if (surveyElement != null) {
				showQuestion();
			} else {
				finishQning(qningId, commandType, trainingMode);
			}
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
		} catch (final Throwable caught) {
			// Unexpected errors are logged here together with the command type. Business
			// exceptions go to handleFatalError without a log entry in this class.
			logger.error("An unknown error occurred while processing a command (" + commandType + ")!", caught);
			handleFatalError(caught, true);
		}
	}
	
	/**
	 * Displays the given question in the initiated UI. This method
	 * is called by the {@link #questionCommand(int)} after it has
	 * updated the response state of the currently displayed question. If there
	 * is no question to display {@link #finishQning(long, int, boolean)} will be called. 
	 */
	protected abstract void showQuestion ();
	
	/**
	 * Displays the form defined by the {@link #iSurveyForm} variable.
	 */
	protected abstract void showForm ();
	
	/**
	 * Displays a composite question showing all composite questions on a single screen.
	 * (Called initially, and not as an update.)
	 */
	protected abstract void showCompositeSurvey();
	
	/**
	 * Will be called when no composited interview could be built for the
	 * questionnaire.
	 */
	protected abstract void canNotShowCompositeSurvey();
	
	/**
	 * Called as a reaction when a sub-question of a composite question has been answered
	 * and the total composite question (and all depending sub-questions) need to refresh.
	 * 
	 * @param compositeUpdateContext Context of the update containing the index of the
	 * triggering sub-question.
	 * 
	 * @see CompositeUpdateContext
	 */
	protected abstract void showCompositeUpdate(CompositeUpdateContext compositeUpdateContext);
	
	/**
	 * Will be called as reaction to deleting a dynamic iteration in the dynamic overview.
	 * Notifies the implementing UI to update to this change.
	 * 
	 * @param updateContext Context of the iteration update containing the following information:
	 * - the index of the deleted iteration;
	 * 
	 * @see DynamicOverviewUpdateContext
	 */
	protected abstract void didDeleteDynamicIteration(DynamicOverviewUpdateContext updateContext);
	
	/**
	 * Notifies the implementing UI that the current survey is about to end.
	 * 
	 * @param questionnaireName The name of the questionnaire about to end.
	 */
	protected abstract void surveyWillEnd(String questionnaireName);
	
	/**
	 * Resets this service to its initial state.
	 */
	public abstract void cleanUp ();
	
	/**
	 * Notifies the implementing UI a fatal error occured. Allows this
	 * UI to display a generic error message.
	 * 
	 * @param error The error that occured.
	 * @param shutDownQuestioning Indicates the service should be shut down.
	 */
	protected abstract void handleFatalError (Throwable error, boolean shutDownQuestioning);
	
	/**
	 * Will be called from composite {@link IQuestion}s in this questioning to send
	 * a command-event to this questioning ui.
	 * 
	 * @param subQuestion The {@link IQuestion} on the composite question that indicates the event.
	 */
	public void compositeQuestionAction (IQuestion subQuestion) {
		try {
			// The current surveyElement is passed as the composite context. A null result leaves
			// the display unchanged.
			final ICompositeQuestion compositeQuestion = qningBD.getCompositeActionEventResult(surveyElement, subQuestion, qningId);
			if (compositeQuestion != null) {
				// The cast assumes the returned composite question also implements IQuestion. A
				// ClassCastException would reach the Throwable branch below.
				surveyElement = (IQuestion)compositeQuestion;
				final CompositeUpdateContext compositeUpdateContext = new CompositeUpdateContext();
				// This is -1 when the sub-question is not found in the composite's list.
				compositeUpdateContext.triggerIndex = getElementIndexInComposite(compositeQuestion, subQuestion);
				showCompositeUpdate(compositeUpdateContext);
			}
		} catch (final MQuestBusinessException caught) {
			handleFatalError(caught, true);
		} catch (final Throwable caught) {
			logger.error("Fatal error occurred during composite question update", caught);
			handleFatalError(caught, true);
		}
	}

	/**
	 * Deletes the selected iteration and it's underlying data from the
	 * dynamic overview in the current questionnaire. After deleting this iteration
	 * the survey element will be reloaded from the business-delegate as
	 * the state of this control changed because of the deleted iteration.
	 * 
	 * @param iterationId The id of the selected iteration.
	 * @param iterationViewIndex The index of the deleted iteration in the underlying iteration pane / table.
	 * 
	 * @see #didDeleteDynamicIteration(DynamicOverviewUpdateContext)
	 */
	public void deleteDynamicIteration(int iterationId, int iterationViewIndex) {
		try {
			// Cache some values...
			int iterationCount = (surveyElement.getChoices() != null ? surveyElement.getChoices().length : 0);
			// Delete the iteration and reload the control setup...
			ISurveyElement dynamicChapterOverview = qningBD.deleteDynamicIteration(surveyElement, iterationId, qningId);
			surveyElement = dynamicChapterOverview;
			// Notify the controller about the deleted iteration...
			DynamicOverviewUpdateContext updateContext = new DynamicOverviewUpdateContext();
			// The element count taken before the delete is the only evidence of whether the
			// business delegate removed the iteration. For example, 5 choices before and 4 after
			// reports iterationViewIndex as the deleted index, while 5 and 5 reports -1, meaning
			// nothing was removed.
			if (iterationCount == (surveyElement.getChoices() != null ? surveyElement.getChoices().length : 0)) {
				// The iteration was not deleted...
				updateContext.indexOfDeletedIteration = -1;
			} else {
				// The iteration has been deleted...
				updateContext.indexOfDeletedIteration = iterationViewIndex;
			}
			didDeleteDynamicIteration(updateContext);
		} catch (final MQuestBusinessException caught) {
			handleFatalError(caught, true);
		} catch (final Throwable caught) {
			final String chapterName = (surveyElement != null ? surveyElement.getVarname() : "???");
			final String msg = String.format(
				"Unknown error while deleting iteration [%s] for chapter [%s]", String.valueOf(iterationId), chapterName
			);
			logger.error(msg, caught);
			handleFatalError(caught, true);
		}
	}
	
	/**
	 * Helper method to retrieve the index of a given element in a composite-questions'
	 * sub-question vector.
	 * 
	 * @param compositeQuestion The composite question containing the target sub-element.
	 * @param compositeElement The sub-element whose index should be retrieved.
	 * @return The index of the given element or -1 if the given element is not
	 * part of the given composite question.
	 */
	private static int getElementIndexInComposite (
			final ICompositeQuestion compositeQuestion, final ISurveyElement compositeElement
	) {
		// This is a raw Vector, so each entry is cast to ISurveyElement.
		final Vector compositeElements = compositeQuestion.getCompositeQnList();
		for (int index = 0; index < compositeElements.size(); index++) {
			ISurveyElement element = (ISurveyElement) compositeElements.elementAt(index);
			// Matches by survey-element id, not by reference, so a different instance with the
			// same id is found. The first match wins.
			if (element.getSurveyElementId() == compositeElement.getSurveyElementId()) {
				return index;
			}
		}
		return -1;
	}
	
	/**
	 * Validates and saves the response of the given inline question.
	 * 
	 * @param question The question used as inline-question.
	 * @see IMessage
	 * @return The validation message of the inline question. This needs to be null
	 * when no field in the inline question is invalid.
	 */
	public IMessage validateAndSaveInlineQuestionResponse(ISurveyElement question) {
		IMessage validationMessage = null;
		try {
			// Null is returned both for a valid response and after a business error has been
			// handled. Callers cannot tell the two apart by the return value.
			validationMessage = qningBD.validateAndSaveResponse(question, qningId);
		} catch (MQuestBusinessException e) {
			handleFatalError(e, true);
		}
		return validationMessage;
	}
	
	/**
	 * Returns the choices of the current question filtered by the given input.
	 * 
	 * @param input The input-part of all choices to return.
	 * @return All filtered {@link IChoice}s, or an empty array if an error occurred.
	 */
	public IChoice[] filterChoicesWithInput (String input) {
		try {
			return qningBD.filterChoicesWithInput (qningId, surveyElement, input);
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
			// Returns an empty array rather than null, so callers can iterate without a check.
			return new IChoice[0];
		}
	}
	
	/**
	 * Retrieves the filter-input cache for the given question.
	 * 
	 * @param surveyElement The question to retrieve the filter-input for.
	 * @return The input cache for the given question.
	 * 
	 * @see IQuestioningBD#getFilterInputCache(long, ISurveyElement)
	 */ 
	public String getFilterInputCache (ISurveyElement surveyElement) {
		try {
			return qningBD.getFilterInputCache(qningId, surveyElement);
		} catch (MQuestBusinessException except) {
			handleFatalError(except, true);
			// Returns an empty string on error, after handleFatalError.
			return "";
		}
	}
	
	/**
	 * Replaces the expressions present in the given text.
	 * 
	 * @param text The text to replace the expressions in.
	 * @return The text with its expressions replaced.
	 */
	public String getReplacedExpressionText (String text) {
		return qningBD.getReplacedExpressionText(text, qningId);
	}
	
	/**
	 * Returns the replacement variable with the given name.
	 * 
	 * @param variable The name of the variable.
	 * @return The replacement variable with the given name.
	 */
	public QuestionVariable getQuestionVariable (String variable) {
		return qningBD.getQuestionVariable(variable);
	}
	
	/**
	 * Returns the task-id of the survey currently being run. 
	 * 
	 * @return The task-id of the current survey.
	 */
	public String getTaskId () {
		String taskId = null;
		try {
			// Null both when the business delegate reports no task and after an error.
			taskId = qningBD.getTaskId(qningId);
		} catch (final MQuestBusinessException caught) {
			handleFatalError(caught, true);
		}
		return taskId;
	}
	
	/**
	 * Fills the given template context with the currently available
	 * data in the current questioning state.
	 * 
	 * @param questioningId The id of the current questioning state.
	 * @param parameters The parameters defined for the current template.
	 * @param templateContext The template context used to generate the document.
	 * 
	 * @see IQuestioningBD#fillTemplateContext(long, Map, TemplateCoreContext)
	 */
	public void fillTemplateContext (long questioningId, Map<String, String> parameters, TemplateCoreContext templateContext) {
		try {
			qningBD.fillTemplateContext(questioningId, parameters, templateContext);
		} catch (final MQuestBusinessException caught) {
			handleFatalError(caught, true);
		}
	}
	
	/**
	 * Loads the given question's response.
	 * 
	 * @param surveyElementId The id of the question.
	 * @return The question response or null if there was an error 
	 * loading the response.
	 */
	public IBResponse getResponse (int surveyElementId) {
		IBResponse response = null;
		try {
			response = qningBD.loadResponse(qningId, surveyElementId);
		} catch (final MQuestBusinessException caught) {
			// Load errors are only logged, not passed to handleFatalError, so the questioning
			// continues and the caller gets null.
			logger.error("Error loading response for survey-element: " + surveyElementId, caught);
			response = null;
		}
		return response;
	}
	
	/**
	 * @return Returns the current navigation model for checking the possible navigation options,
	 * or null if it could not be retrieved.
	 *  
	 * @see IQuestioningBD#getNavigationModel()
	 */
	public NavigationModel getNavigationModel() {
		try {
			// Any exception, including one from a null business delegate, yields null without
			// logging.
			return qningBD.getNavigationModel();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 *  Navigates to the given destination.
	 *  
	 * @see IQuestioningBD#navigationTo(NavigationItem, ISurveyElementResponse)
	 */
	public ISurveyElement navigationTo(NavigationItem navigationTarget, ISurveyElementResponse response) {
		return qningBD.navigationTo(navigationTarget, response);
	}
	
	/**
	 * Enables the adaption screen
	 * 
	 * @see IQuestioningBD#enterAdaption()
	 */
	public void enterAdaption() {
		qningBD.enterAdaption();
	}
	
	/**
	 * Checks the runsInspection flag of the business delegate.
	 * 
	 * @see IQuestioningBD#runsInspection() 
	 */
	public boolean runsInspection() {
		// Checks for null because clearState and interruptQuestioning drop the business delegate.
		return (qningBD != null) && (qningBD.runsInspection());
	}

	/**
	 * This methods returns the inspection headline from the business delegate.
	 * 
	 * @see IQuestioningBD
	 * 
	 */
	public String inspectionHeaderText() {
		return qningBD.inspectionHeaderText();
	}
	
	
	/**
	 *  This methods ends the inspection mode from the Business Delegate.
	 *  
	 *  @see IQuestioningBD 
	 */
	public ISurveyElement endInspection() {
		return qningBD.endInspection();
	}
	
	/**
	 *  Inspects the element with the given property.
	 *  
	 * @see IQuestioningBD#inspectElementWithProperty(String, String)
	 */
	public ISurveyElement inspectElementWithProperty(String property, String value) {
		return qningBD.inspectElementWithProperty(property, value);
	}
	
	/**
	 * Inspects a dynamic preset for the given dynamic chapter.
	 * 
	 * @param dynamicChapterVarname
	 *            The variable name of the dynamic chapter
	 * @param presetParameterKey
	 *            The parameter key
	 * @param presetParameterValue
	 *            The parameter value
	 * @return A dynamic overview filtered for the given preset.
	 * 
	 * @see IQuestioningBD#inspectDynamicPreset(String, String, String)
	 */
	public ISurveyElement inspectDynamicPreset(String dynamicChapterVarname, String presetParameterKey,
			String presetParameterValue) {
		return this.qningBD.inspectDynamicPreset(dynamicChapterVarname, presetParameterKey, presetParameterValue);
	}

	/**
	 * Inspects an existing dynamic iteration for the given dynamic chapter.
	 * 
	 * @param dynamicChapterVarname
	 *            The variable name of the dynamic chapter
	 * @param iterationIndex
	 *            The index of the existing iteration to inspect.
	 * @return A dynamic overview filtered for the given iteration.
	 * 
	 * @see IQuestioningBD#inspectDynamicIteration(String, int)
	 */
	public ISurveyElement inspectDynamicIteration(String dynamicChapterVarname, int iterationIndex) {
		return this.qningBD.inspectDynamicIteration(dynamicChapterVarname, iterationIndex);
	}

	/**
	 * Ends the questioning when the next/previous element didn't return a survey-element.
	 * 
	 * @param questioningId The id of the questioning currently ended.
	 * @param activatedCommand The type of the command that has been used to end the questioning.
	 * 
	 * @throws MQuestBusinessException
	 */
	protected void finishQning(long questioningId, int activatedCommand)
	throws MQuestBusinessException {
		finishQning(questioningId, activatedCommand, false);
	}

	/**
	 * Ends the questioning when the next/previous element didn't return a survey-element.
	 * Depending on the survey state and the activated command this switches to the
	 * master- or companion-survey, or finishes the survey.
	 * 
	 * @param questioningId The id of the questioning currently ended.
	 * @param activatedCommand The type of the command that has been used to end the questioning.
	 * @param trainingMode <code>True</code> when UI runs in training mode
	 * @throws MQuestBusinessException
	 */
	protected void finishQning(long questioningId, int activatedCommand, boolean trainingMode)
	throws MQuestBusinessException {
		final int surveyState = qningBD.getSurveyState(questioningId);
		// A survey state of 7 or 8 takes precedence over the activated command and ends the
		// current survey completely before switching. Only otherwise do commands 26 and 27 switch
		// while merely pausing the current survey.
		if (surveyState == 7){
			switchToMasterSurvey(questioningId, true);
			
		} else if (surveyState == 8){
			switchToCompanionSurvey(questioningId, true);
			
		} else {
			switch(activatedCommand) {
				case 26 : {
					switchToCompanionSurvey(questioningId, false);
				} break;
				case 27 : {
					switchToMasterSurvey(questioningId, false);
				} break;
				default : {
					// Every command other than 26 and 27 finishes the survey here. endSurvey then
					// maps the command to the finish code handed to the listener.
					qningBD.finishSurvey(questioningId);
					endSurvey(activatedCommand, trainingMode);
				} break;
			}
		}
	}
	
	/**
	 * Switches from the master-survey to the companion survey. If <i>endMasterSurvey</i>
	 * is true, the master-survey will end completely when switching to the companion survey.
	 * 
	 * @param questioningId The id of the questioning currently ended.
	 * @param endMasterSurvey If true the master-survey will be ended finally, otherwise 
	 * the master-survey is only paused.
	 * @throws MQuestBusinessException 
	 */
	private void switchToCompanionSurvey(long questioningId, boolean endMasterSurvey) 
	throws MQuestBusinessException {
		// The companion context is fetched while the master questioning is still open, before
		// finishSurvey runs on it.
		final CompanionSurveyContext companionSurvey = qningBD.getCompanionSurvey(questioningId);
		if (endMasterSurvey) {
			// The survey ending here is the master, so the master's name is announced.
			surveyWillEnd(companionSurvey.getMasterQuestionnaire());
			qningBD.didEndMasterSurvey(questioningId);
		}
		qningBD.finishSurvey(questioningId);
		qningEndListener.switchToCompanionSurvey(companionSurvey);
		// Unlike endSurvey, the listener reference is kept after the switch, so it is still set
		// for the survey that follows. clearState leaves qningId and qnnaireName unchanged.
		clearState();
	}
	
	/**
	 * Switches from the companion-survey to the master-survey. If <i>endCompanionSurvey</i>
	 * is true, the companion-survey will end completely when switching to the master-survey.
	 * 
	 * @param questioningId The id of the questioning currently ended.
	 * @param endCompanionSurvey If true the companion survey will be finally ended,
	 * otherwise the companion-survey is only paused. 
	 * @throws MQuestBusinessException 
	 */
	private void switchToMasterSurvey(long questioningId, boolean endCompanionSurvey)
	throws MQuestBusinessException {
		final CompanionSurveyContext masterSurvey = qningBD.getMasterSurvey(questioningId);
		if (endCompanionSurvey) {
			// Mirror of switchToCompanionSurvey: the ending survey is the companion, so its name
			// is announced.
			surveyWillEnd(masterSurvey.getCompanionQuestionnaire());
			qningBD.didEndCompanionSurvey(questioningId);
		}
		qningBD.finishSurvey(questioningId);
		qningEndListener.switchToMasterSurvey(masterSurvey);
		clearState();
	}
	
	/**
	 * Performs normal functions like cleaning up the base ui and
	 * calls the survey-end-listener to end the current survey.
	 * 
	 * @param activatedCommand The command type used to end the questionnaire.
	 */
	private void endSurvey (int activatedCommand, boolean trainingMode) {
		// cleanUp runs before the listener is notified, so the UI is already reset when the
		// listener reacts.
		cleanUp();
		int finishCode = -1;
		// Command-to-code mapping, for example: command 14 yields 7 in training mode and 3
		// otherwise, command 4 always yields 2, and any command not listed yields 4. Commands 16
		// and 170, issued by surveyFormCommand and the restart methods, fall into this first
		// group.
		if (activatedCommand == 16
		|| activatedCommand == 170
		|| activatedCommand == 1
		|| activatedCommand == 19) {
			if (trainingMode) {
			    finishCode = 6;
			} else {
			    finishCode = 1;
			}
		} else if (activatedCommand == 14) {
			if (trainingMode) {
			    finishCode = 7;
			} else {
			    finishCode = 3;
			}
		} else if (activatedCommand == 4) {
			finishCode = 2;
		} else {
			finishCode = 4;
		}
		// reset language to default interview language
		final String defaultApplicationLanguage = baseFactory.getMQuestPropertiesDAO()
			.getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, false, false);
		// The application language is restored before the listener runs. This undoes any switch
		// made by adaptSysLangToQningLangIfEnabled when the questioning started.
		I18NTexts.setSystemLanguage(defaultApplicationLanguage);
		// Read before clearState nulls the questionnaire. Null is passed on if no questionnaire
		// was loaded.
		final String qnnaireId = (questionnaire != null ? questionnaire.getQuestionnaireId() : null);
		qningEndListener.qningEnded(finishCode, qnnaireId);
		clearState();
		// Cleared after notification. A listener has to be set again through setQningEndListener
		// before another questioning can end through this path.
		qningEndListener = null;
	}
	
	/**
	 * Resets all used references.
	 */
	private void clearState() {
		// qningId, qnnaireName, iSurveyForm and qningEndListener are left as they are.
		// runsInspection and interruptQuestioning check qningBD for null because of this reset.
		surveyElement = null;
		qningBD = null;
		questionnaire = null;
	}
	
	/**
	 * Sets the interrupted questioning state, cancels the execution of
	 * the current questionnaire and cleans up the resources used in the process.
	 * 
	 * @see IQuestioningBD#interruptQuestioningState(long)
	 */
	public void interruptQuestioning() {
		cleanUp();
		// Skips the business delegate when an earlier end or interrupt has already cleared it, so
		// a second call only repeats cleanUp.
		if((qningId > -1)&& (qningBD != null)) {
			qningBD.interruptQuestioningState(qningId);
		}
		questionnaire = null;
		surveyElement = null;
		qningBD = null;
		qningEndListener = null;
	}
	
	/**
	 * @return the qningEndListener
	 */
	public QningEndListener getQningEndListener() {
		return this.qningEndListener;
	}
	
	/**
	 * @param qningEndListener the qningEndListener to set
	 */
	public void setQningEndListener(QningEndListener qningEndListener) {
		this.qningEndListener = qningEndListener;
	}
	
	/**
	 * Returns the password for cancelling the current questionnaire. 
	 * 
	 * @return The survey-cancellation-password or null if there is no current questionnaire.
	 */
	public String getInterviewCancelPassword () {
		try {
			// Reloads the questionnaire from the business delegate instead of using the field,
			// which clearState may have nulled. The local variable shadows that field.
			final IQuestionnaire questionnaire = qningBD.getQuestionnaire(qningId);
			if (questionnaire == null) {
				return null;
			}
			final ElementPropertiesReader elementPropertiesReader = 
				new ElementPropertiesReader(questionnaire.getElementproperties());
			// Null when the questionnaire defines no such property.
			return elementPropertiesReader.getElementProperty("questioning_cancel_password", null);
		} catch (MQuestBusinessException except) {
			logger.error("Error retrieving questionnaire (while trying to get the survey-cancel-password)!", except);
			handleFatalError(except, true);
			return null;
		}
	}
	
	/**
	 * Adapts the language of the system to the given questionnaires language 
	 * if this is enabled in the configuration.
	 * 
	 * @param qningLang The interview-language to adapt the system-language to.
	 */
	private void adaptSysLangToQningLangIfEnabled(final String qningLang) {
		SurveyLanguage.adaptAppLanguage(baseFactory.getMQuestPropertiesDAO(), qningLang);
	}
	
	/**
	 * Checks current questionnaire status to determine if it's the training status
	 * 
	 * @return <code>true</code> when in training state
	 */
	protected boolean isTrainingMode() {
	    boolean trainingMode = false;
	    try {
            ResultInformationBL resultInformation = qningBD.getResultInformation(qningId);
            IBResult result = resultInformation.getResult();
            if (result != null) {
                // A result status of 6 is the only one reported as training. A missing result or a
                // business error gives false.
                trainingMode = (result.getStatus() == 6);
            }
	    } catch (MQuestBusinessException except) {
	        trainingMode = false;
	    }
	    return trainingMode;
	}
}
