package de.dalvorio.mQuest.accountingCore.exception;

import java.util.HashMap;

import javax.ejb.ApplicationException;

/**
 * Ein <code>AccountServerUncheckedException</code> enthält alle Informationen,
 * die sich bei einem Fehler im Account-Server ergeben haben. Über den
 * enthaltenen <code>ErrorKey</code> ist es möglich zu unterscheiden
 * welcher Fehler aufgetreten ist.
 * 
 * Diese Exception ist eine nicht geprüfte Exception die von überall
 * geworfen werden kann.
 * 
 */
@ApplicationException(rollback = true)
public class AccountServerUncheckedException extends RuntimeException {

	/**
	 * Keep this value unchanged when fields change, or serialized instances written earlier can no
	 * longer be read back.
	 */
	private static final long serialVersionUID = -8605518481494696282L;

	/*
	 * 
	 * Attributes
	 * 
	 */

	private final ErrorKey errorKey;
	private final HashMap<String, String> errorsWithMessages;

	/*
	 * 
	 * Constructors
	 * 
	 */

	public AccountServerUncheckedException(ErrorKey errorKey) {
		this.errorKey = errorKey;
		// Without a map the getter returns null, so callers must check for null before reading the
		// errors.
		this.errorsWithMessages = null;
	}

	public AccountServerUncheckedException(ErrorKey errorKey, HashMap<String, String> errorsWithMessages) {
		this.errorKey = errorKey;
		// The map is kept by reference, so later changes by the caller show through
		// getErrorsWithMessages().
		this.errorsWithMessages = errorsWithMessages;
	}

	/*
	 * 
	 * Getters
	 * 
	 */

	/**
	 * Liefert die ErrorKey des Fehlers vom Account-Server
	 * 
	 * @return Fehlerkey der Exception
	 */
	public ErrorKey getErrorKey() {
		return errorKey;
	}

	/**
	 * Liefert Key-Value Kollektion verschiedener Fehler
	 * (bzw. Konstruktorparameter)
	 * 
	 * @return Fehler mit ihren Meldungen, oder <code>null</code>
	 */
	public HashMap<String, String> getErrorsWithMessages() {
		return errorsWithMessages;
	}
	
	@Override
	public String toString() {
		return "AccountServerUncheckedException [errorKey=" + errorKey + ", errorsWithMessages=" + errorsWithMessages + "]";
	}

}
