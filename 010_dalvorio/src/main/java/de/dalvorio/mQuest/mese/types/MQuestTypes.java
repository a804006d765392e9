package de.dalvorio.mQuest.mese.types;

/**
 * Most values here are keys or delimiters that other code writes and reads by value. Renaming a
 * constant is harmless, but changing its value stops it from matching anything already written
 * with the old value.
 */
public class MQuestTypes {
	
	/**
	 * Max. allowed length for deviceitem
	 */
	public static final int MAX_DEVICE_ID_LENGTH = 10;
	
	/**
	 * Delimiter of date parts
	 */
	public static final char DATEDELIM = '.';

	/**
	 * Global variable key for DeviceId
	 */
	public static final String DEVICE_ID_GV = "DeviceID";
	
	/**
	 * Key for a Mexes parameter which explicitly with a name
	 * denotes the qnnaire code to download.
	 */
	public static final String PROVIDING_QNNAIRE_CODE_KEY = "ProvidingCode";
	
	/**
	 * Key for a Mexes parameter which explicitly with a name
	 * denotes the host IP of providing QM.
	 */
	public static final String PROVIDING_QNNAIRE_HOST_KEY = "ProvidingHost";
	
	/**
	 * Key for a Mexes parameter which explicitly with a name
	 * denotes the port on providing QM.
	 */
	public static final String PROVIDING_QNNAIRE_PORT_KEY = "ProvidingPort";
	
	/**
	 * Delimitter, in which the path of each photo answer taken in
	 * the last visit to a question element is stored as local gv.
	 * These are paths relative to 'Devicedisk' location and also
	 * paths which are taken over from the previous questioning answer
	 * retained.
	 */
	public static final String MULTIPHOTO_RESPONSE_DELIM = ";";

	/**
	 * Delimitter, in which codes / ids of MCMS-Answer elements are retained
	 * for mcms and mcss answers, of which camera/photo storage is selected.
	 */
	public static final String MCMS_RESPONSE_CODE_DELIM = ";";

	/**
	 * Key for a Mexes parameter which explicitly with a name
	 * denotes the optional telephoneNumber to send back 
	 * as result of questioning.
	 */
	public static final String PHONENUMBER_KEY = "phonenumber";

	/**
	 * Keyword for global variable which retains the language
	 * principally used for this questioning
	 */
	public static final String QUESTIONING_LANG_GV = "gvLang";

	/**
	 * Key for global variable which retains a string with chapter ids per comma
	 * which differ from the standard rotation schedule
	 */
	public static final String QUESTIONING_CHAPTER_GLOBAL_ROTATION_SCHEDULE_GV = "gvRotation";

	/**
	 * Keyword for global variable which identifies the reference for this
	 * questioning
	 */
	public static final String QUESTIONING_REFERENCE_CODE_GV = "gvRefCode";

	/**
	 * Keyword for global variable which identifies the user id
	 * for the current questioning
	 */
	public static final String QUESTIONING_USER_GV = "gvUser";

	/**
	 * Keyword for global variable which indicates, if
	 * a questioning has been started in some 
	 * superior context (eg. sequencer or customer-action).
	 * See also: {@link MQuestTypes#SURVEY_PRESET_CONTEXT_NONE}
	 * and {@link MQuestTypes#SURVEY_PRESET_CONTEXT_PRESET}.
	 */
	public static final String GV_SURVEY_PRESET_CONTEXT = "gvPresetCtx";
	
	/**
	 * Keyword for global variable which marks where expression
	 * evaluation has failed.
	 */
	public static final String GV_EXPRESSION_ERROR_AT = "gvExpressionErrorAt";
	
	/**
	 * 'none' tells that questioning already exists and
	 * that no special preset context is set.
	 */
	public static final String SURVEY_PRESET_CONTEXT_NONE = "none";
	
	/**
	 * 'preset' tells that questioning is done in a superior context
	 * and any artifacts used to create the questioning have to be
	 * removed after the questioning has finished.
	 * E.g. sequencer 'cycle' which might be left without questionings
	 * on some device. See {@link MQuestTypes#SURVEY_PRESET_CONTEXT_PRESET}.
	 */
	public static final String SURVEY_PRESET_CONTEXT_PRESET = "preset";

	/*
	 * 
	 * 
	 * CONSTANTS FOR ACTIONS, TARGETTYPES AND EVENTS
	 * 
	 * 
	 */

	/**
	 * Control flag for composite actions: composite action returns always NONE
	 */
	public static final int COMPOSITE_ACTION_EVENT_NONE = 120;

	/**
	 * Control flag for composite actions: composite action returns always NONE and is 
	 * invisible on screen
	 */
	public static final int COMPOSITE_ACTION_EVENT_NONE_REMAIN_HIDDEN = 121;
	
	/**
	 * These composite action flags share the 12x range with the two NONE flags above, and each
	 * value must stay distinct so the flags can be told apart.
	 */
	public static final int COMPOSITE_ACTION_EVENT_ADD = 123;
	
