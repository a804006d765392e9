/*
 * Parses a sync API version string into an integer level and orders levels by that number.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

public class APILevel implements
		Comparable<APILevel> {
	
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(APILevel.class.getName());

	private int apiLevelValue = 0;

	public APILevel(String versionString) {
		try {
			// Drops the first character and parses the rest, so a tail of "12" gives 12. A
			// non-numeric tail is logged and leaves the level at 0.
			this.apiLevelValue = Integer.parseInt(versionString.substring(1));
		} catch (NumberFormatException e) {
			logger.error("Error parsing sync-API version: " + versionString);
		}
	}
	
	public int compareTo(APILevel clientApiLevel) {
		return this.apiLevelValue-clientApiLevel.apiLevelValue;
	}

}
