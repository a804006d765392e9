package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;
import java.util.List;

/**
 * Contains the business logic to find Questions or Chapter for the Surveying activity.
 */
public class RetrieveElementBL {

	/*-------------------------------------------------------
			member variables
	-------------------------------------------------------*/

	private final DependencyInjection di;

	/*-------------------------------------------------------
		private methods
	-------------------------------------------------------*/

	private String i18n(String i18nKey) {
		return di.dao().propertyDao().getI18NText(i18nKey);
	}

	/*-------------------------------------------------------
			init methods
	-------------------------------------------------------*/

	public RetrieveElementBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/*-------------------------------------------------------
			public methods
	-------------------------------------------------------*/

	/**
	 * Retrieves the next SurveyElement by evaluating the
	 * requested SurveyElementId and the Questioning State. If new
	 * conditions are met (by previous question, branching of chapter) the associated
	 * Chapter instead of the Question will be returned.
	 * 
	 * @throws MQuestBusinessException
	 */
	public ISurveyElement retrieveNextSurveyElement(
			final int activatedCommand, final ISurveyElement currentSurveyElement,
			int nextQuestionID, final IQuestioningState qningState
			) throws MQuestBusinessException {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		
		// Inspection mode bypasses the whole questioning flow, so preconditions, quick test, the
		// sequence tree and the questioning status are never touched on this path.
		if(survey.runsInspection()) {
			return retrieveElementOnInspection(nextQuestionID, activatedCommand, survey);
		}
		
		IBQuestion bQuestion = null;
		// -1 stands for "no element shown yet" and is passed on as the previously shown element
		// ID.
		final int previouslyShownElementId = (currentSurveyElement != null)?currentSurveyElement.getSurveyElementId():-1;

		final IBQuestionnaire bQuestionnaire = survey.getQuestionnaire();
		final IBResult bResult = survey.getResult();
		final Hashtable pathCache = survey.state().pathCache();

		// previous was not a ValidateOverview
		if(!qningState.isValidateOverviewChapterLeft()) {

			// Command 2 is the back command. When the validate overview chapter has just been
			// left, both branches are skipped, the question stays null, and the survey-end
			// handling below decides what follows.
			if(activatedCommand != 2) {
				// The loop runs only while the ID is positive. It repeats whenever preconditions
				// redirect, fast navigation jumps into a chapter, or a dynamic chapter starts its
				// first iteration automatically. It stops at the first question that passes its
				// preconditions, or at an ID of zero or below.
				while (nextQuestionID >= 0 && nextQuestionID != 0) {
					// 1. check if a new ChapterOverview must be displayed
					final IBChapter chapter = bQuestionnaire.getChapter(nextQuestionID);
					if(chapter != null && chapter.isChapteroverview()){
						final ISurveyElement currentElement = qningState.getCurrentSurveyElement();
						final IBChapter navigationOverview = retrieveChapterOverview(survey, activatedCommand, currentElement, nextQuestionID,  chapter);
						// Current and next element both point at the overview, so a later command
						// starts from it even if fast navigation moves on.
						qningState.setCurrentSurveyElementId(navigationOverview.getChapterId());
						qningState.setNextSurveyElementId(navigationOverview.getChapterId());
						if(ElementPropertiesReader.isFastChapterNavigationEnabled(chapter)) {
							if(activatedCommand == 1 || activatedCommand == 19) {
								final int nextElementId = handleImplicitSelectNextNavigationBranchOn(navigationOverview, previouslyShownElementId, survey);
								// Integer.MIN_VALUE means no chapter choice can be entered
								// implicitly, so the overview itself is shown.
								if(nextElementId != Integer.MIN_VALUE) {
									// validation is ignored
									qningState.setValidateOverviewChapterLeft(false); 
									nextQuestionID = nextElementId;// Question has to be shown;
									continue;
								} else {
									return navigationOverview;
								}
							} else {
								return navigationOverview;
							}
						} else {
							return navigationOverview;
						}
					} 
					else if (chapter != null && chapter.isDynamicChapter()) {
						final ISurveyElement dynamicOverview = retrieveDynamicChapterOverview(chapter, previouslyShownElementId, activatedCommand, survey);
						qningState.setCurrentSurveyElement(dynamicOverview);
						qningState.setCurrentSurveyElementId(dynamicOverview.getSurveyElementId());
						qningState.setNextSurveyElementId(dynamicOverview.getSurveyElementId());

						List<DynamicChapterIteration> dynamicChapterIterations = di.bl().dynamicChapterBL().getDynamicChapterIterations(chapter
								.getSurveyElementId(), bResult);
						// The first iteration is started automatically only if none exists yet,
						// the chapter property is enabled, and the command is neither 30 nor 43. A
						// null iteration list also shows the overview.
						if (dynamicChapterIterations != null
								&& dynamicChapterIterations.size() == 0
								&& ElementPropertiesReader.isSkipFirstDynChapterViewAndStartFirstIterationEnabled(chapter)
								&& activatedCommand != 30
								&& activatedCommand != 43) {
							// The skipped overview is still recorded in the sequence tree before
							// the loop moves to the first element of the new iteration.
							di.bl().sequenceBL().addElementIdToResultSequenceTree(bQuestionnaire, bResult, dynamicOverview.getSurveyElementId(), pathCache);
							// A survey-less call returns -1 here, which ends the loop like any
							// other negative ID.
							nextQuestionID = handleAddDynamicChapterIterationOn(dynamicOverview);
							qningState.setNextSurveyElementId(nextQuestionID);
							continue;
						} else {
							return dynamicOverview;
						}
					}
					// 2. retrieve the next question, if there is no new ChapterOverview
					bQuestion = di.dao().questionnaireDao().getQuestion(nextQuestionID, bQuestionnaire);
					if (null == bQuestion) {
						throw new MQuestBusinessException(
							i18n("QUESTIONING_QUESTION_ID_ERROR_TITLE"),
							i18n("QUESTIONING_QUESTION_ID_ERROR_MSG"));
					}

					// 3. check for preconditions/branchings
					final int precondQuestionID = di.bl().conditionBL().checkPreConditions(bQuestion, bResult, bQuestionnaire, pathCache);

					// 4. handle quick test
					if (di.bl().quickTestBL().isQuickTestActive() && di.bl().quickTestBL().isValidNextCmd(activatedCommand)) {
						bQuestion = di.bl().quickTestBL().handleQuickTestOnNext(survey, bQuestion, nextQuestionID, precondQuestionID);
						nextQuestionID = di.bl().quickTestBL().getNextQuestionID();
					}
					// 5. check the preconditions result
					if(nextQuestionID != precondQuestionID) {
						// the preconditions select another question
						// -> do the check with that question
						nextQuestionID = precondQuestionID;
					} else {
						/*
						 * we found the question to show, if quickTest is active
						 * then we mark the predecessor with the field chapter navigation here
						 */
						if (di.bl().quickTestBL().isQuickTestActive() && di.bl().quickTestBL().isValidNextCmd(activatedCommand)) {
							di.bl().quickTestBL().setPredecessor(qningState.getCurrentSurveyElement(), bQuestion.getQuestionId(), bQuestionnaire, bResult);
						}
						// we show the question!
						break;
					}
				}
				// Only a negative ID clears the question. Leaving the loop with an ID of zero
				// keeps whatever question was fetched last.
				if(nextQuestionID < 0) {
					bQuestion = null;// there is no more question/chapter
				}
			} else {
				// ***** command == back ***** //
				// 1. check if a new ChapterOverview must be displayed
				final IBChapter chapter = bQuestionnaire.getChapter(nextQuestionID);
				if(chapter != null && chapter.isChapteroverview()){
					return retrieveChapterOverviewOnPrevious(previouslyShownElementId, nextQuestionID, survey, chapter);
				} else if (chapter != null && chapter.isDynamicChapter()){
					return retrieveDynamicChapterOverview(chapter, previouslyShownElementId, activatedCommand, survey);
				} else {
					bQuestion = retrieveQuestionOnPrevious(nextQuestionID, bQuestionnaire, bResult);
				}
			}
		}
		
		if(bQuestion == null) {
			// Status 4 is set once no chapter validation is returned, so later calls in that state
			// return null without asking again.
			if(qningState.getStatus() != 4) {
				// try to field workflow
				final boolean validateOverviewChapterLeft = qningState.isValidateOverviewChapterLeft();
				// The validation state is read before the call, because the survey-end logic may
				// change it.
				final int nextSurveyElementIdBeforeValidation = qningState.getNextSurveyElementId();
				final int currentSurveyElementIdBeforeValidation = qningState.getCurrentSurveyElementId();
				final ISurveyElement chapterValidation = di.bl().surveyEndBL().finishQuestioningOrRetrieveChapterValidation(
						validateOverviewChapterLeft, currentSurveyElementIdBeforeValidation, nextSurveyElementIdBeforeValidation, survey);
				if(chapterValidation != null) {
					qningState.setStatus(1);
					return chapterValidation;
				} else {
					qningState.setStatus(4);
				}
			}
		} else {
			// process question if one exists
			// 1. note any associated compositeQuestion related
			if (di.bl().quickTestBL().isQuickTestActive()) {
				// Marking happens on the plain question, before it may be replaced by its
				// composite.
				di.bl().quickTestBL().checkAndMarkAsReferencedQuestion(bQuestion, survey);
			}

			// 2. build CompositeQuestion
			if (di.bl().chapterBL().isCompositeQuestion(bQuestionnaire, bQuestion)) {
				bQuestion = di.bl().compositeBL().buildCompositeQuestion(activatedCommand, bQuestionnaire, bQuestion, bResult, pathCache);
			}
		}
		return bQuestion;
	}

