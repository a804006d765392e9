/*
 * Base for the thin-client containers tied to one running questioning. On top of the
 * authentication data it inherits, it adds qningId, uuid and refCode. ThinGlobalVarValuesContainer
 * and ThinResponseContainer inherit all three fields from it.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import de.dalvorio.serviceGateway.rest.base.model.AuthenticationContainer;

import javax.xml.bind.annotation.XmlElement;

/**
 * Common class for all containers which can be sent via RESTful-Webservice
 * containing the qningId to persist on a per-qningId-basis.
 */
public class ThinQningBaseContainer extends AuthenticationContainer {

	// **********************************************************************************************
	// MEMBER VARIABLES
	// **********************************************************************************************
	
	@XmlElement(required=true)
	private String qningId;
	@XmlElement
	private String uuid;
	@XmlElement
	private String refCode;
	
	// **********************************************************************************************
	// METHODS
	// **********************************************************************************************
	public String getUuid() {
		return this.uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getRefCode() {
		return this.refCode;
	}
	
	public void setRefCode(String refCode) {
		this.refCode =refCode;
	}
	
	/**
	 * required=true on qningId only marks the element as mandatory in the XML mapping; the setter
	 * accepts null and nothing here checks it.
	 */
	public String getQningId() {
		return this.qningId;
	}
	
	public void setQningId(String qningId) {
		this.qningId = qningId;
	}	
}
