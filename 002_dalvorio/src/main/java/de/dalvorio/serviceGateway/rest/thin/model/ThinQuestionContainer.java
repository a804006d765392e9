package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Fragencontainer zur Übermittlung der Fragenobjekte
 * in einem Requestmodel.
 */
@XmlRootElement(name="ThinQuestionContainer")
public class ThinQuestionContainer implements Serializable {
	// ************************************************************************
	// Serial Version UID
	// ************************************************************************
	/**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	// ************************************************************************
	// MEMBER VARIABLES
	// ************************************************************************
	@XmlElement
	private ThinQuestion[] questionData;
	/**
	 * questionData above is kept by reference. An absent element leaves it null, not an empty
	 * array. benchmark reads as false when absent.
	 */
	@XmlElement
	private boolean benchmark;
	
	/**
	 * Sets the thin questions in this container.
	 * @param thinQuestions
	 */
	public void setQuestionData(ThinQuestion[] thinQuestions) {
		// Stores the caller's array, so changing its elements afterwards changes this container.
		this.questionData = thinQuestions;
	}
	
	/**
	 * Gibt die Fragen, welche in diesem Container enthalten sein
	 * als ThinQuestion Array zurück.
	 */
	public ThinQuestion[] getQuestionData() {
		return this.questionData;
	}
	
	public boolean isBenchmark() {
	    return this.benchmark;
	}
	
	public void setBenchmark(boolean benchmark) {
	   this.benchmark = benchmark;
	}
}
