package de.dalvorio.mQuest.services.sync.to.wrapper;

/**
 * Answer carrying a result id that the server generated.
 */
public class ResultIdResponse extends MQuestClientResponse {

	private Long content;

	public Long getContent() {
		return content;
	}

	public void setContent(Long content) {
		this.content = content;
	}
}
