/*
 * Unchecked exception carrying a client response entity and a status code; both are fixed at
 * construction and read back through getters, and no message or cause is set.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;

public class MQuestClientRestProxyException extends RuntimeException {

	private static final long serialVersionUID = -2037490454286515605L;

	private MQuestClientResponse entity;

	private int statusCode;

	public MQuestClientRestProxyException(MQuestClientResponse entity,
			int statusCode) {
		this.entity = entity;
		this.statusCode = statusCode;
	}

	// *******************************
	// PUBLIC HELPER METHODS
	// *******************************

	public MQuestClientResponse getEntity() {
		return entity;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
