package de.dalvorio.mQuest.mQuestMobileCore.io.rest;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

/*
 * This internal class is responsible to model a server-API-level.
 * 
 * An API-level value has the format "x123". An API-level value
 * consists of a single beginning character and followed by a serial
 * number.
 * 
 * The beginning character does not have a special meaning, only the
 * serial number is compared.
 * For example: versions "c34" and "d32" are comparable: "c34" has a
 * higher level than "d32", and "c2" and "d2" have the same API-level.
 */

public class APILevel
implements Comparable<APILevel>
{
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(APILevel.class.getName());
	
	private int apiLevelValue = 0;
	
	
	public APILevel(String versionString)
	{
		try
		{
			// Drops the first character and parses the rest, e.g. "c34" gives 34. A non-numeric
			// rest is logged and leaves the level at 0.
			apiLevelValue = Integer.parseInt(versionString.substring(1));
		}
		catch (NumberFormatException e)
		{
			logger.error("Error parsing sync-API version: " + versionString);
		}
	}
	
	
	public int compareTo(APILevel clientApiLevel)
	{
		// Negative, zero or positive as this level is lower, equal or higher; the leading
		// character is ignored.
		return this.apiLevelValue - clientApiLevel.apiLevelValue;
	}
}
