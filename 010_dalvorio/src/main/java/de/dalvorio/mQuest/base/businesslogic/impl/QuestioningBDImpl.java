/*
 * Drives a running questioning for the UI controller. It starts, resumes and restarts
 * questionings, moves from element to element on navigation commands, asks for confirmation of
 * commands, switches the survey language, navigates between chapters, and enters or leaves
 * inspection and adaption. Almost every method looks up the questioning state by id through the
 * Core container's qningStateBL. The survey() methods instead use the survey id from the
 * controller callback, so setControllerCallback must be called before any of them.
 * getNextSurveyElement runs nextSurveyElement and handleHiddenElements inside one transaction.
 * nextSurveyElement saves the response, dispatches the command, persists result and state, and
 * then either finishes the result, starts the next continuous survey, or retrieves and prepares
 * the next element. The questioning state and result objects are shared: each method mutates them
 * and then persists them through the DAOs.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.MarkCriteriaBL;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationItem;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationModel;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.MQuestPropertyKeys;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;
import de.dalvorio.mQuest.mese.types.CommandType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Implements both the business-delegate interface and the survey-model-provider interface, whose
 * survey() method is defined below. Apart from the controller callback, no questioning data is
 * kept in fields; every call reads it again from the objects reachable through di.
 */
public class QuestioningBDImpl implements IQuestioningBD, ISurveyModelProvider {

    private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(QuestioningBDImpl.class);

    /**
     * Dependency Injection for core-items.
     */
    private final Core di;
    /**
     * Callback to the Controller
     */
    private SurveyControllerCallback surveyControllerCallback = null;


    /**
     * Hands this delegate and the factory to Core.build. Every collaborator used below (BLs, DAOs,
     * model) is reached through the resulting container.
     */
    public QuestioningBDImpl(AbstractQuestioningBaseFactory baseFactory) {
        di = Core.build(this, baseFactory);
    }

    public QuestioningBDImpl() {
        // Falls back to the factory singleton, which is also the object the navigation and
        // transaction code queries directly.
        this(AbstractQuestioningBaseFactory.getInstance());
    }


    /**
     * Utility method for retrieving the business-data  of the current qning-state
     */
    @Override
    public Survey survey() {
        // The callback is dereferenced without a null check, so it must be set through
        // setControllerCallback first. A missing state is logged and reported as null rather than
        // thrown, which is why callers such as confirmCommand and loadResponse test the result for
        // null.
        long surveyId = this.surveyControllerCallback.surveyId();
        try {
            IQuestioningState qningState = this.di.qningStateBL().getQningState(surveyId);
            return qningState.getSurvey();
        } catch (MQuestBusinessException e) {
            log.error("Cannot find survey-state for ID: " + surveyId, e);
            return null;
        }
    }


    /**
     * @return the current state if present; null otherwise
     * @deprecated use survey() instead!
     */
    @Deprecated
    private IQuestioningState state() {
        // Same lookup as survey(), but it returns the whole questioning state; prepareElement
        // depends on it and treats null as failure.
        long surveyId = this.surveyControllerCallback.surveyId();
        try {
            return this.di.qningStateBL().getQningState(surveyId);
        } catch (MQuestBusinessException e) {
            log.error("Cannot find survey-state for ID: " + surveyId, e);
            return null;
        }
    }


    //inits etc.
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    @Override
    public int getSurveyState(long qningId) throws MQuestBusinessException {
        // Unlike survey(), a failed lookup is not caught here; the MQuestBusinessException reaches
        // the caller.
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        return qningState.getStatus();
    }


    /**
     * Access to the i18N-messages.
     *
     * @param i18nKey The key of the requested message.
     * @return The Message depending on the current language.
     */
    private String i18n(String i18nKey) {
        // Resolves the key through the property DAO, so the returned text follows the language
        // that DAO currently uses.
        return this.di.propertyDao().getI18NText(i18nKey);
    }


    //start/resume
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    @Override
    public long startQning(String taskId, String qnnaireName, String language, String interviewer) throws MQuestBusinessException {
        // The final false argument marks a regular questioning; startQningTraining passes true for
        // the same call.
        return this.di.surveyStartBL().startQning(taskId, qnnaireName, language, interviewer, false);
    }

    @Override
    public long startQning(String qnnaireName, String language, String interviewer) throws MQuestBusinessException {
        // Starts a questioning with no task, passing null as the task id.
        return startQning(null, qnnaireName, language, interviewer);
    }

    @Override
    public long startQningTraining(String taskId, String qnnaireName, String language, String interviewer) throws MQuestBusinessException {
        return this.di.surveyStartBL().startQning(taskId, qnnaireName, language, interviewer, true);
    }

    @Override
    public long startPausedQning(String qnnaireName, String language, int pausedResultId) throws MQuestBusinessException {
        // Resumes the paused result outside training mode and returns the questioning state id,
        // not the result id.
        IQuestioningState qningState = this.di.surveyStartBL().resumeQning(qnnaireName, pausedResultId, false);
        return qningState.getId();
    }

    @Override
    public long startPausedQningTraining(String qnnaireName, String language, int pausedResultId) throws MQuestBusinessException {
        // Same as startPausedQning but passes true, so the resumed questioning runs in training
        // mode.
        IQuestioningState qningState = this.di.surveyStartBL().resumeQning(qnnaireName, pausedResultId, true);
        return qningState.getId();
    }

    @Override
    public long restartQning(String qnnaireName, String language, int resultId) throws MQuestBusinessException {
        // Restarting reuses the resume path; the resumed result is then reset so that answering
        // begins again at the questionnaire's start question.
        IQuestioningState qningState = this.di.surveyStartBL().resumeQning(qnnaireName, resultId, false);
        int startQuestionId = qningState.getBQuestionnaire().getStartQuestionId();
        IBResult bResult = qningState.getBResult();
        // Read the paused question id before setPausedQuestionID overwrites it with the start question. It
        // marks where the tree clearing stops.
        int lastQnIdOfRestartedResutlt = bResult.getPausedQuestionID();

        // Clears the recorded sequence tree from the start question up to the previously paused
        // question, using the questioning's own path cache.
        this.di.sequenceBL().clearSequenceTreeTillGotoID(
                startQuestionId, lastQnIdOfRestartedResutlt,
                qningState.getBQuestionnaire(),
                bResult,
                qningState.getPathCache());

        // Drops the stored response sequence and points the paused position at the start question,
        // so the next resume or navigation begins from the top.
        bResult.setResultSequence(null);
        bResult.setPausedQuestionID(startQuestionId);
        // This check must run before setStatus(3), because it reads the status the resumed result had
        // before the restart. Results with status 8 do not have the local count decremented.
        if (bResult.getStatus() != 8) {
            // Decrements the local count for the result's task and this questionnaire. For
            // example, a resumed result with status 3 is decremented, while one with status 8 is
            // left alone.
            LocalCounter localCounter = new LocalCounter(this.di);
            localCounter.decLocalCount(bResult.getCorrespondingTaskId(), qnnaireName);
        }
        // Status 3 is written only after the status 8 check above; the result is then stored under
        // the questionnaire name.
        bResult.setStatus(3);
        this.di.resultDao().storeResult(bResult, qnnaireName);

        return qningState.getId();
    }

    @Override
    public long setupSurveyContext(String questionnaireName, int resultId) {
        // Delegates to the start BL and returns whatever id it produces for the questionnaire and
        // result.
        return this.di.surveyStartBL().setupSurveyContext(questionnaireName, resultId);
    }

    @Override
    public ISurveyElement buildCompositeSurvey() {
        // Delegates composite-survey construction to the composite BL.
        return this.di.compositeBL().buildCompositeSurvey();
    }

    @Override
    public ISurveyForm getNextSurveyForm(long qningStateId, ISurveyForm currentShownForm) throws MQuestBusinessException {
        // Form-based navigation is handled entirely by the survey form BL for the given
        // questioning state.
        return this.di.surveyFormBL().getNextSurveyForm(qningStateId, currentShownForm);
    }

    /**
     * Finishes the result of the given questioning and applies the companion-survey status afterwards.
     *
     * @param qningState Current qningState.
     * @throws MQuestBusinessException
     */
    private void finishQningResult(IQuestioningState qningState) throws MQuestBusinessException {
        // The end BL finishes the result first; the hook runs afterwards and may overwrite the
        // state's status with 7 or 8 based on companion-survey data.
        this.di.surveyEndBL().finishQningResult(qningState);
        endSurveyHook(qningState);
    }


