/*
 * Holds an error as plain data: a numeric error key, a message and an optional map of errors with
 * their messages. The no-argument constructor and setters let a JSON mapper fill it, and the
 * getters let it be written out.
 */
package de.dalvorio.mQuest.accountingCore.exception;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped on reading, so a payload with extra fields still maps onto
 * this class instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExceptionResponse {
	
	/*
	 * 
	 * Attributes
	 * 
	 */
	private int errorKey;
	private String message;
	
	// optionale Attribute
	private HashMap<String, String> errorsWithMessages;
	
	/*
	 * 
	 * Constructor
	 * 
	 */
	
	public ExceptionResponse() {
		
	}
	
	public ExceptionResponse(int errorKey, String message) {
		// Delegates with a fresh empty map, so objects built this way start with an empty map,
		// while the no-argument constructor leaves the map null and errorKey 0.
		this(errorKey, message, new HashMap<String, String>());
	}
	
	public ExceptionResponse(int errorKey, String message, HashMap<String, String> errorsWithMessages) {
		this.message = message;
		this.errorKey = errorKey;
		this.errorsWithMessages = errorsWithMessages;
	}
	
	/*
	 * 
	 * Getter/Setter
	 * 
	 */
	public int getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(int errorKey) {
		this.errorKey = errorKey;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public HashMap<String, String> getErrorsWithMessages() {
		return errorsWithMessages;
	}

	public void setErrorsWithMessages(HashMap<String, String> errorsWithMessages) {
		this.errorsWithMessages = errorsWithMessages;
	}
	
	


	
}
