package de.dalvorio.mQuest.services.sync.to.wrapper;

/**
 * Base of the sync service's JSON answers: a result code (1001 is success) and a message. The
 * subclasses add their content.
 */
public class MQuestClientResponse {

	private int code;

	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
