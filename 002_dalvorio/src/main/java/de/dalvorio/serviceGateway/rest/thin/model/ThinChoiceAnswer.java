/*
 * Carries one selectable choice of a question between server and thin client, as a plain bean
 * whose five fields are written as XML elements of the same name: choiceId, its text, whether the
 * respondent selected it, the questionId it belongs to, and whether that question takes only one
 * answer. An object is either built empty and filled through setters, or built in one step through
 * the five-argument constructor. ThinResponse groups these objects in its choiceAnswers array.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

/**
 * Thin client data model for a valid choiceAnswer.
 */
public class ThinChoiceAnswer implements Serializable {
	// **********************************************************************************************
	// SERIEL VERSION UID
	// **********************************************************************************************
	/**
	 * generated serialVersionUID 
	 */
	private static final long serialVersionUID = 1L;
	
	// **********************************************************************************************
	// MEMBER VARIABLES
	// **********************************************************************************************
	@XmlElement
	private int choiceId;
	@XmlElement
	private String text;
	@XmlElement
	private boolean selected;
	@XmlElement
	private int questionId;
	@XmlElement
	private boolean singleAnswer;	
	
	// **********************************************************************************************
	// CONSTRUCTORS
	// **********************************************************************************************
	public ThinChoiceAnswer() {
	}
	
	/**
	 * Copies the arguments into the fields without checks, so a null text stays null. The list
	 * holds two ints (choiceId, questionId) and two booleans (selected, singleAnswer), so swapping
	 * either pair still compiles and silently stores the wrong values.
	 */
	public ThinChoiceAnswer(
		int choiceId, 
		String text, 
		boolean selected,
		int questionId,
		boolean singleAnswer) {
		this.choiceId = choiceId;
		this.text = text;
		this.selected = selected;
		this.questionId = questionId;
		this.singleAnswer = singleAnswer;
	}
	
	// **********************************************************************************************
	// METHODS
	// **********************************************************************************************
	public int getChoiceId() {
		return choiceId;
	}
	
	public void setChoiceId(int choiceId) {
		this.choiceId = choiceId;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * An object built with the empty constructor starts with selected and singleAnswer false and
	 * both ids at 0, until the setters are called.
	 */
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	
	public int getQuestionId() {
		return this.questionId;
	}
	
    /**
     * Gibt zurück, ob diese Answer zu einer {@link SingleChoiceQuestion} 
     * gehört.
     */
    public boolean isSingleAnswer() {
    	return singleAnswer;
    }
    
    /**
     * Sets the singleAnswer variable if this {@link ThinChoiceAnswer}
     * is part of a {@link SingleChoiceQuestion}
     */
    public void setSingleAnswer(boolean singleAnswer) {
    	this.singleAnswer = singleAnswer;
    }
}
