/*
 * Prepares a survey element (a chapter overview, a composite question or a single question) just
 * before it is shown, filling in resolved texts, choices, responses, commands and images from the
 * current survey held in the injected model. prepareSurveyElementToShow dispatches by element
 * type, and the composite path reuses the single-question path for each inner question before
 * building the composite's own header, response list and commands. All collaborators come through
 * the shared DependencyInjection instance. clearMessages is the separate counterpart that removes
 * messages attached to an element and, for composites, to its inner questions.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds no survey state of its own; every call reads the current Survey from the injected model,
 * so results depend on which survey is active at call time.
 */
public class PrepareElementBL {

    /**
     * Single source of the model, DAO and business-logic helpers used by every method here.
     */
    private final DependencyInjection di;

    public PrepareElementBL(DependencyInjection dependencyInjection) {
        di = dependencyInjection;
    }

    /**
     * Does nothing when no survey is active. Any element that is not of a chapter type is cast to
     * IBQuestion, so callers must pass only chapters or questions. The command value is passed
     * through to response lookup and command building.
     */
    public void prepareSurveyElementToShow(ISurveyElement surveyElement, int command) {
        IBQuestion nextQuestion;
        Survey survey = this.di.model().survey();
        if (survey == null)
            return;

        // Chapters never reach the question branch, so they get no image loading.
        if (QuestionType.isSurveyElementOfTypeChapter(surveyElement.getType())) {
            switch (surveyElement.getType()) {
            case 104:
                // dynamic chapter overview
                this.prepareDynamicChapterOverview(surveyElement, survey);
                break;

            default:
                this.prepareNavChapterOverview(surveyElement, survey);
            }
        } else {
            // For a composite, the composite itself is passed on here, and its inner questions are
            // prepared one by one inside prepareCompositeQuestion.
            nextQuestion = (IBQuestion) surveyElement;
            if (nextQuestion.getType() == 9) {
                // if question is a composite question
                this.prepareCompositeQuestion(nextQuestion, survey, command);
            } else {
                // if it's a normal question
                this.prepareSingleQuestion(nextQuestion, survey, command);
            }
            // initializing images for question
            String questionnaireName = survey.getQuestionnaire().getQuestionnaireId();
            this.di.dao().questionnaireDao().loadQuestionImages(questionnaireName, nextQuestion);
        }

        // show critical message for question/chapter, if there was one
        if (survey.criticalMessage != null) {
            // Runs after preparation, on the outer element only, so a pending critical message is
            // attached to whatever was prepared.
            surveyElement.addMessage(survey.criticalMessage);
        }
    }

    /**
     * Builds a fresh composite response on each call and attaches it before the inner questions
     * are prepared, so any earlier response object on the composite is replaced.
     */
    void prepareCompositeQuestion(IBQuestion question, Survey survey, int command) {
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        BCompositeQuestion compositeQuestion = (BCompositeQuestion) question;
        Vector compositeQnList = compositeQuestion.getCompositeQnList();
        BCompositeResponse compositeResponse = new BCompositeResponse();
        compositeResponse.setCompositeResponseList(new Vector<>());
        int surveyElementId = compositeQuestion.getQuestionId();
        compositeResponse.setQuestionId(surveyElementId);
        // add the response to composite question
        compositeQuestion.setResponse(compositeResponse);

        // Stays null when the composite has no inner questions; in that case help and hint are
        // left unchanged and null is passed as the question to getQuestionCommands.
        IBQuestion firstCompositeElement = null;
        for (int i = 0; i < compositeQnList.size(); i++) {
            IBQuestion qn = (IBQuestion) compositeQnList.elementAt(i);
            if (i == 0)
                firstCompositeElement = qn;
            // show (more or less) the expressions in every question text of the composite question:
            this.prepareSingleQuestion(qn, survey, command);
            // then add the response of every question
            // to the composite response list (as element of composite response)
            if (qn.getResponse() != null) {
                // Inner questions whose response is null (for example type 5 questions, which
                // never get one) are skipped, so the list can be shorter than the question list.
                // For three inner questions where only the second has no response, the list holds
                // two entries in original order.
                compositeResponse.getCompositeResponseList().addElement(qn.getResponse());
            }
        }
        String plainHeaderText = SurveyModel.getQuestionHeaderText(compositeQuestion, questionnaire, this.di.dao().propertyDao());
        compositeQuestion.setHeader(this.di.bl().expressionBL().getReplacedExpressionsText(plainHeaderText, survey)); // Set the question header

        // Set help and hint to those of the first composite element
        if (firstCompositeElement != null) {
            compositeQuestion.setHelp(firstCompositeElement.getHelp());
            compositeQuestion.setHint(firstCompositeElement.getHint());
        }

        // Commands come from the first inner question rather than the composite, and they replace
        // any commands the composite had.
        Hashtable commands = this.di.bl().commandBL().getQuestionCommands(questionnaire.getCommands(), firstCompositeElement, command);
        compositeQuestion.setCommands(commands);

        if (!survey.runsInspection()) {
            // Skipped during an inspection run, so the inner question ids stay in the result
            // sequence then.
            this.di.bl().compositeBL().removeCompositeElementIdsFromResultSequence(compositeQuestion, questionnaire, survey.getResult());
        }
    }

