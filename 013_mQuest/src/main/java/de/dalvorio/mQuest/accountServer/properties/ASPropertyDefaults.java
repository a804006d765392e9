/*
 * Holds the fallback base URL used when no configured value exists.
 */
package de.dalvorio.mQuest.accountServer.properties;

public interface ASPropertyDefaults {
	
	public static final String QS3_BASE_URL_DEFAULT = "https://gateway.example/ServiceGateway/";

}
