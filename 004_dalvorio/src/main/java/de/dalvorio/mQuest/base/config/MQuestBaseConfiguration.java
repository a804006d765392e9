/*
 * Holds the class names of the pluggable client modules as static strings, filled once from the
 * configuration bundle when the class is first initialised; the factories read these fields and
 * instantiate the named classes by reflection.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.core.mese.util.MQuestResourceBundle;

public class MQuestBaseConfiguration {

	public static final String	MQUEST_BASE_CONFIG_PROPERTIES		= "/MQuestBaseConfig";

	/**
	 * Each of these stays null until the static block assigns it; the explicit null initialisers
	 * come textually before that block, so they run first and do not overwrite the loaded values.
	 */
	public static String		mQuestClientPropertiesDAO			= null;
	public static String		mQuestClientQuestionnaireDAO		= null;
	public static String		mQuestClientResultsDAO				= null;
	public static String		mQuestClientQuestioningUI			= null;
	public static String		mQuestLoggingAdaptor 				= null;
	public static String		mQuestClientAutoCompletionDAO 		= null;
	public static String		mQuestClientSyncProxy			   	= null;
	public static String		mQuestQningStateDAO				 	= null;
	public static String		mQuestClientCountDataDAO	  		= null;
	public static String		mQuestClientTransactionManager 		= null;
	public static String		mQuestClientTaskDAO			  		= null;
	public static String		mQuestClientReviewDAO		  		= null;
	public static String		mQuestClientCounterDAO		  		= null;
	public static String		mQuestAlarmAdapter 	 	  			= null;


	static {
		MQuestResourceBundle res = null;
		// Keys are read in order; if one lookup throws, the fields assigned before it keep their
		// values, all later ones stay null, and the error is only printed.
		try {
			res = new MQuestResourceBundle(MQUEST_BASE_CONFIG_PROPERTIES,
					true);
			res.load();
			mQuestLoggingAdaptor = res.getString("mQuestLoggingAdaptor");

			mQuestClientPropertiesDAO = res
					.getString("mQuestClientPropertiesDAO");
			mQuestClientQuestionnaireDAO = res
					.getString("mQuestClientQuestionnaireDAO");
			mQuestClientResultsDAO = res.getString("mQuestClientResultsDAO");
			mQuestClientQuestioningUI = res
					.getString("mQuestClientQuestioningUI");
			mQuestClientAutoCompletionDAO = res
			.getString("mQuestClientAutoCompletionDAO");
			mQuestClientSyncProxy = res
			.getString("mQuestClientSyncProxy");
			mQuestQningStateDAO = res
			.getString("mQuestQningStateDAO");
			mQuestClientCountDataDAO = res
			.getString("mQuestClientCountDataDAO");
			mQuestClientTransactionManager = res
			.getString("mQuestClientTransactionManager");
			mQuestClientTaskDAO = res.getString("mQuestClientTaskDAO");
			mQuestClientReviewDAO = res.getString("mQuestClientReviewDAO");
			mQuestClientCounterDAO = res.getString("mQuestClientCounterDAO");
			mQuestAlarmAdapter = res.getString("mQuestAlarmAdapter");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The bundle is cleared after reading, since only the copied strings are kept.
			if (res != null) {
				res.clear();
				res = null;
			}
		}
	}
}
