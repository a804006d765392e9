/*
 * Declares the business operations behind a running questioning. The start and setup methods each
 * return a long, and many other methods take a long identifier under names such as contextId,
 * taskId, aufgabeId or qningId. Survey elements go out through methods such as
 * getNextSurveyElement, refreshSurveyElement and doGoto. User input comes back as an
 * ISurveyElementResponse or ISurveyElement. A SurveyControllerCallback can be registered, and a
 * group of navigation and inspection methods works without any identifier.
 */
package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TemplateCoreContext;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationItem;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationModel;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.callback.SurveyControllerCallback;

import java.util.Map;

public interface IQuestioningBD {

    /**
     * Takes no arguments, unlike the element methods that follow.
     */
    public abstract ISurveyElement buildCompositeSurvey();

    /**
     * Like most methods that take a long identifier, this one declares MQuestBusinessException, so
     * callers must catch it or declare it.
     */
    public abstract ICompositeQuestion getCompositeActionEventResult(ISurveyElement element, IQuestion question, long qningContextId)
            throws MQuestBusinessException;

    /**
     * Names the iteration to delete by an integer id inside the given element and returns an
     * ISurveyElement.
     */
    public abstract ISurveyElement deleteDynamicIteration(ISurveyElement qception, int iterationID, long resultContextId)
            throws MQuestBusinessException;

    /**
     * Validation and saving happen in one call, and the result comes back as an IMessage as well
     * as through the declared exception.
     */
    public abstract IMessage validateAndSaveResponse(ISurveyElement element, long qningContextID)
            throws MQuestBusinessException;

    public abstract int getStartQuestionId(long contextId) throws MQuestBusinessException;

    /**
     * Unlike the start methods, this takes a form id and an integer result type, no password, and
     * declares no checked exception.
     */
    public abstract long setupSurveyContext(String surveyFormID, int resultType);

    public abstract int getSurveyState(long contextID) throws MQuestBusinessException;

    public abstract void finishSurvey(long contextId) throws MQuestBusinessException;

    public abstract ISurveyElement getNextSurveyElement(int resultId, ISurveyElementResponse response, long contextId) throws MQuestBusinessException;

    public abstract ISurveyElement refreshSurveyElement(String elementID, ISurveyElementResponse response, long contextId) throws MQuestBusinessException;

    public abstract IQuestionnaire getQuestionnaire(long contextId) throws MQuestBusinessException;

    public abstract ResultsInformationBL getResultsInformation(long contextId) throws MQuestBusinessException;

    public abstract ResultInformationBL getResultInformation(long contextId) throws MQuestBusinessException;

    public abstract int getResultId(long contextId) throws MQuestBusinessException;

    public abstract void adoptResult(long taskId, int typeId, int qnnaireId) throws MQuestBusinessException;

    public abstract void incorrectQnnairePw(long contextId) throws MQuestBusinessException;

    /**
     * Declares no exception even though it takes the same kind of long identifier as its
     * neighbours.
     */
    public abstract void interruptQuestioningState(long contextId);

    public abstract long startQning(String qnnaireId, String pw, String taskId) throws MQuestBusinessException;

    /**
     * Same as the three-argument overload, with an additional user id.
     */
    public abstract long startQning(String qnnaireId, String pw, String taskId, String userId) throws MQuestBusinessException;

    /**
     * The training variants have the same parameters as startQning and startPausedQning.
     */
    public abstract long startQningTraining(String qnnaireId, String pw, String taskId, String userId) throws MQuestBusinessException;

    /**
     * Paused and restarted sessions are named by an integer rid instead of a task id string.
     */
    public abstract long startPausedQning(String qnnaireId, String pw, int rid) throws MQuestBusinessException;

    public abstract long startPausedQningTraining(String qnnaireId, String pw, int rid) throws MQuestBusinessException;

    public abstract long restartQning(String qnnaireId, String pw, int rid) throws MQuestBusinessException;

