/*
 * Answer-level strategy: the container is a question wrapper, and its answer list is searched
 * linearly by id.
 */
package de.dalvorio.mQuest.questCore.changehistory.positioncomparator;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;

import java.util.List;

/**
 * The Logic to find the Postion of a Answer 
 * with ListElement == Answer and GlobalElement == QuestionWrapper
 * 
 * @see MovedQuestionResolverLogic
 * 
 *
 */
public class MovedAnswerResolverLogic  implements IMovedElementResolverLogic<QuestionWrapper, Answer>{

	@Override
	public boolean containsElement(QuestionWrapper globalElement,
			Answer element) {
		// Membership reuses the linear position search, so an answer counts as present when some
		// answer with an equal id exists.
		int position = getPosition(globalElement, element);
		return (position >= 0);
	}

	/**
	 * Left empty, so matched answers trigger no further comparison.
	 */
	@Override
	public void foundElementInBothLists(Answer element1, Answer element2) {	}
	
	@Override
	public int getId(Answer element) {
		return element.getId();
	}

	@Override
	public List<Answer> getList(QuestionWrapper globalElement) {
		return globalElement.getAnswers();
	}

	@Override
	public int getPosition(QuestionWrapper globalElement, Answer element) {
		int pos = 0;
		for (Answer answer : globalElement.getAnswers()) {
			// Ids are compared with equals and the first match wins, so with duplicate ids the
			// earlier index is returned.
			if (answer.getId().equals(element.getId())) {
				return pos;
			}
			pos++;
		}
		//	if not found
		return -1;
		
	}

}