    /**
     * Registers the chapter id in the result sequence tree first, using the survey's path cache,
     * then resolves title, text and choices.
     */
    private void prepareNavChapterOverview(ISurveyElement chapterOverviewElement, Survey survey) {
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        this.di.bl().sequenceBL().addElementIdToResultSequenceTree(questionnaire, result, chapterOverviewElement.getSurveyElementId(), survey.state()
                .pathCache());
        IBChapter chapter = (IBChapter) chapterOverviewElement;
        chapter.getSurveyElementId();
        String plainChapterTitle = SurveyModel.getQuestionHeaderText(chapter, questionnaire, this.di.dao().propertyDao());
        chapter.setName(this.di.bl().expressionBL().getReplacedExpressionsText(plainChapterTitle, survey));// Set chapter header
        // Text is resolved against the chapter element itself, while the title is resolved against
        // the whole survey.
        String replacedExpressionsText = this.di.bl().expressionBL().resolveExpressions(chapter.getText(), chapter);// show (more or less) the expressions in the chapter text:
        chapter.setText(replacedExpressionsText);
        this.di.bl().expressionBL().replaceChoiceAnswerTexts(questionnaire, result, chapter.getChoices());// show expressions in choices:
        // Empty-choice removal runs after replaceChoiceAnswerTexts, so it sees the texts with
        // expressions already replaced.
        if (!MQuestConfiguration.showEmptyAnswers) {
            IChoice[] newChoices = this.di.bl().choiceAnswerBL().removeEmptyChoices(chapter);
            chapter.setChoices(newChoices);
        }

        // Show commands if execution environment supports chapter commands.
        if (this.di.bl().chapterBL().envSupportsChapterCommands()) {
            // When the environment lacks chapter command support, the chapter keeps whatever
            // commands it already had.
            chapter.setCommands(this.di.bl().commandBL().getChapterCommands(chapter, survey));
        }
    }

    /**
     * Unlike the navigation overview, the text is resolved against the survey, choices are
     * resolved one at a time, empty choices are never removed, and commands are always set.
     */
    private void prepareDynamicChapterOverview(ISurveyElement dynamicChapterOverviewSurveyElement, Survey survey) {
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        this.di.bl()
                .sequenceBL()
                .addElementIdToResultSequenceTree(questionnaire, result, dynamicChapterOverviewSurveyElement.getSurveyElementId(), survey.state().pathCache());
        IBChapter chapter = (IBChapter) dynamicChapterOverviewSurveyElement;
        chapter.getSurveyElementId();
        String plainChapterTitle = SurveyModel.getQuestionHeaderText(chapter, questionnaire, this.di.dao().propertyDao());
        chapter.setName(this.di.bl().expressionBL().getReplacedExpressionsText(plainChapterTitle, survey));// Set chapter header
        chapter.setText(this.di.bl().expressionBL().getReplacedExpressionsText(chapter.getText(), survey));// show (more or less) the expressions in the chapter text:
        IChoice[] chapterChoices = chapter.getChoices();
        // A chapter without choices skips the per-choice replacement, but still gets its commands.
        if (chapterChoices != null) {
            for (IChoice chapterChoice : chapterChoices) {
                String textToReplace = chapterChoice.getText();
                // Each choice text is resolved with both the chapter id and its own choice id, so
                // the same expression can yield different text per choice.
                String replacedChoiceAnswerText = this.di
                        .bl()
                        .expressionBL()
                        .getReplacedExpressionsText(textToReplace, chapter.getSurveyElementId(),
                                chapterChoice.getChoiceId(), result, questionnaire);
                chapterChoice.setText(replacedChoiceAnswerText);
            }
        }
        chapter.setCommands(this.di.bl().commandBL().getDynamicChapterCommands(chapter));

    }