	/** retrieves the chapteroverview that must be shown
	 */
	private IBChapter retrieveChapterOverview(
			final Survey survey,
			final int activatedCommand,
			final ISurveyElement currentSurveyElement, final int nextQuestionID, final IBChapter nextOverviewChapter) {
		final IBQuestionnaire questionnaire = survey.getQuestionnaire();
		final IBResult result = survey.getResult();
		final Hashtable pathCache = survey.state().pathCache();
		final int currentSurveyElementId = (currentSurveyElement!=null)?(currentSurveyElement.getSurveyElementId()):(-1);

		if(activatedCommand == 1 || activatedCommand == 19) {
			// if the navigation loops back to this overview chapter,
			// the previously worked chapter is no longer semicomplete
			final int previousQnNaviDestChapter = di.bl().sequenceBL().getFilteredParentIdOfElement(currentSurveyElementId, result.getQuestioningTree(), questionnaire, result, pathCache);
			final int previousChapterOverview = di.bl().sequenceBL().getFilteredParentIdOfElement(previousQnNaviDestChapter, result.getQuestioningTree(), questionnaire, result, pathCache);
			if(previousChapterOverview == nextQuestionID) {
				// Integer.valueOf makes this a removal by value, never by index, even if the
				// collection is a List.
				result.getSemicompleteChapterIds().remove(Integer.valueOf(previousQnNaviDestChapter));
			}
		}
		// If the validation blocks the overview, the interrupted chapter validation is shown again
		// instead.
		if(di.bl().chapterBL().showOverviewInRespectToValidation(
				nextQuestionID, 
				questionnaire,
				result)) {

			// handle quickTest
			if(di.bl().quickTestBL().isQuickTestActive()) {
				di.bl().quickTestBL().setPredecessor(currentSurveyElement, nextOverviewChapter.getChapterId(), questionnaire, result);
			}

			// retrieve the overview that must be shown
			return di.bl().chapterBL().buildChapterQuestion(nextOverviewChapter, pathCache);
		} else {
			// is reached if the branching should be triggered but
			// the validation is not completed,
			// so we have to finish the validation of the chapter
			// that was interrupted
			return getValidationOverviewAgain(questionnaire, result);
		}
	}

