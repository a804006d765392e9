/*
 * Names the server service and the operation strings used during client sync, plus three groups of
 * integer codes: overall log outcomes, log entry kinds and per-result outcomes. Requests and log
 * records are matched by these exact values, so changing a string or number breaks agreement with
 * whatever stored or sent it before.
 */
package de.dalvorio.mQuest.mese.types;

/**
 * Provides all types for use with sync operation for which
 * server services are needed.
 *
 */
public interface IMQuestClientSyncTypes {
	/**
	 * The value is a fully qualified class name, given as a string rather than a class reference.
	 */
	public final static String SYNC_SERVICE = "de.dalvorio.mQuest.services.MQuestClientSyncBDProxyAdaptor";
	/**
	 * Some values differ from their constant names: this one sends "SYNC_DO_GEN_RESULTS_IDS".
	 * Comparisons must therefore use the constant, not its name.
	 */
	public final static String SYNC_GET_RESULTS_IDS = "SYNC_DO_GEN_RESULTS_IDS";
	public final static String SYNC_GET_RESULTS_ID_LIST = "SYNC_DO_GEN_RESULTS_ID_LIST";
	public final static String SYNC_RESULTS = "SYNC_DO_RESULTS";
	public final static String SYNC_DO_UPDATE_QNNAIRE = "SYNC_DO_UPDATE_QNNAIRE";
	public final static String SYNC_RESULT_MEDIA = "SYNC_DO_RESULT_MEDIA";
	public final static String SYNC_GET_QUESTIONNAIRE_HEAD_TO = "SYNC_GET_QUESTIONNAIRE_HEAD_TO";
	public final static String SYNC_DONE = "SYNC_DONE";
	public final static String SYNC_GET_QUESTIONNAIRE = "SYNC_GET_QUESTIONNAIRE";
	public final static String SYNC_GET_CHAPTERS_OF_QUESTIONNAIRE = "SYNC_GET_CHAPTERS_OF_QUESTIONNAIRE";
	public final static String SYNC_GET_QUESTIONNAIRE_LIST = "SYNC_GET_QUESTIONNAIRE_LIST";
	public final static String SYNC_MQUEST_CLIENT_LOG = "SYNC_MQUEST_CLIENT_LOG";
	public final static String SYNC_MQUEST_CLIENT_UPDATE = "SYNC_MQUEST_CLIENT_UPDATE";
	public final static String SYNC_MONKEY_TEST_RESULTS = "SYNC_MONKEY_TEST_RESULTS";
	public final static String SYNC_TIME_ACTIVE = "SYNC_TIME_ACTIVE";
	public final static String SYNC_TIME = "SYNC_TIME";
	/**
	 * The value lacks the "_ACTIVE" suffix of the constant name.
	 */
	public final static String SYNC_ALL_MANDATOR_QNNAIRES_ACTIVE = "SYNC_ALL_MANDATOR_QNNAIRES";
	public final static String SYNC_QUOTA_BASE_VALUES = "SYNC_QUOTA_BASE_VALUES";
	public final static String SYNC_TRAFFIC_RIDE_DATA = "SYNC_TRAFFIC_RIDE_DATA";
	public final static String SYNC_TEST = "SYNC_TEST";
	public final static String SYNC_TASKS = "SYNC_TASKS";
	public final static String SYNC_REJECTED_TASKS = "SYNC_REJECTED_TASKS";
	public final static String SYNC_CANCELED_TASKS = "SYNC_CANCELED_TASKS";
	public final static String SYNC_REVIEW_DATA = "SYNC_REVIEW_DATA";
	
	/**
	 * The overall log outcomes use 0..2. These numbers also appear among the entry kinds below, so
	 * a bare number does not say which group it belongs to.
	 */
	public final static int SYNC_LOG_TYPE_SUCCESSFUL = 0;
	public final static int SYNC_LOG_TYPE_PARITAL_SUCCESSFUL = 1;
	public final static int SYNC_LOG_TYPE_NON_SUCCESSFUL = 2;
	
	/**
	 * The entry kinds run consecutively from 0 to 10.
	 */
	public final static int SYNC_LOG_ENTRY_TYPE_RESULTS_UPLOADED = 0;
	public final static int SYNC_LOG_ENTRY_TYPE_QNNAIRE_UPDATE = 1;
	public final static int SYNC_LOG_ENTRY_TYPE_NEW_QNNAIRE_LOADED = 2;
	public final static int SYNC_LOG_ENTRY_TYPE_TIME_SYNC = 3;
	public final static int SYNC_LOG_ENTRY_TYPE_QNNAIRE_DELETED = 4;
	public final static int SYNC_LOG_ENTRY_TYPE_QUOTA_UPDATE = 5;
	public final static int SYNC_LOG_ENTRY_TYPE_RIDES_UPLOADED = 6;
	public final static int SYNC_LOG_ENTRY_TYPE_RESULTS_NOT_UPLOADED_BECAUSE_QNNAIRE_NOT_AVAILABLE_ON_QUESTSERVER = 7;
	public final static int SYNC_LOG_ENTRY_TYPE_PROJECTS_SYNC = 8;
	public final static int SYNC_LOG_ENTRY_TYPE_SERVICE_NOT_SUPPORTED = 9;
	public final static int SYNC_LOG_ENTRY_TYPE_SYNCED_MEDIA = 10;

	/**
	 * The result codes start at 100, so they do not collide with either log group.
	 */
	public final static int SYNC_RESULT_SUCCESSFUL = 100;
	public final static int SYNC_RESULT_QUESTIONNAIRE_NOT_AVAILABLE = 101;

}
