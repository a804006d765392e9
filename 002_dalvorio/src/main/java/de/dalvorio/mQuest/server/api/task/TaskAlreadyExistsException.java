/*
 * Signals that a task with the same caller and task id already exists, naming both in the message
 * and keeping the cause.
 */
package de.dalvorio.mQuest.server.api.task;

public class TaskAlreadyExistsException extends TaskApiException {

	private static final long serialVersionUID = -2650863940006454485L;

	public TaskAlreadyExistsException(String caller, String taskId, Throwable cause) {
		super(String.format("a task for the caller [%s] with the task-id [%s] already exists", caller, taskId), cause);
	}
}