	private ISurveyElement retrieveChapterOverviewOnPrevious(
			final int currentSurveyElementId,
			final int nextQuestionID,
			final Survey survey,
			final IBChapter overviewChapter) {
		// retrieve the overview that must be shown
		final IBQuestionnaire questionnaire = survey.getQuestionnaire();
		final IBResult result = survey.getResult();
		if(di.bl().chapterBL().showOverviewInRespectToValidation(
				nextQuestionID, 
				questionnaire,
				result)) {
			// The element being left is removed from the sequence tree only when the overview is
			// actually shown.
			di.bl().sequenceBL().removeElementIdFromResultSequenceTree(questionnaire, result, currentSurveyElementId, false);
			return di.bl().chapterBL().buildChapterQuestion(overviewChapter, survey.state().pathCache());
		} else {
			return getValidationOverviewAgain(questionnaire, result);
		}
	}

	/**
	 * Requires an active chapter validation on the result. Resetting the reworked chapter to -1
	 * makes the validation UI run again.
	 */
	private IBChapter getValidationOverviewAgain(final IBQuestionnaire bQuestionnaire, final IBResult bResult) {
		final BChapterValidation curValidation = bResult.getChapterValidation();
		final int validationChapterId = curValidation.getActiveValidation().getCurrentValidatedChpId();

		// run UI again
		curValidation.getActiveValidation().setCurReworkedChapter(-1);

		final IBChapter[][] chpPaths = di.bl().chapterBL().getIncompleteChaptersOfChapter(bResult, bQuestionnaire, validationChapterId);
		return di.bl().chapterBL().buildChapterValidationQuestion(curValidation.getActiveValidation().getNextIdAfterValidation(), validationChapterId, chpPaths, bResult, bQuestionnaire);
	}

