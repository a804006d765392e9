package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.CompositeActionEvent;
import de.dalvorio.mQuest.mese.types.CompositeCompareModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Builds, validates and navigates composites, which are chapters whose questions are shown
 * together as one element. It keeps each composite's member list and the result sequence tree in
 * step.
 */
public class CompositeBL {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(CompositeBL.class);

	private final DependencyInjection di;

	public CompositeBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/**
	 * Creates BCompositeQuestion of composite or chapter question_composite The composite (which id is supplied) is member
	 * of a chapter "chapter_question_composite". This method returns the composite question
	 * (BQuestion->BCompositeQuestion). In addition to that, the BResult is modified, because all the shown
	 * composite-questions are added to the ResultSequence-Tree.
	 */
	public IBQuestion buildCompositeQuestion(int activatedCommand, IBQuestionnaire bQuestionnaire,
			IBQuestion compositeQn, IBResult bResult, Hashtable pathCache) {
		int chapterID = compositeQn.getChapterId();
		IBChapter compositeChapter = bQuestionnaire.getChapter(chapterID);

		// At first goTo the first BCompositeQuestion of the group
		IBQuestion firstCompositeQuestion = compositeQn;
		int tmpChpId = chapterID;
		// For commands 2 and 34, compositeQn need not be the first member of its group, so walk
		// backwards to the first question of the same chapter. The walk stops on -1, on no
		// progress, on a missing question, on a chapter change, or once
		// isFirstQnInRootOrOverviewChapter holds.
		if (activatedCommand == 2 || activatedCommand == 34) {
			int id;
			do {
				if (chapterID != tmpChpId)
					break;
				id = di.bl().sequenceBL().getPreviousShowableElementId(firstCompositeQuestion.getQuestionId(),
						bResult, bQuestionnaire, pathCache);
				Integer idI = new Integer(id);

				// Getting back the same id means no step was made; breaking here keeps the
				// do-while from looping forever.
				if (id == -1 || id == firstCompositeQuestion.getQuestionId())
					break; // we are already at the first element => do
				// nothing
				IBQuestion question = null;
				// In environment 6 the id is first mapped through the questionnaire's question
				// table to a persist id. With no mapping, question stays null and the walk stops
				// at the current question.
				if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6) {
					Integer persistQnId = (Integer) bQuestionnaire.getQuestions().get(idI);
					if (persistQnId != null) {
						question = di.dao().questionnaireDao().getQuestionByPersistId(persistQnId,
								bQuestionnaire.getCurrentLanguage());
					}
				}
				else
					question = di.dao().questionnaireDao().getQuestion(id, bQuestionnaire);

				if (question == null)
					break;
				tmpChpId = question.getChapterId();
				if (chapterID != tmpChpId)
					break;

				firstCompositeQuestion = question;
			}
			while (!di.bl().sequenceBL().isFirstQnInRootOrOverviewChapter(id, chapterID,
					bResult.getQuestioningTree(), bResult.getResultTree(), bQuestionnaire, bResult, pathCache));
		}

		// build BCompositeQuestion with Composite-CompareQuestionModel
		CompositeCompareModel compareModel = null;
		// compareModel stays null unless this chapter property is set. Every later use of it is
		// guarded by addCompareModel.
		boolean addCompareModel = ElementPropertiesReader.getBoolValue(compositeChapter,
				"questioning_chapter_composite_matrix_option_compare", false);
		if (addCompareModel) {
			compareModel = new CompositeCompareModel();
			di.bl().compareLoopsBL().buildCompositeCompareHeader(compareModel, firstCompositeQuestion,
					bQuestionnaire);
		}

