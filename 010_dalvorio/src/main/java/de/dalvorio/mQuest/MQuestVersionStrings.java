/*
 * Reads the application version, build number, build timestamp and client-server protocol version
 * from a version resource bundle once, when the class is initialized, and exposes them as
 * constants.
 */
package de.dalvorio.mQuest;

import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public abstract class MQuestVersionStrings {
	public final static String applVersionID;
    public final static String applBuildNumber;
	public final static String applBuildDate;
	public final static String applFullVersionID;
	public final static String CLIENT_SERVER_PROTOCOL_VERSION_ID;

	static {
		IMQuestResourceBundle mQuestResourceBundle = null;
		// The factory's environment value decides which lookup supplies the bundle; every constant
		// below comes from that single bundle.
		AbstractQuestioningBaseFactory baseFactory = AbstractQuestioningBaseFactory.getInstance();
		// these environments read the version bundle from the config location
		if ((baseFactory.getEnvironment() == 1)
				|| (baseFactory.getEnvironment() == 2)
				|| (baseFactory.getEnvironment() == 9)
				|| (baseFactory.getEnvironment() == 5)) {
			mQuestResourceBundle = baseFactory.getMQuestConfigResourceBundle("/mQuestVersion");
		} else {
			mQuestResourceBundle = baseFactory.getMQuestResourceBundle("mQuestVersion", null);
		}

		applVersionID = mQuestResourceBundle.getString("applVersionID");
		applBuildNumber = mQuestResourceBundle.getString("applBuildNumber");
		applBuildDate = mQuestResourceBundle.getString("buildtimestamp");
		CLIENT_SERVER_PROTOCOL_VERSION_ID = mQuestResourceBundle.getString("clientProtocolVersionId");
		// Joins version and build number with a hyphen, so version 3.2 and build 117 give 3.2-117.
		applFullVersionID = applVersionID + "-" + applBuildNumber;
	}

}
