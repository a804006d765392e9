package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;

import java.util.Map;

/**
 * Answer carrying the server's meta data, such as "currentApiLevel" and "serverMessage".
 */
public class ServerMetaDataTO extends MQuestClientResponse {

	private Map<String, String> content;

	public Map<String, String> getContent() {
		return content;
	}

	public void setContent(Map<String, String> content) {
		this.content = content;
	}
}
