package de.dalvorio.mQuest.base.businesslogic.exception;

/**
 * Thrown when stored results could not be deleted.
 */
public class DeleteResultsException extends Exception {

	private static final long serialVersionUID = 1L;

	public DeleteResultsException() {
		super();
	}
}
