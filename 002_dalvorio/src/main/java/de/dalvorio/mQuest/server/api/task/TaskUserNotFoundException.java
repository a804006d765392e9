/*
 * Signals that the user assigned to a task couldn't be found, naming that user in the message and
 * keeping the cause.
 */
package de.dalvorio.mQuest.server.api.task;

public class TaskUserNotFoundException extends TaskApiException {

	private static final long serialVersionUID = 2129801981421274869L;

	public TaskUserNotFoundException(String userName, Throwable cause) {
		super(String.format("the user assigned to the task ([%s]) couldn't be found", userName), cause);
	}

}