	public static final int COMPOSITE_ACTION_EVENT_REMOVE = 124;

	public static final int COMPOSITE_ACTION_EVENT_POPUP = 125;
	
	/*
	 * 
	 * 
	 * CONSTANTS FOR LICENCED PRODUCT AND RECORDMANAGEMENT FEATURING
	 * 
	 * 
	 */
	
	public static final int DEVELOPMENT_PRODUCT_ID = -1;
	/**
	 * The development id is negative, so it cannot collide with the licensed product ids, which
	 * start at 0.
	 */
	public static final int STANDARD_PRODUCT_ID = 0;
	public static final int TRAFFIC_PRODUCT_ID = 1;
	public static final int CONFIGURATOR_PRODUCT_ID = 3;
	
	
	
	/*
	 * 
	 * 
	 * CONSTANTS FOR QUESTION AND ANSWER SPECIFICS
	 * 
	 * 
	 */
	
	public static final int MAX_PRECISION_VALUE_UIT = 10000;
	/**
	 * The default of 255 must stay at or below MAX_PRECISION_VALUE_UIT (10000).
	 */
	public static final int DEFAULT_PRECISION_VALUE_UIT = 255;
	
	public static final int MAX_PRECISION_VALUE_OPTICAL_CODE = 1000;
	/**
	 * The default of 255 must stay at or below MAX_PRECISION_VALUE_OPTICAL_CODE (1000).
	 */
	public static final int DEFAULT_PRECISION_VALUE_OPTICAL_CODE = 255;
	
	/*
	 * 
	 * 
	 * CONSTANTS FOR INTEGRITY AND RELIABILITY
	 * 
	 * 
	 */
	
	// must match algorithm if changeable
	public static final int MAX_PRECISION_VALUE_UIN =		  16;
	/**
	 * This limit is kept apart from MAX_PRECISION_VALUE_UIN (16), so raising it does not raise the
	 * precision bound noted above.
	 */
	public static final int MAX_PRECISION_VALUE_UIN_EDITOR = 1000;
	/**
	 * The scale of 14 stays below the precision of 16.
	 */
	public static final int MAX_SCALE_VALUE_UIN =		  	  14;
	// must correspond to MAX because isn't changeable
	public static final int DEFAULT_PRECISION_VALUE_UIN =	  16;
		
	
	/**
	 * The default equals the maximum (25), so the full width applies unless it is set lower.
	 */
	public static final int MAX_PRECISION_VALUE_ADDDATA = 25;
	public static final int DEFAULT_PRECISION_VALUE_ADDDATA = 25;

	/**
	 * The default equals the maximum (30), so the full width applies unless it is set lower.
	 */
	public static final int MAX_PRECISION_VALUE_INTERVIEWER = 30;
	public static final int DEFAULT_PRECISION_VALUE_INTERVIEWER = 30;
	
	public static final int DEFAULT_PRECISION_VALUE_CANCELED_QUESTIONING = 1;

	/**
	 * The scale range is symmetric, from -1000000 to 1000000, and the default range of 0 to 10
	 * below lies inside it.
	 */
	public static final int MAX_VALUE_MAX_UIN_SCALE_CHOICETYPE = 1000000;

	public static final int MAX_VALUE_DEFAULT_UIN_SCALE_CHOICETYPE = 10;
	
	public static final int MIN_VALUE_DEFAULT_UIN_SCALE_CHOICETYPE = 0;
	
	public static final int MIN_VALUE_UIN_SCALE_CHOICETYPE = -1000000;
	/**
	 * Name of mandator to be used by default to identify
	 * questionnaires and record sets for that only one mandator
	 * is in place.
	 */
	public static final String DEFAULT_MANDATOR = "default";

	
	public static final String WM5_STD_HOST = "169.254.2.2";
	
	public static final String INITIAL_DOWNLOAD_DONE_KEY = "initialDownloadDone";

	/**
	 * Key used to store the vendor of the platform into the registry.
	 */
	public static final String DEVICE_VENDOR_KEY = "vendor";
		
	/**
	 * Key used to store the model of the platform into the registry.
	 */
	public static final String DEVICE_MODEL_KEY = "model";
	
	public static final String PROPERTIES_KEY_RESULT_UPLOAD_AFTER_QNING = "resultUploadAfterQning";
	

	
	/**
	 * Just a split number for the device side Condition-Engine.
	 * This is the max. number of answers, per interview considered
	 * in the filter logic. Higher numbers of answers are simply ignored. 
	 */
	public static final long INCL_ANSWER_SPLIT_NUMBER = 1000L;
	
	/**
	 * Id of root element of qnnaire tree
	 */
	public static final int ROOT_CHAPTER_ID = 0;
	
	/**
	 * Identifiers for velocity generation
	 */
	public static final String VELOCITY_QUESTWRAPPER_LIST = "questWrapperList";
	/**
	 * Templates refer to these names letter for letter, including "seperator" as it stands, so a
	 * change here must be made in the templates too.
	 */
	public static final String VELOCITY_ADDDATAWRAPPER_LIST = "addDataWrapperList";
	public static final String VELOCITY_GLOBALVARWRAPPER_LIST = "globalVarWrapperList";
	public static final String VELOCITY_SEPERATOR = "seperator";
	