	private ISurveyElement retrieveDynamicChapterOverview(final IBChapter dynamicChapter, final int currentSurveyElementId, final int activatedCommand,
		final Survey survey) {
		di.bl().dynamicChapterBL().updateDynamicChapterIterationState(activatedCommand, dynamicChapter.getChapterId(), currentSurveyElementId);
		di.bl().dynamicChapterBL().clearSurveyElementContext(survey.getResult());
		return di.bl().dynamicChapterBL().buildDynamicChapterOverview(dynamicChapter);
	}

	private IBQuestion retrieveQuestionOnPrevious(final int nextQuestionID, final IBQuestionnaire bQuestionnaire, final IBResult bResult) {
		// The question is fetched before the ID check. A negative ID returns the lookup result
		// without touching the sequence tree, while a non-negative ID needs an existing question,
		// since its chapter ID is read.
		final IBQuestion bQuestion = di.dao().questionnaireDao().getQuestion(nextQuestionID, bQuestionnaire);
		if(nextQuestionID >= 0) {
			// the sequence entry is removed unless the question belongs to a smart client composite
			final ISurveyElement parent = bQuestionnaire.getChapter(bQuestion.getChapterId());
			// Elements of a smart client composite keep their sequence entry when stepping back.
			if(parent == null ||
				! di.bl().chapterBL().isSmartClientComposite(parent)) {
				di.bl().sequenceBL().removeElementIdFromResultSequenceTree(bQuestionnaire, bResult, nextQuestionID, false);
			}
		}
		return bQuestion;
	}

	/**
	 * Will return the ID of the next element that should be showed.
	 * If there is no next element then Integer.MIN_VALUE will be returned.
	 */
	private int handleImplicitSelectNextNavigationBranchOn(final IBChapter navigationOverview, final int previousShowedSurveyElementId, final Survey survey) {
		final IBResult result = survey.getResult();
		// id of the chapter the previously shown element belongs to
		final int previousWorkedChapter = di.bl().sequenceBL().getFilteredParentIdOfElement(previousShowedSurveyElementId, result.getQuestioningTree(), survey.getQuestionnaire(), result, survey.state().pathCache());
		
		final IChoice[] choices = navigationOverview.getChoices();
		int gotoElementId = -1;
		int chapterId = -1; 
		int chapterChoiceType = -1;
		int nextIdx = 0;
		// The search starts after the chapter worked on last. If that chapter is unknown or not
		// among the choices, it starts at index 0. For example, with choices [A, B, C], coming
		// back from B selects C, and coming back from C gives index 3, which equals the length, so
		// Integer.MIN_VALUE is returned.
		if(previousWorkedChapter > -1) {
			for(int i = 0; i < choices.length; i++) {
				final BChapterChoice chapterChoice = (BChapterChoice) choices[i];
				if(chapterChoice.getChapterId() == previousWorkedChapter) {
					nextIdx = i + 1;
					break;// found!
				}
			}
		}
		
		// shows the next element -> means we have the possibility to jump over any other elements
		if(nextIdx < choices.length) {
			final BChapterChoice chapterChoice = (BChapterChoice) choices[nextIdx];
			chapterChoiceType = chapterChoice.getChapterChoiceType();
			// Only choice type 3 is entered implicitly. Any other type stops at the overview.
			if(3 == chapterChoiceType) {
				// we want to navigate to field element
				di.bl().sequenceBL().addToResponseSequence(navigationOverview);
				gotoElementId = chapterChoice.getChoiceId();
				chapterId = chapterChoice.getChapterId();
				final CommandHandlerBL commandHandlerBL = new CommandHandlerBL(di);
				commandHandlerBL.handleSelectNavigationBranchTo(chapterId, survey);
				if(di.bl().quickTestBL().isQuickTestActive()) {
					// Quick test may replace the target element of the branch.
					gotoElementId = di.bl().quickTestBL().handleChapterNavigation(survey, navigationOverview.getChapterId(), gotoElementId, chapterChoiceType);
				}
			} else {
				gotoElementId = Integer.MIN_VALUE;
			}
		} else {
			// all choices are checked so we are at end
			gotoElementId = Integer.MIN_VALUE;
		}
		
		return gotoElementId;
	}

