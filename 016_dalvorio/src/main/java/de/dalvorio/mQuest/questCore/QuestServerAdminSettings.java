/*
 * Holds one server profile's connection settings as a plain mutable bean, with no validation and
 * no defaults beyond Java's null and false.
 */
package de.dalvorio.mQuest.questCore;

/**
 * The connection settings of a server profile in the admin's preferences.
 */
public class QuestServerAdminSettings {

	private String mandator;
	private String host;
	/**
	 * Ports are kept as strings exactly as they are set; nothing here parses them or checks their
	 * range.
	 */
	private String port;
	private String clientPort;
	private boolean sslEnabled;

	public String getMandator() {
		return mandator;
	}

	public void setMandator(String mandator) {
		this.mandator = mandator;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getClientPort() {
		return clientPort;
	}

	public void setClientPort(String clientPort) {
		this.clientPort = clientPort;
	}

	public boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}
}
