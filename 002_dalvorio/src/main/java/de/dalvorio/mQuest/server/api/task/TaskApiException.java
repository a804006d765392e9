package de.dalvorio.mQuest.server.api.task;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

/**
 * Base of the exceptions of the task api.
 */
public class TaskApiException extends QuestServerApiException {

	private static final long serialVersionUID = 1L;

	public TaskApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
