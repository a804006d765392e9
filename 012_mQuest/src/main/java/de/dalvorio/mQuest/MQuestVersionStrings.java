/*
 * Reads the application's version strings once, in a static initialiser, from a resource bundle
 * named mQuestVersion and exposes them as constants. Environments 1, 2, 9 and 5 load the bundle
 * through getMQuestConfigResourceBundle with a leading slash, and every other environment uses
 * getMQuestResourceBundle.
 */
package de.dalvorio.mQuest;

import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public abstract class MQuestVersionStrings {
	/**
	 * Title or version name.
	 */
	public static final String APP_VERSION_NAME;
	/*
	 * Version of the latest MQuest release.
	 */
	public static final String applVersionID;
	/**
	 * Current build number.
	 */
	public static final String applBuildNumber;

	/**
	 * Time stamp added while building the program.
	 */
	public static final String applBuildDate;

	public static final String applFullVersionID;

	/**
	 * Version id of the client server protocol.
	 */
	public static final String CLIENT_SERVER_PROTOCOL_VERSION_ID;

	static {
		AbstractQuestioningBaseFactory baseFactory = AbstractQuestioningBaseFactory.getInstance();
		IMQuestResourceBundle mQuestResourceBundle = null;
		if (baseFactory.getEnvironment()==1 || baseFactory.getEnvironment()==2
				|| baseFactory.getEnvironment()==9 || baseFactory.getEnvironment()==5) {
			mQuestResourceBundle = baseFactory.getMQuestConfigResourceBundle("/mQuestVersion");
		} else {
			mQuestResourceBundle = baseFactory.getMQuestResourceBundle("mQuestVersion", null);
		}
		APP_VERSION_NAME = mQuestResourceBundle.getString("applVersionName");
		applVersionID = mQuestResourceBundle.getString("applVersionID");
		applBuildNumber = mQuestResourceBundle.getString("applBuildNumber");
		applBuildDate = mQuestResourceBundle.getString("buildtimestamp");
		CLIENT_SERVER_PROTOCOL_VERSION_ID = mQuestResourceBundle.getString("clientProtocolVersionId");
		// Derived last because it needs two values read above; for example, version 3.2 and build
		// 117 give 3.2-117.
		applFullVersionID = applVersionID + "-" + applBuildNumber;
	}
}
