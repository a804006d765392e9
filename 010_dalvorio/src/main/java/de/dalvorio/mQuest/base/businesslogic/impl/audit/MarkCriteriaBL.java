/*
 * Fills in audit answers below one audit chapter and reports how many entries were filled.
 * markCriteriaInSubChapter fetches the current survey and hands the chapter to markTestCriteria.
 * markTestCriteria walks the chapter's questioning subtree with a tree-check callback. During the
 * walk, chapters and questions that pass their conditions join the response sequence, and
 * unanswered deviation-indicator and auto-fill questions get a preset answer saved. The result is
 * stored once the walk ends, then the chapter is rebuilt for display with an information message
 * attached.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ITreeElementCheck;
import de.dalvorio.mQuest.base.businesslogic.impl.PrepareElementBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeType;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MarkCriteriaBL
{
	private final DependencyInjection di;

	public MarkCriteriaBL(DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
	}

	/**
	 * Marks the open criteria in the sub chapters of the given audit chapter
	 * and returns the rebuilt chapter with an information message.
	 */
	public IBChapter markCriteriaInSubChapter(final ISurveyElement auditChapter, final IQuestioningState qningState)
	{
		IBChapter chapter = (IBChapter) auditChapter;
		Survey survey = di.model().survey();
		// Without a current survey nothing is marked, and the chapter comes back as passed in with
		// no message.
		if (survey == null)
		{
			return chapter;
		}
		// The list can hold the same criterion id more than once when several indicator questions
		// sit under one criterion, and it holds question varnames for auto-filled questions. Its
		// size therefore counts filled entries, not distinct criteria.
		final List<String> markedCriteria = markTestCriteria(chapter,
															 survey,
															 qningState);

		/* Rebuild the chapter after marking the criteria */
		IBChapter chapterToShow =
			di.bl().chapterBL().buildChapterQuestion(chapter,
													 survey.state().pathCache());
		new PrepareElementBL(di).prepareSurveyElementToShow(chapterToShow, 1);
		/*
		 * add some user-information message
		 */
		BMessage message = new BMessage();
		message.setMessageType(4);
		message.setTitle(I18NTexts.getI18NText("GENERIC_INFORMATION"));
		// An empty list gives the no-open-criteria text; otherwise the count leads the text, e.g.
		// three entries give "3 " followed by the fulfilled-criteria text.
		message.setMessage(markedCriteria.size() == 0 ? I18NTexts.getI18NText(
			"AUDIT_CHAPTER_NO_OPEN_CRITERIA") : markedCriteria.size() + " " +
							   I18NTexts.getI18NText(
								   "AUDIT_CHAPTER_CRITERIA_FULFILLED"));
		chapterToShow.addMessage(message);

		return chapterToShow;
	}

	private List<String> markTestCriteria(final ISurveyElement auditChapter,
										  final Survey survey,
										  final IQuestioningState qningState)
	{
		final IBQuestionnaire questionnaire = survey.getQuestionnaire();
		final IBResult result = survey.getResult();
		survey.getSurveyId();
		SortedHashtable chapters = questionnaire.getChapters();
		int auditChapterId = auditChapter.getSurveyElementId();
		TreeBL treeBl = di.bl().treeBL();
		// Only the part of the questioning tree below the audit chapter is visited.
		SortedHashtable chapterSubTree =
			treeBl.getSubTree(auditChapterId, TreeType.QUESTIONING,
							  result.getQuestioningTree(), chapters);
		final List<String> markedCriteria = new ArrayList<String>();
		// Maps a criterion id to true when its indicator shows no deviation and to false
		// otherwise; a criterion with no indicator question seen yet has no entry.
		final Map<String, Boolean> criteriaRatings = new HashMap<String, Boolean>();
		// Questionnaire-wide answer code meaning "no deviation"; a question-level code overrides
		// it further down.
		String globalNotDeviationIndicatorCode =
			SurveyModel.Audit.getDeviationIndicatorAnswerCodeToMarkCriteria(questionnaire);
		di.bl().treeBL().applyCheckToTreeElements(chapterSubTree, chapters,
		new ITreeElementCheck()
		{
			// Holds the criterion id of the last visited non-dynamic chapter that had one, across
			// callback calls, so later questions and dynamic chapters are attributed to it. It
			// stays empty until such a chapter is seen, and a chapter without a criterion id keeps
			// the previous value.
			String criterionIdContext = "";

			@Override
			public boolean checkElement(int elementId, int parentElementId,
										SortedHashtable subTree,
										 Hashtable chaptersOfQuestionnaire,
										 boolean elementIsNode)
			{
				if (elementIsNode)
				{
					IBChapter chapter =
						questionnaire.getChapter(elementId);

					if (chapter == null)
					{
						return false;
					}

					// A dynamic chapter is added to the response sequence only when the current
					// criterion was rated false (deviation); an unrated (null) or fulfilled
					// criterion leaves it out, and false is returned either way.
					if (chapter.isDynamicChapter())
					{
						Boolean criterionRating =
							criteriaRatings.get(criterionIdContext);

						boolean criterionHasDeviations =
							criterionRating != null &&
							!criterionRating;

						if (criterionHasDeviations)
						{
							di.bl().sequenceBL()
								.addToResponseSequence(chapter);
						}

						return false;
					}
					else
					{
						// A chapter whose filter condition fails is skipped and is not added to
						// the sequence.
						if (!di.bl().conditionBL()
								.checkChapterFilterCondition(chapter,
															 result,
															 questionnaire))
						{
							return false;
						}

						di.bl().sequenceBL()
							.addToResponseSequence(chapter);
						String criterionId =
							SurveyModel.Audit.getCriterionId(chapter);
						if (criterionId != null)
						{
							criterionIdContext = criterionId;
						}
						// This is the only case in which the callback returns true.
						return true;
					}
				}
				else
				{
					IBQuestion question =
						di.dao().questionnaireDao()
						.getQuestion(elementId, questionnaire);
					if (question == null)
					{
						return false;
					}

					// check answer conditions
					if (!di.bl().conditionBL().isConditionFulfilled(question,
																	survey))
					{
						return false;
					}

					// The question becomes the current element of the questioning state before its
					// response is fetched and possibly saved.
					qningState.setCurrentSurveyElement(question);
					di.bl().sequenceBL()
						.addToResponseSequence(question);
					ResponseBL responseBl =
						new ResponseBL(di);
					// Fetched for every question that passes its conditions, but saved only in the
					// branches below.
					ResponseBL.ResponseContainer responseContainer = responseBl
						.getNextQuestionResponse(question, -1, 1);

					if (SurveyModel.Audit.isDeviationIndicator(question))
					{
						IBResponse response = responseContainer.response;
						Set<String> selectedAnswerCodes =
							di.bl().responseValueBL()
							.getSelectedChoiceAnswerCodes(question, response);
						String localNotDeviationIndicatorCode =
							SurveyModel.Audit.getDeviationIndicatorAnswerCodeToMarkCriteria(question);
						// A code set on the question itself wins; the questionnaire-wide code is
						// the fallback.
						String notDeviationIndicatorCode =
							localNotDeviationIndicatorCode != null
							? localNotDeviationIndicatorCode
							: globalNotDeviationIndicatorCode;

						// With no answer selected yet, the no-deviation answer is selected and
						// saved, and the criterion is counted as marked and rated fulfilled.
						if (selectedAnswerCodes.isEmpty())
						{
							IChoiceAnswer[] responseChoices =
								di.bl().responseValueBL()
								.selectAnswerWithCode(question,
													  notDeviationIndicatorCode);
							response.setSelectedChoices(responseChoices);
							responseBl.saveResponse(question, response);
							markedCriteria.add(criterionIdContext);
							criteriaRatings.put(criterionIdContext, true);
						}
						else if (selectedAnswerCodes
								 .contains(notDeviationIndicatorCode))
						{
							/* remove the parent chapter from the semicomplete chapters */
							Object obj = result.getSemicompleteChapterIds().
								remove(Integer.valueOf(parentElementId));
							// Counted as marked only if the parent chapter was actually in the
							// semicomplete set; the existing answer is not saved again.
							if (obj != null)
							{
								markedCriteria.add(criterionIdContext);
							}
							criteriaRatings.put(criterionIdContext,
												true);
						}
						else
						{
							// Reached only when some other code is selected, so the contains check
							// is false. The criterion is rated as having a deviation, which later
							// pulls its dynamic chapters into the sequence.
							criteriaRatings.put(criterionIdContext,
												selectedAnswerCodes
												.contains(
									notDeviationIndicatorCode));
						}
					}
					else if (SurveyModel.Audit
							 .getAutoFillValue(question) != null)
					{
						String autoFillValue =
							SurveyModel.Audit
							.getAutoFillValue(question);
						IBResponse response = responseContainer.response;
						// Types 1 and 2 are filled through choice answer codes and every other
						// type through the response text. Either way only an empty response is
						// filled, and the question's varname rather than a criterion id goes into
						// the list.
						if (question.getType() == 1 ||
							question.getType() == 2)
						{
							Set<String> selectedAnswerCodes =
								di.bl().responseValueBL()
								.getSelectedChoiceAnswerCodes(question, response);
							if (selectedAnswerCodes.isEmpty())
							{
								IChoiceAnswer[] responseChoices =
									di.bl().responseValueBL()
									.selectAnswerWithCode(question,
														  autoFillValue);
								response.setSelectedChoices(responseChoices);
								responseBl.saveResponse(question, response);
								markedCriteria.add(question.getVarname());
							}
						}
						else
						{
							// Null and empty text both count as unanswered; a filled text answer
							// is left unchanged.
							if (response.getResponseText() == null ||
								Objects.equals(response.getResponseText(), ""))
							{
								response.setResponseText(autoFillValue);
								response
									.setEndtime(System
												.currentTimeMillis());
								responseBl.saveResponse(question, response);
								markedCriteria
									.add(question.getVarname());
							}
						}
					}
					/* Ace output is always saved. */
					else if (AceBL
							 .isAceOutput(question))
					{
						responseBl.saveResponse(question, responseContainer.response);
					}
					else if(responseContainer.isNewResponse)
					{
						responseBl.saveResponse(question, responseContainer.response);
					}
				}
				return false;
			}
		});
		// The result, including the semicomplete-chapter removals made on it during the walk, is
		// stored once after the walk.
		di.dao().resultDao().storeResult(survey.getResult(),
										  survey.getQuestionnaire()
										  .getQuestionnaireId());

		return markedCriteria;

	}


}
