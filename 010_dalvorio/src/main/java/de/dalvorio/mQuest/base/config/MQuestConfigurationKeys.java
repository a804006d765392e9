/*
 * String constants that name entries in the app's key-value configuration and stored state, with a
 * nested Auth class for login and token entries; the outer class is declared abstract, so it
 * cannot be instantiated directly and only its static members are used. QuestServerClientSettings,
 * for one, passes MANDATOR_ID, GATEWAY_USER and GATEWAY_HOST to IMQuestPropertiesDAO.getUTF to
 * read persisted values. An entry is matched by its exact string, so the string and not the
 * constant's name decides what is read. Keeping each value unchanged keeps entries stored under it
 * reachable.
 */
package de.dalvorio.mQuest.base.config;

/**
 * Contains String constants for various configuration keys
 * 
 */
public abstract class MQuestConfigurationKeys
{

    /**
     * Like every field down to LAST_FINISHED_RESULT_ID, this one is static but not final, so it is
     * no compile-time constant: each use reads the field at run time, and an assignment anywhere
     * would change the key for every caller.
     */
    public static String ADMIN_CMDS                                     = "admin_cmds";
    /**
     * The stored key ends in _list although the constant name does not; lookups use the string as
     * written.
     */
    public static String REGULAR_CMDS                                   = "regular_cmds_list";
    public static String HIDE_CMDS                                      = "hide_cmds";
    public static String SUPPORTED_APP_LANGUAGES                        = "supported_app_languages";
    public static String CUSTOM_I18N_BUNDLE                             = "custom_language_bundle";
    /**
     * Key strings here mix snake_case, camelCase and upper case, and each is matched exactly as
     * written, so changing a value's style would point existing lookups at a different entry.
     */
    public static String AUTOMATIC_ACTIVE_SYNC_RESULTS_UPLOAD           = "automaticActiveSyncResultsUpload";
    /**
     * Application and admin passwords sit under separate keys, so each can be set without touching
     * the other.
     */
    public static String APPLICATION_PASSWORD                           = "app_password";
    public static String ADMIN_PASSWORD                                 = "admin_password";
    public static String AUTOMATIC_LOG_UPLOAD                           = "automaticLogUpload";
    public static String INTERNSTORAGE_PATHS                            = "internstorage_paths";
    public static String TIMEOUT_PERIOD_HTTP                            = "timeout_period_http";
    public static String QUESTIONNAIRE_SEQUENCE                         = "questionnaire_sequence";
    public static String MEMORYCARD_PATHS                               = "memorycard_paths";
    /**
     * Gateway keys share the prefix default_service_gateway_, which GATEWAY_HOST and GATEWAY_PORT
     * continue further down; GATEWAY_USER and GATEWAY_PASSWORD drop that prefix and use
     * default_user and default_password.
     */
    public static String GATEWAY_PROTOCOL                               = "default_service_gateway_protocol";
    public static String GATEWAY_SERVLET_PATH                           = "default_service_gateway_servletPath";
    public static String MENU_ITEM_LINK_TITLE                           = "menu_item_link_title";
    public static String MENU_ITEM_LINK_URL                             = "menu_item_link_url";
    public static String LOGIN_MODULES                                  = "login_modules";
    public static String CUSTOM_MODULES                                 = "custom_modules";
    public static String NATIVE_CONNECT                                 = "native_connect";
    public static String CAM_STARTER_DEVICES                            = "camStarterDevices";
    public static String MEDIA_STORAGE_CARD                             = "mediaStorageCard";
    public static String ANDROID_QUESTIONNAIRE_CHOOSER_AS_LIST          = "android_qnnaire_chooser_as_list";
    public static String SHOW_VERSION_POSTFIX_IN_QNNAIRE_CHOOSER        = "show_qnnaire_version_postfix";
    public static String SETTINGS_PROFILE                               = "questserver_settings_profile";
    public static String ROLLING_BACKUP_AFTER_QNING_ENABLED             = "rolling_backup_after_qning_enabled";
    public static String ROLLING_BACKUP_LIMIT                           = "rolling_backup_limit";
    public static String SHOW_TASK_PARAMS                               = "show_task_parameters";
    public static String START_SCREEN_TASK_LIST_SORT_INDICATOR          = "start_screen_task_list_sort_indicator";
    public static String START_SCREEN_TASK_LIST_ITEM_DESCRIPTION_LINES  = "start_screen_task_list_item_description_lines";
    public static String SYNC_MEDIA_RESPONSES_ONLY_ON_WIFI_CONNECTION   = "sync_media_responses_only_on_wifi_connection";
    public static String CSV_FULLTEXT_DB                                = "csv_fulltext_db";
    public static String CATEGORY_CONTEXT                               = "category_context";
    public static String OCR_ABBYY_APP_ID                               = "ocr_abbyy_app_id";
    public static String OCR_ABBYY_APP_PASSWORD                         = "ocr_abbyy_app_pw";
    public static String OCR_DUPLICATE_SELECT_UI                        = "ocr_duplicate_select_ui";
    public static String OCR_IMAGE_SCALE_WIDTH                          = "ocr_image_scale_width";
    public static String OCR_CLOUD_IMAGE_SKEW_CORRECTION                = "ocr_cloud_image_skew_correction";
    /**
     * The code refers to this key as OCR_CLOUD_IMAGE_ROATION, while the stored string spells
     * rotation, so a text search finds each spelling on only one side.
     */
    public static String OCR_CLOUD_IMAGE_ROATION                        = "ocr_cloud_image_rotation";
    public static String OCR_CLOUD_RECOGNITION_LANGUAGES                = "ocr_cloud_recognition_languages";
    public static String OCR_CLOUD_CONNECT_TIMEOUT                      = "ocr_cloud_connect_timeout";
    public static String OCR_CLOUD_RESULT_REQUEST_ATTEMPTS              = "ocr_cloud_result_request_attempts";
    public static String OCR_CLOUD_RESULT_REQUEST_INTERVAL              = "ocr_cloud_result_request_interval";
    public static String BACKGROUND_SYNC_INTERVAL_IN_HOURS              = "background_sync_interval_in_hours";
    public static String MIN_RESULT_AGE_IN_HOURS                        = "min_result_age_in_hours";
    public static String TOUCH_VISUALIZATION_ENABLED                    = "touch_visualization_enabled";
    public static String TOUCH_VISUALIZATION_COLOR                      = "touch_visualization_color";
    public static String AUTO_SYNC_ON_FIRST_APP_START                   = "auto_sync_on_first_app_start";
    public static String EXTERNAL_SYNC_TRIGGER                          = "external_sync_trigger";
    public static String CAN_EDIT_DEVICE_ID                             = "can_edit_device_id";
    public static String CAN_SELECT_CONNECTION_CONFIG                   = "can_select_connection_configuration";
    public static String IS_PRODUCTION_READY_ON_INSTALL                 = "is_production_ready_on_install";
    public static String ALLOW_SELF_SIGNED_SSL_CERTS                    = "allow_self_signed_certs";
    public static String USER_DID_CONFIRM_FIRST_SYNC                    = "user_did_confirm_first_sync";
    public static String TASK_CATEGORY_ICON_COLOR                       = "task_category_icon_color";
    public static String TASK_CATEGORY_ICON_SIZE                        = "task_category_icon_size";
    public static String DISABLE_CHAPTER_NAV_WARNINGS                   = "disable_chapter_nav_warnings";
    public static String SHOW_TOGGLE_ON_MCMS                            = "show_toggle_on_mcms";
    public static String CHAPTER_OVERVIEW_APPEND_STATE                  = "chapter_overview_append_state";
    public static String AUTO_RESUME_DATA_SET_LIMIT                     = "auto_resume_data_set_limit";
    public static String START_SCREEN_PROJECT_SEARCH                    = "use_start_screen_project_search";
    public static String SYNC_MEDIA_ADD_PHOTO_PROCESSED_HEADER          = "sync_media_add_photo_processed_header";
    public static String IS_BRANDED_MQUEST                              = "is_branded_mquest";
    public static String APPLICATION_LANGUAGE                           = "default_app_language";
    public static String QUESTIONING_LANGUAGE                           = "default_qning_language";
    public static String ADAPT_APP_LANG_TO_QNING_LANG                   = "adapt_app_lang_to_qning_lang";
    /**
     * QuestServerClientSettings reads this entry for the oidc profile and copies it into the
     * mandator; a missing entry yields the empty string there.
     */
    public static String MANDATOR_ID                                    = "mandatorId";
    /**
     * Supplies the host for the oidc profile in QuestServerClientSettings, which falls back to
     * localhost when getUTF returns null.
     */
    public static String GATEWAY_HOST                                   = "default_service_gateway_host";
    public static String GATEWAY_PORT                                   = "default_service_gateway_port";
    /**
     * Its value default_user is what QuestServerClientSettings reads as the server user in the
     * oidc profile, with the empty string when unset.
     */
    public static String GATEWAY_USER                                   = "default_user";
    /**
     * The oidc profile in QuestServerClientSettings does not read this key and sets the server
     * password to the empty string instead.
     */
    public static String GATEWAY_PASSWORD                               = "default_password";
    public static String PARTICIPATION_KEY                              = "participation_key";
    /**
     * Holds the same string as INTERVIEWER, so a value written under one constant is the value
     * read under the other; the string is capitalised, unlike most keys here.
     */
    public static String USER_NAME                                      = "Interviewer";
    /**
     * The interviewer's name as the interviewer dialogs store it; the same entry as USER_NAME.
     */
    public static String INTERVIEWER                                    = "Interviewer";
    public static String ANDROID_USB_CONNECTION_TYPE                    = "android_usb_connection_type";
    /**
     * The quota variable values of all questionnaires, stored as one serialized table.
     */
    public static String QNNAIRE_QUOTA_VARS                             = "qnnaire_quota_vars";
    /**
     * Separate from DEFAULT_FONT_SIZE below, so the chosen size and the default size are two
     * stored entries.
     */
    public static String FONT_SIZE                                      = "android_font_size";
    public static String DEFAULT_FONT_SIZE                              = "android_default_font_size";
    public static String LOGIN_DATA_EXPIRES                             = "login_data_expires";
    public static String LOGIN_DATA_TIMEOUT_INTERVAL_IN_MINUTES         = "login_data_timeout_interval_in_minutes";
    public static String LAST_LOGIN_ATTEMPT_TIMESTAMP                   = "last_login_attempt_timestamp";
    /**
     * The two external scanner app switches use different keys, so both can be stored at the same
     * time.
     */
    public static String ANDROID_USE_EXTERN_ZXING_SCANNER_APP           = "use_extern_scanner_app";
    public static String ANDROID_USE_EXTERN_PIC2SHOP_SCANNER_APP        = "use_extern_pic2shop_scanner_app";
    public static String AZTEC_SCANNER_SCANDIT_LICENCE_KEY              = "aztec_scanner_scandit_licence_key";
    public static String ACL_MAX_CG_SIZE                                = "acl_max_cg_size";
    public static String AUTOMATIC_READ_OUT                             = "automatic_read_out";
    public static String CANCEL_DISABLED                                = "cancel_disabled";
    public static String DYN_LANG_WHOLE_QNING                           = "dynLangWholeQning";
    public static String INTERVIEWER_NAME_REQUIRED                      = "interviewernamerequired";
    public static String SHOW_EMPTY_ANSWERS                             = "show_empty_answers";
    public static String UPLOAD_RESULTS_AFTER_QNING                     = "uploadResultsAfterQning";
    public static String ATTACHMENT_STORAGE_CARD                        = "attachmentStorageCard";
    public static String COUNTFEATURE                                   = "countfeature";
    public static String CAR_CLINIC_SPLIT_COUNT                         = "carClinicSplitCount";
    public static String WIDTH_OF_STORED_PICTURE                        = "width_of_stored_picture";
    public static String QUALITY_OF_STORED_PICTURE                      = "quality_of_stored_picture";
    public static String MARKING_PHOTO_COLOR_PRESET_INDEX               = "marking_photo_color_preset_index";
    public static String ACL_HIDE_KEYBOARD_DELAY_IN_SECONDS             = "acl_hide_keyboard_delay_in_seconds";
    /**
     * The stored key selected_lang_in_survey_is_default is much shorter than the constant name;
     * only the string matters for lookups.
     */
    public static String USE_SELECTED_LANG_IN_SURVEY_AS_DEFAULT_SURVEY_LANG                        = "selected_lang_in_survey_is_default";
    public static String TRIM_EMPTY_CHAPTERS                            = "trim_empty_chapters";
    public static String AUTOMATIC_QS_TIMESYNC                          = "automatic_qs_timesync";
    public static String QUICK_TEST_CMD_FOR_CLIENT_ENABLED              = "quick_test_cmd_for_client_enabled";
    public static String SUPPORTED_QNING_LANGUAGES                      = "supported_qning_languages";
    public static String SUPPORTED_QNING_RTL_LANGUAGES                  = "supported_qning_rtl_languages";
    public static String PREFERRED_LANGUAGES                            = "preferred_languages";
    public static String QUESTION_ANSWER_GAP                            = "question_answer_gap";
    public static String EXT_EXPRESSION                                 = "ext_expression";
    /**
     * Stored under the bare upper-case key UUID rather than a descriptive snake_case name.
     */
    public static String APP_UUID_KEY                                   = "UUID";
    public static String BACKUP_AFTER_EVERY_FINISH_QNING                = "backup_after_every_finish_qning";
    public static String BACKUP_AFTER_QN_UPDATE                         = "backup_after_qn_update";
    public static String BACKUP_DATA_CHANGE_MODE                        = "backupDataChangeMode";
    public static String BACKUP_MODE                                    = "backupMode";
    public static String CLIENT_ADMIN_INTERVIEWER_VIEW                  = "clientAdminInterviewerView";
    public static String CUST_ACL_MODULE                                = "custACLModule";
    public static String CUST_QNING_CMD_ACTION_MODULE                   = "custQningCmdActionModule";
    public static String CUST_TITLE_MODULE                              = "custTitleModule";
    public static String DATA_LOGGING                                   = "data_Logging";
    public static String DELETEABLE_BACKUPS_DAY_DURATION                = "deleteableBackupsDayDuration";
    public static String DYN_LANG_SETTING                               = "dynLangSetting";
    public static String GOTO_STRING_SIZE                               = "goto_string_size";
    public static String HEADER_TITLE_TYPE                              = "header_title_type";
    /**
     * The key lastBackupProp mentions neither asking nor time as the constant name does; stored
     * data uses this string.
     */
    public static String LAST_BACKUP_ASKED_TIME                         = "lastBackupProp";
    public static String LINKED_ANSWER_MCMS_DELIM                       = "linked_answer_mcms_delim";
    public static String MANUAL_BACKUP_AFTER_EVERY_FINISHED_QNING       = "manual_backup_after_every_finished_qning";
    public static String MANUAL_BACKUP_AFTER_EVERY_FINISHED_QNING_TIME  = "manual_backup_after_every_finished_qning_time";
    public static String MEDIA_STORAGE                                  = "media_storage";
    /**
     * Ends in an underscore, like the traffic prefix keys below: the shape of a prefix with
     * something appended to form the full key.
     */
    public static String PW_ALREADY_ASKED_KEY                           = "PWAlreadyAsked_";
    public static String QNINGSORTMODULE                                = "qningsortmodule";
    public static String QUICKCLICK_DELAY                               = "quickclick_delay";
    public static String RESET_INTERVIEWER_AFTER_SERIES                 = "reset_interviewer_after_series";
    public static String SHOW_CLICKABLE_AREAS                           = "show_clickable_areas";
    public static String SMARTKEYBOARD                                  = "SmartKeyboard";
    public static String START_SCREEN_SORT_ASC                          = "start_screen_sort_asc";
    public static String START_SCREEN_SORT_BY_RESULTS                   = "start_screen_sort_by_results";
    public static String START_SCREEN_USE_PREFIXED_QNINGS               = "start_screen_use_prefixed_qnings";
    public static String UPLOAD_ANSWER_TIMESTAMP                        = "uploadAnswerTimestamp";
    public static String USE_APP_P_WIN_ADMIN_DIALOG                     = "useAppPWinAdminDialog";
    public static String USE_NATIVE_DEVICE_ID                           = "useNativeDeviceId";
    public static String USEDEVICEIDIN_ADMIN_DIALOG                     = "usedeviceidinAdminDialog";
    public static String TRAINING_MODE                                  = "TrainingMode";
    public static String DATA_EXPORT_ENCRYPTION_PASSWORD                = "dataExportEncryptionPassword";
    /**
     * These two keys, and also PRE_PROMPT_QNING_LANGUAGE,
     * CHANGE_APP_LANGUAGE_IN_ORDER_TO_QNNAIRE_LANG and RESTART_SURVEY_ENABLED, use the constant
     * name itself as the stored string.
     */
    public static String INTERRUPTED_QNNAIRE_NAME                       = "INTERRUPTED_QNNAIRE_NAME";
    public static String INTERRUPTED_RESULT_ID                          = "INTERRUPTED_RESULT_ID";
    public static String TRAFFIC_COUNT_CATEGORY_SELECTION_INDICATORS    = "trafficCountCategorySelectionIndicators";
    public static String PRE_PROMPT_QNING_LANGUAGE                      = "PRE_PROMPT_QNING_LANGUAGE";
    public static String CHANGE_APP_LANGUAGE_IN_ORDER_TO_QNNAIRE_LANG   = "CHANGE_APP_LANGUAGE_IN_ORDER_TO_QNNAIRE_LANG";
    /**
     * These three prefixes end in an underscore, so appending a suffix gives one distinct key per
     * suffix: trafficCurrentStopIndex_ followed by 7 gives trafficCurrentStopIndex_7, which cannot
     * clash with trafficCurrentStopIndex_8.
     */
    public static String TRAFFIC_INDEX_OF_LAST_ENTERED_STOP_PREFIX      = "trafficIndexOfLastEnteredStop_";
    public static String TRAFFIC_INDEX_OF_LAST_EXIT_STOP_PREFIX         = "trafficIndexOfLastExitStop_";
    public static String TRAFFIC_CURRENT_STOP_INDEX_PEFIX               = "trafficCurrentStopIndex_";
    public static String TRAFFIC_FOCUS_AUTOMATICALLY_ON_NEXT_STOP_COUNT = "trafficFocusAutomaticallyOnNextStopCount";
    public static String LAST_FINISHED_RESULT_ID                        = "lastFinishedResultId";
    /**
     * From here on the fields are final and initialised with literals, so they are compile-time
     * constants that the compiler copies into each class using them; a changed value takes effect
     * there only after those classes are recompiled.
     */
    public static final String QNNAIRE_LOADED_BY_TASK_SHOULD_STAY_ON_DEVICE = "QNNAIRE_LOADED_BY_TASK_SHOULD_STAY_ON_DEVICE";
    /**
     * The constant name says HTML_VIEW but the stored key says WEB_VIEW; code refers to the
     * constant, while storage only sees the string.
     */
    public static final String ANDROID_USE_NO_HTML_VIEW                 = "ANDROID_USE_NO_WEB_VIEW";
    public static final String QUESTIONNAIRE_UPDATES_AVAILABLE_MARKER   = "questionnaire_updates_available_marker";
    public static final String START_SURVEY_ON_TASK_LIST_ELEMENT_CLICK  = "start_survey_on_task_list_element_click";
    public static final String DATA_SET_HISTORY_ON_START_SCREEN         = "dataset_history_on_start_screen";
    public static final String DELETE_DATA_ON_LOGOUT                    = "delete_data_on_logout";
    public static final String START_SURVEY_REQUIRES_EMAIL_LOGIN        = "start_survey_requires_email_login";
    public static final String MIN_APP_VERSION                          = "min_app_version";
    public static final String FAST_NAVIGATION_WITH_INSPECTION          = "fast_navigation_with_inspection";
    public static final String AUDIT_DEVIATION_SUMMARY_ADD_CHAPTER_LINKS = "audit_deviation_summary_chapter_links";
    public static final String SURVEY_DEBUG_REVEAL_HIDDEN_ELEMENTS      = "debug_reveal_hidden_elements";
    /**
     * The push settings use one key each for user, mandator, host and context token, so each can
     * be read or replaced on its own.
     */
    public static final String PUSH_USER                                = "push_user";
    public static final String PUSH_MANDATOR                            = "push_mandator";
    public static final String PUSH_HOST                                = "push_host";
    public static final String PUSH_CTX_TOKEN                           = "push_ctx_token";
    /**
     * Marked deprecated, so compilers warn at each use; FCM_PUSH_DEVICE_TOKEN holds a different
     * key string, so the two tokens live in separate entries.
     */
    @Deprecated
    public static final String PUSH_DEVICE_TOKEN                        = "push_device_token";
    public static final String FCM_PUSH_DEVICE_TOKEN                    = "fcm_push_device_token";
    public static final String PUSH_ENABLED                             = "push_enabled";
    public static final String RESTART_SURVEY_ENABLED                   = "RESTART_SURVEY_ENABLED";

