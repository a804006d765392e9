/*
 * Cause-only API exception: its detail message stays null, and any error key comes from the cause.
 */
package de.dalvorio.mQuest.server.api.clientConfiguration;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class ClientConfigurationException extends QuestServerApiException
{
	private static final long serialVersionUID = 5861990374885716749L;

	public ClientConfigurationException(Throwable cause)
	{
		super(cause);
	}
}
