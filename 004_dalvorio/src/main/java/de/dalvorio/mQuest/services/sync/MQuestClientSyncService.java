/*
 * Holds string constants only: the request header names for authenticated calls and a series of
 * sync service compatibility identifiers.
 */
package de.dalvorio.mQuest.services.sync;

public class MQuestClientSyncService
{

	/*
	 * Headerinformationen für authentifzierte Requests 
	 */
	public static final String SESSION_TOKEN_HEADER_KEY = "SESSION_TOKEN";
	/**
	 * MQuestClientSyncServiceOkHttp declares the same two header names with equal values, so
	 * change both together or the header keys will diverge.
	 */
	public static final String APP_VERSION_INFO_HEADER_KEY = "APP_VERSION";
	
	
	/*
	 * SmartClient Sync Service Version
	 */
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V9 = "v900";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V91 = "v910";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V92 = "v920";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V923 = "v923";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V10 = "v1000";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V101 = "v1010";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V11 = "v1100";
	public static final String SMART_CLIENT_SYNC_SERVICE_COMPATIBILITY_V1135 = "v1135";
	

}
