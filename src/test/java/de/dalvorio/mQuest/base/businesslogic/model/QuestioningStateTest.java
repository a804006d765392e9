/*
 * Records question 10 as shown, then asks wasCurrentQuestionShown as the current element moves to
 * question 20 and back. The answer follows the id of the current element, not the id recorded
 * last.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;

/**
 * The questioning's record of the questions already shown, which the automatic read-out asks.
 */
public class QuestioningStateTest {

	@Test
	public void onlyTheRecordedQuestionCountsAsShown() {
		QuestioningState state = new QuestioningState(1, "q");
		BQuestion first = new BQuestion();
		first.setQuestionId(10);
		BQuestion second = new BQuestion();
		second.setQuestionId(20);

		state.setCurrentSurveyElement(first);
		// Records the id of the current element, 10.
		state.addCurrentQnIdToShownQuestions();
		state.setCurrentSurveyElement(second);
		// Question 20 was never recorded, so it counts as not shown.
		assertFalse(state.wasCurrentQuestionShown());

		state.setCurrentSurveyElement(first);
		assertTrue(state.wasCurrentQuestionShown());
	}
}
