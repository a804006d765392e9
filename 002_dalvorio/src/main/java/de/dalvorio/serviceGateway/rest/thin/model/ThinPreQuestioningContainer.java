/*
 * Extends ThinQuestionContainer, which already carries the questionData array and the benchmark
 * flag, with two values the client needs before a questioning starts: the map of available
 * questioning languages and the validkey flag. Values are stored and returned as given, so the
 * getter hands back the same map instance the setter received.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlElement;

/**
 * Touchscreen-Client PreQuestioningContainer.
 */
public class ThinPreQuestioningContainer extends ThinQuestionContainer {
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
	 * Die verfügbaren Befragungssprachen
	 */
	@XmlElement
	private HashMap<String, String> availableQuestioningLangs;
	
	/**
	 * Sind die übertragenen Daten vollständig oder
	 * muss noch ein zugriffsschlüssel eingegeben werden?
	 */
	@XmlElement
	private boolean validkey;
	
	
	// ************************************************************************
	// SETTER / GETTER
	// ************************************************************************
	
	public HashMap<String, String> getAvailableQuestioningLangs() {
		return availableQuestioningLangs;
	}

	public void setAvailableQuestioningLangs(HashMap<String, String> availableQuestioningLangs) {
		this.availableQuestioningLangs = availableQuestioningLangs;
	}	

	/**
	 * Unset, this is false, which per the field comment means an access key still has to be
	 * entered.
	 */
	public boolean isValidkey() {
		return validkey;
	}

	public void setValidkey(boolean validkey) {
		this.validkey = validkey;
	}
}
