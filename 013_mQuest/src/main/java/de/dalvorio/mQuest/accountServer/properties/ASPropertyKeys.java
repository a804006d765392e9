/*
 * Names the keys looked up in the account server properties: the base URL and credentials of one
 * remote service, plus the outbound proxy host and its credentials.
 */
package de.dalvorio.mQuest.accountServer.properties;

public interface ASPropertyKeys {
	
	public static final String QS3_BASE_URL = "qs3_base_url";
	public static final String QS3_USER_NAME = "qs3_user_name";
	public static final String QS3_PASSWORD = "qs3_password";
	public static final String OUTBOUND_PROXY_HOST = "outbound_proxy_host";
	public static final String OUTBOUND_PROXY_USER_NAME = "outbound_proxy_user_name";
	public static final String OUTBOUND_PROXY_PASSWORD = "outbound_proxy_password";
	
}
