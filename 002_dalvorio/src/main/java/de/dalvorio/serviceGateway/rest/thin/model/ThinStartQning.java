/*
 * Carries the request that starts a new questioning, as the XML root element StartQning. It holds
 * qnnaireName and qnnaireLang, respondent, startToken, cachedQningId, isStorageSupported, key and
 * a map of global variables, next to the authentication data inherited from
 * AuthenticationContainer. It does not extend ThinQningBaseContainer, so it declares its own
 * refCode and uuid fields. Every member just stores or returns its value.
 */
package de.dalvorio.serviceGateway.rest.thin.model;

import de.dalvorio.serviceGateway.rest.base.model.AuthenticationContainer;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Thin Client Initialisierungscontainer zum Starten einer neuen Befragung.
 */
@XmlRootElement(name="StartQning")
public class ThinStartQning extends AuthenticationContainer implements Serializable {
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
	private String qnnaireLang;
	
	@XmlElement
	private String respondent;
	
	@XmlElement
	private String startToken;
	
	/**
	 * A long that stays 0 when the client does not send it, so to callers an absent cachedQningId
	 * looks the same as 0.
	 */
	@XmlElement
	private long cachedQningId;
	
	@XmlElement
	private String qnnaireName;
	
	@XmlElement
	private String refCode;
	
	@XmlElement
	private String uuid;
	
	/**
	 * Read through getIsStorageSupported rather than an is-prefixed getter; the value is false
	 * when it is not sent.
	 */
	@XmlElement
	private boolean isStorageSupported;
	
	/**
	 * The map is stored and returned as the same instance, and stays null when no global variables
	 * are sent.
	 */
	@XmlElement
	private HashMap<String, String> globalVariables;
	
	@XmlElement
	private String key;
	
	// **********************************************************************************************
	// METHODS
	// **********************************************************************************************
	public void setQnnaireLang(String qnnaireLang) {
		this.qnnaireLang = qnnaireLang;
	}
	
	public String getQnnaireLang() {
		return this.qnnaireLang;
	}

	public void setRespondent(String respondent) {
		this.respondent = respondent;
	}

	public String getRespondent() {
		return this.respondent;
	}

	public String getStartToken() {
		return startToken;
	}

	public void setStartToken(String startToken) {
		this.startToken = startToken;
	}

	public long getCachedQningId() {
		return cachedQningId;
	}

	public void setCachedQningId(long cachedQningId) {
		this.cachedQningId = cachedQningId;
	}

	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	public String getQnnaireName() {
		return this.qnnaireName;
	}

	public String getRefCode() {
		return this.refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean getIsStorageSupported() {
		return this.isStorageSupported;
	}

	public void setIsStorageSupported(boolean isStorageSupported) {
		this.isStorageSupported = isStorageSupported;
	}

	public HashMap<String, String> getGlobalVariables() {
		return globalVariables;
	}

	public void setGlobalVariables(HashMap<String, String> globalVariables) {
		this.globalVariables = globalVariables;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
