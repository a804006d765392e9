/*
 * Builds header-field tables for calls to a remote service. The constructor passes connection data
 * to the superclass and keeps a version and a mandator. Each public getter makes a new Hashtable
 * tagged with its own serviceMethod value, then fills in the shared fields through getParams.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.net.ServiceManager;

import java.util.Hashtable;

public class MQuestServiceManager extends ServiceManager {

	private String version = null;
	private String mandator = null;
	
	public MQuestServiceManager(String url, String serviceIdentifier,
			String mandator, String username, String password, String ver) {
		super(url, serviceIdentifier, username, password);
		this.version  = ver;

		// A null, empty or whitespace-only mandator such as "  " trims to length 0 and falls back
		// to "default".
		if (mandator == null || mandator.trim().length() < 1) {
			this.mandator = "default";
		} else {
			this.mandator = mandator;
		}

	}

	/**
	 * 
	 * @return a hashtable with the most important parameters
	 */
	public Hashtable getStringParameter() {
		Hashtable additionalHeaderFields = new Hashtable();

		additionalHeaderFields.put("serviceMethod", "String");
		getParams(additionalHeaderFields);
		return additionalHeaderFields;
	}

	/**
	 * 
	 * @return a hashtable with the most important parameters
	 */
	public Hashtable getStreamIOParameter() {
	    Hashtable additionalHeaderFields = new Hashtable();
		
		additionalHeaderFields.put("serviceMethod", "StreamIO");
		getParams(additionalHeaderFields);
		return additionalHeaderFields;
	}

	/**
	 * Adds the fields shared by all three getters, using the version, the mandator and fields
	 * inherited from ServiceManager.
	 */
	private void getParams(Hashtable additionalHeaderFields) {
		additionalHeaderFields.put("serviceIdentifier", serviceIdentifier);
		if (null != mandator) {
			additionalHeaderFields.put("Mandator", mandator);
		}
		// Hashtable refuses null values, so missing credentials are left out rather than put.
		if (null != username) {
			additionalHeaderFields.put("username", username);
		}
		if (null != password) {
			additionalHeaderFields.put("password", password);
		}
		additionalHeaderFields.put("Version", version);
	}

	/**
	 * 
	 * @return a hashtable with the most important parameters
	 */
	public Hashtable getStreamParameter() {
		Hashtable additionalHeaderFields = new Hashtable();
		
		additionalHeaderFields.put("serviceMethod","Stream");
		getParams(additionalHeaderFields);
		return additionalHeaderFields;
	}
}
