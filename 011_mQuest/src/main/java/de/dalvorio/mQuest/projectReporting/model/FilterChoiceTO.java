/*
 * Pairs a display text with a code for one answer choice; FilterModelTO keeps a list of these as
 * its answers.
 */
package de.dalvorio.mQuest.projectReporting.model;

/**
 * Contains the ChoiceValues of a categorical Question.
 * 
 *
 */
public class FilterChoiceTO {
	
	private String answerText;
	
	private String answerCode;

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String text) {
		this.answerText = text;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}
	

}