	/**
	 * @return the Id of the first element of the new iteration
	 * @throws MQuestI18nMessageException
	 */
	public int handleAddDynamicChapterIterationOn(final ISurveyElement dynamicOverview) throws MQuestI18nMessageException {
		// Without a survey, -1 is returned, and callers treat it as "no element".
		Survey survey = di.model().survey();
		if (survey == null) {
			return -1;
		}
		
		final IBTask task = survey.getTask();
		final IBResult bResult = survey.getResult();
		final IBQuestionnaire bQuestionnaire = survey.getQuestionnaire();

		// The iteration limit is checked before any subtree or iteration is created.
		di.bl().dynamicChapterBL().validateMaxDynamicIterations(dynamicOverview, bResult);

		final int dynamicChapterId = dynamicOverview.getSurveyElementId();

		final SortedHashtable dynamicChapterIterationQuestioningTree = di.bl().surveySequenceGeneratorBL().generateQningSequenceSubTree(task, bQuestionnaire, bResult,
			dynamicChapterId);
		final DynamicChapterIteration dynamicChapterIteration = di.bl().dynamicChapterBL().createIterationForDynamicChapter(dynamicChapterId, bResult,
			dynamicChapterIterationQuestioningTree, bQuestionnaire.getChapters());

		// do some extra necessary updates because of iteration ids
		di.dao().resultDao().updateQuestioningTree(bResult.getPersistId(), bResult.getQuestioningTree());
		di.bl().dynamicChapterBL().setDynamicContext(bResult, dynamicChapterId, dynamicChapterIteration.getIterationId());

		return di.bl().sequenceBL().getFirstShowableElementInDynamicChapter(dynamicChapterId, bQuestionnaire, bResult, survey.state().pathCache());
	}
	
	/**
	 * Returns null for a chapter that is neither an overview nor a dynamic chapter.
	 */
	public ISurveyElement retrieveElementOnInspection(int elementId, final int activatedCommand, Survey survey) {
		ISurveyElement surveyElement = null;
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		IBChapter chapter = questionnaire.getChapter(elementId);
		if(chapter == null){
			IBQuestion question = di.dao().questionnaireDao().getQuestion(elementId, questionnaire );

			if (di.bl().chapterBL().isCompositeQuestion(questionnaire, question)) {
				surveyElement = di.bl().compositeBL().buildCompositeQuestion(activatedCommand,
					questionnaire,
					question, survey.getResult(),
					survey.state().pathCache());
			} else {
				surveyElement = question;
			}
		} else {
			if(chapter.isChapteroverview()) {
				surveyElement =  di.bl().chapterBL().buildChapterQuestion(chapter, survey.state().pathCache());
			} else if(chapter.isDynamicChapter()) {
				// previously opened context has to be cleared
				di.bl().dynamicChapterBL().clearSurveyElementContext(survey.getResult());
				surveyElement =  di.bl().dynamicChapterBL().buildDynamicChapterOverview(chapter);
			}
		}
		return surveyElement;
	}
}