    /**
     * Order matters: the response is fetched first because choice answers are built from it, then
     * ordered and preselected, then expression-replaced, filtered and finally bound to the
     * response.
     */
    private void prepareSingleQuestion(IBQuestion nextQuestion, Survey survey,
            int command) {
        ChoiceAnswerBL choiceAnswerBL = this.di.bl().choiceAnswerBL();
        ExpressionBL expressionBL = this.di.bl().expressionBL();
        IBTask task = survey.getTask();
        IBResponse nextResponse = null;
        IBQuestionnaire bQuestionnaire = survey.getQuestionnaire();
        IBResult bResult = survey.getResult();
        int questionType = nextQuestion.getType();

        // Type 5 questions skip response and choice handling entirely; nextResponse stays null and
        // is stored as such further down, clearing any previous response.
        if (questionType != 5) {
            int subContextId = survey.getResult().getSurveyContext().getSubContextId();
            // A new ResponseBL is created per call, and only the response field of its result is
            // used.
            ResponseBL responseBl = new ResponseBL(this.di);
            nextResponse = responseBl.getNextQuestionResponse(nextQuestion, subContextId, command).response;

            // provide choice answers, if there are some (depending on question type of course..):
            nextQuestion.setAllChoiceAnswers(choiceAnswerBL.getAllPreparedChoiceAnswers(bQuestionnaire, nextQuestion, bResult,
                    nextResponse));

            // A task-less survey uses an empty string as the task id for the local count lookup.
            int localCount = new LocalCounter(this.di).getLocalCount(task != null ? task.getId() : "", bQuestionnaire.getQuestionnaireId());
            choiceAnswerBL.orderAndPreselectAllChoiceAnswers(survey.getSurveyId(), nextQuestion, nextResponse, bResult, localCount);
            // apply expressions to those choices:
            expressionBL.replaceChoiceAnswerTexts(bQuestionnaire, bResult, nextQuestion.getChoices());

            if (!MQuestConfiguration.showEmptyAnswers) {
                IChoiceAnswer[] newCAnswers = choiceAnswerBL.removeEmptyChoiceAnswers(nextQuestion);
                nextQuestion.setAllChoiceAnswers(newCAnswers);
            }

            // Runs last in this block so it works on the final, filtered choice answers.
            choiceAnswerBL.prepareResponse(nextQuestion, nextResponse);

        }
        // show (more or less) the expressions in the question:
        String replacedExpressionsText = expressionBL.resolveExpressions(nextQuestion.getText(), nextQuestion);
        nextQuestion.setText(replacedExpressionsText);
        // Help and hint are resolved only for elements that count as questions. The question text
        // is resolved for every element.
        if (QuestionType.isSurveyElementOfTypeQuestion(nextQuestion)) {
            // apply expressions also to "hint" and "help" texts:
            String replacedHelpText = expressionBL.resolveExpressions(nextQuestion.getHelp(), nextQuestion);
            nextQuestion.setHelp(replacedHelpText);
            String replacedHintText = expressionBL.resolveExpressions(nextQuestion.getHint(), nextQuestion);
            nextQuestion.setHint(replacedHintText);
        }

        // and record time of presentation:
        if (nextResponse != null)
            nextResponse.setStarttime(System.currentTimeMillis());
        // set commands and response:
        Hashtable allQuestionCommands = this.di.bl().commandBL().getQuestionCommands(bQuestionnaire.getCommands(), nextQuestion, command);
        nextQuestion.setCommands(allQuestionCommands);

        nextQuestion.setResponse(nextResponse);

        // initializing images for question
        this.di.dao().questionnaireDao().loadQuestionImages(bQuestionnaire.getQuestionnaireId(), nextQuestion);

        // The header is built and resolved last, after texts, commands and the response are in
        // place.
        String plainHeaderText = SurveyModel.getQuestionHeaderText(nextQuestion, bQuestionnaire, this.di.dao().propertyDao());
        nextQuestion.setHeader(expressionBL.getReplacedExpressionsText(plainHeaderText, survey)); // Set the question header

    }

    /**
     * Null is ignored. For non-composite elements only their own messages are removed.
     */
    public void clearMessages(ISurveyElement surveyElement) {
        QuestionType.Category category;
        if (surveyElement == null)
            return;
        // delete all attached messages:
        surveyElement.deleteMessages();
        category = QuestionType.getCategory(surveyElement);

        if (category != QuestionType.Category.COMPOSITE)
            return;

        BCompositeQuestion compositeQuestion = (BCompositeQuestion) surveyElement;
        Vector compositeElements = compositeQuestion.getCompositeQnList();
        // Inner question messages are cleared as well, matching prepareCompositeQuestion, which
        // prepares each inner question separately.
        for (Object element : compositeElements) {
            IBQuestion question = (IBQuestion) element;
            question.deleteMessages();
        }
    }
}
