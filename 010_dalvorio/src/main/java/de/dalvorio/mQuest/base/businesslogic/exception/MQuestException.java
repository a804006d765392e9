package de.dalvorio.mQuest.base.businesslogic.exception;

/**
 * Checked exception for input that cannot be read, such as a malformed import sheet.
 */
public class MQuestException extends Exception {

	private static final long serialVersionUID = 1L;

	public MQuestException() {
		super();
	}
}