    //navigation
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Retrieves the next element to show for the given navigation command.
     *
     * @param activatedCommand A CommandType-constant as touch-navigation request.
     * @param response         Presents the current response with additional data (e.g. page-id).
     * @param qningId          The ID of the current questioning-state.
     * @return Returns the next element to show in advanced SurveyElement form.
     */
    @Override
    public ISurveyElement getNextSurveyElement(int activatedCommand,
                                               ISurveyElementResponse response,
                                               long qningId) throws MQuestBusinessException {


        // The whole step, from command handling through hidden-element skipping to storing the
        // state, runs in one transaction. It is marked successful only if no exception occurs
        // before setTransactionSuccessful.
        IMQuestTransactionManager mQuestTransactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();

        try {
            // One state object is loaded below and passed to every step, so the hidden-element
            // loop sees the changes nextSurveyElement made.
            mQuestTransactionManager.startTansaction();

            ISurveyElement nextSurveyElement; //final target of the Method
            IQuestioningState surveyState = this.di.qningStateBL().getQningState(qningId);

            // Handles the user's command and returns the first candidate element, which may still
            // be a hidden question.
            nextSurveyElement = nextSurveyElement(activatedCommand, response, surveyState);

            // Elements reached by normal navigation keep their recorded hidden answers. Jumps and
            // inspections (retrieveElementInBranch, prepareElement) pass true to reinitialise them with defaults.
            boolean initalizeDefaultValue = false;
            // Skips any hidden questions that follow, answering each one automatically, until a
            // visible element (or whatever nextSurveyElement returns) is reached.
            nextSurveyElement = handleHiddenElements(nextSurveyElement, surveyState, activatedCommand, initalizeDefaultValue);

            // Persists the state once more after hidden-element handling, because each skipped
            // element changed the current element.
            this.di.qningStateBL().storeQningState(surveyState);

            mQuestTransactionManager.setTransactionSuccessful();

            return nextSurveyElement;


        } catch (MQuestBusinessException mbe) {
            // In environment 6, handleThinException rethrows a runtime exception as it is and
            // wraps anything else in MQuestRuntimeException. It always throws, so the following
            // throw is reached only in other environments.
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6) {
                handleThinException(mbe);
            }
            throw mbe;
        } catch (Exception e) {
            // Outside environment 6, every unexpected exception is logged and replaced by a
            // business exception carrying localized title and message texts; the original
            // exception is not attached to it.
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6) {
                handleThinException(e);
            }
            log.error("A fatal exception occoured, finish current questioning", e);
            ISurveyElement nextSurveyElement = null;
            throw new MQuestBusinessException(i18n("ALERT_ERROR_DIALOG_TITLE"), i18n("QUESTIONING_FATAL_ERROR_MES"));
        } finally {
            // Runs on every path, including after an exception that skipped
            // setTransactionSuccessful.
            mQuestTransactionManager.endTransaction();
        }
    }


    @Override
    public void finishSurvey(long qningId) throws MQuestBusinessException {
        // Delegates to the end BL with only the questioning id; the same call is used, with its
        // exception swallowed, by interruptQuestioningState.
        this.di.surveyEndBL().finishQuestioningRelatedPropertiesAndTasks(qningId);
    }


    /**
     * Rethrows RuntimeExceptions as they are; all other exceptions are encapsulated
     * in a MQuestRuntimeException.
     *
     * @param exeption The Exception which should be encapsulated to a MQuestRuntimeException.
     */
    private void handleThinException(Throwable exeption) {
        // Never returns normally: unchecked exceptions are rethrown unchanged and checked ones are
        // wrapped with initCause, so the caller's stack trace is preserved.
        if (exeption instanceof RuntimeException) {
            throw (RuntimeException) exeption;
        } else {
            MQuestRuntimeException rex = new MQuestRuntimeException();
            rex.initCause(exeption);
            throw rex;
        }
    }


    /**
     * Handle a hidden question by setting its default value according to the given command and
     * continue to get the next element.
     *
     * @param surveyElement            Current ISurveyElement representing the questioning element.
     * @param surveyState              Current QuestioningState.
     * @param command                  ID of the command.
     * @param initializeDefaultValues  if true initializes the answer of the hidden question with the default value,
     *                                 if false reactivates the recorded answer instead of the default value.
     * @return Returns the next ISurveyElement (question or chapter) if available or null if not.
     * @throws MQuestBusinessException
     */
    private ISurveyElement handleHiddenElements(
            ISurveyElement surveyElement,
            IQuestioningState surveyState,
            int command,
            boolean initializeDefaultValues) throws
            MQuestBusinessException {

        // Maps the command once before the loop; the same mapped command is then used both to
        // build each hidden response and to navigate past it.
        command = CommandType.hiddenElementCompatibility(command);
        // Loops for as long as the element just reached is a hidden UI question. Each pass answers
        // it without user input and feeds that answer to nextSurveyElement as if the user had
        // submitted it with the same command.
        while (ElementPropertiesReader.isHiddenUiQuestion(surveyElement, this.di)) {
            // The survey is taken from the state passed in, not from the callback, so it matches
            // the state being mutated.
            IBResponse hiddenElementResponse = handleHiddenElement(command, surveyElement, surveyState.getSurvey(), initializeDefaultValues);
            surveyElement = nextSurveyElement(command, hiddenElementResponse, surveyState);
        }
        return surveyElement;
    }


    /**
     * Set and check validity of the given hidden element response.
     *
     * @param command                  ID of the command.
     * @param hiddenElement            Current ISurveyElement representing the hidden questioning element.
     * @param survey                   Current Survey.
     * @param initializeDefaultValues  if true initializes the answer of the hidden question
     *                                 with the default value,
     *                                 if false reactivates the recorded answer.
     * @return Returns the proceeded IBResponse.
     */
    private IBResponse handleHiddenElement(int command,
                                           ISurveyElement hiddenElement,
                                           Survey survey,
                                           boolean initializeDefaultValues
    ) {

        IBResult result = survey.getResult();
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        // Hidden elements are expected to be business questions; the cast fails for any other
        // element.
        IBQuestion hiddenQuestion = (IBQuestion) hiddenElement;
        IBResponse hiddenElementResponse;

        // With defaults requested, a fresh response is built by the response BL for the result's
        // current sub-context. Otherwise the response already attached to the element is used.
        if (initializeDefaultValues) {
            int subContextId = result.getSurveyContext().getSubContextId();
            hiddenElementResponse = this.di.responseBL().getNextQuestionResponse(
                    hiddenQuestion, subContextId, command).response;
        } else {
            hiddenElementResponse = (IBResponse) hiddenElement.getResponse();
        }

        // Validation and modifyUIN run in that order, and any exception from either one is logged
        // with its message only. The response text is then cleared, so a hidden answer that fails
        // is stored empty instead of stopping navigation.
        try {
            this.di.validationBL().validate(questionnaire, result, hiddenQuestion, hiddenElementResponse);
            this.di.responseValueBL().modifyUIN(questionnaire.getQuestionnaireId(), hiddenQuestion, result, hiddenElementResponse);
        } catch (Exception e) {
            log.error("Clearing hidden-response-value due to error while processing: " + e.getMessage());
            hiddenElementResponse.setResponseText("");
        }
        // Guarantees that the returned response never carries a null text, whichever branch
        // produced it.
        if (hiddenElementResponse.getResponseText() == null) {
            hiddenElementResponse.setResponseText("");
        }
        return hiddenElementResponse;
    }


    /**
     * Retrieves the next element for display.
     *
     * @param activatedCommand A CommandType-constant as touch-navigation request.
     * @param givenResponse    Presents the current response with additional data (e.g. page-id).
     * @param qningState       Current QuestioningState.
     * @return Returns the next element to show in advanced SurveyElement form.
     */
    private ISurveyElement nextSurveyElement(int activatedCommand,
                                             ISurveyElementResponse givenResponse,
                                             IQuestioningState qningState) throws
            MQuestBusinessException {

        // Everything in this method is relative to the element the state currently shows, not to
        // the element named in the response.
        ISurveyElement currentSurveyElement = qningState.getCurrentSurveyElement();

        // Command 101 refreshes the criteria marks of a chapter overview and returns it at once.
        // No response is saved, no command is dispatched and the result is not stored here; the
        // caller persists the state.
        if (activatedCommand == 101) {
            IBChapter chapterOverview = (IBChapter) currentSurveyElement;
            MarkCriteriaBL markCriteriaBL = new MarkCriteriaBL(this.di);
            IBChapter updatedOverview = markCriteriaBL.markCriteriaInSubChapter(chapterOverview, qningState);
            qningState.setCurrentSurveyElement(updatedOverview);
            qningState.setCurrentSurveyElementId(updatedOverview.getChapterId());
            return updatedOverview;
        } else if (activatedCommand == 16) {
            // Command 16 initializes a new questioning in this state. If the quick-test BL
            // supplies a goto id, doGoto takes over and its result is returned. Otherwise
            // processing continues with command 16 and without the chapter-overview mapping.
            this.di.surveyStartBL().initNewQning(qningState);
            Integer gotoQnId = this.di.quickTestBL().initializeAndGetGotoId();
            if (gotoQnId != null) {
                return doGoto(qningState.getId(), gotoQnId, givenResponse);
            }
        } else if ((givenResponse != null) && (currentSurveyElement != null) && (givenResponse.getSurveyElementId() != currentSurveyElement.getSurveyElementId())) {
            return currentSurveyElement;
        } else {
            activatedCommand = mapChapterOverviewNavigation(activatedCommand, currentSurveyElement);
        }

        // The survey is looked up again through the controller callback's survey id rather than
        // through qningState; the result and questionnaire below come from it.
        Survey survey = survey();
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();

        // For command 1, when the property reader accepts this state, the first question is
        // flagged as asked and the result's start time is reset to now.
        if (activatedCommand == 1) {
            if (ElementPropertiesReader.isResultStarttimeAfterFirstQn(qningState)) {
                qningState.setFirstQuestionAlreadyAsked(true);
                result.setStarttime(System.currentTimeMillis());
            }
        }
        // The end time is refreshed on every command that gets this far, so it records the time of
        // the latest navigation step.
        result.setEndtime(System.currentTimeMillis());

        // Commands 16, 17, 170, 20, 14 and 3, and every command during an inspection, are kept out
        // of the response sequence. All others first make the composite consistent and then append
        // the current element.
        if ((activatedCommand != 16) &&
            (activatedCommand != 17) &&
            (activatedCommand != 170) &&
            (activatedCommand != 20) &&
            (activatedCommand != 14) &&
            (activatedCommand != 3) &&
            !survey.runsInspection()) {
            this.di.compositeBL().ensureCompositeConsistency(currentSurveyElement);
            this.di.sequenceBL().addToResponseSequence(currentSurveyElement);
        }

        // The category is taken from the current element before dispatch; it selects the handler
        // below and whether validation messages are attached.
        QuestionType.Category category = QuestionType.getCategory(currentSurveyElement);

        // Old messages are cleared before handling so that only messages produced by this step are
        // shown afterwards.
        this.di.bl().prepareElementBL().clearMessages(currentSurveyElement);

        //default: save response from current SurveyElement
        boolean saveResponse =
                (givenResponse != null)
                && (activatedCommand != 19)
                && (activatedCommand != 14)
                && (activatedCommand != 3)
                && !survey.runsInspection();
        // When a response is saved, media task mappings are updated from it. When none is saved
        // (null response, commands 19, 14 or 3, or inspection), the result is still stored so that
        // the new end time persists.
        if (saveResponse) {
            this.di.bl().responseBL().saveResponse(currentSurveyElement, givenResponse);
            createMediaTaskMappings(currentSurveyElement, category, givenResponse, survey);
        } else {
            this.di.resultDao().storeResult(result, questionnaire.getQuestionnaireId());
        }
        // The inspection BL may remap the command. This happens after the save decision, so saving
        // used the original command while dispatch uses the mapped one.
        activatedCommand = this.di.bl().inspectionBL().mapCommandForInspection(activatedCommand);
        ISurveyElement nextSurveyElement = null;
        CommandHandlerBL handlerBl = new CommandHandlerBL(this.di);
        CommandHandlerBL.CommandResult cmdResult = new CommandHandlerBL.CommandResult();
        try {
            // Commands 14, 4 and 3 end or pause the survey, with statuses 2, 3 and 5 respectively.
            // Commands 30 or 43, 18, 36 and 37 act on chapters or iterations. Every other command
            // is dispatched by the element category, and the response is cast to the type that
            // handler expects.
            if (activatedCommand == 14) {
                cmdResult.nextElementId = this.di.surveyEndBL().handleExitSurveyCmd(survey, currentSurveyElement);
                cmdResult.surveyStatus = 2;
            } else if (activatedCommand == 4) {
                cmdResult.nextElementId = this.di.surveyEndBL().handlePauseSurveyCommand(survey, currentSurveyElement);
                cmdResult.surveyStatus = 3;
            } else if (activatedCommand == 3) {
                cmdResult.nextElementId = this.di.surveyEndBL().handleExitSurveyCmd(survey, currentSurveyElement);
                cmdResult.surveyStatus = 5;
            } else if (activatedCommand == 30 || activatedCommand == 43) {
                cmdResult.nextElementId = this.di.bl().chapterBL().handleCancelChapter(currentSurveyElement, survey);
            } else if (activatedCommand == 18) {
                cmdResult.nextElementId = this.di.bl().chapterBL().handlePauseChapterOn(currentSurveyElement);
            } else if (activatedCommand == 36) {
                cmdResult.nextElementId = handlerBl.handleLeaveChapterOn(currentSurveyElement);
            } else if (activatedCommand == 37) {
                cmdResult.nextElementId = handlerBl.handleLeaveIterationOn(currentSurveyElement);
            } else {
                switch (category) {
                    case COMPOSITE:
                        cmdResult = this.di.compositeBL().handleCommandOnComposite(activatedCommand, currentSurveyElement, (ICompositeResponse) givenResponse);
                        break;
                    case CHAPTER:
                        cmdResult = handlerBl.handleCommandOnChapter(activatedCommand, currentSurveyElement, (IBChapterResponse) givenResponse);
                        break;
                    case QUESTION:
                    default:
                        cmdResult = handlerBl.handleCommandOnQuestion(activatedCommand, currentSurveyElement, (IBResponse) givenResponse);
                        break;
                }
            }

            // The state's status changes only if the handler set one; a null status keeps the
            // current one.
            if (cmdResult.surveyStatus != null) {
                qningState.setStatus(cmdResult.surveyStatus);
            }

            if (cmdResult.validateOverviewChapterLeft != null) {
                qningState.setValidateOverviewChapterLeft(cmdResult.validateOverviewChapterLeft);
            }

            //transfer errorMessage (if any) and cancel command excecution
            if (cmdResult.validationMessage != null && currentSurveyElement != null) {
                if (category != QuestionType.Category.COMPOSITE) {
                    currentSurveyElement.addMessage(cmdResult.validationMessage);
                }

                // The command is cancelled only when the handler's next id is the current element.
                // A question is then taken out of the response result tree, the element is
                // prepared again with command -1 and returned. The finally block still stores
                // result and state.
                if (cmdResult.nextElementId == currentSurveyElement.getSurveyElementId()) {
                    if (QuestionType.isSurveyElementOfTypeQuestion(currentSurveyElement)) {
                        this.di.sequenceBL().removeFromResponseResultTree(questionnaire, result, currentSurveyElement);
                    }
                    this.di.prepareElementBL().prepareSurveyElementToShow(qningState.getCurrentSurveyElement(), -1);
                    return currentSurveyElement;
                }
            }

            // The survey is re-read after dispatch so that counter expressions are evaluated on
            // the survey as the handler left it.
            survey = survey();
            this.di.counterBL().processCounterExpressions(survey);
        } finally {
            // Result and state are persisted even if dispatch throws or returns early, so a saved
            // response and a changed status are kept before any exception propagates.
            this.di.dao().resultDao().storeResult(result, questionnaire.getQuestionnaireId());
            this.di.dao().surveyStateDao().storeQningState(qningState);
        }

        /*
         * in any case if the new state of qning is finished or if we already reached the end of the tree,
         * we will close the questioning (even if another command was pressed)
         */
        if (qningState.getStatus() == 2 || qningState.getStatus() == 3) {
            finishQningResult(qningState);
            return null;
        } else if (qningState.getStatus() == 5) {
            // Status 5, set by command 3, finishes this result and immediately starts the next
            // survey in the same questioning state.
            return proceedWithContiuousSurvey(qningState);
        } else {

            try {
                // Uses the possibly remapped command and the handler's next id to fetch the
                // element that will be shown next.
                nextSurveyElement = new RetrieveElementBL(this.di).retrieveNextSurveyElement(activatedCommand, currentSurveyElement, cmdResult.nextElementId, qningState);

                if (nextSurveyElement != null) {
                    int nextElementId = nextSurveyElement.getSurveyElementId();
                    //regardless of how the element was reached:
                    this.di.bl().inspectionBL().autoEndAdaption(nextSurveyElement);
                    this.di.bl().inspectionBL().autoEndInspection(nextElementId);
                }

                // A validation message that did not cancel the step (the handler moved to a
                // different element) is carried over to the new element.
                if (nextSurveyElement != null && cmdResult.validationMessage != null) {
                    nextSurveyElement.addMessage(cmdResult.validationMessage);
                }

                // Set even when null; the status check that follows decides whether a null element
                // ends the questioning.
                qningState.setCurrentSurveyElement(nextSurveyElement);
            } catch (MQuestI18nMessageException e) {
                nextSurveyElement = currentSurveyElement;
                if (nextSurveyElement != null) {
                    nextSurveyElement.addMessage(getMessage(e));
                }
                this.di.qningStateBL().storeQningState(qningState);
                return nextSurveyElement;
            }


            // Status 4 after retrieval continues with a new survey for questionnaire type 2 and
            // finishes the questioning for every other type; both paths return before the paused
            // position is updated.
            if (qningState.getStatus() == 4) {
                if (questionnaire.getType() == 2) {
                    return proceedWithContiuousSurvey(qningState);
                }
                finishQningResult(qningState);
                return null;
            }

            this.di.bl().globalVarBL().initializeOnStart(activatedCommand, nextSurveyElement);
            if (!survey.runsInspection()) {
                // Outside inspection, the result's paused position follows the element about to be
                // shown, so a later resume starts there.
                result.setPausedQuestionID(nextSurveyElement.getSurveyElementId());
            }

            this.di.resultDao().storeResult(result, questionnaire.getQuestionnaireId());

            // Preparation uses the state's current element, which was set to nextSurveyElement
            // above, together with the command that led to it.
            this.di.prepareElementBL().prepareSurveyElementToShow(qningState.getCurrentSurveyElement(), activatedCommand);

            return nextSurveyElement;
        }
    }


    private ISurveyElement proceedWithContiuousSurvey(IQuestioningState qningState) throws MQuestBusinessException {
        // The finished result's companion status is applied first, so getCompanionSurveyContext
        // below sees the finished questioning.
        finishQningResult(qningState);

        // Only the text "true" (in any case) enables the action; parseBoolean turns null or any
        // other value into false. The callback is null-checked here, unlike in survey().
        final boolean autoUploadAfterQning = Boolean.parseBoolean
                (this.di.dao().propertyDao().getUTF(
                        MQuestConfigurationKeys.UPLOAD_RESULTS_AFTER_QNING,
                        true,
                        true));
        if (autoUploadAfterQning && this.surveyControllerCallback != null) {
            this.surveyControllerCallback.doActionBetweenContinuousSurveys();
        }
        // The companion context and the old result id are both read before the next survey starts,
        // because starting it replaces the state's result and its persist id.
        CompanionSurveyContext companionSurveyContext = getCompanionSurveyContext(qningState);
        int oldSurveyDataSetId = qningState.getResultPersistId();
        // Recursion with command 16 and no response runs initNewQning on the same state id inside
        // a new transaction; with a null response nothing from the old survey is saved again.
        ISurveyElement firstElementInNextSurvey = getNextSurveyElement(16, null, qningState.getId());

        // By now the state's result persist id names the new dataset, so the hook can link the old
        // and new datasets.
        continuousSurveyHook(companionSurveyContext, oldSurveyDataSetId, qningState.getResultPersistId());
        return firstElementInNextSurvey;


    }


    /**
     * Maps command 1 to 19 when the current element has type 101, 102 or 103, except in
     * environments 7, 10 and 12. For example, command 1 on a type-102 element in environment 1
     * returns 19. Command 19 excludes the response from saving in nextSurveyElement.
     */
    private int mapChapterOverviewNavigation(int activatedCommand, ISurveyElement currentSurveyElement) {

        // The environment check comes first; with a null current element, or any command other
        // than 1, the command is returned unchanged.
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7 &&
                AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 10 &&
                AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 12 &&
                activatedCommand == 1 &&
                currentSurveyElement != null &&
                (currentSurveyElement.getType() == 101
                       || currentSurveyElement.getType() == 102
                       || currentSurveyElement.getType() == 103)) {
            activatedCommand = 19;

        }
        return activatedCommand;

    }


    //dynamic chapter
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    @Override
    public ISurveyElement deleteDynamicIteration(ISurveyElement dynamicChapterOverview, int dynamicIterationId, long surveyId) throws MQuestBusinessException {

        // Deleting the iteration and updating the overview are done in one transaction; an
        // exception skips setTransactionSuccessful.
        IMQuestTransactionManager mQuestTransactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();

        try {
            mQuestTransactionManager.startTansaction();

            IQuestioningState qningState = this.di.qningStateBL().getQningState(surveyId);
            IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
            IBResult result = qningState.getBResult();

            // The chapter overview and the state change only when the BL reports a deletion;
            // otherwise the overview is returned as it came in and nothing is stored.
            boolean didDeleteIteration = this.di.dynamicChapterBL().deleteIteration(dynamicChapterOverview.getSurveyElementId(), dynamicIterationId, questionnaire, result);

            if (didDeleteIteration) {
                // The iteration id is used as the index of the choice to remove from the
                // overview's choices.
                IChoice[] chapterChoices = SurveyModel.removeChoiceAtIndex(dynamicChapterOverview.getChoices(), dynamicIterationId);

                IBChapter chapter = (IBChapter) dynamicChapterOverview;
                chapter.setChoices(chapterChoices);
                // The chapter is reloaded from the DAO in the questionnaire's current language, so
                // its text is rebuilt from the stored definition instead of from the
                // already-replaced overview text.
                IBChapter rawChapter = this.di.questionnaireDao().getChapter(questionnaire.getQuestionnaireId(), chapter.getChapterId(), questionnaire.getCurrentLanguage());
                // An empty stored text falls back to the BL's default overview text; any other
                // text gets its expressions replaced against the current result.
                String text = StringUtil.isNullOrEmptyString(rawChapter.getText())
                        ? this.di.bl().dynamicChapterBL().defaultOverviewText(rawChapter)
                        : this.di.expressionBL().getReplacedExpressionsText(rawChapter.getText(), questionnaire, result);
                chapter.setText(text);
                this.di.bl().qningStateBL().storeQningState(qningState);

            }

            mQuestTransactionManager.setTransactionSuccessful();
            return dynamicChapterOverview;

        } finally {
            mQuestTransactionManager.endTransaction();
        }
    }


    @Override
    public ICompositeQuestion getCompositeActionEventResult(ISurveyElement
                                                                    compositeQuestion,
                                                            IQuestion subQuestion,
                                                            long qningId)
            throws MQuestBusinessException {

        Survey survey = survey();
        // The survey comes from the controller callback while the state comes from qningId; a
        // missing survey is reported as a business exception with fixed English texts.
        if (survey == null) {
            throw new MQuestBusinessException("Error", "Cannot load survey data!");
        }
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);


        // The composite's chapter must exist and carry one of the two composite properties;
        // otherwise null is returned and nothing is stored.
        IBChapter chapter = questionnaire.getChapter(((IBQuestion) compositeQuestion).getChapterId());
        if (chapter != null && supportsCompositeActionEvents(chapter)) {

            final ICompositeQuestion currentCompositeQuestion = (ICompositeQuestion) compositeQuestion;
            // Each sub-question's response, except for type 5 elements, is stored first, so the
            // result holds the current sub-answers before the composite is recomputed.
            for (int i = 0; i < currentCompositeQuestion.getCompositeQnList().size(); i++) {
                IQuestion compositeElement = (IQuestion) currentCompositeQuestion.getCompositeQnList().get(i);
                if (compositeElement.getType() != 5) {
                    this.di.resultDao().storeResponse(result, (IBResponse) compositeElement.getResponse(), qningState.getQuestionnaireId());
                }
            }

            // The composite BL returns the composite as it should look after the given
            // sub-question selection; it becomes the current element.
            final ICompositeQuestion updatedCompositeQuestion = this.di.compositeBL()
                    .getChangedCompositeDueToSubQuestionSelection(
                            (ICompositeQuestion) compositeQuestion,
                            (IBQuestion) subQuestion);

            final IBQuestion question = (IBQuestion) updatedCompositeQuestion;
            qningState.setCurrentSurveyElement(question);
            // Prepared with command 1 against the survey loaded above; the state is then stored so
            // that later calls see the updated composite.
            this.di.prepareElementBL().prepareCompositeQuestion(question, survey, 1);
            this.di.qningStateBL().storeQningState(qningState);

            return updatedCompositeQuestion;
        } else {
            return null;
        }
    }

    private boolean supportsCompositeActionEvents(ISurveyElement compositeSurveyElement) {
        // Each flag defaults to false when the property is missing, so a chapter with neither
        // property does not support composite action events.
        return ElementPropertiesReader.getBoolValue(
                compositeSurveyElement,
                "questioning_chapter_composite_matrix_with_audio", false)
               ||
               ElementPropertiesReader.getBoolValue(
                       compositeSurveyElement,
                       "questioning_chapter_question_composite", false);
    }


    @Override
    public String getMediaVarname(long qningId, ISurveyElement surveyElement) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Resolves the media variable from the element's varname against the questionnaire and
        // result of the given questioning.
        return this.di.responseValueBL().getMediaVarname(qningState.getBQuestionnaire(), qningState.getBResult(), surveyElement.getVarname());
    }

    @Override
    public IMessage validateAndSaveResponse(ISurveyElement inlineQuestion, long qningId) throws MQuestBusinessException {
        // Null means the response was valid and stored. A localized validation error is returned
        // as a message and the response is not stored. Other exceptions propagate.
        IMessage message = null;
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        IBQuestion bQuestion = (IBQuestion) inlineQuestion;
        IBResponse bResponse = (IBResponse) bQuestion.getResponse();
        try {
            this.di.validationBL().validate(qningState.getBQuestionnaire(), qningState.getBResult(), bQuestion, bResponse);
            this.di.resultDao().storeResponse(qningState.getBResult(), bResponse, qningState.getQuestionnaireId());
        } catch (MQuestI18nMessageException exception) {
            message = getMessage(exception);

        }
        return message;
    }

    @Override
    public IChoice[] filterChoicesWithInput(long qningId,
                                            ISurveyElement surveyElement,
                                            String input) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);

        // The filter is scoped to the result's persist id, the same key getFilterInputCache uses
        // to look up the last input.
        return this.di.choiceFilterBL().getFilteredChoices(input,
                surveyElement,
                qningState.getBResult().getPersistId());

    }

    @Override
    public String getFilterInputCache(long qningId, final ISurveyElement surveyElement) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Returns the cached filter input for this result and element, as kept by the choice
        // filter BL.
        return this.di.choiceFilterBL().getCachedFilterInput(qningState.getBResult().getPersistId(),
                surveyElement.getSurveyElementId());

    }

    @Override
    public TemplateCoreContext fillTemplateContext(long qningId, Map<String, String> properties, TemplateCoreContext templateCoreContext) throws MQuestBusinessException {

        // Any Throwable from filling, errors included, is logged and swallowed; the context is
        // returned in whatever state filling left it.
        try {
            TemplateBL templBL = new TemplateBL(this.di);
            templBL.fillTemplateContext(properties, templateCoreContext);
        } catch (Throwable t) {
            log.error("Error while loading mustache context: ", t);
        }
        return templateCoreContext;
    }

    @Override
    public String getReplacedExpressionText(final String text, long qningId) {
        // Without a survey the text is returned unchanged and an error is logged instead of
        // throwing.
        Survey survey = survey();
        if (survey == null) {
            log.error("Cannot resolve expressions without valid survey-context.");
            return text;
        }
        return this.di.expressionBL().getReplacedExpressionsText(text, survey);
    }


    /**
     * Retrieves information on the results belonging to the task and questionnaire of the questioning.
     *
     * @param qningId Current Questioning state
     * @return ResultsInformation for the task and questionnaire of the questioning.
     */
    @Override
    public ResultsInformationBL getResultsInformation(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Builds the information object from the result DAO and the questioning's task and
        // questionnaire ids.
        return new ResultsInformationBL(this.di.resultDao(), qningState.getTaskId(), qningState.getQuestionnaireId());
    }

    @Override
    public ResultInformationBL getResultInformation(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Builds the information object from the result DAO and the questioning's current result.
        return new ResultInformationBL(this.di.resultDao(), qningState.getBResult());
    }

    @Override
    public int getResultId(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        IBResult result = qningState.getBResult();
        // Returns -1 when the questioning has no result.
        if (result != null) {
            return result.getPersistId();
        } else {
            return -1;
        }
    }

    @Override
    public ISurveyElement refreshSurveyElement(String language, ISurveyElementResponse response, long surveyId) throws MQuestBusinessException {
        // The app language is adapted first, even when the questionnaire does not offer that
        // language and the questioning keeps its own.
        SurveyLanguage.adaptAppLanguage(this.di.propertyDao(), language);

        IQuestioningState qningState = this.di.qningStateBL().getQningState(surveyId);
        // must be obtained from base-business-layer!:
        IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
        final ISurveyElement currentSurveyElement = qningState.getCurrentSurveyElement();

        final String[] availableLanguages = questionnaire.getLanguages();

        // The model's survey is captured before the questionnaire is replaced, so
        // newSurvey.applyStateFrom can copy its runtime state.
        Survey currentSurvey = this.di.model().survey();
        // The language switches only when one is given, differs from the questioning's language
        // and is listed in the questionnaire; otherwise only the current element is rebuilt.
        if (language != null
            &&
            (!qningState.getLanguage().equals(language))
            &&
            DataStructUtil.arrayContains(availableLanguages, language)) {
            // The pending response is saved before the questionnaire is replaced, except during
            // inspection.
            if (!currentSurvey.runsInspection()) {
                this.di.responseBL().saveResponse(currentSurveyElement, response);
            }
            //change language only if valid text was set
            qningState.setLanguage(language);
            qningState.getBResult().setLanguage(language);

            // The questionnaire is reloaded in the new language and installed in the state, and
            // the global variable gvLang is updated before the state is stored.
            questionnaire = this.di.questionnaireDao().getQuestionnaire(qningState.getQuestionnaireId(), language);
            qningState.setBQuestionnaire(questionnaire);
            Survey newSurvey = qningState.getSurvey();
            newSurvey.applyStateFrom(currentSurvey);

            this.di.propertyDao().setGlobalVarValue("gvLang", language);
            this.di.dao().surveyStateDao().storeQningState(qningState);

        }

        // The current element is rebuilt from the possibly new questionnaire so that its texts are
        // in the active language.
        int currentElementId = currentSurveyElement.getSurveyElementId();

        final ISurveyElement newSurveyElement;
        final QuestionType.Category category = QuestionType.getCategory(currentSurveyElement);
        switch (category) {
            case QUESTION:
                newSurveyElement = this.di.questionnaireDao().getQuestion(currentElementId, questionnaire);
                break;
            case COMPOSITE:
                // A composite is rebuilt starting from its first question, using the state's
                // questionnaire, result and path cache.
                IBQuestion firstElement = this.di.questionnaireDao().getQuestion(currentElementId, questionnaire);
                newSurveyElement = this.di.compositeBL().buildCompositeQuestion(1,
                        qningState.getBQuestionnaire(),
                        firstElement,
                        qningState.getBResult(),
                        qningState.getPathCache());
                break;
            case CHAPTER:
                // Only chapter overviews and dynamic chapter overviews are rebuilt; other
                // chapters, and ids without a chapter, keep the current element.
                Chapter chapter = qningState.getBQuestionnaire().getChapter(currentElementId);
                if (chapter == null) { //no valid chapter
                    newSurveyElement = currentSurveyElement;
                } else {
                    if (chapter.isChapteroverview()) {
                        newSurveyElement = this.di.chapterBL().buildChapterQuestion(chapter, qningState.getPathCache());
                    } else if (chapter.isDynamicChapter()) {
                        newSurveyElement = this.di.dynamicChapterBL().buildDynamicChapterOverview(chapter);
                    } else {
                        newSurveyElement = currentSurveyElement;
                    }
                }
                break;
            default:
                newSurveyElement = currentSurveyElement;
        }

        qningState.setCurrentSurveyElement(newSurveyElement);
        // Prepared with command 1 and stored, whether or not the language changed.
        this.di.prepareElementBL().prepareSurveyElementToShow(newSurveyElement, 1);
        this.di.dao().surveyStateDao().storeQningState(qningState);

        return newSurveyElement;

    }


    //direct access to state
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public ISurveyElement getCurrentSurveyElement(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Returns the element the stored state currently shows, without any preparation.
        return qningState.getCurrentSurveyElement();
    }

    @Override
    public IQuestionnaire getQuestionnaire(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        return qningState.getBQuestionnaire();
    }

    @Override
    public ISurveyElement doGoto(long qningId, int gotoTarget, ISurveyElementResponse response) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
        IBResult bResult = qningState.getBResult();
        // The quick-test BL validates the target against the current answers. A different id means
        // the target can no longer be reached; for example, target 40 validated to 55 throws.
        int gotoId = this.di.quickTestBL().validateGotoTarget(gotoTarget, bQuestionnaire, bResult);
        if (gotoTarget != gotoId) { //the target can not be reached anymore because of following conditions
            throw new MQuestBusinessException(
                    i18n("QUICK_TEST_TITLE"),
                    i18n("QUICK_TEST_QUESTION_NOT_IN_QNING"));
        }
        // -1 passes the check only when the target itself was -1; the questioning is then finished
        // and null is returned.
        if (gotoId == -1) {
            finishQningResult(qningState);
            return null;
        }

        //support goto on Overview Chapter
        if (!this.di.sequenceBL().idBelongsToAQuestion(gotoId, bResult, bQuestionnaire)) {
            IBChapter overviewChapter = bQuestionnaire.getChapter(gotoId);
            if (overviewChapter != null && overviewChapter.isChapteroverview()) {
                qningState.setCurrentSurveyElementId(overviewChapter.getChapterId());
                IBChapter overviewChapQn = this.di.chapterBL().buildChapterQuestion(overviewChapter, null);
                qningState.setCurrentSurveyElement(overviewChapQn);
                this.di.prepareElementBL().prepareSurveyElementToShow(overviewChapQn, -1);
                this.di.quickTestBL().initQuickTest(overviewChapQn.getSurveyElementId(), null);
                this.di.quickTestBL().setGotoTargetReached(true);
                this.di.quickTestBL().setFirstQnOfQuickTest(overviewChapQn.getSurveyElementId());
                return overviewChapQn;
            }
        }

        // For a question target, its references are collected and the quick test is set up.
        // Navigation then continues through getNextSurveyElement with command 20, which runs in
        // its own transaction and is excluded from the response sequence.
        IBQuestion gotoQuestion = this.di.questionnaireDao().getQuestion(gotoId, qningState.getBQuestionnaire());
        if (gotoQuestion != null) {
            Vector v = this.di.quickTestBL().collectReferences(gotoQuestion, bQuestionnaire, bResult);
            this.di.quickTestBL().initQuickTest(gotoQuestion.getQuestionId(), v);

            return getNextSurveyElement(20, response, qningState.getId());
        }

        // A target that is neither an overview chapter nor a question finishes the questioning.
        finishQningResult(qningState);
        return null;
    }


    /**
     * Retrieves the first showable element of the questionnaire.
     *
     * @return the Id of the first showable element of the questioning.
     */
    @Override
    public int getStartQuestionId(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Starts the search at id 0, so the result is the first showable element of the whole
        // questionnaire for the current answers.
        return this.di.sequenceBL().getFollowingShowableElement(0,
                qningState.getBQuestionnaire(),
                qningState.getBResult(),
                qningState.getPathCache());
    }


