package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

/**
 * An update of the mobile client's software or configuration offered by the server.
 */
public class MQuestClientUpdateTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String url;

	public MQuestClientUpdateTO(String url) {
		this.url = url;
	}

	/**
	 * @return where the update is downloaded from
	 */
	public String getUrl() {
		return url;
	}
}