    /**
     * This method and doGoto receive an integer typeId together with the user's response.
     */
    public abstract IMessage confirmCommand(long taskId, int typeId, ISurveyElementResponse response) throws MQuestBusinessException;

    public abstract ISurveyForm getNextSurveyForm(long taskId, ISurveyForm current) throws MQuestBusinessException;

    public abstract ISurveyElement doGoto(long aufgabeId, int typeId, ISurveyElementResponse response) throws MQuestBusinessException;

    public abstract DefaultMutableACLSource getACLSource(long aufgabeId, ISurveyElement elem) throws MQuestBusinessException;

    /**
     * Only a setter is declared for the callback, with no matching getter.
     */
    public abstract void setControllerCallback(SurveyControllerCallback callback);

    public abstract IMediaBD getMediaBD(long qningId) throws MQuestBusinessException;

    public abstract ISurveyElement getCurrentSurveyElement(long currTestResultID) throws MQuestBusinessException;

    /**
     * Filters the element's choices by free text input. getFilterInputCache returns a string for
     * the same identifier and element pair.
     */
    public abstract IChoice[] filterChoicesWithInput(long aufgabeId, ISurveyElement elem, String input) throws MQuestBusinessException;

    public abstract String getFilterInputCache(long aufgabeId, ISurveyElement elem) throws MQuestBusinessException;

    public abstract String getMediaVarname(long aufgabeId, ISurveyElement elem) throws MQuestBusinessException;

    /**
     * Declares no exception, unlike the lookups around it that take the same identifier.
     */
    public abstract String getReplacedExpressionText(String origText, long aufgabeId);

    /**
     * Looks a variable up by name alone, with no session identifier.
     */
    public abstract QuestionVariable getQuestionVariable(String varname);

    public abstract String getTaskId(long aufgabeId) throws MQuestBusinessException;

    /**
     * Takes a question-id-to-varname map and an existing TemplateCoreContext and returns a
     * TemplateCoreContext.
     */
    public abstract TemplateCoreContext fillTemplateContext(long aufgabeId, Map<String, String> questionIdToVarnameMap, TemplateCoreContext templateCoreContext) throws MQuestBusinessException;

    public abstract CompanionSurveyContext getCompanionSurvey(long taskId) throws MQuestBusinessException;
    public abstract CompanionSurveyContext getMasterSurvey(long taskId) throws MQuestBusinessException;
    public abstract void willStartCompanionSurvey(long taskId) throws MQuestBusinessException;
    /**
     * Of the companion and master hooks, only this one receives more than the identifier: a result
     * id rid and a pause name.
     */
    public abstract void didStartCompanionSurvey(int rid, String pauseName, long taskId) throws MQuestBusinessException;
    public abstract void didEndMasterSurvey(long taskId) throws MQuestBusinessException;
    public abstract void didEndCompanionSurvey(long taskId) throws MQuestBusinessException;


    /**
     * Loads a response by integer question number, while saveResponse takes a whole IBResponse.
     */
    public abstract IBResponse loadResponse(long aufgabeId, int question) throws MQuestBusinessException;
    public abstract void saveResponse(long aufgabeId, IBResponse response) throws MQuestBusinessException;

    /**
     * None of the navigation and inspection methods from here on take a long identifier or declare
     * a checked exception.
     */
    public abstract NavigationModel getNavigationModel();
    public abstract ISurveyElement navigationTo(NavigationItem item, ISurveyElementResponse response);
    public abstract boolean runsInspection();
    public abstract String inspectionHeaderText();
    public abstract void enterAdaption();
    public abstract ISurveyElement endInspection();
    public abstract ISurveyElement inspectElementWithProperty(String propertyKey, String propertyValue);
    public abstract ISurveyElement inspectDynamicPreset(String questionId, String answerId, String answerValue);
    public abstract ISurveyElement inspectDynamicIteration(String questionId, int iterationNumber);
}
