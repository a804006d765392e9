/*
 * Carries a batch of answers from the thin client back to the server as the XML root element
 * ThinResponseContainer. Each ThinResponse in the array holds the answer to one question,
 * identified by its questionId. The inherited qningId, uuid and refCode tie the whole batch to one
 * running questioning.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response-container for transmitting answers to questions via the REST - Webservice.
 */
@XmlRootElement(name="ThinResponseContainer")
public class ThinResponseContainer extends ThinQningBaseContainer implements Serializable {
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
	private ThinResponse[] responseData;
	// **********************************************************************************************
	// CONSTRUCTORS
	// **********************************************************************************************
	public ThinResponseContainer() {
	}
	
	// **********************************************************************************************
	// METHODS
	// **********************************************************************************************
	/**
	 * Sets the responses in this container.
	 * @param responseData
	 */
	public void setResponseData(ThinResponse[] responseData) {
		// Keeps the caller's array reference rather than a copy, so later changes to that array
		// show up in this container. Null and empty arrays are both accepted.
		this.responseData = responseData;
	}
	
	/**
	 * Gibt das ThinResponse-array zurück
	 */
	public ThinResponse[] getResponseData() {
		return this.responseData;
	}
}