//====Adopt data

    @Override
    public void adoptResult(long qningId, int adoptMode, int numberOfDataSets) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Delegates adoption of earlier datasets to the adopt BL using the mode and count given.
        this.di.adoptDataSetsBL().adopt(qningState, adoptMode, numberOfDataSets);
    }


    //abnormal finish actions
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    @Override
    public void interruptQuestioningState(long qningId) {
        try {
            // A business exception is swallowed, so interrupting never reports this failure to the
            // caller.
            this.di.surveyEndBL().finishQuestioningRelatedPropertiesAndTasks(qningId);
        } catch (MQuestBusinessException e) {
            //ignored
        }
    }

    @Override
    public void incorrectQnnairePw(long qningId) throws MQuestBusinessException {
        // Finishes the result immediately, including the companion-status hook, without any
        // navigation.
        finishQningResult(this.di.qningStateBL().getQningState(qningId));
    }


    //confirm command
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public IMessage confirmCommand(
            long qningId,
            int activatedCommand,
            ISurveyElementResponse response)
            throws MQuestBusinessException {
        BMessage message = null;

        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        ISurveyElement currentSurveyElement = qningState.getCurrentSurveyElement();
        // Null from confirmCommand means no confirmation is needed; it is also returned when the
        // survey cannot be loaded.
        Survey survey = survey();

        if (survey == null) {
            return null;
        }
        // A pending critical message on the survey is discarded on every confirmation request.
        if (survey.criticalMessage != null) {
            survey.criticalMessage = null;
        }

        if (activatedCommand == 14
            || activatedCommand == 3) {

            IBQuestionnaire bQuestionnaire = qningState.getBQuestionnaire();
            // A cancelled result is kept only outside training mode and when the questionnaire
            // asks for it; this flag and the traffic-questionnaire flag select the cancel message.
            final boolean isKeepCanceledResult = !qningState.isTrainingMode() && bQuestionnaire.isKeepCanceledResult();

            message = MessageBuilder.getCancelQuestioningMessage(
                    bQuestionnaire,
                    isKeepCanceledResult,
                    SurveyModel.isTrafficQuestionnaire(bQuestionnaire),
                    activatedCommand,
                    this.di.propertyDao());

        } else if (activatedCommand == 19) {
            // For command 19 the chapter password check comes first; the restart or completion
            // check runs only when it yields no message.
            message = this.di.chapterBL().getChapterValidationPwMessage(response, qningState);

            if (message == null) {
                message = this.di.chapterBL()
                        .getRestartCompletedChapterOrSimpleCompletionCheckValidation(
                                currentSurveyElement, response);
            }

        } else if (activatedCommand == 23) {
            message = this.di.dynamicChapterBL().getDynamicChapterActionConfirmation(activatedCommand, currentSurveyElement, response);

        } else if (activatedCommand == 4) {
            message = getWarning("MESSAGE_TYPE_TITLE_WARNING", "QUESTIONING_CONFIRM_PAUSE_QNING");

        } else if (activatedCommand == 1) {
            // For command 1 the checks run in a fixed order and the first non-null message wins.
            // For example, a strict-validation message means the password, completion,
            // incomplete-chapter and dynamic-chapter checks are not run.
            message = this.di.chapterBL().getStrictValidation(currentSurveyElement);

            if (message == null) {
                message = this.di.chapterBL().getChapterValidationPasswordMessage(response, qningState);
            }

            if (message == null) {
                message = this.di.chapterBL().getSimpleCompletionCheckValidation(currentSurveyElement);
            }

            if (message == null) {
                message = this.di.chapterBL().getChapterValidationConfirmationIfIncompleteChaptersAreLeftMessage(qningState);
            }

            if (message == null) {
                message = this.di.dynamicChapterBL().getDynamicChapterActionConfirmation(1, currentSurveyElement, response);
            }

        } else if (activatedCommand == 2) {
            message = this.di.dynamicChapterBL().getDynamicChapterActionConfirmation(activatedCommand, currentSurveyElement, response);

        } else if (activatedCommand == 26) {
            // Restarting a companion survey asks for confirmation only when a finished companion
            // dataset exists.
            if (this.di.companionSurveyBL().hasFinishedCompanionSurveyDataset(qningState)) {
                message = getWarning("MESSAGE_TYPE_TITLE_WARNING", "COMPANION_SURVEY_CONFIRM_RESTART");
            }

        } else if (activatedCommand == 30) {
            message = getWarning("MESSAGE_TYPE_TITLE_WARNING", "QUESTIONING_CONFIRM_CANCEL_CHAPTER");
        }

        return message;
    }

    @Override
    public DefaultMutableACLSource getACLSource(long qningId, ISurveyElement surveyElement) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // The element is cast to a business question; the ACL source is built from the
        // questioning's questionnaire and result.
        DefaultMutableACLSource aclSource = this.di.aclBL().getQuestionAclSource(qningState.getBQuestionnaire(), qningState.getBResult(), (IBQuestion) surveyElement);

        // Both search flags default to false when the element lacks the property.
        boolean isFullTextSearchEnabled = ElementPropertiesReader.getBoolValue(surveyElement, "questioning_question_acl_fulltextsearch", false);
        aclSource.setUseFullTextSearch(isFullTextSearchEnabled);

        boolean isExtendedFullTextSearchEnabled = ElementPropertiesReader.getBoolValue(surveyElement, "questioning_question_acl_extended_fulltextsearch", false);
        aclSource.setUseExtendedFullTextSearch(isExtendedFullTextSearchEnabled);

        return aclSource;

    }


    //intern param and check delegations
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    private IMessage getMessage(MQuestI18nMessageException e) {
        // Converts a localized exception into a displayable message through the shared builder.
        return MessageBuilder.buildMessageFromException(e);
    }

    private BMessage getWarning(String i18nTitleKey, String i18nMessageKey) {
        // Builds a warning from two i18n keys, resolved through the property DAO.
        return MessageBuilder.buildWarningMessage(i18nTitleKey, i18nMessageKey, this.di.propertyDao());
    }

    /**
     * Set the callback to the Controller.
     */
    @Override
    public void setControllerCallback(SurveyControllerCallback
                                              surveyControllerCallback) {
        // Must be set before any method that relies on survey(), which reads the survey id from
        // this callback.
        this.surveyControllerCallback = surveyControllerCallback;
    }

    /**
     * The media delegate (read-out of audio) of the given questioning.
     */
    @Override
    public IMediaBD getMediaBD(long qningId) throws MQuestBusinessException {
        // A media delegate is taken from the factory and bound to this questioning's state on each
        // call.
        IMediaBD mediaBD = AbstractQuestioningBaseFactory.getInstance().getMediaBD(this.di.propertyDao());
        mediaBD.setQningState(this.di.qningStateBL().getQningState(qningId));
        return mediaBD;
    }

    @Override
    public QuestionVariable getQuestionVariable(String variable) {
        // Parses the variable expression through the expression BL; no questioning state is
        // involved.
        return this.di.expressionBL().parseQuestVar(variable);
    }

    @Override
    public IBResponse loadResponse(long qningId, int surveyElementId) throws MQuestBusinessException {
        // The survey comes from the controller callback rather than from qningId; the response is
        // looked up for the result's current sub-context.
        Survey survey = survey();
        if (survey == null) {
            return null;
        }
        int subContextId = survey.getResult().getSurveyContext().getSubContextId();
        return this.di.responseBL().getQuestionResponse(surveyElementId, subContextId, survey).response;
    }

    @Override
    public void saveResponse(long qningId, IBResponse response) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Stores the response directly, without the validation that validateAndSaveResponse
        // performs.
        this.di.resultDao().storeResponse(qningState.getBResult(), response, qningState.getQuestionnaireId());
    }


