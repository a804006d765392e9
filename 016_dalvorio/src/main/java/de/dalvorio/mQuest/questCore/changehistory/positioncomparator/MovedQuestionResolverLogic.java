/*
 * Question-level strategy over a questioning wrapper, left abstract so the caller decides what
 * happens when a question is matched in both questionings. Membership and position come from the
 * wrapper's id lookups rather than from a list scan.
 */
package de.dalvorio.mQuest.questCore.changehistory.positioncomparator;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;

import java.util.List;

/**
 * The Logic to find the Postion of a Question in a Questioning (
 * ListElement == QuestionWrapper and GlobalElement == QuestioningWrapper)
 * 
 *
 */
public abstract class MovedQuestionResolverLogic implements
		IMovedElementResolverLogic<QuestioningWrapper , QuestionWrapper> {

	@Override
	public boolean containsElement(QuestioningWrapper globalElement,
			QuestionWrapper element) {
		// The id map is keyed by the string form of the id, hence String.valueOf.
		return globalElement.getIdMap().containsKey(
				String.valueOf(element.getId()));
	}

	@Override
	public int getId(QuestionWrapper element) {
		return element.getId();
	}

	@Override
	public List<QuestionWrapper> getList(QuestioningWrapper globalElement) {
		return globalElement.getQuestWrappers();
	}

	@Override
	public int getPosition(QuestioningWrapper globalElement,
			QuestionWrapper element) {
		// Subtracting 1 turns the wrapper's number into the zero-based position the interface asks
		// for.
		return globalElement.getExternQnID(element.getId()) - 1;
	}

}
