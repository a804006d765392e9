package de.dalvorio.mQuest.base.businesslogic.exception;

/**
 * Checked business exception carrying a title and a message text for the user.
 */
public class MQuestBusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private String title;

	public MQuestBusinessException(String title, String messageText) {
		super(messageText);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
