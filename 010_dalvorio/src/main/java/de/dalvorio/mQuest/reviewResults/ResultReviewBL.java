package de.dalvorio.mQuest.reviewResults;

import de.dalvorio.core.mese.util.ComparableFloat;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.dao.IReviewDAO;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Review-mode logic: prepares stored questions for display and saves edited responses together
 * with a review data entry.
 */
public class ResultReviewBL implements ISurveyModelProvider {
  private final Core di;
  private final IReviewDAO reviewDao;

  /**
   * Core is built with this instance as survey model provider; the review DAO comes from the same
   * factory singleton.
   */
  public ResultReviewBL() {
    final AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
    this.di = Core.build(this, factory);
    this.reviewDao = factory.getReviewDAO();
  }

  @Override
  public Survey survey() {
    return null;
  }

  /**
   * Loads the desired question from the model, merges the response (need it to initialize the ui),
   * adds header and text replacements and adds questional commands to the question.
   */
  public IBQuestion getPreparedQuestion4Review(final int questionId,
                                               final IBQuestionnaire questionnaire,
                                               final IBResult result) {
    final IBQuestion questionToPrepare = this.di.questionnaireDao().getQuestion(questionId, questionnaire);

    IBResponse response = null;
    response = this.di.resultDao().getResponse(questionnaire.getQuestionnaireId(),
        result,
        -1,
        questionId);
    // The stored response is attached first because the choice answer preparation and preselection
    // below both read it.
    questionToPrepare.setResponse(response);

    //-> Search for text replacements and update the question header and question text.
    final String plainHeaderText = SurveyModel.getQuestionHeaderText(questionToPrepare,
        questionnaire,
        this.di.propertyDao());
    // Header and question text get expressions replaced against this result, so the values shown
    // come from the reviewed interview.
    questionToPrepare.setHeader(this.di.expressionBL().getReplacedExpressionsText(plainHeaderText,
        questionnaire,
        result));

    final String replacedExpressionsText = this.di.expressionBL()
            .getReplacedExpressionsText(questionToPrepare.getText(), questionnaire, result);
    questionToPrepare.setText(replacedExpressionsText);

    this.di.questionnaireDao().loadQuestionImages(questionnaire.getQuestionnaireId(),
        questionToPrepare);

    //fill all of the question's data on basis of its question type (type 5 has no choice answers).
    if (questionToPrepare.getType() != 5) {
      // Choice answers must be set on the question before ordering, text replacement and
      // empty-answer removal, which all work on the question's current choices.
      questionToPrepare.setAllChoiceAnswers(this.di.choiceAnswerBL().getAllPreparedChoiceAnswers(questionnaire,
          questionToPrepare,
          result,
          response));

      this.di.choiceAnswerBL().orderAndPreselectAllChoiceAnswers(-1,
          questionToPrepare,
          response,
          result,
          0);

      this.di.expressionBL().replaceChoiceAnswerTexts(questionnaire,
          result,
          (IBChoiceAnswer[]) questionToPrepare.getChoices());

      //exclude choice answers without variables when showEmptyAnswers=false
      if (!MQuestConfiguration.showEmptyAnswers) {
          // Runs last so it filters the already ordered and text-replaced choices.
          final IChoiceAnswer[] newCAnswers = this.di.choiceAnswerBL().removeEmptyChoiceAnswers(questionToPrepare);
          questionToPrepare.setAllChoiceAnswers(newCAnswers);
      }
    }

    //ADD available commands (2: previous, 21: edit):
    final Hashtable commands = new Hashtable();
    commands.put(new Integer(2),
        I18NTexts.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"));
    commands.put(new Integer(21),
        I18NTexts.getI18NText("APPLICATION_COMMAND_EDIT_LABEL"));
    // Replaces any commands on the question: review offers only previous and edit. Quick click is
    // then turned off through a cast that requires the DAO to return a BQuestion.
    questionToPrepare.setCommands(commands);

    ((BQuestion) questionToPrepare).setQuickclick(false);
    return questionToPrepare;
  }

  /**
   * Validates the user's input. If it is valid, the response and a review data entry are saved;
   * otherwise nothing is changed and the validation error is thrown. Questions of type 5 are skipped.
   *
   * @param bQuestionnaire Current BQuestionnaire
   * @param bQuestion      Current BQuestion
   * @param bResult        Current IBResult
   * @param bResponse      Current IBResponse
   * @throws MQuestBusinessException Validation error
   */
  public void updateResponse(final IBQuestionnaire bQuestionnaire,
                             final IBQuestion bQuestion,
                             final IBResult bResult,
                             final IBResponse bResponse) throws MQuestBusinessException {
    // Type 5 is skipped entirely: it is neither validated nor stored.
    if (bQuestion.getType() != 5) {

      // Validation throws before anything is written, so invalid input leaves the database
      // unchanged.
      this.di.validationBL().validate(bQuestionnaire,
          bResult,
          bQuestion,
          bResponse);

      // For type 4, except choice types 25 and 26, a non-empty response text is normalized through
      // ComparableFloat before it is stored.
      if ((bQuestion != null) && (bResponse != null) && (bQuestion.getType()
          == 4) && (bQuestion.getChoiceType()
          != 26) && (bQuestion.getChoiceType()
          != 25)) {
        String responseText = bResponse.getResponseText();
        // Null and empty text are stored as they are.
        if ((responseText != null) && !responseText.equals("")) {
          final ComparableFloat res = new ComparableFloat(responseText);
          responseText = res.toString(true);
          bResponse.setResponseText(responseText);
        }
      }

      // we will save to DB for every single question within a transaction
      AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager().startTansaction();
      // If either write throws, setTransactionSuccessful is never reached, so the response and the
      // review entry are saved together or not at all.
      try {
        // always save response, no matter if it's EMPTY or not
        this.di.resultDao().storeResponse(bResult, bResponse, bQuestionnaire.getQuestionnaireId());
        final String deviceId = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId();
        // The interviewer comes from the result, while the device id is this device's.
        final String interviewer = bResult.getInterviewer();
        // now update the review_data table
        AbstractQuestioningBaseFactory.getInstance().getReviewDAO().updateOrCreateReviewData(bQuestion.getVarname(),
                    bQuestionnaire.getQuestionnaireId(),
                    bQuestionnaire.getVersion(),
                    deviceId,
                    interviewer,
                    bResult.getPersistId());
        // all was successful until there
        AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager().setTransactionSuccessful();
      } finally {
        // end the transaction. Depending on the previous steps the changes in db will be committed or rolled back
        AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager().endTransaction();
      }
    }
  }

  /**
   * Removes the questionIds of questions of type 5 (group questions) from the responseSequence.
   *
   * @param responseSequence IDs of the questions to filter, may be null.
   * @return The responseSequence without question IDs of questions of type 5.
   */
  public Integer[] getFilteredResponseSequence(final IBQuestionnaire iQuestionnaire,
                                               final int[] responseSequence) {
    // A null sequence gives an empty array, never null; the remaining ids keep their order.
    final Vector responseQuestionIds = new Vector();
    if (responseSequence != null) {
      for (int i = 0; i < responseSequence.length; i++) {
        final int qnId = responseSequence[i];
        final IBQuestion q = this.di.questionnaireDao().getQuestion(qnId, iQuestionnaire);
        if (q.getType() != 5) {
          responseQuestionIds.addElement(new Integer(qnId));
        }
      }
    }

    // Transfer type
    final Integer[] responseQuestionIdsArray = new Integer[responseQuestionIds.size()];
    // Example: ids {3, 7, 9} where question 7 is type 5 give {3, 9}.
    return (Integer[]) responseQuestionIds.toArray(responseQuestionIdsArray);
  }

  /**
   * Finds out whether the response has been edited in review mode, i.e. whether a review data entry
   * exists for the question's variable in the given result.
   */
  public boolean existsReviewForResponse(final IBQuestionnaire iQuestionnaire,
                                         final IBResult iResult,
                                         final int questionId) {
    final IBQuestion question = this.di.questionnaireDao().getQuestion(questionId, iQuestionnaire);

    // True only if the review DAO returns an entry for this result's persist id and the question's
    // variable name.
    return this.reviewDao.getReviewDataByResultIdAndVarname(iResult.getPersistId(), question
            .getVarname()) != null;
  }

  /**
   * Prepares the question's title. The title is composed in the following form:
   * "[questionVarname] questionText"
   */
  public String getQuestionTextIncludingVarname(final IBQuestionnaire iQuestionnaire,
                                                final int questionId) {
    final IBQuestion question = this.di.questionnaireDao().getQuestion(questionId, iQuestionnaire);
    // Example: varname "Q1" and text "Age?" give "[Q1] Age?". The raw question text is used,
    // without expression replacement.
    final String questionTextIncludingVarname = "[" + question.getVarname() + "] " + question.getText();
    return questionTextIncludingVarname;
  }

  /**
   * Converts the response into text. For most question types the value is taken from
   * responseValueBL().getValue4QuestVar() with metadata shown.
   *
   * @return Converted response into text formation based on the question type.
   */
  public String getResponseAsText(final IBQuestionnaire iQuestionnaire,
                                  final IBResult iResult,
                                  final int questionId) {
    // Question types not handled in the switch return this empty string.
    String responseAsText = "";
    final IBQuestion question = this.di.questionnaireDao().getQuestion(questionId, iQuestionnaire);
    //find out the user's current response
    final IBResponse response = this.di.resultDao().getResponse(iQuestionnaire.getQuestionnaireId(),
        iResult,
        -1,
        questionId);

    switch (question.getType()) {
      case 1:
      case 2:
      case 7:
      case 11:

        final QuestionVariable qvar = new QuestionVariable();
        qvar.setQuestionId(question.getQuestionId());
        // The last argument requests the value with metadata shown.
        final String value4QuestVar = this.di.responseValueBL().getValue4QuestVar(iQuestionnaire,
            iResult,
            qvar,
            true);
        responseAsText = I18NTexts.getI18NText("ANSWER") + value4QuestVar;
        break;

      case 3:
      case 4:
        // Types 3 and 4 show the stored response text unchanged.
        responseAsText = I18NTexts.getI18NText("ANSWER") + response.getResponseText();
        break;

      case 8:
        // An unlisted choice type leaves the prefix empty, so only the exists or not-exists label
        // is shown.
        String type = "";
        //show the multimedia type and whether a response exists
        switch (question.getChoiceType()) {

          case 12:
            type = "AUDIO: ";
            break;
          case 29:
            type = "FILE: ";
            break;
          case 13:
            type = "PICTURE: ";
            break;
          case 21:
            type = "LOCATION: ";
            break;
          case 18:
            type = "NOTE: ";
            break;
          case 14:
            type = "VIDEO: ";
            break;
          default:
            // do nothing
        }

        // Whitespace-only text counts as no response.
        if ((response.getResponseText() != null) && (response.getResponseText().trim().length() > 0)) {
          responseAsText = type + I18NTexts.getI18NText("EXISTS");
        } else {
          responseAsText = type + I18NTexts.getI18NText("EXISTS_NOT");
        }

        break;
      default:
        break;
    }

    return responseAsText;
  }

  /**
   * Delegates to the ACL logic for this question within the given result.
   */
  public DefaultMutableACLSource getACLSourceForQuestion(final IBQuestionnaire iQuestionnaire,
                                                         final IBQuestion iQuestion,
                                                         final IBResult iResult) throws MQuestBusinessException {
    final DefaultMutableACLSource aclList = this.di
            .aclBL()
            .getQuestionAclSource(iQuestionnaire,
        iResult,
        iQuestion);

    return aclList;
  }

}
