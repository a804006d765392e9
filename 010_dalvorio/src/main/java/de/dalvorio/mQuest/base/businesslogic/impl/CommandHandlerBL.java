/*
 * Translates a numeric navigation command, issued on a question or on a chapter element, into the
 * id of the next survey element to render, plus any change to survey status or validation state.
 * Both public entry points read the current Survey from the injected model, return -1 when none is
 * loaded, and then branch on the command in a switch. Each branch mutates the shared result object
 * (sequence tree, chapter validation, semicomplete chapter map, dynamic context) through
 * business-logic services from DependencyInjection before choosing the next id. Chapter commands
 * are first passed through legacy and inspection mappings, and the private helpers split out the
 * overview, branch-selection and dynamic-iteration cases.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.DynamicContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Hashtable;

public class CommandHandlerBL {

    /**
     * Shared by every instance; used only to log chapter commands that cannot be handled and
     * invalid navigation or dynamic contexts.
     */
    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(CommandHandlerBL.class);
    /**
     * Entry point to the model, DAO and business-logic services; every lookup and mutation in this
     * class goes through it.
     */
    private final DependencyInjection di;

    public CommandHandlerBL(DependencyInjection dependencyInjection) {
        di = dependencyInjection;
    }

    /**
     * Resolves a message key to its text through the property DAO; used here only for the title of
     * a postcondition validation message.
     */
    private String i18n(String i18nKey) {
        return di.dao().propertyDao().getI18NText(i18nKey);
    }

    /**
     * Result holder returned by the command handlers; fields left at their defaults mean no change
     * should be applied.
     */
    static class CommandResult {
        /** ID of the next to be rendered element */
        int nextElementId = -1;
        /** Has to be set if surveyStatus should be changed */
        Integer surveyStatus = null;
        /**
         * Tri-state: null leaves the overview-left check untouched, true requests it (set when a
         * non-strict overview is left with incomplete chapters), false switches it off.
         */
        Boolean validateOverviewChapterLeft = null;
        /**
         * Non-null only when a MQuestI18nMessageException was caught; in that case nextElementId
         * normally points back to the current element.
         */
        IMessage validationMessage = null;
    }

    /**
     * Handles a command on a question element; currentSurveyElement must be an IBQuestion, because
     * it is cast without a check.
     */
    public CommandResult handleCommandOnQuestion(int activatedCommand, ISurveyElement currentSurveyElement, IBResponse response) {
        final CommandResult cmdResult = new CommandResult();
        final Survey survey = di.model().survey();
        // With no survey loaded nothing can be navigated, so -1 is returned without touching any
        // service.
        if (survey == null) {
            cmdResult.nextElementId = -1;
            return cmdResult;
        }
        final IBQuestionnaire questionnaire = survey.getQuestionnaire();
        final IBResult bResult = survey.getResult();
        // Path cache shared with the sequence and condition services so repeated path evaluations
        // within the survey state can reuse earlier results.
        final Hashtable<String, Boolean> pathCache = survey.state().pathCache();

        IBQuestion currentQuestion = (IBQuestion) currentSurveyElement;

        switch (activatedCommand) {

            // These three commands end the questioning: the current question is taken out of the
            // sequence tree, the stored result gets status 4 and the caller is told to apply
            // survey status 3, with no element to render next.
            case -1:
            case 26:
            case 27:
                {
                    di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                            questionnaire, bResult, currentQuestion.getSurveyElementId(), false);
                    bResult.setStatus(4);
                    cmdResult.surveyStatus = 3;
                    cmdResult.nextElementId = -1;
                    break;
                }

            case 1:
                {
                    // Preset to the current element so that if validation or a postcondition
                    // throws below, the user stays on the same question with the message shown.
                    cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                    try {

                        // Validation and UIN modification run only for questions whose type is not
                        // 5 and that are shown in the UI; validate may throw and end this case
                        // early via the catch.
                        if ((currentQuestion.getType() != 5)
                                && !ElementPropertiesReader.isHiddenUiQuestion(currentQuestion, di)) {
                            di.bl().validationBL().validate(questionnaire, bResult, currentQuestion, response);
                            di.bl().responseValueBL().modifyUIN(questionnaire.getQuestionnaireId(), currentQuestion, bResult, response);
                        }
                        // Runs for every question, hidden or not, so global variables reflect the
                        // response before postconditions are evaluated.
                        di.bl().globalVarBL().setResponseToGlobalVar(questionnaire, bResult, currentQuestion);

                        // While a quick test is active and its goto target has not yet been
                        // reached, postconditions are skipped and the quick test decides the next
                        // question.
                        if (di.bl().quickTestBL().isQuickTestActive() && !di.bl().quickTestBL().isGotoTargetReached()) {
                            cmdResult.nextElementId = di.bl().quickTestBL().getNextPreGotoQuestionId();
                        } else {
                            CondtionsValidTO postcondTO = di.bl().conditionBL().checkPostConditions(currentQuestion, questionnaire, bResult, pathCache);
                            if (postcondTO != null) {
                                // The goto target is stored before a possible throw, so a
                                // postcondition that carries validation text still leaves
                                // nextElementId at postcondTO.gotoQuest rather than the current
                                // element.
                                cmdResult.nextElementId = postcondTO.gotoQuest;
                                if (!StringUtil.isNullOrEmptyString(postcondTO.validationtext)) {
                                    String validatinoTitle = i18n("CONDTION_VALIDATION_TITLE");
                                    throw new MQuestI18nMessageException(validatinoTitle, postcondTO.validationtext, 2);
                                }
                            } else {
                                // No postcondition applies, so the sequence service walks forward
                                // from the current question to the next element whose path is
                                // showable.
                                cmdResult.nextElementId = di.bl().sequenceBL().getFollowingShowableElement(
                                        currentQuestion.getSurveyElementId(), questionnaire, bResult, pathCache);
                            }

                            // Once the quick test has reached its goto target, the normally
                            // computed next id is handed to the quick test, which may replace it.
                            if (di.bl().quickTestBL().isQuickTestActive() && di.bl().quickTestBL().isGotoTargetReached()) {
                                cmdResult.nextElementId = di.bl().quickTestBL().postGotoTargetAction(cmdResult.nextElementId, survey);
                            }
                        }
                    } catch (MQuestI18nMessageException e) {
                        // Converts any message exception from validation, UIN modification or
                        // postconditions into a UI message; nextElementId keeps whatever value it
                        // had when the exception was thrown.
                        cmdResult.validationMessage = MessageBuilder.buildMessageFromException(e);
                    }
                    break;
                }

            case 2:
                {
                    // The previous showable element is looked up while the current question is
                    // still in the sequence tree; the removal follows afterwards.
                    int nextQnID = di.bl().sequenceBL().getPreviousShowableElementId(
                            currentQuestion.getSurveyElementId(), bResult, questionnaire, pathCache);
                    // the current question is left backwards, so it is removed from the sequence tree
                    di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                            questionnaire, bResult, currentQuestion.getSurveyElementId(), false);

                    // No previous element exists, so the user stays on the current question
                    // instead of receiving -1.
                    if (nextQnID == -1) {
                        nextQnID = currentQuestion.getSurveyElementId();
                    }

                    // An active quick test may redirect backward navigation, receiving both the
                    // current id and the computed previous id.
                    if (di.bl().quickTestBL().isQuickTestActive()) {
                        nextQnID = di.bl().quickTestBL().handlePrevious(
                                currentQuestion.getSurveyElementId(),
                                nextQnID);
                    }
                    cmdResult.nextElementId = nextQnID;

                    break;
                }

            case 7:
            case 16:
            case 170:
                {
                    // The following showable element is searched from element id 0 instead of from
                    // the current question, with no validation of the response.
                    cmdResult.nextElementId = di.bl().sequenceBL().getFollowingShowableElement(
                            0, questionnaire, bResult, pathCache);
                    break;
                }

            case 10:
                {
                    // Moves forward from the current question without validating the response or
                    // checking postconditions.
                    cmdResult.nextElementId = di.bl().sequenceBL().getFollowingShowableElement(
                            currentSurveyElement.getSurveyElementId(), questionnaire, bResult, pathCache);
                    break;
                }

            case 17:
                {
                    // During an active chapter validation the validated chapter is resumed; a
                    // validated chapter id of 0 is reported as -1.
                    if (bResult.getChapterValidation() != null && bResult.getChapterValidation().hasActiveValidations()) {
                        if (bResult.getChapterValidation().getActiveValidation().getCurrentValidatedChpId() == 0) {
                            cmdResult.nextElementId = -1;
                        } else {
                            cmdResult.nextElementId = bResult.getChapterValidation().getActiveValidation().getCurrentValidatedChpId();
                        }
                    } else {
                        // FIXME Rename to ActiveElementId
                        cmdResult.nextElementId = bResult.getPausedQuestionID();

                        // If id 42 has no valid dynamic context, the stored survey element context
                        // is cleared so it does not refer to a different iteration.
                        DynamicContext dynamicContext = new HierarchyBL(di).findDynamicContext(cmdResult.nextElementId);
                        if (!dynamicContext.isValid()) {
                            di.bl().dynamicChapterBL().clearSurveyElementContext(bResult);
                        }
                    }
                    break;
                }

            case 20: {
                // Applies the UIN modification to the response and then asks the quick test for
                // its first target, which is also recorded as the quick test's first question.
                di.bl().responseValueBL().modifyUIN(questionnaire.getQuestionnaireId(), currentQuestion, bResult, response);

                int nextQuickTestElement = di.bl().quickTestBL().getNextPreGotoQuestionId();
                di.bl().quickTestBL().setFirstQnOfQuickTest(nextQuickTestElement);
                cmdResult.nextElementId = nextQuickTestElement;
                break;
            }

            // Commands 33 and 34 delegate to the inspection service for the element after or
            // before the current one.
            case 33: {
                int currentElementId = currentSurveyElement.getSurveyElementId();
                cmdResult.nextElementId = di.bl().inspectionBL().getElementAfter(currentElementId);
                break;
            }
            case 34: {
                int currentElementId = currentSurveyElement.getSurveyElementId();
                cmdResult.nextElementId = di.bl().inspectionBL().getElementBefore(currentElementId);
                break;
            }

            default:
                // Unknown question commands keep the user on the current question.
                cmdResult.nextElementId = currentQuestion.getSurveyElementId();
                break;
        }
        return cmdResult;
    }

    /**
     * Handles a command on a chapter-type element; the response carries the selected chapter
     * choices or dynamic iterations.
     */
    public CommandResult handleCommandOnChapter(int activatedCommand, ISurveyElement currentSurveyElement, IBChapterResponse response) {
        CommandResult cmdResult = new CommandResult();
        final Survey survey = di.model().survey();
        if (survey == null) {
            cmdResult.nextElementId = -1;
            return cmdResult;
        }

        // The command is mapped twice, first from legacy navigation codes and then by the
        // inspection service, so the switch sees the result of both mappings in this order.
        activatedCommand = di.bl().commandBL().mapLegacyNavigationCommand(activatedCommand, response);
        IBQuestionnaire bQuestionnaire = survey.getQuestionnaire();
        IBResult bResult = survey.getResult();

        activatedCommand = di.bl().inspectionBL().handleInspectionOnChapter(activatedCommand, response);

        switch (activatedCommand) {

            case 1: {
                // For a chapter overview the next id is computed first, because cmdResult is then
                // replaced by the branch-selection result and its nextElementId is overwritten
                // with this value.
                if (QuestionType.isSurveyElementOfTypeChapterOverview(currentSurveyElement.getType())) {
                    int nextElementId = di.bl().chapterBL().getNextSurveyElementIdForChapterOverview(currentSurveyElement, survey);
                    cmdResult = handleSelectNavigationBranch(activatedCommand, currentSurveyElement, response, survey);
                    // surveyStatus must be assigned after cmdResult is replaced by
                    // handleSelectNavigationBranch, otherwise the new object would drop it.
                    if (currentSurveyElement.getType() == 103) {
                        cmdResult.surveyStatus = 4;
                    }
                    cmdResult.nextElementId = nextElementId;
                    break;
                }

                if (QuestionType.isSurveyElementOfTypeDynamicChapterOverview(currentSurveyElement.getType())) {
                    // A dynamic chapter overview moves on only if the minimum iteration count is
                    // met; otherwise the user stays on the overview and sees the message.
                    try {
                        cmdResult.nextElementId = handleNextAtDynamicChapterOverview(survey, currentSurveyElement);
                    } catch (MQuestI18nMessageException e) {
                        cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                        cmdResult.validationMessage = MessageBuilder.buildMessageFromException(e);
                    }
                    break;
                }
                // Any other chapter type keeps the current element.
                cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                break;
            }

            case 2: {
                if (QuestionType.isSurveyElementOfTypeChapterOverview(currentSurveyElement.getType())) {
                    // Going back from a chapter overview: the chapter service finds the element
                    // before it, then branch handling runs for command 2.
                    cmdResult.nextElementId =
                            di.bl().chapterBL().getSurveyElementIdBeforeChapterOverview(
                                    currentSurveyElement.getSurveyElementId(), bResult, bQuestionnaire, survey.state().pathCache());
                    handleSelectNavigationBranch(activatedCommand, currentSurveyElement, response, survey);
                    break;
                } else if (QuestionType.isSurveyElementOfTypeDynamicChapterOverview(currentSurveyElement.getType())) {
                    cmdResult.nextElementId = handlePreviousAtDynamicChapterOverview(survey, currentSurveyElement);
                    break;
                }
                cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                break;
            }

            case 17: {
                // The paused question id is resumed only when the factory environment is 12; in
                // any other environment -1 is returned.
                if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12) {
                    cmdResult.nextElementId = bResult.getPausedQuestionID();
                } else {
                    cmdResult.nextElementId = -1;
                }
                break;
            }

            case 19: {
                // The branch selection decides the next element, and the inspection service is
                // then told which branch was entered with that id.
                cmdResult = handleSelectNavigationBranch(activatedCommand, currentSurveyElement, response, survey);
                di.bl().inspectionBL().enterAdaptionOnBranchSelection(response, cmdResult.nextElementId);
                break;
            }

            case 22: {
                try {
                    // Adds a new dynamic chapter iteration and navigates into it; a message
                    // exception keeps the user on the current element with the message.
                    cmdResult.nextElementId = new RetrieveElementBL(di).handleAddDynamicChapterIterationOn(currentSurveyElement);
                } catch (MQuestI18nMessageException e) {
                    cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                    cmdResult.validationMessage = MessageBuilder.buildMessageFromException(e);
                }
                break;
            }

            case 23: {
                // getSelectedDynamicChapterIterationId returns -1 when no valid iteration is
                // selected; that case is logged and the user stays.
                int iterationId = di.bl().dynamicChapterBL().getSelectedDynamicChapterIterationId(response);
                if (iterationId != -1) {
                    DynamicChapterIteration iteration = di.bl().dynamicChapterBL().getDynamicChapterIteration(iterationId, bResult);

                    // The dynamic context must be set before the next element is resolved so the
                    // following navigation takes place inside the chosen iteration.
                    di.bl().dynamicChapterBL().setDynamicContext(bResult, iteration.getParentChapterId(), iteration.getIterationId());
                    cmdResult.nextElementId = getNextSurveyElementForDynamicChapterIteration(
                            survey, currentSurveyElement.getSurveyElementId(), iterationId, iteration);
                    // keep the inspection branch in sync with the entered iteration
                    di.bl().inspectionBL().enterAdaptionOnBranchSelection(response, cmdResult.nextElementId);
                } else {
                    log.error("Selected invalid dynamic-chapter-iteration!");
                    cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                }
                break;
            }

            case 24: {
                // Same as entering an iteration, but the overview-left check is switched off and
                // the inspection service is not informed.
                cmdResult.validateOverviewChapterLeft = false;

                int iterationId = di.bl().dynamicChapterBL().getSelectedDynamicChapterIterationId(response);
                if (iterationId != -1) {
                    DynamicChapterIteration iteration = di.bl().dynamicChapterBL().getDynamicChapterIteration(iterationId, bResult);
                    di.bl().dynamicChapterBL().setDynamicContext(bResult, iteration.getParentChapterId(), iterationId);
                    cmdResult.nextElementId = getNextSurveyElementForDynamicChapterIteration(
                            survey, currentSurveyElement.getSurveyElementId(), iterationId, iteration);
                } else {
                    log.error("Selected invalid dynamic-chapter-iteration!");
                    cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                }
                break;
            }

            case 26:
            case 27: {
                // Ends questioning like the question variant, but removal from the sequence tree
                // is called with true instead of false.
                di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                        bQuestionnaire, bResult, currentSurveyElement.getSurveyElementId(), true);
                bResult.setStatus(4);
                cmdResult.surveyStatus = 3;
                cmdResult.nextElementId = -1;
                break;
            }

            case 33: {
                int currentElementId = currentSurveyElement.getSurveyElementId();
                cmdResult.nextElementId = di.bl().inspectionBL().getElementAfter(currentElementId);
                break;
            }

            case 34: {
                int currentElementId = currentSurveyElement.getSurveyElementId();
                cmdResult.nextElementId = di.bl().inspectionBL().getElementBefore(currentElementId);
                break;
            }

            case 35: {
                // Inspection jump into the selected navigation branch or dynamic iteration; if
                // neither applies, or no iteration is selected, nextElementId keeps its default of
                // -1.
                Chapter chapter = survey.getQuestionnaire().getChapter(currentSurveyElement.getSurveyElementId());
                if (chapter.isChapteroverview()) {
                    BChapterChoice navigationBranch = di.bl().chapterBL().getSelectedChapterChoice(response);
                    int navigationBranchId = navigationBranch.getChapterId();
                    cmdResult.nextElementId = di.bl().inspectionBL().getNextElementIn(navigationBranchId);
                } else if (chapter.isDynamicChapter()) {
                    int selectedDynamicChapterIterationId = di.bl().dynamicChapterBL().getSelectedDynamicChapterIterationId(response);
                    if (selectedDynamicChapterIterationId != -1) {
                        // The dynamic context is set to the selected iteration before the
                        // inspection service looks for an element in it.
                        di.bl().dynamicChapterBL().setDynamicContext(bResult, chapter.getChapterId(), selectedDynamicChapterIterationId);
                        cmdResult.nextElementId = di.bl().inspectionBL().getNextElementIn(selectedDynamicChapterIterationId);
                    }
                }
                break;
            }

            default:
                // Unknown chapter commands are logged and keep the user on the current element.
                log.error("Cannot handle chapter-command " + activatedCommand);
                cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
                break;
        }

        return cmdResult;
    }

    /**
     * Applies overview choice handling and then lets an active quick test override the chosen next
     * id, passing the command so it can react to the direction.
     */
    private CommandResult handleSelectNavigationBranch(int activatedCommand, ISurveyElement currentSurveyElement, IBChapterResponse response, Survey survey) {
        CommandResult choiceResult = handleOverviewChapterChoice(currentSurveyElement, response, activatedCommand);
        if (di.bl().quickTestBL().isQuickTestActive()) {
            choiceResult.nextElementId = di.bl().quickTestBL().handleChapterNavigation(
                    survey, currentSurveyElement.getSurveyElementId(), choiceResult.nextElementId, activatedCommand);
        }
        return choiceResult;
    }

    /**
     * @return the next survey element ID after the dynamic chapter overview
     * @throws MQuestI18nMessageException thrown if the minimum number of dynamic iterations is not reached
     */
    private int handleNextAtDynamicChapterOverview(Survey survey, ISurveyElement currentSurveyElement)
            throws MQuestI18nMessageException {
        IBResult result = survey.getResult();
        ISurveyElement dynamicChapterOverview = currentSurveyElement;
        // Throws before any navigation when too few iterations exist, so the caller can show the
        // message and stay.
        di.bl().dynamicChapterBL().validateMinDynamicIterations(dynamicChapterOverview, result);
        int nextSurveyElementId = di.bl().sequenceBL().getFollowingShowableElement(
                currentSurveyElement.getSurveyElementId(), survey.getQuestionnaire(), result, survey.state().pathCache());
        return nextSurveyElementId;
    }

    private int handlePreviousAtDynamicChapterOverview(Survey survey, ISurveyElement currentSurveyElement) {
        IBResult result = survey.getResult();
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        // The previous element is determined before the overview is removed from the sequence
        // tree; if none exists, -1 is returned unchanged.
        int nextSurveyElementId = di.bl().sequenceBL().getPreviousShowableElementId(
                currentSurveyElement.getSurveyElementId(), result, questionnaire, survey.state().pathCache());
        di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                questionnaire, result, currentSurveyElement.getSurveyElementId(), true);
        return nextSurveyElementId;
    }

    /**
     * Picks where to continue inside a dynamic chapter iteration, depending on its state and on
     * whether it was left part-way before.
     */
    private int getNextSurveyElementForDynamicChapterIteration(
            Survey survey, int currentSurveyElementId, int iterationId, DynamicChapterIteration iteration) {
        IBResult result = survey.getResult();
        IBQuestionnaire questionnaire = survey.getQuestionnaire();

        // Raw table mapping chapter or iteration ids to the element id at which they were left;
        // keys are looked up with the autoboxed iteration id.
        Hashtable semiCompleteChapterIds = result.getSemicompleteChapterIds();

        int nextSurveyElementId;
        // An iteration in state 3 is removed from the sequence tree and restarted at the first
        // showable element of the dynamic chapter.
        if (iteration.getIterationState() == 3) {
            di.bl().sequenceBL().removeElementIdFromResultSequenceTree(questionnaire, result, iterationId, false);
            nextSurveyElementId = di.bl().sequenceBL().getFirstShowableElementInDynamicChapter(
                    currentSurveyElementId, questionnaire, result, survey.state().pathCache());
        } else {
            // A semicomplete iteration resumes at its stored element, e.g. an entry 7 -> 55 for
            // iteration 7 returns 55; otherwise it starts at the first showable element.
            if (semiCompleteChapterIds.containsKey(iterationId)) {
                nextSurveyElementId = (Integer) semiCompleteChapterIds.get(iterationId);
            } else {
                nextSurveyElementId = di.bl().sequenceBL().getFirstShowableElementInDynamicChapter(
                        currentSurveyElementId, questionnaire, result, survey.state().pathCache());
            }
        }
        return nextSurveyElementId;
    }

    /**
     * Evaluates a command on an overview element of type 101, 102 or 103; other types, or a
     * missing survey, return a result with next id -1 and no flags set.
     */
    public CommandResult handleOverviewChapterChoice(
            ISurveyElement currentSurveyElement,
            IBChapterResponse response,
            int activatedCommand) {

        CommandResult choiceResult = new CommandResult();
        Survey survey = di.model().survey();
        if (survey == null) {
            return choiceResult;
        }
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult bResult = survey.getResult();
        Hashtable<String, Boolean> pathCache = survey.state().pathCache();
        if (currentSurveyElement.getType() == 101) {
            if (activatedCommand == 1) {

                // With strict validation anywhere in the hierarchy no check is requested here;
                // otherwise leaving with incomplete required chapters sets
                // validateOverviewChapterLeft to true.
                boolean elementInHierarchyHasStrictValidation = di.bl().chapterBL()
                        .isStrictValidationInHierarchy(currentSurveyElement);

                if (!elementInHierarchyHasStrictValidation) {
                    // Only chapters that should be complete are checked, and preset iteration
                    // states may be ignored when judging completeness.
                    boolean canIgnorePresetIterationState = true;
                    boolean checkOnlyChaptersThatShouldBeComplete = true;
                    if (!di.bl().chapterStateBL().isChapterAndItsSubChapterComplete(
                            currentSurveyElement.getSurveyElementId(), bResult, questionnaire,
                            checkOnlyChaptersThatShouldBeComplete, pathCache, canIgnorePresetIterationState)) {
                        choiceResult.validateOverviewChapterLeft = true;
                    }
                }
            } else if (activatedCommand == 2) {
                di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                        questionnaire, bResult, currentSurveyElement.getSurveyElementId(), true);
            } else {
                // Only the first selected choice counts: its choice id becomes the next element
                // and its chapter id is prepared through handleSelectNavigationBranchTo; with no
                // selection the next id stays -1.
                IChoice[] selectedChoices = response.getSelectedChoices();
                if (selectedChoices != null) {
                    // get next survey element for path which has selected navigation element
                    for (IChoice iChoice : selectedChoices) {
                        if (iChoice.isSelected()) {
                            BChapterChoice chapterChoice = (BChapterChoice) iChoice;
                            int chapterIdOfChoice = chapterChoice.getChapterId();
                            choiceResult.nextElementId = chapterChoice.getChoiceId();
                            choiceResult.validateOverviewChapterLeft = false;
                            handleSelectNavigationBranchTo(chapterIdOfChoice, survey);
                            return choiceResult;
                        }
                    }
                }
            }
        } else if (currentSurveyElement.getType() == 102
                || currentSurveyElement.getType() == 103) {

            if (activatedCommand == 1) {
                if (currentSurveyElement.getType() == 102) {
                    // Leaving either overview type drops the chapter validation from the result;
                    // type 102 also switches the overview-left check off, type 103 reports no next
                    // element.
                    di.bl().chapterBL().removeChapterValidationFromResult(bResult);
                    choiceResult.validateOverviewChapterLeft = false;
                } else if (currentSurveyElement.getType() == 103) {
                    di.bl().chapterBL().removeChapterValidationFromResult(bResult);
                    choiceResult.nextElementId = -1;
                }
            } else if (activatedCommand == 2) {
                di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                        questionnaire, bResult, currentSurveyElement.getSurveyElementId(), true);
            } else {
                choiceResult.validateOverviewChapterLeft = false;

                // Without a running chapter validation the next id stays -1; with one, the first
                // selected choice id becomes the target, or -1 if nothing is selected.
                if (bResult.getChapterValidation() != null) {
                    // a validation is running
                    int gotoElementId = -1;
                    IChoice[] selectedChoices = response.getSelectedChoices();
                    if (selectedChoices != null) {
                        // get next survey element for path which has selected navigation element
                        for (IChoice iChoice : selectedChoices) {
                            if (iChoice.isSelected()) {
                                BChapterChoice chapterChoice = (BChapterChoice) iChoice;
                                gotoElementId = chapterChoice.getChoiceId();
                                break;
                            }
                        }
                    }

                    // Choosing the element that the validation would continue with ends the
                    // current chapter validation; any other choice records which chapter is being
                    // reworked.
                    if (bResult.getChapterValidation().getActiveValidation().getNextIdAfterValidation() != gotoElementId) {
                        // store the current reworked chapter to the active chapterValidation-Object
                        int curReworkedChapter;
                        IBChapter chapter = questionnaire.getChapter(gotoElementId);
                        // A direct child of the validated chapter is itself the reworked chapter;
                        // for deeper elements the sequence service resolves the filtered parent id
                        // from the questioning tree.
                        if (chapter != null && chapter.getParent() == bResult.getChapterValidation().getActiveValidation().getCurrentValidatedChpId()) {
                            curReworkedChapter = gotoElementId;
                        } else {
                            curReworkedChapter = di.bl().sequenceBL().getFilteredParentIdOfElement(gotoElementId, bResult.getQuestioningTree(),
                                    questionnaire, bResult, pathCache);
                        }

                        bResult.getChapterValidation().getActiveValidation().setCurReworkedChapter(curReworkedChapter);
                    } else {
                        bResult.getChapterValidation().removeCurrentChapterValidation();
                    }
                    choiceResult.nextElementId = gotoElementId;
                }
            }
        }
        return choiceResult;
    }

    /**
     * Prepares a selected branch: a chapter left earlier loses its semicomplete marker so it is
     * resumed from there, otherwise its old path is removed from the sequence tree; exactly one of
     * the two happens.
     */
    public void handleSelectNavigationBranchTo(int navigationBranchId, Survey survey) {
        IBResult result = survey.getResult();
        // The int id is autoboxed, so this matches only tables whose keys are Integer objects.
        boolean selectedChapterHasBeenPausedBefore = result.getSemicompleteChapterIds().containsKey(navigationBranchId);

        if (selectedChapterHasBeenPausedBefore) {
            // remove semicomplete chapter from resultdata
            result.getSemicompleteChapterIds().remove(navigationBranchId);
        } else {
            // remove invalid path from result data
            di.bl().sequenceBL().removeElementIdFromResultSequenceTree(
                    survey.getQuestionnaire(), result, navigationBranchId, false);
        }
        return;
    }

    /**
     * Returns the overview id that encloses the given element, -1 for a null element or no survey,
     * and the element's own id when no valid navigation context is found.
     */
    public int handleLeaveChapterOn(ISurveyElement surveyElement) {
        if (surveyElement == null) {
            return -1;
        }
        Survey survey = di.model().survey();
        if (survey == null) {
            return -1;
        }
        int surveyElementId = surveyElement.getSurveyElementId();
        NavigationContext navigationContext = new HierarchyBL(di).findNavigationContext(surveyElementId);
        if (!navigationContext.isValid()) {
            log.error("Cannot handle leave-chapter with invalid navigation context at: " + surveyElementId);
            return surveyElementId;
        }
        return navigationContext.overviewId();
    }


    /**
     * Leaves the current dynamic iteration and returns its overview id; with no dynamic context
     * the error is logged and the element's own id is returned.
     */
    public int handleLeaveIterationOn(ISurveyElement surveyElement) {
        Survey survey = di.model().survey();
        if (survey == null) {
            return -1;
        }
        if (!survey.getResult().hasDynamicContext()) {
            log.error("Cannot handle leave-iteration with invalid dynamic context at: " + surveyElement.getSurveyElementId());
            return surveyElement.getSurveyElementId();
        }
        SurveyElementContext dynamicContext = survey.getResult().getSurveyContext();
        // The context id is read before the context is cleared, because the clear removes the
        // value that is returned.
        int dynamicOverviewId = dynamicContext.getContextId();
        di.bl().dynamicChapterBL().clearSurveyElementContext(survey.getResult());
        return dynamicOverviewId;
    }
}
