/*
 * Builds a DiffModel of order changes between an older and a newer Questioning, covering
 * questions, the answers of each question found in both, and the loops of every chapter. One
 * generic two-pointer walk, getMovedBlocks, serves all three levels through a resolver strategy
 * and groups consecutive moves into blocks. addMovedBlocks2DiffModel then turns each block into
 * one changed difference. Answer comparison runs from the question strategy's callback during the
 * question walk, so answer entries are added before question entries, and loop entries come last.
 */
package de.dalvorio.mQuest.questCore.changehistory.positioncomparator;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.ElementPath;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PositionComparator {
	/**
	 * Difference types used as the leaf node of each path; the block variants mark runs of more
	 * than one moved element.
	 */
	public static final String QUESTION_MOVED = "QUESTION_MOVED";

	public static final String QUESTION_BLOCK_MOVED = "QUESTION_BLOCK_MOVED";

	/**
	 * Attribute name for keyed path nodes such as question, chapter and the type leaf.
	 */
	private static final String MOVED_KEY_NAME = "id";

	public static final String ANSWER_MOVED = "ANSWERS_MOVED";

	public static final String ANSWER_BLOCK_MOVED = "ANSWERS_BLOCK_MOVED";
	
	public static final String LOOP_MOVED = "LOOP_MOVED";

	public static final String LOOP_BLOCK_MOVED = "LOOP_BLOCK_MOVED";
	
	public PositionComparator() {
	}

	/**
	 * Compares the order of Questions, their Answers and the Loops of each Chapter
	 * 
	 * @param qning1
	 *            Older Questioning
	 * @param qning2
	 *            New Questioning
	 * @return the moved elements as differences
	 */

	public DiffModel getMovedQuestionDifferences(Questioning qning1,
			Questioning qning2) {
		// A null questioning on either side yields an empty model.
		final DiffModel diffModel = new DiffModel();
		if (qning1 == null || qning2 == null) {
			return diffModel;
		}

		final IMovedElementResolverLogic<QuestionWrapper, Answer> movedAnswerController = new MovedAnswerResolverLogic();

		// Its callback runs inside the question walk, compares the order of that question's
		// answers and writes answer moves under questioning/question[id]; single answer moves get
		// no extra child node because null is passed as the subtype.
		final IMovedElementResolverLogic<QuestioningWrapper, QuestionWrapper> movedQuestionController = new MovedQuestionResolverLogic() {

			/*
			 * called when a question is found in both questionings; compares
			 * the order of its answers
			 */
			@Override
			public void foundElementInBothLists(QuestionWrapper element1,
					QuestionWrapper element2) {
				List<LinkedList<MovedElementModel>> movedBlocks = getMovedBlocks(
						element1, element2, movedAnswerController);
				addMovedBlocks2DiffModel(diffModel,
						createQuestionElementPath(element1.getId()),
						movedBlocks, null, ANSWER_BLOCK_MOVED, ANSWER_MOVED);
			}

			private ElementPath createQuestionElementPath(int id) {
				return new ElementPath().createChildNode("questioning")
						.createChildNodeWithKey("question", MOVED_KEY_NAME,
								String.valueOf(id));
			}
		};

		/*
		 * QuestioningWrappers contains idMap of questions to there order. So it
		 * can be compared easily
		 */
		final QuestioningWrapper qningWrapper1 = new QuestioningWrapper(qning1);
		final QuestioningWrapper qningWrapper2 = new QuestioningWrapper(qning2);

		

		// While this walk runs, the callback above already adds answer differences to diffModel.
		final List<LinkedList<MovedElementModel>> movedQuestionBlocks = getMovedBlocks(
				qningWrapper1, qningWrapper2, movedQuestionController);

		// Single question moves get a question[id] child under questioning; blocks stay at
		// questioning level.
		addMovedBlocks2DiffModel(diffModel, new ElementPath()
				.createChildNode("questioning"), movedQuestionBlocks,
				"question", QUESTION_BLOCK_MOVED, QUESTION_MOVED);

		addMovedLoopDifferences(diffModel, qningWrapper1 , qningWrapper2);
		return diffModel;
	}

	private void addMovedLoopDifferences(final DiffModel diffModel,
			QuestioningWrapper qningWrapper1, QuestioningWrapper qningWrapper2) {
		// Chapter ids from both sides go into one set, so each chapter is compared once even when
		// it exists in both; HashSet iteration leaves the chapter order of the resulting entries
		// unspecified.
		final Set<Integer> chapterIdsOfBothQnings = new HashSet<Integer>();
		
		for (Chapter chapt :  qningWrapper1.getQuestioning().getChapters().getChapter()				){
			chapterIdsOfBothQnings.add(chapt.getId());
		}
		for (Chapter chapt :  qningWrapper2.getQuestioning().getChapters().getChapter()				){
			chapterIdsOfBothQnings.add(chapt.getId());
		}

		
		for (Integer chapterId : chapterIdsOfBothQnings ) {
			// A fresh resolver per chapter, since the chapter id is fixed at construction.
			List<LinkedList<MovedElementModel>> movedBlocks = getMovedBlocks(
					qningWrapper1, qningWrapper2, new MovedLoopsResolverLogic(chapterId));
			ElementPath elementPath = new ElementPath().createChildNode("questioning")
					.createChildNode("chapters").createChildNodeWithKey("chapter",
							MOVED_KEY_NAME, String.valueOf(chapterId)).createChildNode("loops");
				addMovedBlocks2DiffModel(diffModel, elementPath, movedBlocks, null,
					LOOP_BLOCK_MOVED, LOOP_MOVED);
		}
	}

	protected void addMovedBlocks2DiffModel(final DiffModel diffModel,
			ElementPath parentElementPath,
			final List<LinkedList<MovedElementModel>> movedQuestionBlocks,
			String elementPathSubType, String elementBlockMovedType,
			String elementMovedType) {
		// Separator between the first and last position of a block, read from the resource bundle.
		final String toSign = CXResourceBundleEnumApp.questionnaireCompareI18N
				.getString("BLOCK_MOVED_INTERMEDIATE_SIGN");

		for (LinkedList<MovedElementModel> movedBlock : movedQuestionBlocks) {
			String type;
			String oldValue, newValue;
			ElementPath elementPath = parentElementPath;
			MovedElementModel firstElement = movedBlock.getFirst();
			// Example: a block A(1→2), B(2→3) gives old "1 sign 2" and new "2 sign 3" with the
			// block type, while a lone element gives just "1" and "2".
			if (movedBlock.size() > 1) {
				MovedElementModel lastElement = movedBlock.getLast();
				oldValue = firstElement.getFromPosition() + " " + toSign + " "
						+ lastElement.getFromPosition();

				newValue = firstElement.getToPosition() + " " + toSign + " "
						+ lastElement.getToPosition();
				type = elementBlockMovedType;
			} else {
				oldValue = String.valueOf(firstElement.getFromPosition());
				newValue = String.valueOf(firstElement.getToPosition());
				// Only single moves are keyed by element id, because a block spans several ids.
				if (elementPathSubType != null) {
					elementPath = parentElementPath.createChildNodeWithKey(
							elementPathSubType, MOVED_KEY_NAME, String
									.valueOf(firstElement.getId()));
				}
				type = elementMovedType;

			}
			// The type becomes a leaf node keyed by id with an empty value, and the old and new
			// positions are stored as a changed difference.
			diffModel.newChangedDifference(elementPath
					.createChildNodeWithKey(type, MOVED_KEY_NAME, ""),
					 oldValue, newValue);

		}
	}

	/*
	 * Compares the old and new list of an element and collects consecutive
	 * moved elements into blocks.
	 */
	@SuppressWarnings("unchecked")
	protected <GlobalElement , ListElement > List<LinkedList<MovedElementModel>> getMovedBlocks(
			GlobalElement oldGlobalElement, GlobalElement newGlobalElement,
			final IMovedElementResolverLogic <GlobalElement , ListElement > movedElementController) {
		// The loop index runs over the old list while positionInNewElementList tracks the expected
		// match in the new list, and a mismatch closes the current block. Example: old [A,B,C]
		// against new [B,A,C] gives A 1→2 and B 2→1 while C stays, so there are two one-element
		// blocks because each move follows a mismatch.
		List<ListElement> oldListElementList = movedElementController.getList(oldGlobalElement);
		List<ListElement>  newListElementList = movedElementController.getList(newGlobalElement);
		
		ListElement oldListElement, newListElement = null;
		int positionInNewElementList = 0;

		final List<LinkedList<MovedElementModel>> movedBlocks = new Vector<LinkedList<MovedElementModel>>();
		LinkedList<MovedElementModel> oneMovedBlock = new LinkedList<MovedElementModel>();

		for (int positionInOldElementList = 0; positionInOldElementList < oldListElementList
				.size(); positionInOldElementList++) {
			oldListElement = oldListElementList.get(positionInOldElementList);
			int oldId = movedElementController.getId(oldListElement);
			
			newListElement = null;
			// A pointer past the end of the new list leaves newListElement null, which counts as a
			// mismatch.
			if (newListElementList.size() > positionInNewElementList) {
				newListElement = newListElementList.get(positionInNewElementList);
			}
			/*
			 * if ids are equals its here the same element just further (pos ++)
			 * compare else try with positions to find new position if the
			 * element is in the new list at all
			 */

			if (newListElement == null
					|| oldId != movedElementController.getId(newListElement)) {
				/*
				 * new block needed
				 */
				if (oneMovedBlock.size() > 0) {
					// Consecutive moves only form a block while old and new ids keep matching.
					movedBlocks.add(oneMovedBlock);
					oneMovedBlock = new LinkedList<MovedElementModel>();
				}
				// check if it exist at all
				if (! movedElementController.containsElement(newGlobalElement,
						oldListElement)) {
					// The element was removed; the new pointer stays put, so the next old element
					// is compared against the same new element.
					continue;
				}
				// new element is not in the old list, so skip it and
				// retry the same old element
				if (newListElement != null && !movedElementController.containsElement(
						oldGlobalElement, newListElement)) {
					// The decrement cancels the loop's increment, so the same old element is
					// retried against the next new element. Example: old [A,B] against new [X,A,B]
					// skips X, then A(1→2) and B(2→3) match in sequence and form one block.
					positionInOldElementList--;
					positionInNewElementList++;
					continue;
				}
			}
			// Resync the pointer to where the old element actually sits in the new list; on a
			// plain id match this is the same index.
			positionInNewElementList = movedElementController.getPosition(newGlobalElement, oldListElement);
			// With -1 the element counts as unmatched, and the increment below restarts the
			// pointer at 0.
			newListElement = positionInNewElementList != -1 ? newListElementList.get(positionInNewElementList) : null;
			
			// element changed its position
			if (positionInNewElementList != positionInOldElementList && positionInNewElementList != -1) {
				// Zero-based indices go in; the model stores them one-based.
				oneMovedBlock.add(new MovedElementModel(oldId, positionInOldElementList, positionInNewElementList));
			}
			// Skipped when the element has no position in the new list.
			if (oldListElement != null && newListElement != null){
				movedElementController.foundElementInBothLists(oldListElement, newListElement );
			}
			positionInNewElementList++;
		}
		if (oneMovedBlock.size() > 0) {
			movedBlocks.add(oneMovedBlock);
		}
		return movedBlocks;

	}
}