		// Collect all BCompositeQuestions of the group in compositeQnList
		Vector compositeQnList = new Vector();
		int nextQuestionId;
		IBQuestion question = firstCompositeQuestion;
		while (question != null && question.getChapterId() == chapterID) {

			// Members whose precondition fails are left out, but the walk still goes on past them.
			// Every member that is kept is also added to the result sequence tree as a side
			// effect, so each build writes to bResult.
			if (checkCompositeElementFilter(question, bQuestionnaire, bResult)) {
				compositeQnList.addElement(question);

				// modify resultSequenceTree because of backward command
				di.bl().sequenceBL().addElementIdToResultSequenceTree(bQuestionnaire, bResult,
						question.getQuestionId(), pathCache);

				if (addCompareModel)
					di.bl().compareLoopsBL().buildCompareQuestionRow(compareModel, question, bQuestionnaire);
			}

			nextQuestionId = di.bl().sequenceBL().getFollowingShowableElement(question.getQuestionId(),
					bQuestionnaire, bResult, pathCache);
			// Stops when the following id is itself a chapter or is negative. A following question
			// from another chapter, or a null lookup, ends the loop at the while test instead.
			if (bQuestionnaire.getChapter(nextQuestionId) != null || nextQuestionId <= -1)
				break;
			question = di.dao().questionnaireDao().getQuestion(nextQuestionId, bQuestionnaire);

		}
		// The list can be empty if every question of the chapter was filtered out.
		BCompositeQuestion compositeQuestion = new BCompositeQuestion(compositeQnList);
		compositeQuestion.setChapterid(chapterID);
		// Id, varname and texts come from the first question of the chapter, even when that
		// question failed the filter and is not in compositeQnList.
		compositeQuestion.setQuestionId(firstCompositeQuestion.getQuestionId());
		compositeQuestion.setVarname(firstCompositeQuestion.getVarname());
		compositeQuestion.setElementProperties(bQuestionnaire.getChapter(compositeQn.getChapterId())
				.getElementProperties());
		compositeQuestion.setHeader(firstCompositeQuestion.getHeader());
		compositeQuestion.setHelp(firstCompositeQuestion.getHelp());
		compositeQuestion.setHelpImageId(firstCompositeQuestion.getHelpImageId());
		compositeQuestion.setHint(firstCompositeQuestion.getHint());
		compositeQuestion.setAttachment(firstCompositeQuestion.getAttachment());

		if (addCompareModel) {
			// Rows are added during collection; the model is finished only once all members are
			// known.
			di.bl().compareLoopsBL().prepareCompositeCompareModel(compareModel, compositeChapter, bQuestionnaire, bResult);
			compositeQuestion.setCompositeCompareModel(compareModel);
		}

