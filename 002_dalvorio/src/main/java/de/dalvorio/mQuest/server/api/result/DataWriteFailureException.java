/*
 * Signals that writing a questionnaire's data failed; the message puts the questionnaire name in
 * square brackets and keeps the original cause.
 */
package de.dalvorio.mQuest.server.api.result;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class DataWriteFailureException extends QuestServerApiException {

	private static final long serialVersionUID = 407893246392870992L;

	public DataWriteFailureException(String qnnaireName, Throwable cause) {
		super(String.format("can't write data of questionnaire [%s]", qnnaireName), cause);
	}

}
