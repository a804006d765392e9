package de.dalvorio.analytics.exception;

/**
 * Exception codes, which are passed to the client via the {@link BaseWebApplicationException}
 * 
 * 
 */
public enum ExceptionCode {
	/**
	 * Clients receive these codes, so renaming or removing one changes the error contract.
	 */
	VALIDATION_VIOLATION, INDEX_MISSING, INDEX_ALREADY_EXISTS, INDEX_INVALID_NAME, NOT_A_NESTED_ELEMENT, DIFFERENT_NESTED_PATHS_IN_NESTED_AND, UNSPECIFIED
}
