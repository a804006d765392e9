package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationItem;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.mese.types.CompositeCompareModel;
import de.dalvorio.mQuest.mese.types.RotationScheduleTypes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CompareLoopsBL {

	private final DependencyInjection di;

	public CompareLoopsBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	public void buildCompositeCompareHeader(
		final CompositeCompareModel compareModel, 
		final IBQuestion bQuestion,
		final IBQuestionnaire bQuestionnaire) {

		// generate list of Ids from compare chapter to determine compare column
		// titles later-on
		List<Integer> idsOfLoopsToCompare = getIdsOfLoopsToCompare(bQuestion

				.getQuestionId(), bQuestionnaire);
		compareModel.setCompareLoopChapterIds(idsOfLoopsToCompare);

	}

	public void buildCompareQuestionRow(
		final CompositeCompareModel compareModel,
		final IBQuestion bQuestion, 
		final IBQuestionnaire bQuestionnaire) {

		// Only questions of type 1 get a compare row. Each row holds one question id per column,
		// in the header's column order.
		if (bQuestion.getType() == 1) {
			// generate list of Ids from parallel question to determine compare
			// column responses
			// later-on
			List<Integer> idsOfQuestionsToCompare = getIdsOfParallelQuestionsInLoops(bQuestion.getQuestionId(), false,
					bQuestionnaire);
			
			compareModel.getCompareQuestionRows().add(idsOfQuestionsToCompare);
		}
	}

	/**
	 * Function is called when a compare matrix wants to be prepared. Afterwards will be such a
	 * composite compare matrix in "display-state", means a call of
	 * compareModel.getCompareResponseRows() function will deliver the output
	 * string arrays used for display. But first call a appropriate function to
	 * refresh the display state, whenever the underlying model is changed
	 * (adding new loops, rotating loops, ...)
	 * 
	 *  
	 * @param compareModel 
	 *      input and output parameter which is filled with the loop names and compare columns
	 * @param compositeChapter 
	 *      a chapter contained a compare loops table.
	 * @param bQuestionnaire 
	 *      the underlying questionnaire for the presentation
	 * @param bResult 
	 *      the underlying result for the presentation
	 */
	public void prepareCompositeCompareModel(
		final CompositeCompareModel compareModel,
		final IBChapter compositeChapter, 
		final IBQuestionnaire bQuestionnaire,
		final IBResult bResult) {
		// this compareLoopChapter can be any compareLoopChapter of a
		// compositeChapter
		int referenceLoopChapterId = getLoopIdFromCompositeChapterElementProperty(compositeChapter);

		// get compareLoopChapter of a compositeChapter as reference to be
		// able to sort rows
		// (rows should be sorted according to actual rotation sequence)
		IBChapter referenceLoopChapter = bQuestionnaire.getChapter(referenceLoopChapterId);

		// get rotation sequence
		if (referenceLoopChapter != null) {
			// The rotation schedule is read from the parent of the loop chapter, since that parent
			// holds the loops being rotated.
			int[] rotationSequence = getLoopSequenceAccordingToRotation(referenceLoopChapter.getParentId(), bQuestionnaire, bResult);

			// sort compare row according to rotation sequence
			if (rotationSequence != null) {
				// Sorting must happen before prepareUserInterfaceModel, which reads titles and
				// responses from the sorted ids.
				sortCompareModel(compareModel, rotationSequence);
			}

			compareModel.setReferenceLoopName(referenceLoopChapter.getName());
		}

		// fill cell of compare column with appropriate values
		prepareUserInterfaceModel(compareModel, bQuestionnaire, bResult);
	}

	/**
	 * 
	 * The compare matrix consists of a model (holding original questions and
	 * original loops that should be compared and what is displayed to the user
	 * (UI). The UI could be preferably build from the model at any time, and -
	 * if user changes the ordering (via rotating loops) - since the original
	 * order can be derived from propertySettings again.
	 * 
	 * @param compareModel
	 * @param bQuestionnaire
	 * @param bResult
	 */
	private void prepareUserInterfaceModel(
		final CompositeCompareModel compareModel, 
		final IBQuestionnaire bQuestionnaire,
		final IBResult bResult) {
		
		// get fullyfilled text for name of loops according the current rotation
		// sequence
		List<String> loopChapterNames = getLoopNames(compareModel.getCompareLoopChapterIds(), bQuestionnaire);
		compareModel.setCompareColumnTitles(loopChapterNames.toArray(new String[0]));

		// get fullyfilled responses according the current rotation sequence
		for (List<Integer> compareQuestionIds : compareModel.getCompareQuestionRows()) {
			List<String> responseValues = getResponsesOfQuestions(compareQuestionIds, bQuestionnaire, bResult);
			compareModel.getCompareResponseRows().add(responseValues.toArray(new String[0]));
		}
	}

	/**
	 * gets text for the names of the loops according their rotation
	 * 
	 * @param loopChapterIds
	 * @param bQuestionnaire
	 * @return the loop names in the order of the given chapter ids
	 */
	private List<String> getLoopNames(List<Integer> loopChapterIds, IBQuestionnaire bQuestionnaire) {
		List<String> compareLoopNames = new ArrayList<String>();
		
		for (Integer chapterId : loopChapterIds) {
			String compareLoopLabel = null;
			// check for compare matrix label for loop in text properties
			Hashtable textproperties = bQuestionnaire.getTextproperties();
			if (textproperties != null) {
				// A text property with this key overrides the chapter name. Example: chapter 12
				// looks up "compare_matrix_label_for_loop_with_id_12".
				String compareLoopLabelKey = "compare_matrix_label_for_loop_with_id_" + String.valueOf(chapterId);
				compareLoopLabel = (String) textproperties.get(compareLoopLabelKey);
			}
			if (compareLoopLabel == null) {
				// if label not provided via text properties, use loop caption from DB
				compareLoopLabel = bQuestionnaire.getChapter(chapterId).getName();
			}
			compareLoopNames.add(compareLoopLabel);
		}
		
		return compareLoopNames;
	}
	
	private List<String> getResponsesOfQuestions(List<Integer> questionIds, IBQuestionnaire bQuestionnaire,
			IBResult bResult) {

		List<String> compareResponseValues = new ArrayList<String>();
		for (Integer idOfQuestionToCompare : questionIds) {
			IBResponse response = di.dao().resultDao().getResponse(
					bQuestionnaire.getQuestionnaireId(), 
					bResult, 
					bResult.getSurveyContext().getSubContextId(), 
					idOfQuestionToCompare.intValue());

			// we have to find out whether the result tree contains the question to compare or not.
			boolean responseAvailable = 
				(response != null) && 
				di.bl().sequenceBL().isElementInSequence(
					idOfQuestionToCompare, 
					TreeType.RESULT,
					bResult.getResultTree(),
					bQuestionnaire,
					bResult
				);

			if (responseAvailable) {
				QuestionVariable qnVar = new QuestionVariable();
				qnVar.setQuestionId(idOfQuestionToCompare);    
				
				String value = di.bl().responseValueBL().getValue4QuestVar(bQuestionnaire, bResult, qnVar, false);
				compareResponseValues.add(value);
			} else {
				// no response available for this column?
				compareResponseValues.add("");
			}
		}

		return compareResponseValues;
	}

	/**
	 * Reads the loop sequence of the current rotation of the given chapter.
	 * 
	 * @param chapterId
	 * @param bQuestionnaire
	 * @param bResult
	 * @return the rotation sequence, or null if the chapter has no rotation schedule
	 */
	private int[] getLoopSequenceAccordingToRotation(int chapterId, IBQuestionnaire bQuestionnaire, IBResult bResult) {
		IBChapter chapterWithLoops = bQuestionnaire.getChapter(chapterId);
		BRotationSchedule rotationsSchedule = chapterWithLoops.getRotationsSchedule();
		if (rotationsSchedule != null) {
			// read index of current combination (rotation index) from dataset
			int rotationSequenceIndex = di.dao().propertyDao().getInt(RotationScheduleTypes.rotationIndexPropertyKey(bResult.getPersistId(), chapterWithLoops.getChapterId()), true, true);
			BRotationItem rotationItem = rotationsSchedule.getRotationItems()[rotationSequenceIndex];
			return rotationItem.getSequence();
		}
		return null;
	}
	
	/**
	 * use the rotation sequence to re-order the rotatable loops
	 * 
	 * @param compareModel
	 * @param rotationSequence
	 */
	private void sortCompareModel(CompositeCompareModel compareModel, int[] rotationSequence) {
		// collect indexes in sorted order first
		List<Integer> originalIndexSequence = new ArrayList<Integer>();
		List<Integer> sortedLoopChapterIds = new ArrayList<Integer>();
		for (int loopChapterId : rotationSequence) {
			// Loop ids in the rotation sequence that are not in the model are skipped. Model
			// columns missing from the sequence are dropped.
			int originalIndex = compareModel.getCompareLoopChapterIds().indexOf(loopChapterId);  
			if (originalIndex != -1) {
				originalIndexSequence.add(originalIndex);
				sortedLoopChapterIds.add(compareModel.getCompareLoopChapterIds().get(originalIndex));
			}
		}
		compareModel.setCompareLoopChapterIds(sortedLoopChapterIds);
				
		// re-order the question rows to display the right response coming from
		// the right loop
		List<List<Integer>> sortedCompareQuestionIdRows = new ArrayList<List<Integer>>();
		// Every row is reordered with the same index list as the loop ids. Example: ids [10, 20,
		// 30] and sequence [30, 10] give indexes [2, 0]. Ids become [30, 10], and each row keeps
		// its third and first entries, in that order.
		for (List<Integer> compareQuestionIdRow : compareModel.getCompareQuestionRows()) {
			List<Integer> sortedCompareQuestionIdRow = new ArrayList<Integer>();
			for (Integer orginalIndex : originalIndexSequence) {
				sortedCompareQuestionIdRow.add(compareQuestionIdRow.get(orginalIndex));
			}
			sortedCompareQuestionIdRows.add(sortedCompareQuestionIdRow);
		}
		compareModel.setCompareQuestionRows(sortedCompareQuestionIdRows);
	}
	

	/**
	 * Returns Ids of loops from which one question is part of the parallel
	 * questions (the question has to be within a static or dynamic loop - means
	 * be part of a loop as chapter -. only parallel questions in dynamic loops
	 * are supported!)
	 * 
	 * @param questionId
	 * @return the ids of the loops containing the parallel questions
	 */
	private List<Integer> getIdsOfLoopsToCompare(int questionId, IBQuestionnaire bQuestionnaire) {
		
		// used to get all questions which should be compared and to get all
		// loops where these
		// questions should be part of.
		List<Integer> idsOfQuestionsToCompare = getIdsOfParallelQuestionsInLoops(questionId, false, bQuestionnaire);

		// Loop ids are listed in the same order as the parallel question ids, one per question.
		List<Integer> loopChapterIds = getIdsOfLoops(bQuestionnaire, idsOfQuestionsToCompare);

		return loopChapterIds;
	}

	private List<Integer> getIdsOfLoops(IBQuestionnaire bQuestionnaire, List<Integer> idsOfQuestionsToCompare) {
		List<Integer> loopChapterIdsOfQuestionsToCompare = new ArrayList<Integer>();
		
		for (Integer questionIdObj : idsOfQuestionsToCompare) {
			int questionId = questionIdObj;
			int loopIdOfQuestionToCompare = getIdOfLoopThatContainsQuestion(questionId, bQuestionnaire);
			loopChapterIdsOfQuestionsToCompare.add(loopIdOfQuestionToCompare);
		}
		return loopChapterIdsOfQuestionsToCompare;
	}

	private int getIdOfLoopThatContainsQuestion(int questionId, IBQuestionnaire bQuestionnaire) {
		// get loopId of question which should be compared
		IBQuestion question = di.dao().questionnaireDao().getQuestion(questionId, bQuestionnaire);
		// The question sits in a composite chapter whose element property names its loop, not
		// directly in the loop chapter.
		int compositeChapterIdOfQuestionToCompare = question.getChapterId();
		IBChapter compositeChapterOfQuestionToCompare = bQuestionnaire.getChapter(compositeChapterIdOfQuestionToCompare);
		int loopIdOfQuestionToCompare = getLoopIdFromCompositeChapterElementProperty(compositeChapterOfQuestionToCompare);
		return loopIdOfQuestionToCompare;
	}

	/**
	 * Reads the id of the parent loop chapter from the element properties of a composite chapter.
	 * 
	 * @param compositeChapterOfQuestionToCompare
	 * @return the parent loop chapter id, or -1
	 */
	private int getLoopIdFromCompositeChapterElementProperty(IBChapter compositeChapterOfQuestionToCompare) {
		// -1 when the property is absent.
		int loopIdOfQuestionToCompare = ElementPropertiesReader.getIntValue(
				compositeChapterOfQuestionToCompare,
				"parent_loop_chapter_id", 
				-1);
		return loopIdOfQuestionToCompare;
	}

	/**
	 * returns an Id list of all questions of parallel loops of current
	 * position. The reference question can be included or excluded from this list
	 * (dependend from includeReference - parameter).
	 * 
	 * @param referenceQuestionId
	 * @param includeReference
	 * @return A list containing Ids of questions parallel to referenced
	 *         question.
	 */
	private List<Integer> getIdsOfParallelQuestionsInLoops(int referenceQuestionId, boolean includeReference, IBQuestionnaire bQuestionnaire) {
		// The loop count comes from probing ids upward from the reference question's loop.
		int numberOfLoops = getNumberOfLoops(referenceQuestionId, bQuestionnaire);

		int rawReferenceQuestionId = getQuestionIdWithoutLoopOffset(referenceQuestionId);

		List<Integer> idsOfQuestions = new ArrayList<Integer>();
		for (int loopIndex = 1; loopIndex <= numberOfLoops; loopIndex++) {
			// Loop index times 1000000 plus the raw id. Example: raw id 15 in loop 3 gives
			// 3000015. Ids are generated from loop 1, so loops below the reference's loop are
			// assumed to exist.
			int idOfQuestionInLoop = loopIndex * 1000000 + rawReferenceQuestionId;

			// With includeReference false, the reference's own loop is left out. Example:
			// reference 2000015 with 4 loops gives 1000015, 3000015 and 4000015.
			if (includeReference || (idOfQuestionInLoop != referenceQuestionId)) {
				idsOfQuestions.add(idOfQuestionInLoop);
			}
		}
		return idsOfQuestions;
	}

	/**
	 * returns the index of the last loop that contains a question parallel to
	 * the given question, counting on from the loop of the given question.
	 * 
	 * @param questionId
	 * @param bQuestionnaire
	 * @return the number of loops
	 */
	private int getNumberOfLoops(int questionId, IBQuestionnaire bQuestionnaire) {
		// The count starts at the reference's loop index, so earlier loops are counted without
		// being checked.
		int loopIndex = getIndexOfLoopContainingQuestion(questionId);
		int numberOfLoops = loopIndex;

		int questionIdWithoutLoopOffset = getQuestionIdWithoutLoopOffset(questionId);

		Integer idOfQuestionInNextLoop;
		// Probes the next loop's id until one does not exist. Example: for 2000015, if 3000015 and
		// 4000015 exist and 5000015 does not, the result is 4. A gap in the numbering ends the
		// count.
		while (true) {
			loopIndex++;
			idOfQuestionInNextLoop = questionIdWithoutLoopOffset + loopIndex * 1000000;
			if (di.dao().questionnaireDao().questionExistsForQuestionnaire(idOfQuestionInNextLoop,
					bQuestionnaire.getQuestionnaireId())) {
				numberOfLoops++;
			} else {
				return numberOfLoops;
			}
		}
	}

	private int getQuestionIdWithoutLoopOffset(int questionId) {
		int loopIndex = getIndexOfLoopContainingQuestion(questionId);

		// Example: 3000015 minus 3 times 1000000 gives 15.
		int questionIdWithoutLoopOffset = questionId - loopIndex * 1000000;
		return questionIdWithoutLoopOffset;
	}

	private int getIndexOfLoopContainingQuestion(int questionId) {
		// Integer division already truncates, so floor leaves the value unchanged. Example:
		// 3000015 gives 3, and ids below 1000000 give loop index 0.
		int loopIndex = (int) Math.floor(Integer.valueOf(questionId / 1000000).doubleValue());
		return loopIndex;
	}

}
