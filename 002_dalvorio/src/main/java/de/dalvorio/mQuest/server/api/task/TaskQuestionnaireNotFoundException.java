/*
 * Signals that a task's questionnaire couldn't be found, putting the questionnaire name in
 * brackets in the message and keeping the cause.
 */
package de.dalvorio.mQuest.server.api.task;

public class TaskQuestionnaireNotFoundException extends TaskApiException {

	private static final long serialVersionUID = 4510616192041577481L;

	public TaskQuestionnaireNotFoundException(String questionnaireName, Throwable cause) {
		super(String.format("the questionnaire assigned to the task ([%s]) couldn't be found", questionnaireName), cause);
	}
}
