/*
 * Holds one byte array body, and the setter keeps the given array reference without copying it.
 */
package de.dalvorio.mQuest.services.sync.to;

public class ClientLogMultipart {

	private byte[] body;

	public ClientLogMultipart() {

	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] clientLog) {
		this.body = clientLog;
	}

}
