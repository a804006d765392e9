/*
 * Reads implementation class names from the MQuestBaseConfig properties resource once, when the
 * class is first initialized, and keeps them in public static strings. The factories read these
 * strings and create the named classes by reflection, so each field must hold a fully qualified
 * class name that has a no-argument constructor.
 */
package de.dalvorio.mQuest.core.config;

import de.dalvorio.core.mese.util.MQuestResourceBundle;

/**
 * contains all the accesses to the classes to which the base.config classes
 * have to delegate.<BR>
 * The static initializer performs the initialization of all members out of the
 * standard property file<BR>
 * MQuestBaseConfig.properties.<BR>
 * 
 * 
 */
public class MQuestBaseConfiguration {

    /**
     * Each field stays null if the static initializer fails before reaching its assignment.
     */
    public static String mQuestClientPropertiesDAO = null;
	public static String mQuestClientQuestionnaireDAO = null;
	public static String mQuestClientResultsDAO = null;
	public static String mQuestClientQuestioningUI = null;
	public static String mQuestLoggingAdaptor = null;
	public static String mQuestClientAutoCompletionDAO = null;
	public static String mQuestClientSyncProxy = null;
	public static String mQuestQningStateDAO = null;
	public static String mQuestClientCountDataDAO = null;
	public static String mQuestClientTransactionManager = null;
	public static String mQuestClientTaskDAO = null;
	public static String mQuestClientReviewDAO = null;
	public static String mQuestClientCaounterDAO = null;
	public static String mQuestAlarmAdapter = null;

	public static final String MQUEST_BASE_CONFIG_PROPERTIES = "/MQuestBaseConfig";
	
	/**
	 * Static initializer performing the initialization of all members out of the
	 * standard property file MQuestBaseConfig.properties
	 */
	static {
		// Declared outside the try so the finally block can clear the bundle even when loading or
		// a lookup throws.
		MQuestResourceBundle res = null;
		try {
			res = new MQuestResourceBundle(MQUEST_BASE_CONFIG_PROPERTIES, true);
			res.load();

			// An exception at one key leaves that field and every later field null.
			mQuestLoggingAdaptor = res.getString("mQuestLoggingAdaptor");
			mQuestClientPropertiesDAO = res.getString("mQuestClientPropertiesDAO");
			mQuestClientQuestionnaireDAO = res.getString("mQuestClientQuestionnaireDAO");
			mQuestClientResultsDAO = res.getString("mQuestClientResultsDAO");
			mQuestClientQuestioningUI = res.getString("mQuestClientQuestioningUI");
			mQuestClientAutoCompletionDAO = res.getString("mQuestClientAutoCompletionDAO");
			mQuestClientSyncProxy = res.getString("mQuestClientSyncProxy");
			mQuestQningStateDAO = res.getString("mQuestQningStateDAO");
			mQuestClientCountDataDAO = res.getString("mQuestClientCountDataDAO");
			mQuestClientTransactionManager = res.getString("mQuestClientTransactionManager");
			mQuestClientTaskDAO = res.getString("mQuestClientTaskDAO");
			mQuestClientReviewDAO = res.getString("mQuestClientReviewDAO");
			// This field is filled from the key mQuestClientCounterDAO, so the properties file
			// must use that key.
			mQuestClientCaounterDAO = res.getString("mQuestClientCounterDAO");
			mQuestAlarmAdapter = res.getString("mQuestAlarmAdapter");
		} catch (Exception e) {
			// Failures are only printed, so class initialization still completes and callers see
			// null fields instead of an error.
			e.printStackTrace();
		} finally {
			if (res != null) {
				// Values already copied into the static fields stay set after the bundle is
				// cleared.
				res.clear();
				res = null;
			}
		}
	}
}