	/*
	 * 
	 * 
	 * CONSTANTS FOR QUESTIONS AND CHAPTERS
	 * 
	 * 
	 */
	public static final int QUESTIONNAIRE_ELEMENT_TYPE_QUESTION = 1;
	public static final int QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER = 2;
	
	public static final String INTERVIEWER = "Interviewer";
	
	public static final int UPDATEEXITCODE = 1234;
	
	/* version delim used for IDs in workbook counting */
	public static final String QNNAIRE_VERSION_DELIM = " - V";
	
	/* 
	 *  
	 * 
	 * 			CONSTANTS OF WINDOWS SPECIFIC REALIZATION 
	 * 
	 * 
	 */
	
	/**
	 * advanced measurement export file extension
	 */
	public static final String MACL_EXTENSION = "macl";


	
	/**
	 * A locale string may use either separator, as in "de_DE" or "de-DE", so code that splits one
	 * has to accept both.
	 */
	public static final char LOCALE_SEPARATOR = '_';
	public static final char LOCALE_SEPARATOR_HYPHEN = '-';

	
	/**
	 * Default global variables for given constants
	 */
	
	public static final String [] CONSTANT_GV_KEYS = new String[] {
		DEVICE_ID_GV,
		DEVICE_MODEL_KEY,
		DEVICE_VENDOR_KEY
	};
	
	public static final String QNNAIRE_DOWNLOAD_INCOMPLETE = "QNNAIRE_DOWNLOAD_INCOMPLETE";
	
	public static String defaultDataExportEncryptionPassword = "DATA_EXPORT_PASSWORD_PLACEHOLDER";
	
	
	public static final String TEXT_PROPERTY_ANDROID_FONTS = "androidFonts";
	public static final String TEXT_PROPERTY_QUESTIONNAIRE_EXPORT_DOCUMENT_TITLE = "exportDocumentTitle";
	public static final String TEXT_PROPERTY_QUESTIONNAIRE_CATEGORY = "category_title";
	public static final String DOC_TITLE_SEPARATOR = " / ";

	public static final String TEXT_PROPERTY_QUESTIONING_FOOTER_TEXT = "questioningFooterText";
	
	public static final String POLARITY_SEPARATOR = "@@@";
	public static final String POLARITY_REPLACE_SEPARATOR = " - ";


	public static final int LOOP_ID_OFFSET = 1000000;
	
	
	public static final String TEXT_PROPERTY_COMPARE_LOOP_LABEL_PREFIX = "compare_matrix_label_for_loop_with_id_";
	
	public static final String TEXT_PROPERTY_CANCEL_SURVEY_LABEL = "cancel_survey_label";
	public static final String TEXT_PROPERTY_CANCEL_SURVEY_MESSAGE = "cancel_survey_message";
	
	public static final String TEXT_PROPERTY_QUESTION_PHOTO_MARKER_TEXT = "question_photo_marker_text";
	public static final String TEXT_PROPERTY_QUESTIONNAIRE_NOTES_TITLE = "questioning_notes_title";
	
	public static final String TEXT_PROPERTY_TRAFFIC_LEFT_COUNT_BUTTON_LABEL = "traffic_left_count_button_label";
	public static final String TEXT_PROPERTY_TRAFFIC_RIGHT_COUNT_BUTTON_LABEL = "traffic_right_count_button_label";
	public static final String TEXT_PROPERTY_TRAFFIC_CATEGORY_PREFIX = "traffic_category_";
	public static final String TEXT_PROPERTY_TRAFFIC_COUNT_COLUMN_1_LABEL = "_column_1_title";
	public static final String TEXT_PROPERTY_TRAFFIC_COUNT_COLUMN_2_LABEL = "_column_2_title";
	public static final String TEXT_PROPERTY_TRAFFIC_COUNT_COLUMN_3_LABEL = "_column_3_title";
	public static final String TEXT_PROPERTY_TRAFFIC_COUNT_BUTTON_1_LABEL = "_column_1_button";
	public static final String TEXT_PROPERTY_TRAFFIC_COUNT_BUTTON_2_LABEL = "_column_2_button";
	public static final String TEXT_PROPERTY_TRAFFIC_COUNT_BUTTON_3_LABEL = "_column_3_button";
	
	public static final String TEXT_PROPERTY_SURVEY_NFC_START_SCAN = "survey_nfc_start_scan";
	public static final String TEXT_PROPERTY_SURVEY_NFC_SCAN_AGAIN = "survey_nfc_scan_again";
	public static final String TEXT_PROPERTY_SURVEY_NFC_DELETE_SCAN = "survey_nfc_delete_scan";
	public static final String TEXT_PROPERTY_SURVEY_NFC_LAST_SCAN = "survey_nfc_last_scan";
	
	
}
