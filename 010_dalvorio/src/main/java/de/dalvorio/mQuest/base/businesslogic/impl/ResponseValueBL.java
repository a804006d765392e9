package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.ComparableFloat;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.dragdrop.DragDropResponse;
import de.dalvorio.mQuest.dragdrop.DragDropResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResponseValueBL {

    private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor(ResponseValueBL.class.getName());

    private final DependencyInjection di;

    public ResponseValueBL(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    /**
     * Normalizes the floating point number response of a question of type 4 (except choice types 25 and 26) and
     * stores the response again.
     *
     * @param questionnaireId
     *            The questionnaire of the response
     * @param question
     *            The question of the response
     * @param result
     *            The result which the response belongs to
     * @param response
     *            The response
     */
    public void modifyUIN(String questionnaireId, IBQuestion question, IBResult result, IBResponse response) {
        // Only type 4 questions outside choice types 25 and 26 are rewritten; any other question,
        // or a null question or response, is left unchanged and nothing is stored.
        if (question != null && response != null && question.getType() == 4 && question.getChoiceType() != 26
                && question.getChoiceType() != 25) {
            String responseText = response.getResponseText();
            // A null or empty text is neither normalized nor stored, so an unanswered response
            // keeps its empty state.
            if (responseText != null && !responseText.equals("")) {
                responseText = new ComparableFloat(responseText).toString(true);
                response.setResponseText(responseText);
                // The normalized text is set on the response first so that the stored response
                // carries the normalized form.
                di.dao().resultDao().storeResponse(result, response, questionnaireId);
            }
        }
    }

    /**
     * Returns the value of a choice question response:
     * <ul>
     * <li>For a question of type 2 without answer id, the codes of the selected choice answers.</li>
     * <li>With an answer id, "1" (or the position for a rank question) if the referenced choice is selected,
     * otherwise "0".</li>
     * <li>Without an answer id, the code or the position of the selected direct answer, or for an included question
     * the number of own choice answers without codings plus the position within the included question.</li>
     * </ul>
     */
    private String getValueOfChoiceAnswersResponse(final IBQuestion question, final IBResponse response,
            final QuestionVariable exVar, final IBQuestionnaire questionnaire, final IBResult result) {

        final long ansId = exVar.getAnswerId();

        // Without an answer id, a type 2 question yields its selected codes. The null delimiter
        // together with codes rather than texts falls back to ";" in getSelectedChoiceAnswerText.
        if (question.getType() == 2 && ansId <= -1) {
            return getSelectedChoiceAnswerText(questionnaire, question, result, response, null, false, false);
        }

        // fetch selected choices and all CA (including included)
        final IChoice[] ansCa = response.getSelectedChoices();
        IBChoiceAnswer[] qnCa = di.bl()
                .choiceAnswerBL()
                .getAllPreparedChoiceAnswers(questionnaire, question, result, response);

        // no answer was given
        if ((ansCa == null) || (ansCa.length == 0)) {
            // No selection gives "0" whether or not an answer id is set, before any lookup that
            // could throw.
            return "0";
        }

        for (int i = 0; i < ansCa.length; i++) {
            // With an answer id, the loop returns as soon as the referenced choice is found. If it
            // is never found among the selections, the check after the loop decides between "0"
            // and an exception.
            if (ansId > -1) {
                // the choice belongs to the referenced question
                if ((ansCa[i].getChoiceId() == ansId)
                        && (exVar.getQuestionId() == ansCa[i].getSurveyElementId())) {

                    if (ansCa[i].isSelected()) {
                        if (question.getType() == 7) {
                            // The position is the index in the selected-choices array plus one,
                            // not the position within the question's answer list.
                            return String.valueOf(i + 1);
                        }
                        else {
                            // choice was selected
                            return "1";
                        }

                    }
                    else {
                        // choice was not selected
                        return "0";
                    }
                }
                else if (ansCa[i].isSelected() && exVar.getQuestionId() != ansCa[i].getSurveyElementId()) {
                    // the answer id encodes question id and choice id of an included question
                    int referedQuestId = (int) (ansId / 1000);
                    // The answer id packs the included question id and the choice id as questionId
                    // * 1000 + choiceId. For example, 12003 refers to choice 3 of question 12.
                    // Choice ids of 1000 or more cannot be addressed this way.
                    int referedAnswId = (int) (ansId % 1000);
                    if ((ansCa[i].getSurveyElementId() == referedQuestId)
                            && (ansCa[i].getChoiceId() == referedAnswId)) {
                        if (question.getType() == 7) {
                            return String.valueOf(i + 1);
                        }
                        else {
                            return "1";
                        }
                    }

                }

            }
            else {
                // For types 1 and 7 a non-empty code wins over the position. An empty code falls
                // through to the position logic below.
                if ((question.getType() == 1 || question.getType() == 7) && ansCa[i].isSelected()) {
                    String code = di
                            .bl()
                            .choiceAnswerBL()
                            .getCode4ChoiceAnswer(qnCa, ansCa[i].getChoiceId(), ansCa[i].getSurveyElementId());
                    if (!StringUtil.isNullOrEmptyString(code)) {
                        return code;
                    }
                }

                if (ansCa[i].isSelected() && exVar.getQuestionId() == ansCa[i].getSurveyElementId()) {
                    // If the choice id is not among the direct answers, getChoiceAnswerPosition
                    // returns the choice id itself.
                    final int choicePosition = getChoiceAnswerPosition(ansCa[i].getChoiceId(),
                            question.getDirectAnswers());
                    return String.valueOf(choicePosition);
                }
                else if (ansCa[i].isSelected() && exVar.getQuestionId() != ansCa[i].getSurveyElementId()) {

                    final IBQuestion includedQuestion = di.dao().questionnaireDao()
                            .getQuestion(ansCa[i].getSurveyElementId(), questionnaire);

                    final int choicePosition = getChoiceAnswerPosition(ansCa[i].getChoiceId(), includedQuestion
                            .getDirectAnswers());

                    // Choices of an included question are numbered after the question's own
                    // uncoded answers. With 5 own uncoded answers, the second choice of the
                    // included question gives "7".
                    return String.valueOf(di
                            .bl()
                            .choiceAnswerBL()
                            .getCAwithoutCodings(
                                    di.bl().choiceAnswerBL().getOwnChoiceAnswers(question, questionnaire)).length
                            + choicePosition);
                }
            }
        }// for

        // the referenced question or choice is not selected
        if (qnCa == null) {
            // Reached only when no selected choice produced a value; an unprepared question cannot
            // be checked further.
            throw new IllegalStateException();
        }
        // The referenced choice exists but is not selected, so the value is "0". Without an answer
        // id, reaching this point means no choice was selected, which is an error.
        if (ansId > -1) {

            for (int i = 0; i < qnCa.length; i++) {

                if (qnCa[i].getSurveyElementId() == exVar.getQuestionId()) {
                    if (qnCa[i].getChoiceId() == ansId) {
                        return "0";
                    }
                }
                else {
                    final int referedQuestId = (int) (ansId / 1000);
                    final int referedAnswId = (int) (ansId % 1000);
                    if ((qnCa[i].getSurveyElementId() == referedQuestId) && (qnCa[i].getChoiceId() == referedAnswId)) {
                        return "0";
                    }
                }

            }
        }

        // Thrown when the answer id matches no prepared choice of the question, or when no
        // selected choice was found without an answer id.
        throw new IllegalStateException();
    }

    /**
     * Returns the 1-based index of the matching choice. If several choices match, the last one
     * wins. If none match or the array is null, the id itself is returned.
     */
    private int getChoiceAnswerPosition(int id, IBChoiceAnswer[] directChoices) {
        int choicePositon = id;
        if (directChoices != null) {
            for (int j = 0; j < directChoices.length; j++) {
                if (directChoices[j].getChoiceId() == id) {
                    choicePositon = (j + 1);
                }
            }
        }
        return choicePositon;
    }

    /**
     * Searches and returns the choice id of a selected coding of a choice question.
     *
     * @param response
     *            {@link IBResponse} to be checked for a coded value.
     * @return The choice id of the first selected choice or null if there is no coded value.
     */
    private String getSelectedCodingId(IBResponse response) {
        if (response != null) {
            // Returns the id of the first selected choice only when the choice answer logic
            // reports a selected coding; otherwise null.
            if (di.bl().choiceAnswerBL().isCodingSelected(response)) {
                IChoice[] selectedChoiceAns = response.getSelectedChoices();
                if (selectedChoiceAns != null) {
                    for (int i = 0; i < selectedChoiceAns.length; i++) {
                        if (selectedChoiceAns[i].isSelected()) {
                            return String.valueOf(selectedChoiceAns[i].getChoiceId());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the text which results from all direct or included choice answers of a choice question that have been
     * selected by a respondent.<BR>
     * For a question of type 2 (or type 7 with <I>rankfix</I>), the returned text is a concatenated string of all
     * selected choices.<BR>
     * Otherwise the returned text is the one of the first selected choice answer.<BR>
     * 
     * @param question
     *            question which contains the choice answers
     * @param response
     *            current response for this question
     * @param mcmsDelim
     *            delimiter used between the selected choice answers
     * @param rankfix
     *            When this parameter is true, the selected choice answers of a rank question are concatenated as well
     * @param userDefinedCodes
     *            When true, the texts of the choice answers are returned, otherwise their codes
     * @return All selected choice answers.
     */
    private String getSelectedChoiceAnswerText(IBQuestionnaire questionnaire, IBQuestion question, IBResult result,
            IBResponse response, String mcmsDelim, boolean rankfix, boolean userDefinedCodes) {
        // Texts are joined with the configured linked-answer delimiter, codes with ";".
        if (mcmsDelim == null) {
            mcmsDelim = userDefinedCodes ? MQuestConfiguration.linkedAnswerMCMSDelim : ";";
        }
        String linkedText = "";
        String retText;
        IChoice[] ansCa = response.getSelectedChoices();
        IBChoiceAnswer[] qnCa = di.bl()
                .choiceAnswerBL()
                .getAllPreparedChoiceAnswers(questionnaire, question, result, response);

        // If either array is null, or nothing matches, the result is the empty string.
        if ((ansCa != null) && (qnCa != null)) {
            for (int i = 0; i < ansCa.length; i++) {
                if (ansCa[i].isSelected()) {
                    for (int j = 0; j < qnCa.length; j++) {
                        if ((ansCa[i].getChoiceId() == qnCa[j].getChoiceId())
                                && (ansCa[i].getSurveyElementId() == qnCa[j].getSurveyElementId())) {

                            retText = userDefinedCodes ? qnCa[j].getText() : qnCa[j].getCode();

                            // Concatenation follows the order of the selected choices. For all
                            // other types the first selected choice that matches a prepared choice
                            // is returned at once.
                            if (question.getType() == 2
                                    || (rankfix && question.getType() == 7)) {
                                if (linkedText.length() > 0) {
                                    linkedText = linkedText + mcmsDelim + retText;
                                }
                                else {
                                    linkedText = retText;
                                }
                            }
                            else {
                                return retText;
                            }
                        }
                    }
                }
            }
        }
        return linkedText;
    }

    /**
     * Returns the value for a question that is referenced by a question variable.<BR>
     * The value depends on the question type: for choice questions it is the text, the code or the position of the
     * selected choice answers, for input questions it is the respondent's input.
     *
     * @param qnnaire
     *            the questionnaire where the referenced question has to be searched
     * @param bResult
     *            the result that contains the respondent's input
     * @param exVar
     *            the variable where the described question is referenced
     * @param textNeeded
     *            when <CODE>true</CODE> then the text of a selected choice answer is used as the value for the variable
     *            binding
     * @return the value of the referenced response
     */
    public String getValue4QuestVar(final IBQuestionnaire qnnaire, final IBResult bResult,
            QuestionVariable exVar, boolean textNeeded) {
        return getValue4QuestVar(qnnaire, bResult, exVar, textNeeded, true);
    }

    /**
     * See {@link #getValue4QuestVar(IBQuestionnaire, IBResult, QuestionVariable, boolean)}.
     * 
     * @param checkInSequence
     *            Turn off to test if a question is reachable
     */
    public String getValue4QuestVar(final IBQuestionnaire qnnaire, final IBResult bResult,
            QuestionVariable exVar, boolean textNeeded, boolean checkInSequence) {
        IBQuestion refQuestion = null;

        // A negative question id is rejected before any lookup.
        if (exVar == null || exVar.getQuestionId() < 0) {
            cat.error("The questionvariable was not correct!");
            throw new IllegalArgumentException();
        }

        /*- Check if the respondent has seen the exVar */
        if (checkInSequence) {
            // Unless disabled, a question the respondent has not reached in the result tree has no
            // usable value and fails here.
            final boolean elementInSequence = di
                    .bl()
                    .sequenceBL()
                    .isElementInSequence(exVar.getQuestionId(), TreeType.RESULT, bResult.getResultTree(), qnnaire,
                            bResult);

            if (!elementInSequence) {
                throw new IllegalStateException("Response is not in sequence!");
            }
        }

        IBResponse response = null;

        // Any failure while loading the question or response is logged and rethrown as
        // IllegalArgumentException without its cause.
        try {

            refQuestion = di.dao().questionnaireDao().getQuestion(exVar.getQuestionId(), qnnaire);

            response = di.bl()
                    .sequenceBL()
                    .getResponse(exVar.getQuestionId(), exVar.getIterationId(), bResult, qnnaire);
        }
        catch (Exception ex) {
            cat.error("during getting qning/answer: ", ex);
            throw new IllegalArgumentException("Cannot load response!");
        }

        if (refQuestion == null) {
            cat.error("The referenced question is null");
            throw new IllegalArgumentException("Cannot find question!");
        }
        else if (response == null) {
            throw new IllegalStateException("Response not available!");
        }
        // Question types not handled in the switch below return this empty string.
        String responseText = "";

        /*- check if a coding was selected */
        boolean codingSelected = di.bl().choiceAnswerBL().isCodingSelected(response);

        /*- checks if CA for coding was selected */
        if (codingSelected && textNeeded) {

            /*- get text of CA */
            responseText = this.getSelectedChoiceAnswerText(qnnaire, refQuestion, bResult, response, null, false, true);
        }
        else {
            /*- CAs for coding was selected, but text is not needed. */
            if (codingSelected && exVar.getAnswerId() <= -1l) {
                responseText = this.getSelectedCodingId(response);
                if (responseText == null) {
                    cat.error("No coding was found!");
                    throw new IllegalStateException();
                }
            }
            else {

                switch (refQuestion.getType()) {
                    case 1:
                        if (textNeeded) {
                            responseText = this.getSelectedChoiceAnswerText(qnnaire, refQuestion, bResult, response,
                                    null, false, true);

                        }
                        else {

                            responseText = this.getValueOfChoiceAnswersResponse(refQuestion, response, exVar, qnnaire,
                                    bResult);
                        }
                        break;

                    case 2:

                    case 7:
                        if (textNeeded) {
                            responseText = this.getSelectedChoiceAnswerText(qnnaire, refQuestion, bResult, response,
                                    null, false, true);
                        }
                        else {
                            responseText = this.getValueOfChoiceAnswersResponse(refQuestion, response, exVar, qnnaire,
                                    bResult);
                        }
                        break;

                    case 3:

                    case 4:
                        // Types 3 and 4 have free input, so an answer id is a usage error.
                        if (exVar.getAnswerId() > -1) {
                            cat.error("Illegal use of answerId in UI question!");
                            throw new IllegalStateException();
                        }
                        responseText = response.getResponseText();
                        // An empty type 4 response throws when the questionnaire property
                        // "questioning_use_default_value_if_numeric_empty" is true. Otherwise the
                        // empty or null text is returned as it is.
                        if (StringUtil.isNullOrEmptyString(responseText)
                                && 4 == refQuestion.getType()) {
                            ElementPropertiesReader propReader = new ElementPropertiesReader(
                                    qnnaire.getElementproperties());
                            if (propReader
                                    .getElementProperty(
                                            "questioning_use_default_value_if_numeric_empty",
                                            false)) {
                                throw new IllegalStateException();
                            }
                        }
                        break;

                    case 10:
                        responseText = response.getResponseText();
                        break;

                    case 11:
                        responseText = getDragAndDropResponseValue(refQuestion, response, exVar);
                        break;

                    case 8:

                        final int choiceType = refQuestion.getChoiceType();
                        responseText = response.getResponseText();

                        switch (choiceType) {

                            // these choice types count a non-empty response as 1
                            case 12:
                            case 13:
                            case 14:
                            case 18:
                            case 33:

                                // Any non-empty text counts as "1", an empty or null one as "0".
                                responseText = StringUtil.isNullOrEmptyString(responseText) ? "0" : "1";
                                break;

                            // the response holds ';'-separated entries, their count is returned
                            case 30:
                                // String.split drops trailing empty entries: "a;b;c" gives 3 and
                                // "a;b;" gives 2.
                                int pictureCount = StringUtil.isNullOrEmptyString(responseText) ? 0 : responseText
                                        .split(";").length;
                                responseText = String.valueOf(pictureCount);
                                break;
                            // Other choice types of type 8 return the raw response text.
                            default:
                                break;
                        }

                        break;
                    // Type 5 questions cannot be referenced by a question variable.
                    case 5:
                        cat.error("NUI not allowed in QuestVar");
                        throw new IllegalStateException();

                    default:
                        break;
                }
            }

        }

        return responseText;
    }

    private String getDragAndDropResponseValue(IBQuestion bQuestion, IBResponse response, QuestionVariable questionVariable) {
        String responseValue = "";
        String dragAndDropResponseString = response.getResponseText();
        Map<String, DragDropResponse> dragAndDropResponseMap = DragDropResponseParser.getDragAndDropResponseMap(dragAndDropResponseString);

        // With an answer id, only that drag and drop item is reported. Without one, all items of
        // the question are reported.
        if (questionVariable.getAnswerId() != -1) {
            String dndItemId = DragDropResponse.responseItemIdFrom((int) questionVariable.getAnswerId());
            if (dragAndDropResponseMap.containsKey(dndItemId)) {
                DragDropResponse dragDropItemResponse = dragAndDropResponseMap.get(dndItemId);
                // Variant -1 gives the labelled text, 1 the x coordinate and 2 the y coordinate.
                // Any other variant, or an item missing from the response, yields "".
                if (questionVariable.getAnswerVariant() == -1) {
                    IChoiceAnswer[] choices = bQuestion.getDirectAnswers();
                    for (int i = 0; i < choices.length; i++) {
                        IChoiceAnswer choice = choices[i];
                        // The id is compared after narrowing to int, the same narrowing used for
                        // the map key.
                        if (choice.getChoiceId() == (int)questionVariable.getAnswerId()) {
                            responseValue = getDragAndDropResponseString(choice, dragDropItemResponse, bQuestion);
                            return responseValue;
                        }
                    }
                }
                else if (questionVariable.getAnswerVariant() == 1) {
                    responseValue = String.valueOf(dragDropItemResponse.getxCoordinate());
                }
                else if (questionVariable.getAnswerVariant() == 2) {
                    responseValue = String.valueOf(dragDropItemResponse.getyCoordinate());
                }
            }
        }
        else {
            // Items appear in direct-answer order, for example "A: 3; B: 5". The trailing
            // delimiter is cut off afterwards.
            String delim = "; ";
            StringBuffer responseValueBuffer = new StringBuffer();
            IChoiceAnswer[] choices = bQuestion.getDirectAnswers();
            for (int i = 0; i < choices.length; i++) {
                IChoiceAnswer choice = choices[i];
                String choiceIdDnDKey = DragDropResponse.responseItemIdFrom(choice.getChoiceId());
                if (dragAndDropResponseMap.containsKey(choiceIdDnDKey)) {
                    DragDropResponse dndResponse = dragAndDropResponseMap.get(choiceIdDnDKey);
                    responseValueBuffer.append(getDragAndDropResponseString(choice, dndResponse, bQuestion));
                    responseValueBuffer.append(delim);
                }
            }
            if (responseValueBuffer.length() > 0) {
                // Removes the final "; " so no delimiter follows the last item.
                responseValueBuffer.delete(responseValueBuffer.length() - delim.length(), responseValueBuffer.length());
            }
            responseValue = responseValueBuffer.toString();
        }

        return responseValue;
    }

    private String getDragAndDropResponseString(IChoiceAnswer choice, DragDropResponse dndResponse, IBQuestion question) {
        StringBuffer responseString = new StringBuffer();
        responseString.append(choice.getText() + ": ");
        responseString.append(dndResponse.getxCoordinate());
        // Only choice type 32 adds the y coordinate, for example "A: 3/7"; other types show x
        // alone.
        if (question.getChoiceType() == 32) {
            responseString.append("/" + dndResponse.getyCoordinate());
        }
        return responseString.toString();
    }

    public String getMediaVarname(IBQuestionnaire bQuestionnaire, IBResult bResult, String questionVarname) {
        String dynChapterVar = null;
        DynamicChapterIteration dynamicChapterIteration = null;
        // Without a result or a dynamic context, the plain question variable name is used.
        if (bResult != null && bResult.hasDynamicContext()) {
            dynamicChapterIteration = di.bl().dynamicChapterBL().getCurrentDynamicChapterIteration(bResult);
            int dynamicChapterId = dynamicChapterIteration.getParentChapterId();
            IBChapter chapter = bQuestionnaire.getChapter(dynamicChapterId);
            dynChapterVar = chapter.getVarname();
        }
        return getMediaVarname(questionVarname, dynChapterVar, dynamicChapterIteration);
    }

    /**
     * Das Konstruieren des Medienvariablennamen wird hier vollzogen.
     */
    public static String getMediaVarname(String questionVarname, String dynChapterVar,
            DynamicChapterIteration dynamicChapterIteration) {
        String mediaVarname;
        // Both the chapter variable and the iteration are needed; if either is missing, the
        // question variable name is used unchanged.
        if (dynChapterVar != null && dynamicChapterIteration != null) {
            mediaVarname = getMediaVarnameForQuestionInDynamicContext(dynChapterVar, questionVarname,
                    dynamicChapterIteration);
        }
        else {
            mediaVarname = questionVarname;
        }
        return mediaVarname;
    }

    public String getMediaVarname(IBQuestionnaire bQuestionnaire, IBResult bResult, int dynamicChapterIterationId,
            String questionVarname) {
        String mediaVarname;
        // Looks up the given iteration instead of the result's current one, for responses of an
        // iteration other than the active one.
        DynamicChapterIteration dynamicChapterIteration = di.bl().dynamicChapterBL()
                .getDynamicChapterIteration(dynamicChapterIterationId, bResult);
        if (dynamicChapterIteration != null) {
            int dynamicChapterId = dynamicChapterIteration.getParentChapterId();
            IBChapter chapter = bQuestionnaire.getChapter(dynamicChapterId);
            String chapterVarname = chapter.getVarname();
            mediaVarname = getMediaVarnameForQuestionInDynamicContext(chapterVarname, questionVarname,
                    dynamicChapterIteration);
        }
        else {
            // Variable does not lie in a dynamic chapter.
            // So simply take the question variable name.
            mediaVarname = questionVarname;
        }
        return mediaVarname;
    }

    /**
     * Builds "chapterVar_[P]index_questionVar"; the "P" prefix marks iteration type 102.
     */
    private static String getMediaVarnameForQuestionInDynamicContext(String chapterVarname, String questionVarname,
            DynamicChapterIteration dynamicChapterIteration) {
        int iterationIndex = dynamicChapterIteration.getIterationIndex();
        int iterationType = dynamicChapterIteration.getIterationType();
        // Chapter "ch", index 2 and question "q" give "ch_P2_q" for type 102 and "ch_2_q" for any
        // other type.
        return chapterVarname + "_" + (iterationType == 102 ? "P" : "")
                + iterationIndex + "_" + questionVarname;
    }

    /**
     * Creates a file name for the user file including iteration name.
     *
     * @param surveyElement
     *            Element for which user file is uploaded
     * @param survey
     *            Survey for which user file is uploaded
     * @return file name for user file
     */
    public String getMediaFileName(ISurveyElement surveyElement, Survey survey) {
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        String chapterVarname = null;
        DynamicChapterIteration dynamicChapterIteration = null;
        if (result != null && result.hasDynamicContext()) {
            dynamicChapterIteration = di.bl().dynamicChapterBL().getCurrentDynamicChapterIteration(result);
            int dynamicChapterId = dynamicChapterIteration.getParentChapterId();
            IBChapter chapter = questionnaire.getChapter(dynamicChapterId);
            chapterVarname = chapter.getVarname();
        }
        // The persist id is always flagged as internal, so the name ends with "!".
        return getMediaFileName(questionnaire.getQuestionnaireId(), surveyElement.getVarname(), result.getPersistId(),
                true, chapterVarname, dynamicChapterIteration);
    }

    /**
     * Builds "questionnaireId-mediaVarname-resultId", followed by "!" for an internal result id.
     */
    public static String getMediaFileName(String questionnaireId, String questionVar, long resultId,
            boolean isInternalResultId, String dynChapterVar, DynamicChapterIteration dynamicChapterIteration) {
        String mediaVarname = getMediaVarname(questionVar, dynChapterVar, dynamicChapterIteration);
        // For example, questionnaire "Q1", media variable "ch_2_q" and result 42 with an internal
        // id give "Q1-ch_2_q-42!".
        return questionnaireId + "-" + mediaVarname + "-" + resultId
                + (isInternalResultId ? "!" : "");
    }

    /**
     * Returns all selected answer codings of a choice question.
     *
     * @return the selected codings as a set of strings, or an empty set if question, response or its selected
     *         choices are missing
     */
    public Set<String> getSelectedChoiceAnswerCodes(IBQuestion question, IBResponse response) {
        if (question == null || response == null || response.getSelectedChoices() == null) {
            return Collections.emptySet();
        }
        Map<Integer, String> answerIDs2Code = new HashMap<Integer, String>();
        IBChoiceAnswer[] answers = question.getDirectAnswers();
        // If two direct answers share a choice id, the later code wins.
        for (IBChoiceAnswer answer : answers) {
            answerIDs2Code.put(answer.getChoiceId(), answer.getCode());
        }

        Set<String> selectedAnswerCodes = new HashSet<String>();
        // Duplicate codes collapse in the set. A selected choice with no direct answer of that id
        // adds null.
        for (IChoice answer : response.getSelectedChoices()) {
            if (answer.isSelected()) {
                selectedAnswerCodes.add(answerIDs2Code.get(answer.getChoiceId()));
            }
        }
        return selectedAnswerCodes;
    }

    /**
     * Selects the first direct choice with the code <I>selectedAnswerCode</I> and returns all direct choices.
     */
    public IChoiceAnswer[] selectAnswerWithCode(IBQuestion question, String selectedAnswerCode) {
        IChoiceAnswer[] choiceAnswers = question.getDirectAnswers();
        // The matching choice is changed in place on the question's own objects. Only the first
        // match is selected, and the others keep their state. The code passed in must not be null.
        if (choiceAnswers.length > 0) {
            for (int i = 0; i < choiceAnswers.length; i++) {
                IChoiceAnswer choice = choiceAnswers[i];
                if (selectedAnswerCode.equals(choice.getCode())) {
                    choice.setSelected(true);
                    break;
                }
            }
        }
        return choiceAnswers;
    }

    public String printMultipleChoiceResponse(IBQuestionnaire questionnaire, IBResult bResult, IBQuestion question,
            IBResponse response) {
        if (response == null) {
            return "";
        }

        IChoice[] selectedChoices = response.getSelectedChoices();

        if (selectedChoices == null || selectedChoices.length == 0) {
            return "";
        }

        IBChoiceAnswer[] questionChoices = di.bl().choiceAnswerBL()
                .getAllPreparedChoiceAnswers(questionnaire, question, bResult, response);

        if (questionChoices == null || questionChoices.length == 0) {
            return "";
        }

        List<String> responseParts = new ArrayList<String>();
        for (IChoice choice : selectedChoices) {
            if (choice.isSelected()) {
                for (IBChoiceAnswer questionChoice : questionChoices) {
                    // Choice ids alone are not unique once included questions add choices, so the
                    // survey element id is compared too.
                    if (choicesMatch(choice, questionChoice)) {
                        String responseValue = questionChoice.getText();
                        // Type 1 returns the first match. Other types list all selected texts in
                        // selection order, separated by ", ".
                        if (question.getType() == 1) {
                            return responseValue;
                        }
                        else {
                            responseParts.add(responseValue);
                        }
                    }
                }
            }
        }

        return StringUtil.join(responseParts, ", ");
    }

    private boolean choicesMatch(IChoice choice, IBChoiceAnswer questionChoice) {
        return choice.getChoiceId() == questionChoice.getChoiceId()
                && choice.getSurveyElementId() == questionChoice.getSurveyElementId();
    }

    public String printDateResponse(IBResult bResult, IBResponse response) {
        if (response == null) {
            return "";
        }
        IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
        // The result must be non-null when a response is given, because its language selects the
        // date format.
        return env.printableDateResponse(response.getResponseText(), bResult.getLanguage());
    }

}