    /**
     * Static nested class for authentication keys, reached as MQuestConfigurationKeys.Auth
     * followed by the field name; unlike most outer fields, all of its fields are final. Most
     * strings start with auth_ or mqkc_, while ACCESS_CODE and LEGACY_ACCESS_CODE_DELIM start with
     * access_code.
     */
    public static class Auth
    {
        public final static String AUTH_SERVER_URL_CACHE     = "auth_server_url_cache";

        // The OIDC access token received by the sucesfull authentication proccess
        public final static String MQKC_ACCESS_TOKEN         = "mqkc_access_token";
        // The lifetime of the Access Code
        public final static String MQKC_EXPIRES_IN           = "mqkc_expires_in";
        // The lifetime of the Refresh Code
        public final static String MQKC_REFRESH_EXPIRES_IN   = "mqkc_refresh_expires_in";
        // The OIDC refresh token received by the sucesfull authentication proccess
        public final static String MQKC_REFRESH_TOKEN        = "mqkc_refresh_token";
        // The OIDC token type received by the sucesfull authentication proccess
        public final static String MQKC_TOKEN_TYPE           = "mqkc_token_type";
        // The OIDC id token received by the sucesfull authentication proccess
        public final static String MQKC_ID_TOKEN             = "mqkc_id_token";
        // The OIDC policy received by the sucesfull authentication proccess
        public final static String MQKC_NOT_BEFORE_POLICY    = "mqkc_not-before-policy";
        // The OIDC session state received by the sucesfull authentication proccess
        public final static String MQKC_SESSION_STATE        = "mqkc_session_state";
        // The OIDC scope state received by the sucesfull authentication proccess
        public final static String MQKC_SCOPE                = "mqkc_scope";
        // The OIDC access code  expiration date received by the sucesfull authentication proccess
        public final static String MQKC_ACCESS_TOKEN_EXPIRATION = "mqkc_access_token_expiration";
        // The OIDC refresh token  expiration date received by the sucesfull authentication proccess
        public final static String MQKC_REFRESH_TOKEN_EXPIRATION = "mqkc_refresh_token_expiration";
        