		return compositeQuestion;
	}

	/**
	 * Performs an consistency-check for the currently shown composite-question BCompositeQuestion holds the questions of
	 * the composite-chapter with pre-evaluation (precondition, cyclelevel) of sub-elements. If a composite contains at
	 * least one reactive question (declared in describingProperties), the filters for all questions have to be re-computed
	 * => this method checks all sub-elements again, because of global var changes in sub-questions of the composite. If a
	 * question was removed from the sequence because of an global var change in another sub-question of the same composite,
	 * this question still shows the old response. Therefore, the response of the question have to be made persistent
	 * (instead of only keeping it hold in memory).
	 * 
	 */
	public void ensureCompositeConsistency(ISurveyElement currentSurveyElement) {
		Survey survey = di.model().survey();
		if (survey == null)
			return;

		// Only type 9 elements are composites here; the cast below relies on this check.
		if (currentSurveyElement.getType() == 9) {

			BCompositeQuestion compositeQuestion = (BCompositeQuestion) currentSurveyElement;
			Vector compositeQnList = compositeQuestion.getCompositeQnList();

			// are there any reactive elements => evaluate composite again, because an globalVar could have been changed with
			// this response
			boolean hasReactiveElements = false;
			// Filters are re-evaluated only if at least one member sets adhoc evaluation.
			// Otherwise the list and the stored responses are left untouched.
			for (int i = 0; i < compositeQnList.size(); i++) {
				IBQuestion compositeElement = (IBQuestion) compositeQnList.get(i);
				boolean isReactive = ElementPropertiesReader
						.getBoolValue(
								compositeElement,
								"questioning_question_composite_adhoc_evaluation",
								false);
				if (isReactive) {
					hasReactiveElements = true;
					break;
				}
			}
			if (hasReactiveElements) {

				IBQuestionnaire bQuestionnaire = survey.getQuestionnaire();
				IBResult bResult = survey.getResult();
				Hashtable pathCache = survey.state().pathCache();
				Vector consistentCompositeQnList = new Vector();
				// Only the current members are rechecked. A question filtered out at build time is
				// never added back here.
				for (int i = 0; i < compositeQnList.size(); i++) {
					IBQuestion compositeElement = (IBQuestion) compositeQnList.get(i);
					if (checkCompositeElementFilter(compositeElement, bQuestionnaire, bResult)) {
						consistentCompositeQnList.addElement(compositeElement);

						// Type 5 members carry no response of their own, so nothing is stored for
						// them. This matches the skip in validateAndStoreCompositeResponse.
						if (compositeElement.getType() != 5) {
							// store the response to make it persistent !!!
							di.dao().resultDao().storeResponse(bResult, (IBResponse) compositeElement.getResponse(),
									bQuestionnaire.getQuestionnaireId());
						}

						// modify resultSequenceTree because of backward command
						di.bl().sequenceBL().addElementIdToResultSequenceTree(bQuestionnaire, bResult,
								compositeElement.getQuestionId(), pathCache);
					}
				}

				di.bl().sequenceBL().removeCompositeQuestionIdFromResultSeqTree(consistentCompositeQnList, bResult,
						bQuestionnaire);
				compositeQuestion.setCompositeQnList(consistentCompositeQnList);
			}

		}

	}

	/**
	 * Checks whether the preconditions for the "composite containing question" are fulfilled or not
	 */
	private boolean checkCompositeElementFilter(IBQuestion compositeElementQuestion, IBQuestionnaire bQuestionnaire,
			IBResult bResult) {
		try {
			int nextQuestionId = di.bl().conditionBL().checkPrecondition(compositeElementQuestion, bResult,
					bQuestionnaire);

			// checkPrecondition returns the id of the element to show next. Getting the question's
			// own id back means its precondition holds. Any other id, or any Throwable, counts as
			// filtered out.
			return nextQuestionId == compositeElementQuestion.getQuestionId();
		}
		catch (Throwable e) {
			return false;
		}
	}

	public CommandHandlerBL.CommandResult handleCommandOnComposite(int activatedCmd, ISurveyElement currentSurveyElement,
			ICompositeResponse compositeResponse) {
		CommandHandlerBL.CommandResult cmdResult = new CommandHandlerBL.CommandResult();

		// Without a survey context there is nothing to navigate, so -1 is returned.
		Survey survey = di.model().survey();
		if (survey == null) {
			cmdResult.nextElementId = -1;
			return cmdResult;
		}

		BCompositeQuestion compositeQuestion = (BCompositeQuestion) currentSurveyElement;
		Vector compositeQnList = compositeQuestion.getCompositeQnList();
		// An empty composite keeps the user on the current element instead of failing on
		// elementAt(0) below.
		if (compositeQnList == null || compositeQnList.size() == 0) {
			log.error("Cannot handle command for empty composite: " + activatedCmd);
			cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
			return cmdResult;
		}
		IBResult bResult = survey.getResult();
		IBQuestionnaire bQuestionnaire = survey.getQuestionnaire();

		// get questionIds of the first and the last element in the composite
		IBQuestion firstCompositeQn = (IBQuestion) compositeQnList.elementAt(0);
		IBQuestion lastCompositeQn = (IBQuestion) compositeQnList.elementAt(compositeQnList.size() - 1);

		Vector validationMessages = null;
		// Validation and storing are skipped for commands 19, 14 and 3, in inspection runs and
		// when no response is passed. validationMessages then stays null, so command 1 moves on
		// without any validation.
		if (compositeResponse != null && activatedCmd != 19
				&& activatedCmd != 14
				&& activatedCmd != 3
				&& !survey.runsInspection()) {
			// tmp response for validating and storing purposes
			validationMessages = validateAndStoreCompositeResponse(compositeQuestion, compositeResponse,
					bQuestionnaire, bResult);
		}

		int nextQnID, previousQnID;
		String compositeQuestionValidationMessage;
		switch (activatedCmd) {
		case 1:
			// Any invalid member keeps the user on the composite. Global vars are not set in this
			// case.
			if (validationMessages != null && validationMessages.size() > 0) {
				// stay on the composite if there are invalid answers
				cmdResult.nextElementId = firstCompositeQn.getQuestionId();

				compositeQuestionValidationMessage = getCompositeValidationMessage(validationMessages);

				MQuestI18nMessageException exception = new MQuestI18nMessageException(di.dao().propertyDao()
						.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
						compositeQuestionValidationMessage, 2);
				cmdResult.validationMessage = MessageBuilder.buildMessageFromException(exception);
				break;
			}

			int currentQuestionId = lastCompositeQn.getQuestionId();
			int compositeChapterId = compositeQuestion.getChapterId();
			nextQnID = getIdOfFirstElementAfterTheComposite(survey, currentQuestionId, compositeChapterId);

			// Global vars are written only on this command and only after validation passed.
			// Backward commands never write them.
			setResponseToGlobalVar(compositeQuestion, bQuestionnaire, bResult);

			cmdResult.nextElementId = nextQnID;
			break;

		case 2:
			previousQnID = di
					.bl()
					.sequenceBL()
					.getPreviousShowableElementId(firstCompositeQn.getQuestionId(), bResult, bQuestionnaire,
							survey.state().pathCache());

			// remove ids of the composite-elements from ResultSequence
			di.bl().sequenceBL().removeCompositeQuestionIdFromResultSeqTree(compositeQnList, bResult, bQuestionnaire);

			// With no previous element, the user stays on the current one.
			if (previousQnID == -1) {
				previousQnID = currentSurveyElement.getSurveyElementId();
			}
			cmdResult.nextElementId = previousQnID;
			break;

		case 16:
		case 170:
			// The next element is searched from id 0 rather than from the composite.
			cmdResult.nextElementId = di.bl().sequenceBL()
					.getFollowingShowableElement(0, bQuestionnaire, bResult, survey.state().pathCache());
			break;

		case 17:
			cmdResult.nextElementId = firstCompositeQn.getQuestionId();
			break;

		case 26:
		case 27:

			// remove ids of the composite-elements from ResultSequence
			di.bl().sequenceBL().removeCompositeQuestionIdFromResultSeqTree(compositeQnList, bResult, bQuestionnaire);

			// The composite's ids are dropped before the result is stored with status 4.
			// nextElementId -1 means there is no further element.
			bResult.setStatus(4);
			di.dao().resultDao().storeResult(bResult, bQuestionnaire.getQuestionnaireId());

			cmdResult.surveyStatus = 3;
			cmdResult.nextElementId = -1;

			break;

		case 33:
			cmdResult.nextElementId = di.bl().inspectionBL().getElementAfterComposite(currentSurveyElement);
			break;

		case 34:
			int currentElementId = currentSurveyElement.getSurveyElementId();
			cmdResult.nextElementId = di.bl().inspectionBL().getElementBefore(currentElementId);
			break;

		default:
			log.error("Cannot handle composite-command " + activatedCmd);
			cmdResult.nextElementId = currentSurveyElement.getSurveyElementId();
			break;
		}
		return cmdResult;
	}

	/**
	 * Skips every following question that belongs to compositeChapterId. Returns the first id
	 * outside it: -1, a chapter id, an id whose question cannot be loaded, or a question of
	 * another chapter. Example: last member 12, next 13 in the same chapter, then 14 in another
	 * chapter, returns 14.
	 */
	public int getIdOfFirstElementAfterTheComposite(Survey survey, int currentQuestionId, int compositeChapterId) {
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		IBQuestion question = null;

		int nextQuestionId;
		do {
			nextQuestionId = di.bl().sequenceBL()
					.getFollowingShowableElement(currentQuestionId, questionnaire, survey.getResult(),
							survey.state().pathCache());

			if (nextQuestionId != -1 && questionnaire.getChapter(nextQuestionId) == null) {
				question = di.dao().questionnaireDao().getQuestion(nextQuestionId, questionnaire);
				currentQuestionId = (question != null) ? question.getQuestionId() : -1;
			}
			else {
				break;
			}
		}
		while (question != null && question.getChapterId() == compositeChapterId);

		return nextQuestionId;
	}

	/**
	 * On event forward: sets the responses of all questions of the composite-group (compositeQnList) to the global
	 * vars. This must not happen onBackward event.
	 */
	private void setResponseToGlobalVar(ICompositeQuestion compositeQuestion, IBQuestionnaire questionnaire,
			IBResult result) {
		Vector<IBQuestion> compositeQnList = compositeQuestion.getCompositeQnList();
		for (IBQuestion question : compositeQnList) {
			di.bl().globalVarBL().setResponseToGlobalVar(questionnaire, result, question);
		}
	}

	private String getCompositeValidationMessage(Vector validationMessages) {
		StringBuffer compositeQuestionValidationMessage = new StringBuffer();
		compositeQuestionValidationMessage.append(di.dao().propertyDao()
				.getI18NText("VALIDATION_ERROR_MATRIX_ANSWER_MISSING"));
		// Each member message goes on its own line under the heading, with no trailing newline.
		// Example: "heading\n - [A]: x\n - [B]: y".
		if (validationMessages.size() > 0) {
			compositeQuestionValidationMessage.append("\n");
			for (int i = 0; i < validationMessages.size(); i++) {
				compositeQuestionValidationMessage.append((String) validationMessages.elementAt(i));
				if (i < (validationMessages.size() - 1))
					compositeQuestionValidationMessage.append("\n");
			}
		}
		return compositeQuestionValidationMessage.toString();
	}

	private Vector validateAndStoreCompositeResponse(BCompositeQuestion compositeQuestion,
			ICompositeResponse compositeResponse, IBQuestionnaire questionnaire, IBResult result) {

		Vector validationMessages = new Vector();

		Vector compositeQnList = compositeQuestion.getCompositeQnList();
		for (int i = 0; i < compositeQnList.size(); i++) {
			// get BResponse for each BCompositeQuestion
			IBQuestion question = (IBQuestion) compositeQnList.elementAt(i);
			if (question.getType() == 5) {
				continue;
			}
			ISurveyElementResponse iResponse = compositeResponse.getReponse(question.getQuestionId());

			// A member without a response in compositeResponse is not validated and adds no
			// message.
			if (iResponse != null) {
				IBResponse response = (IBResponse) iResponse;
				// Every member response gets the end time of the whole composite response. The
				// casts assume these responses implement IBResponse.
				response.setEndtime(((IBResponse) compositeResponse).getEndtime());

				// store this response in the BQuestion of each BCompositeQuestion
				MQuestI18nMessageException exception = validateCompositeElementResponse(question, response,
						questionnaire, result);
				if (exception != null) {
					String questionText = question.getText();
					// Text containing "@@@" gets " - " instead, so the message reads as a single
					// line.
					questionText = questionText.replace("@@@", " - "); // replace
					// alignment
					// header
					// separator
					validationMessages.addElement(" - [" + questionText + "]: " + exception.getMessage());
				}
			}
		}
		return validationMessages;
	}

	/**
	 * Restores the BResponse in BQuestion, thus the validation-function is enabled to work properly.
	 */
	private MQuestI18nMessageException validateCompositeElementResponse(IBQuestion question, IBResponse response,
			IBQuestionnaire questionnaire, IBResult result) {
		MQuestI18nMessageException exception = null;
		try {
			// Old messages are cleared first, so the question only carries the outcome of this
			// validation.
			question.deleteMessages();

			/*
			 * all responses of one composite are validated, so every response is stored before its validation
			 */
			di.bl().responseBL().saveResponse(question, response);
			// The response was saved before validate. A failed validation therefore leaves it
			// saved, but modifyUIN is skipped. Only MQuestI18nMessageException is caught; other
			// exceptions reach the caller.
			di.bl().validationBL().validate(questionnaire, result, question, response);
			di.bl().responseValueBL().modifyUIN(questionnaire.getQuestionnaireId(), question, result, response);
		}
		catch (MQuestI18nMessageException e) {
			exception = e;
			question.addMessage(MessageBuilder.buildMessageFromException(e));
		}
		return exception;
	}

	/**
	 * Changes response for the BQuestion of the BCompositeQuestion (ISurveyElement). It is distinct between change for
	 * composite question with audio followups and standard composite question. Returns the changed ICompositeQuestion
	 * which contains an action event model (diff-model of old and new composite question list). This model is needed in
	 * the QE to render and remove light ui field correctly with the given requirement 'add/change audio followup question
	 * shown in a composite for common questions'.
	 * 
	 * @param compositeQuestion
	 *                Can be a ICompositeQuestion which is a prepared composite question with filtered sub-elements. This
	 *                filtering and preparing has been done in
	 *                {@link #buildCompositeQuestion(int, IBQuestionnaire, IBQuestion, IBResult, Hashtable)}.
	 * @param subQuestion
	 *                The BQuestion of one sub element of the composite.
	 * 
	 * @return Returns a ICompositeQuestion which contains the new composite question list and action event model based
	 *         on the diff between the old composite question list and the new one.
	 */
	public ICompositeQuestion getChangedCompositeDueToSubQuestionSelection(ICompositeQuestion compositeQuestion,
			IBQuestion subQuestion) {
		Survey survey = di.model().survey();
		if (survey == null)
			return compositeQuestion;

		Vector actionEventModel = new Vector();
		BCompositeQuestion compositeModel = (BCompositeQuestion) compositeQuestion;
		// The audio property wins when both properties are set. If neither is set, an empty event
		// list still replaces any previous events.
		if (ElementPropertiesReader.getBoolValue(compositeModel,
				"questioning_chapter_composite_matrix_with_audio",
				false)) {
			changeCompositeQuestionWithAudioFollowupQuestions(compositeModel, subQuestion,
					actionEventModel, survey);
		}
		else if (ElementPropertiesReader.getBoolValue(compositeModel,
				"questioning_chapter_question_composite", false)) {
			changeCompositeQuestionDueToResponseOfSubQuestion(compositeModel, subQuestion, actionEventModel,
					survey);
		}

		compositeModel.setActionEvents(actionEventModel);
		return compositeModel;
	}

	public void removeCompositeElementIdsFromResultSequence(ICompositeQuestion compositeModel,
			IBQuestionnaire questionnaire, IBResult result) {
		Vector compositeQnList = compositeModel.getCompositeQnList();
		for (int i = 0; i < compositeQnList.size(); i++) {
			IBQuestion compositeElement = (IBQuestion) compositeQnList.elementAt(i);
			di.bl()
					.sequenceBL()
					.removeElementIdFromResultSequenceTree(questionnaire, result, compositeElement.getQuestionId(),
							false);
		}
	}

	/**
	 * For composite question with audio followup:
	 * <p>
	 * This method checks if the following sibling of the current sub question in the composite question is a audio
	 * followup-question. If so, add this audio-followup question to the composite question is not already a member and
	 * create an appropriate action event (ADDED) entry object. If there is already a member, but there is no audio
	 * followup-question anymore, remove this audio followup-question from the composite question and create an
	 * appropriate action event (REMOVE) entry object.
	 * 
	 * @param compositeQuestion
	 *                The composite question
	 * @param subQuestion
	 *                The single selected sub question (normally a predecessor of the audio followup question) in the
	 *                composite question.
	 * @param actionEventModel
	 *                Model of the ADDED or REMOVED action events for an audio question.
	 * @param survey
	 *                Survey which holds the BQuestionnaire and BResult. Needed for necessary condition checks.
	 */
	private void changeCompositeQuestionWithAudioFollowupQuestions(BCompositeQuestion compositeQuestion,
			IBQuestion subQuestion, Vector actionEventModel, Survey survey) {

		IBQuestion followingQuestion = getNextElementInComposite(compositeQuestion, subQuestion, survey);

		// Only the immediate following sibling is checked. Nothing happens if subQuestion is not a
		// member of the composite.
		if (isAudioQuestion(followingQuestion)) {

			int indexInComposite = indexOfQuestionInComposite(compositeQuestion, subQuestion.getQuestionId());
			if (indexInComposite != -1) {

				// modify resultSequenceTree because of composite logic
				di.bl().sequenceBL().addElementIdToResultSequenceTree(survey.getQuestionnaire(), survey.getResult(),
						subQuestion.getQuestionId(), survey.state().pathCache());

				// The audio follow-up always goes directly after subQuestion. Removal therefore
				// assumes it still sits at that index.
				int indexOfFollowingAudioQuestion = indexInComposite + 1;
				int actionEvent = addOrRemoveQuestionFromCompositeQuestionList(compositeQuestion,
						followingQuestion, survey);
				switch (actionEvent) {
				// The added follow-up is reported as 125, not 123, so the receiver can tell it is
				// an audio question.
				case 123:
					compositeQuestion.getCompositeQnList().add(indexOfFollowingAudioQuestion,
							followingQuestion);
					actionEventModel.addElement(createEventModelEntry(followingQuestion,
							125));
					break;
				case 124:
					compositeQuestion.getCompositeQnList().remove(indexOfFollowingAudioQuestion);
					actionEventModel.addElement(createEventModelEntry(followingQuestion, actionEvent));
					break;
				}
			}
		}
	}

	/**
	 * For "common" composite question:
	 * <p>
	 * This method check, for a common composite question, whether or not the "next" question still should be visible
	 * within the given composite question. The criterium here is the precondition given for each
	 * sub-element/question of the composite question. It sets the changed sub-element list on the composite question,
	 * where each sub-element was checked based on its precondition.
	 * 
	 * @param compositeQuestion
	 *                The composite question
	 * @param subQuestion
	 *                The single selected sub question in the composite question.
	 * @param actionEventModel
	 *                Model of the ADDED, UNLOCKED or REMOVED action events.
	 * @param survey
	 *                Survey which holds the BQuestionnaire and BResult. Needed for necessary condition checks.
	 */
	private void changeCompositeQuestionDueToResponseOfSubQuestion(BCompositeQuestion compositeQuestion,
			IBQuestion subQuestion, Vector actionEventModel, Survey survey) {
		Vector newCompositeElementList;
		Vector compositeElementList = compositeQuestion.getCompositeQnList();
		// The rebuild below starts from the first current member, not from subQuestion, so every
		// member after the changed answer is checked again. subQuestion only has to be in the
		// list.
		int indexInComposite = indexOfQuestionInComposite(compositeQuestion, subQuestion.getQuestionId());

		if (indexInComposite != -1) {
			newCompositeElementList = new Vector();

			IBQuestion nextElementInComposite = null;
			// With null as the current element, getNextElementInComposite returns the list's first
			// member. After that it follows the showable sequence until it leaves the chapter.
			while ((nextElementInComposite = getNextElementInComposite(compositeQuestion,
					nextElementInComposite, survey)) != null) {
				int actionEvent = addOrRemoveQuestionFromCompositeQuestionList(compositeQuestion,
						nextElementInComposite, survey);
				IBQuestionnaire questionnaire = survey.getQuestionnaire();
				IBResult result = survey.getResult();
				switch (actionEvent) {
				// Unlocked members stay in the list, and their ids are added to the result
				// sequence tree again.
				case 120:
					newCompositeElementList.addElement(nextElementInComposite);
					// the unlocked event is only reported in environment 12
					if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12) {
						actionEventModel.addElement(createEventModelEntry(nextElementInComposite, actionEvent));
					}
					di.bl().sequenceBL().addElementIdToResultSequenceTree(questionnaire, result,
							nextElementInComposite.getQuestionId(), survey.state().pathCache());
					break;
				case 123:
					newCompositeElementList.addElement(nextElementInComposite);
					actionEventModel.addElement(createEventModelEntry(nextElementInComposite, actionEvent));

					// it's necessary to add sequenceTreeId as SAVED response also
					// for recursion, because the sequence will be rebuild
					// automatically from the result when executing yet filled
					// questionnaire again
					di.bl().sequenceBL().addElementIdToResultSequenceTree(questionnaire, result,
							nextElementInComposite.getQuestionId(), survey.state().pathCache());
					break;
				// A removed member is left out of the new list and only reported. Result 121
				// (neither listed nor shown) is dropped silently.
				case 124:
					// nothing to do here
					actionEventModel.addElement(createEventModelEntry(nextElementInComposite, actionEvent));
					break;
				default:
					break;
				}
			}
		}
		else {
			// nothing to do here: index is -1, return the same list as before
			newCompositeElementList = compositeElementList;
		}
		compositeQuestion.setCompositeQnList(newCompositeElementList);
	}

	/**
	 * To compose a composite question with all sub element regarding the precondition filter, we need to get the "next"
	 * provided precondition, because the "previous" will be checked at another time when computing.
	 * 
	 * @param compositeQuestion
	 *                Composite question as parent question for all sub elements.
	 * @param currentElementQuestion
	 *                The current sub element, or null to get the first element of the composite.
	 * @param survey
	 *                The Survey instance holds QuestionnaireModel and ResultModel in which the conditions occur.
	 */
	private IBQuestion getNextElementInComposite(BCompositeQuestion compositeQuestion,
			IBQuestion currentElementQuestion, Survey survey) {

		if (currentElementQuestion != null) {
			int followingQuestionId = di.bl().sequenceBL()
					.getFollowingShowableElement(currentElementQuestion.getQuestionId(),
							survey.getQuestionnaire(), survey.getResult(), survey.state().pathCache());
			// Returns null once the sequence ends, the question cannot be loaded, or it belongs to
			// another chapter.
			if (followingQuestionId > -1) {
				IBQuestion followingQuestion = di.dao()
						.questionnaireDao()
						.getQuestion(followingQuestionId, survey.getQuestionnaire());
				if (followingQuestion != null
						&& followingQuestion.getChapterId() == compositeQuestion.getChapterId()) {
					return followingQuestion;
				}
			}
			return null;
		}
		else {
			// TODO can compositeQnList be empty?
			return (IBQuestion) compositeQuestion.getCompositeQnList().get(0);
		}
	}

	private CompositeActionEvent createEventModelEntry(IBQuestion question, int eventType) {
		CompositeActionEvent diffModelEntry = new CompositeActionEvent();
		diffModelEntry.setQuestionId(question.getQuestionId());
		diffModelEntry.setQuestion(question);
		diffModelEntry.setType(eventType);
		return diffModelEntry;
	}

	/**
	 * Checks if a state change for the given question is given. This means, whether to add or to remove the question
	 * instance in the given composite question. Returns 123 (added) if the question is not in the list but its
	 * precondition matches, 124 (removed) if the question is in the list but its precondition doesn't match anymore,
	 * 120 (unlocked) if the question is in the list and its precondition still matches, and 121 otherwise.
	 */
	private int addOrRemoveQuestionFromCompositeQuestionList(ICompositeQuestion compositeQuestion,
			IBQuestion question, Survey survey) {
		boolean questionExistsInCompositeList = indexOfQuestionInComposite(compositeQuestion,
				question.getQuestionId()) > -1;
		boolean questionFilterCheck = checkCompositeElementFilter(question, survey.getQuestionnaire(),
				survey.getResult());

		// 123 is added, 124 is removed, 120 is still shown (unlocked), and 121 is neither listed
		// nor shown.
		if (!questionExistsInCompositeList && questionFilterCheck)
			return 123;
		else if (questionExistsInCompositeList && !questionFilterCheck)
			return 124;
		else if (questionFilterCheck)
			return 120;
		else
			return 121;
	}

	/**
	 * Returns -1 for a null composite, a null or empty list, or an id that is not in the list.
	 * Otherwise it returns the first index that matches.
	 */
	private int indexOfQuestionInComposite(ICompositeQuestion compositeQuestion, int subQuestionId) {
		int index = -1;
		if (compositeQuestion == null || compositeQuestion.getCompositeQnList() == null
				|| compositeQuestion.getCompositeQnList().isEmpty()) {
			return index;
		}
		else {
			Vector compositeQnList = compositeQuestion.getCompositeQnList();
			for (int i = 0; i < compositeQnList.size(); i++) {
				IBQuestion question = (IBQuestion) compositeQnList.elementAt(i);
				if (question.getQuestionId() == subQuestionId) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Creates a model (Vector) of action events containing information about what happened with a sub element of a
	 * composite after/because of a response change of another sub element/question of the composite question.
	 * 
	 * @param oldCompositeQnList
	 *                The currently loaded composite question list.
	 * @param newCompositeQnList
	 *                The composite question list which was modified because of a yet changed (selected) response to a
	 *                sub question.
	 * @return The diff model as a Vector whose entries are {@link CompositeActionEvent}s with the event types 124 - a
	 *         sub element is not part of the new composite question list anymore, 125 - a new audio sub element is
	 *         about to be added to the composite list, 123 - any other new sub element is about to be added.
	 */
	public Vector getCompositeActionEventDiffModel(Vector oldCompositeQnList, Vector newCompositeQnList) {
		// Members are matched by question id only. Removed entries come first, in old-list order,
		// then added ones in new-list order. Members present in both lists produce no entry.
		// Example: old [1,2,3], new [1,3,4] gives 124 for 2, then 123 (or 125 if audio) for 4.
		Vector diffModel = new Vector();

		// if an old sub question is not included in the new composite question list
		// -> this question is "removed" from question list and should be deleted
		// from screen
		for (int i = 0; i < oldCompositeQnList.size(); i++) {
			IBQuestion oldSubQuestion = (IBQuestion) oldCompositeQnList.elementAt(i);

			boolean questionHasBeenRemoved = true;
			for (int j = 0; j < newCompositeQnList.size(); j++) {
				IBQuestion newSubQuestion = (IBQuestion) newCompositeQnList.elementAt(j);
				if (oldSubQuestion.getQuestionId() == newSubQuestion.getQuestionId()) {
					questionHasBeenRemoved = false;
					break;
				}
			}

			if (questionHasBeenRemoved) {
				CompositeActionEvent diffModelEntry = new CompositeActionEvent();
				diffModelEntry.setQuestionId(oldSubQuestion.getQuestionId());
				diffModelEntry.setQuestion(oldSubQuestion);
				diffModelEntry.setType(124);
				diffModel.add(diffModelEntry);
			}
		}

		for (int i = 0; i < newCompositeQnList.size(); i++) {
			IBQuestion newSubQuestion = (IBQuestion) newCompositeQnList.elementAt(i);

			boolean questionHasBeenAdded = true;
			for (int j = 0; j < oldCompositeQnList.size(); j++) {
				IBQuestion oldSubQuestion = (IBQuestion) oldCompositeQnList.elementAt(j);
				if (newSubQuestion.getQuestionId() == oldSubQuestion.getQuestionId()) {
					questionHasBeenAdded = false;
					break;
				}
			}

			if (questionHasBeenAdded) {
				CompositeActionEvent diffModelEntry = new CompositeActionEvent();
				diffModelEntry.setQuestionId(newSubQuestion.getQuestionId());
				diffModelEntry.setQuestion(newSubQuestion);

				if (isAudioQuestion(newSubQuestion)) {
					diffModelEntry.setType(125);
				}
				else {
					diffModelEntry.setType(123);
				}
				diffModel.add(diffModelEntry);
			}
		}

		return diffModel;
	}

	private boolean isAudioQuestion(IBQuestion question) {
		// A null question is never treated as audio.
		return (question != null && question.getType() == 8
				&& question.getChoiceType() == 12);
	}

	/**
	 * Build a virtual "Composite question", which contains all Qs with "available_in_dataset_summary". The ready-to-show
	 * Q is returned, or null if there are no such Qs.
	 */
	public ISurveyElement buildCompositeSurvey() {
		Survey survey = di.model().survey();
		if (survey == null) {
			log.error("No survey context: cannot build composite survey!");
			return null;
		}

		IBQuestion[] questions = di.dao().questionnaireDao().getQuestions(survey.getQuestionnaire());

		List<IBQuestion> compositeElements = new ArrayList<IBQuestion>();
		for (IBQuestion question : questions) {
			// Only type 5 questions with the dataset summary property are collected, in the order
			// getQuestions returns them.
			if (question.getType() == 5
					&& ElementPropertiesReader
							.getBoolValue(
									question,
									"questioning_question_available_in_dataset_summary",
									false)) {
				compositeElements.add(question);
			}
		}

		// Returns null when nothing qualifies, so callers must check for null.
		if (compositeElements.size() == 0)
			return null;

		// Build as virtual composite survey
		BCompositeQuestion surveyComposite = new BCompositeQuestion(new Vector(compositeElements));

		// prepare the composite to be shown
		di.bl().prepareElementBL().prepareSurveyElementToShow(surveyComposite, 1);

		return surveyComposite;
	}
}
