/*
 * Unchecked mQuest exception whose nested Builder hands out prepared instances.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class MQuestRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MQuestRuntimeException() {
		super();
	}

	public MQuestRuntimeException(String message) {
		super(message);
	}

	public static class Builder {

		/**
		 * Each call returns a new exception with a fixed message about missing task, questionnaire
		 * or result data.
		 */
		public static MQuestRuntimeException modelNotAvailable() {
			return new MQuestRuntimeException("Cannot access model data (task, questionnaire, result)!");
		}

	}

}