//companion survey
//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Returns the taskId of the task corresponding to the current result during questioning.
     *
     * @param qningId The id of the relevant questioning state.
     * @return The associated task id.
     */
    @Override
    public String getTaskId(long qningId)
            throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // Returns null instead of throwing when the state or its result is missing.
        if (qningState == null || qningState.getBResult() == null) {
            return null;
        }
        return qningState.getBResult().getCorrespondingTaskId();
    }

    @Override
    public CompanionSurveyContext getCompanionSurvey(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        return this.di.companionSurveyBL().getCompanionSurvey(qningState);
    }

    @Override
    public CompanionSurveyContext getMasterSurvey(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        return this.di.companionSurveyBL().getMasterSurvey(qningState);
    }

    @Override
    public void willStartCompanionSurvey(long qningId) throws MQuestBusinessException {
        // Only the id is passed; the companion BL performs its own lookup.
        this.di.companionSurveyBL().willStartCompanionSurvey(qningId);
    }

    @Override
    public void didStartCompanionSurvey(int masterSurveyDataSetId, String masterSurveyQuestionnaire, long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        this.di.companionSurveyBL().didStartCompanionSurvey(masterSurveyDataSetId, masterSurveyQuestionnaire, qningState);
    }

    @Override
    public void didEndMasterSurvey(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // The master survey is identified to the companion BL by the result's persist id.
        this.di.companionSurveyBL().didEndMasterSurvey(qningState.getResultPersistId());
    }

    @Override
    public void didEndCompanionSurvey(long qningId) throws MQuestBusinessException {
        IQuestioningState qningState = this.di.qningStateBL().getQningState(qningId);
        // The companion survey is likewise identified by the result's persist id.
        this.di.companionSurveyBL().didEndCompanionSurvey(qningState.getResultPersistId());
    }

    private void endSurveyHook(IQuestioningState qningState) {
        // Only statuses 4 and 2 are adjusted. A master dataset turns the status into 7. Otherwise
        // a questionnaire with an unfinished companion survey gets 8. For example, status 4 with
        // no master dataset and an unfinished companion becomes 8, and restartQning later skips
        // the counter decrement for such results.
        if (qningState.getStatus() == 4
            || qningState.getStatus() == 2) {

            if (this.di.companionSurveyBL().hasMasterSurveyDataset()) {
                qningState.setStatus(7);
            } else if (SurveyModel.hasCompanionSurvey(qningState.getBQuestionnaire())) {
                if (!this.di.companionSurveyBL().hasFinishedCompanionSurveyDataset(qningState)) {
                    qningState.setStatus(8);
                }
            }
        }
    }

    private CompanionSurveyContext getCompanionSurveyContext(IQuestioningState qningState) {
        // A questionnaire that has a companion survey yields the companion context, an existing
        // master dataset yields the master context, and null means there is no companion
        // relationship to carry over.
        if (SurveyModel.hasCompanionSurvey(qningState.getBQuestionnaire())) {
            return this.di.companionSurveyBL().getCompanionSurvey(qningState);
        } else if (this.di.companionSurveyBL().hasMasterSurveyDataset()) {
            return this.di.companionSurveyBL().getMasterSurvey(qningState);
        }
        return null;
    }

    private void continuousSurveyHook(CompanionSurveyContext oldCompanionSurveyContext,
                                      int oldSurveyDataSetId,
                                      int newSurveyDataSetId) {
        // A null context means no companion linkage exists, so nothing is done.
        if (oldCompanionSurveyContext == null) {
            return;
        }

        // When the finished dataset was the master and a companion dataset exists (id other than
        // -1), the master is ended and the new dataset is started as a continuing master linked to
        // that companion.
        if (oldSurveyDataSetId == oldCompanionSurveyContext.getMasterSurveyDataSetId()) {


            if (oldCompanionSurveyContext.getCompanionSurveyDataSetId() != -1) {

                this.di.companionSurveyBL().didEndMasterSurvey(oldSurveyDataSetId);

                this.di.companionSurveyBL().didStartContinousMasterSurvey(newSurveyDataSetId,
                        oldCompanionSurveyContext.getMasterQuestionnaire(),
                        oldCompanionSurveyContext.getCompanionSurveyDataSetId());
            }

        } else if (oldSurveyDataSetId == oldCompanionSurveyContext.getCompanionSurveyDataSetId()) {

            this.di.companionSurveyBL().didEndCompanionSurvey(oldSurveyDataSetId);

            this.di.companionSurveyBL().didStartContinousCompanionSurvey(newSurveyDataSetId,
                    oldCompanionSurveyContext.getMasterSurveyDataSetId(),
                    oldCompanionSurveyContext.getMasterQuestionnaire());
        }

    }

    //Navigation model/mapping
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    @Override
    public NavigationModel getNavigationModel() {
        Survey survey = survey();
        if (survey == null) {
            return null;
        }

        // The navigation root is searched from the element currently shown; without a root there
        // is no model.
        ISurveyElement surveyElement = survey.state().currentSurveyElement();

        NavigationBL navigationBl = new NavigationBL(this.di);
        IBChapter root = navigationBl.findNavigationRoot(surveyElement, survey);
        if (root == null) {
            return null;
        }

        // The model is built first, then the current position and then the navigation trail are
        // marked on it.
        NavigationModel model = navigationBl.buildNavigationModel(root);
        navigationBl.markPositionInNavigation(surveyElement, model, survey);
        navigationBl.markNavigationTrail(model, survey);
        return model;
    }

    @Override
    public ISurveyElement navigationTo(NavigationItem destination, ISurveyElementResponse response) {
        Survey survey = survey();
        if (survey == null) {
            return null;
        }

        // The selected item id is used directly as a chapter id; unknown chapters or a missing
        // current element yield null.
        int selectedChapterId = destination.getItemId();
        Chapter destinationChapter = survey.getQuestionnaire().getChapter(selectedChapterId);
        if (destinationChapter == null) {
            return null;
        }

        ISurveyElement currentSurveyElement = survey.state().currentSurveyElement();
        if (currentSurveyElement == null) {
            return null;
        }

        return handleNavigationTo(destinationChapter, currentSurveyElement, response);
    }

    public ISurveyElement handleNavigationTo(Chapter destinationChapter,
                                             ISurveyElement currentSurveyElement,
                                             ISurveyElementResponse response) {
        // Reads the survey from the core model, not through the callback, because this public
        // method is also called directly with a chapter.
        final Survey survey = this.di.model().survey();
        if (survey == null) {
            return null;
        }

        this.di.bl().prepareElementBL().clearMessages(currentSurveyElement);

        // Outside inspection the response is saved before leaving, and the element being left is
        // recorded as the navigation trail.
        if (!survey.runsInspection()) {
            this.di.bl().responseBL().saveResponse(currentSurveyElement, response);
        }


        survey.setNavigationTrailElementId(currentSurveyElement.getSurveyElementId());

        boolean didPauseChapter = false;
        NavigationContext navigationContext = new HierarchyBL(this.di).findNavigationContext(currentSurveyElement.getSurveyElementId());
        // Leaving a valid navigation context that the current element is not nested in pauses the
        // current chapter; the flag later decides whether the user is told.
        if (!survey.runsInspection()
            && navigationContext.isValid()
            && !navigationContext.isNestedOn(currentSurveyElement)) {

            //pause current chapter
            this.di.bl().chapterBL().handlePauseChapterOn(currentSurveyElement);
            didPauseChapter = true;
        }

        // Null is returned after the response was saved and the chapter possibly paused; those
        // changes are not undone.
        ISurveyElement nextElement = retrieveElementOnNavigationTo(destinationChapter, currentSurveyElement, survey);
        if (nextElement == null) {
            return null;
        }

        if (!survey.runsInspection()) {
            // Outside inspection the paused position moves to the destination element, and the
            // result is stored in both cases.
            survey.getResult().setPausedQuestionID(nextElement.getSurveyElementId());
        }

        this.di.dao().resultDao().storeResult(survey.getResult(), survey.getQuestionnaire().getQuestionnaireId());

        // The pause message is added only when a chapter was paused and the element actually
        // changed. The chapter named in it is the navigation context's branch, filled into the
        // localized format string.
        if (didPauseChapter && currentSurveyElement.getSurveyElementId() != nextElement.getSurveyElementId()) {
            BMessage message = new BMessage();
            message.setTitle(i18n("SURVEY_CHAPTER_PAUSED_TITLE"));
            message.setMessage(String.format(i18n("SURVEY_CHAPTER_PAUSED_MESSAGE"), survey.getQuestionnaire().getChapter(navigationContext.branchId()).getName()));
            message.setMessageType(4);

            nextElement.addMessage(message);
        }

        return nextElement;
    }

    private ISurveyElement retrieveElementOnNavigationTo(Chapter destinationChapter,
                                                         ISurveyElement currentSurveyElement,
                                                         Survey survey) {
        try {
            // The state is looked up by the survey's own id, and that state is what receives the
            // new current element.
            IQuestioningState surveyState = this.di.bl().qningStateBL().getQningState(survey.getSurveyId());

            // Any adaption always ends on navigation. An inspection ends only if it was started by
            // fast navigation or by entering a completed chapter.
            survey.getAdaptionContext().reset();
            if (survey.getInspectionContext().trigger == Survey.Inspection.Trigger.on_fast_navigation
                || survey.getInspectionContext().trigger == Survey.Inspection.Trigger.on_enter_complete_chapter) {

                survey.getInspectionContext().reset();
            }

            ISurveyElement newSurveyElement = null;
            // Overview chapters are opened through the inspection retrieval with command 1,
            // ordinary chapters by their chapter state, and dynamic chapters yield no element,
            // which is logged and returns null.
            if (destinationChapter.isChapteroverview()) {
                newSurveyElement = new RetrieveElementBL(this.di).retrieveElementOnInspection(
                        destinationChapter.getSurveyElementId(),
                        1,
                        survey
                );

            } else if (!destinationChapter.isDynamicChapter()) {
                newSurveyElement = retrieveElementInBranch(destinationChapter, currentSurveyElement, survey, surveyState);
            }

            if (newSurveyElement == null) {
                log.error("Did not find element in navigation-destination: " + destinationChapter.getName());
                return null;
            }
            // The element found is made current, prepared with command 1 and stored; a business
            // exception anywhere here is logged and turned into null.
            surveyState.setCurrentSurveyElement(newSurveyElement);
            this.di.bl().prepareElementBL().prepareSurveyElementToShow(newSurveyElement, 1);
            this.di.dao().surveyStateDao().storeQningState(surveyState);

            return newSurveyElement;
        } catch (MQuestBusinessException e) {
            log.error("Error while trying to navigate to " + destinationChapter.getName(), e);
            return null;
        }
    }

    //determines the element to enter in the destination chapter depending on the chapter's state
    private ISurveyElement retrieveElementInBranch(Chapter destinationChapter,
                                                   ISurveyElement currentSurveyElement,
                                                   Survey survey,
                                                   IQuestioningState surveyState) throws MQuestBusinessException {
        int destinationChapterId = destinationChapter.getSurveyElementId();
        ChapterStateBL chapterState = this.di.bl().chapterStateBL();
        // The chapter's state selects both the entry element and the command used to retrieve it.
        ChapterStateBL.State state = chapterState.getState(destinationChapterId);

        Integer elementInChapter;
        int activatedCommand;
        switch (state) {
            case COMPLETE: {
                // A completed chapter is inspected starting from its parent, with the
                // fast-navigation trigger, and entered with command 35.
                int inspectionOrigin = destinationChapter.getParentId();
                this.di.bl().inspectionBL().initInspection(inspectionOrigin,
                        survey, Survey.Inspection.Trigger.on_fast_navigation);
                elementInChapter = this.di.bl().inspectionBL().getNextElementIn(destinationChapterId);
                activatedCommand = 35;
            }
            break;
            case PAUSED: {
                // A paused chapter resumes at its stored element. Removing the entry from the
                // semi-complete table marks it as no longer paused; if there is no entry, the
                // retrieved id is null.
                Hashtable pausedChapters = survey.getResult().getSemicompleteChapterIds();
                elementInChapter = (Integer) pausedChapters.remove(destinationChapterId);
                activatedCommand = 19;
            }
            break;
            default:
                // Any other state enters the chapter at the next element of the survey tree below
                // it.
                elementInChapter = this.di.bl().sequenceBL().getNextElementInSurveyTree(destinationChapterId, survey);
                activatedCommand = 19;
                break;
        }

        // The inspection BL may enter adaption for the destination chapter before retrieval.
        this.di.bl().inspectionBL().enterAdaptionOnFastNavigation(destinationChapter, elementInChapter);

        ISurveyElement newSurveyElement = new RetrieveElementBL(this.di).retrieveNextSurveyElement(
                activatedCommand,
                currentSurveyElement,
                elementInChapter,
                surveyState
        );

        // The element must be made current before hidden-element handling, because
        // nextSurveyElement reads the current element from the state.
        surveyState.setCurrentSurveyElement(newSurveyElement);
        // Jumping into a chapter reinitializes hidden answers with defaults instead of reusing
        // recorded ones.
        final boolean initalizeDefaultValue = true;
        newSurveyElement = handleHiddenElements(newSurveyElement, surveyState, activatedCommand, initalizeDefaultValue);
        return newSurveyElement;
    }

    private void saveResult(Survey survey) {
        // Silently does nothing when the survey, questionnaire or result is missing, so callers
        // need no checks of their own.
        if (survey == null) {
            return;
        }
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        if (questionnaire == null || result == null) {
            return;
        }
        this.di.resultDao().storeResult(result, questionnaire.getQuestionnaireId());
    }

    @Override
    public boolean runsInspection() {
        // Without a survey no inspection can be running, so false is returned.
        Survey survey = this.di.model().survey();
        if (survey == null) {
            return false;
        }
        return survey.runsInspection();
    }

    @Override
    public ISurveyElement endInspection() {
        Survey survey = this.di.model().survey();
        if (survey == null) {
            return null;
        }

        // The inspection BL decides the element to return to; the paused position moves to it only
        // if no inspection is still running afterwards.
        ISurveyElement nextElement = this.di.bl().inspectionBL().endInspection();
        if (nextElement == null) {
            return null;
        }

        if (!survey.runsInspection()) {
            survey.getResult().setPausedQuestionID(nextElement.getSurveyElementId());
        }

        saveResult(survey);
        return nextElement;
    }

    @Override
    public String inspectionHeaderText() {
        Survey survey = this.di.model().survey();
        if (survey == null) {
            return "";
        }
        if (!survey.runsInspection()) {
            return "";
        }

        ISurveyElement surveyElement = survey.state().currentSurveyElement();
        if (surveyElement == null) {
            return "";
        }

        QuestionType.Category category = QuestionType.getCategory(surveyElement);
        if (category == QuestionType.Category.CHAPTER) {
            return "";
        }
        if (surveyElement.getType() == 5) {
            return "";
        }

        return "";
    }

    @Override
    public void enterAdaption() {
        Survey survey = survey();
        if (survey == null) {
            return;
        }

        ISurveyElement currentElement = survey.state().currentSurveyElement();
        if (currentElement == null) {
            return;
        }

        // Adaption starts on the current element, which also becomes the paused position; it is
        // then prepared with command 42.
        this.di.bl().inspectionBL().enterAdaptionOn(currentElement.getSurveyElementId(), survey);
        survey.getResult().setPausedQuestionID(currentElement.getSurveyElementId());
        saveResult(survey);

        new PrepareElementBL(this.di).prepareSurveyElementToShow(currentElement, 42);
    }

    @Override
    public ISurveyElement inspectElementWithProperty(String propertyKey, String propertyValue) {
        // The inspection BL finds the chapter matching the property key and value; it is then
        // prepared with command 33.
        ISurveyElement surveyElement = this.di.bl().inspectionBL().inspectChapter(propertyKey, propertyValue);
        if (surveyElement == null) {
            return null;
        }

        surveyElement = prepareElement(surveyElement, 33);
        if (surveyElement == null) {
            log.error(String.format("Error inspecting chapter with property (%s=%s)!", propertyKey, propertyValue));
        }
        return surveyElement;
    }

    @Override
    public ISurveyElement inspectDynamicPreset(String dynamicChapterVarname, String presetParameterKey, String presetParameterValue) {
        // The preset iteration is located by the inspection BL and prepared with command 23.
        ISurveyElement surveyElement = this.di.bl().inspectionBL().inspectDynamicPreset(dynamicChapterVarname, presetParameterKey, presetParameterValue);
        if (surveyElement == null) {
            return null;
        }

        surveyElement = prepareElement(surveyElement, 23);
        if (surveyElement == null) {
            log.error(String.format("Error inspecting preset-iteration of [%s] with parameter [%s=%s]!", dynamicChapterVarname, presetParameterKey, presetParameterValue));
        }
        return surveyElement;
    }

    @Override
    public ISurveyElement inspectDynamicIteration(String dynamicChapterVarname, int iterationIndex) {
        // The iteration at the given index is located by the inspection BL and prepared with
        // command 23, the same as presets.
        ISurveyElement surveyElement = this.di.bl().inspectionBL().inspectDynamicIteration(dynamicChapterVarname, iterationIndex);
        if (surveyElement == null) {
            return null;
        }

        surveyElement = prepareElement(surveyElement, 23);
        if (surveyElement == null) {
            log.error(String.format("Error inspecting dynamic-iteration of [%s] with index [%s]!", dynamicChapterVarname, iterationIndex));
        }
        return surveyElement;
    }

    private ISurveyElement prepareElement(ISurveyElement surveyElement, int command) {
        try {
            // Relies on the callback-based state lookup; no state means no element.
            IQuestioningState surveyState = state();
            if (surveyState == null) {
                return null;
            }

            // The element is made current first, because hidden-element handling navigates from
            // the state's current element.
            surveyState.setCurrentSurveyElement(surveyElement);

            final boolean initalizeDefaultValue = true;
            surveyElement = handleHiddenElements(surveyElement, surveyState, command, initalizeDefaultValue);
            // Hidden questions are answered with defaults, and the element finally reached is
            // prepared with the given command. The state is not stored here.
            new PrepareElementBL(this.di).prepareSurveyElementToShow(surveyElement, command);
            return surveyElement;
        } catch (MQuestBusinessException e) {
            log.error("Cannot prepare element!", e);
        }
        return null;
    }


    @Deprecated
    private void createMediaTaskMappings(ISurveyElement currentSurveyElement, QuestionType.Category elementCategory, ISurveyElementResponse response, Survey survey) {
        // Only non-null question elements are handled; composites and chapters get no media
        // mapping.
        if (currentSurveyElement == null) {
            return;
        }

        if (elementCategory == QuestionType.Category.COMPOSITE) {
            return;
        }

        if (elementCategory == QuestionType.Category.CHAPTER) {
            return;
        }

        IBResponse bResponse = (IBResponse) response;
        String responseText = bResponse.getResponseText();
        IBResult result = survey.getResult();

        // For type 8 with choice types other than 21 and 30, one file is mapped to the result's
        // task while the response text is non-empty, and the mapping is removed when the text is
        // empty. Choice type 21 is not handled by either branch.
        if (currentSurveyElement.getType() == 8
            && currentSurveyElement.getChoiceType() != 21
            && currentSurveyElement.getChoiceType() != 30) {

            String fileName = this.di.responseValueBL().getMediaFileName(currentSurveyElement, survey);

            if (!StringUtil.isNullOrEmptyString(responseText)) {
                String taskId = result.getCorrespondingTaskId();
                this.di.dao().taskDao().storeMediaTaskMapping(fileName, taskId);
            } else {
                this.di.dao().taskDao().deleteMappingForMediaFile(fileName);
            }
        } else if (currentSurveyElement.getType() == 8
                   && currentSurveyElement.getChoiceType() == 30) {

            // For choice type 30, every mapping starting with the base file name is removed first,
            // so indexes no longer present in the response lose their mapping.
            String fileName = this.di.responseValueBL().getMediaFileName(currentSurveyElement, survey);
            String taskId = result.getCorrespondingTaskId();
            this.di.dao().taskDao().deleteMappingsForMediaFilePrefix(fileName);

            // With a non-empty response and the custom grid camera property off, each
            // ';'-separated index gets its own mapping. For example, base name "img" and response
            // "0;2" map "img+0" and "img+2" to the task.
            if (!StringUtil.isNullOrEmptyString(responseText) &&
                !ElementPropertiesReader.getBoolValue(currentSurveyElement, MQuestPropertyKeys.CLIENT_QUESTION_DN_CUSTOM_GRID_CAMERA, false)) {
                String[] indexe = responseText.split(";");
                for (int i = 0; i < indexe.length; i++) {
                    String index = indexe[i];
                    String currentFileName = fileName + "+" + index;
                    this.di.dao().taskDao().storeMediaTaskMapping(currentFileName, taskId);
                }
            }
        }
    }

}