        // The preffered username specified at the IDP
        public final static String MQKC_PREFERRED_USERNAME   = "mqkc_preferred_username";
        // The issuer URL for this login
        public final static String MQKC_ISSUER               = "mqkc_issuer";
        // The user name for this login
        public final static String MQKC_NAME                 = "mqkc_name";
        // The user email for this login
        public final static String MQKC_EMAIL                = "mqkc_email";

        /**
         * These auth_ keys are kept apart from the mqkc_ entries above, whose comments describe
         * values received from the authentication process.
         */
        public final static String OIDC_KC_IDP_HINT          = "auth_oidc_kc_idp_hint";
        public final static String CLEAR_USERNAME_ON_LOGOUT  = "auth_clear_username_on_logout";

        public final static String OIDC_SCOPE_CFG            = "auth_oidc_scope_cfg";
        public final static String OIDC_PROMPT_CFG           = "auth_oidc_prompt_cfg";

        public static final String ACCESS_CODE               = "access_code";

        /**
         * Shares the access_code stem with ACCESS_CODE and differs from it only by the _delim
         * suffix, so the two remain separate entries.
         */
        public static final String LEGACY_ACCESS_CODE_DELIM = "access_code_delim";

        public static final String EXTERNAL_USER_AGENT       = "auth_external_user_agent";
    }

}
