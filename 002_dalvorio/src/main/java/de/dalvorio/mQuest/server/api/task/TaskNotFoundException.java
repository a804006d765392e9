/*
 * Signals a missing task, putting the persistId as a decimal into the message together with the
 * caller and task id, and keeps the cause.
 */
package de.dalvorio.mQuest.server.api.task;

public class TaskNotFoundException extends TaskApiException {

	private static final long serialVersionUID = 9125992114558974109L;

	public TaskNotFoundException(long persistId, String caller, String taskID, Throwable cause) {
		super(String.format("the task [persistId: %d] for caller [%s] with the task-id [%s] couldn't be found", persistId, caller, taskID), cause);
	}
}
