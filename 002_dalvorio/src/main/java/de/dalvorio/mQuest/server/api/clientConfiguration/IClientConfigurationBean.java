package de.dalvorio.mQuest.server.api.clientConfiguration;

import java.util.Map;

/**
 * Values come back as strings only. Any typed setting has to be converted by the caller.
 */
public interface IClientConfigurationBean
{
	/**
	 * retrieves all available client-configurations for the specified user.
	 * 
	 * @param userName
	 * @return the loaded configurations as key-value map
	 * 
	 */
	Map<String, String> getClientConfigurationForUser(String userName);
}
