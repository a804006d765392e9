package de.dalvorio.mQuest.version;

import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * Abstract class containing version strings and version info for
 * globally specifying the software version of this software release.<br>
 * Fields of this class are static string representations of version information.
 * 
 *
 */
public abstract class MQuestVersionStrings {

	// //////////////////////////////////////////////////////////////
	// Version Info Fields and Methods
	// //////////////////////////////////////////////////////////////

	/** Version name of this product **/
	public static final String APP_VERSION_NAME;

	/** The version ID of this software release */
	public static final String applVersionID;

	/** Build number of this release */
	public static final String applBuildNumber;

	/** The build date of this software release */
	public static final String applBuildDate;

	/**
	 * The version and release identifier of this software release. This is
	 * composed of Version and Build number.
	 */
	public static final String applFullVersionID;

	/**
	 * The client and server version identifier for checking compatibility of client
	 * server connections.
	 */
	public static final String CLIENT_SERVER_PROTOCOL_VERSION_ID;

	static {
		// Runs once, when the class is first initialized. An exception here surfaces as
		// ExceptionInInitializerError and leaves the class unusable, so every version field
		// depends on the factory and bundle being available at that point.
		AbstractQuestioningBaseFactory baseFactory = AbstractQuestioningBaseFactory.getInstance();
		// environments 1, 2, 9 and 5 read the version from the config resource bundle
		IMQuestResourceBundle mQuestResourceBundle = (baseFactory.getEnvironment() == 1
				|| baseFactory.getEnvironment() == 2
				|| baseFactory.getEnvironment() == 9
				|| baseFactory
						.getEnvironment() == 5) ? baseFactory
						.getMQuestConfigResourceBundle("/mQuestVersion") : baseFactory.getMQuestResourceBundle(
						"mQuestVersion", null);
		// Each final field must be assigned exactly once in this block, or the class will not
		// compile.
		APP_VERSION_NAME = mQuestResourceBundle.getString("applVersionName");
		applVersionID = mQuestResourceBundle.getString("applVersionID");
		applBuildNumber = mQuestResourceBundle.getString("applBuildNumber");
		applBuildDate = mQuestResourceBundle.getString("buildtimestamp");
		CLIENT_SERVER_PROTOCOL_VERSION_ID = mQuestResourceBundle
				.getString("clientProtocolVersionId");
		// Version ID "2.1" with build number "123-4-567" gives "2.1-123-4-567".
		applFullVersionID = applVersionID + "-" + applBuildNumber;
	}

}
