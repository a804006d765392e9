package de.dalvorio.mQuest.base.businesslogic.exception;

/**
 * Business exception carrying a title, a message text and a message type.
 */
public class MQuestI18nMessageException extends MQuestBusinessException {

	protected int type;

	public MQuestI18nMessageException(String title, String messageText,
			int type) {
		super(title, messageText);
		// The type is passed separately because the base constructor only takes title and text.
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
