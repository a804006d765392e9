/*
 * Adds to ThinQuestionContainer a single flag that reports whether the submitted questioning key
 * is invalid.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * Touchscreen-Client PreQuestioningKeyContainer.
 */
public class ThinPreQuestioningKeyContainer extends ThinQuestionContainer {
	// ************************************************************************
	// CONSTANTS
	// ************************************************************************
	/**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	
	// ************************************************************************
	// MEMBERS
	// ************************************************************************
	
	/**
	 * Ist der Befragungsschlüssel ungültig?
	 */
	@XmlElement
	private boolean invalidKey;

	// ************************************************************************
	// SETTER / GETTER
	// ************************************************************************
	public boolean isInvalidKey() {
		// The polarity is the reverse of validkey in ThinPreQuestioningContainer: here true
		// signals a bad key, and the default false signals no error.
		return invalidKey;
	}

	public void setInvalidKey(boolean invalidKey) {
		this.invalidKey = invalidKey;
	}
}
