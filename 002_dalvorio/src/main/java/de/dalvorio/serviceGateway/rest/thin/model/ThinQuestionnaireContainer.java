/*
 * Sends qnnaireName to the REST service together with the authentication data inherited from
 * AuthenticationContainer; the name is its only own field.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import de.dalvorio.serviceGateway.rest.base.model.AuthenticationContainer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

/**
 * Questionnaire-container for transmitting the questionnaire-name via the REST - Webservice.
 */
public class ThinQuestionnaireContainer extends AuthenticationContainer implements Serializable {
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
	@XmlElement(required=true)
	private String qnnaireName;
	// **********************************************************************************************
	// CONSTRUCTORS
	// **********************************************************************************************
	/**
	 * Constructor 
	 */
	public ThinQuestionnaireContainer() {
	}
	// **********************************************************************************************
	// METHODS
	// **********************************************************************************************
	public void setQnnaireName(String qnnaireName) {
		// Stores the name as given. required=true on the field marks it as mandatory in the XML
		// mapping, but this setter accepts null or an empty string without complaint.
		this.qnnaireName = qnnaireName;
	}
	/**
	 * Returns null until the setter has been called, because the explicit no-arg constructor sets
	 * nothing.
	 */
	public String getQnnaireName() {
		return this.qnnaireName;
	}
}
