/*
 * Builds the application's global settings as mutable static fields from several sources. A static
 * initializer picks the config bundle name and seeds one path value at class load.
 * initializeConfig then resolves each key through getValue, which tries, in order, the external
 * configuration property, the cached AppConfig map, the persisted properties, the bundle and a
 * literal default, and often writes the result back to the properties DAO. Password keys are also
 * written back in encrypted form. After all reads, the cached map and the external configuration
 * are discarded, so values that were persisted become the source on later starts.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.mese.types.MQuestTypes;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Global application configuration, read from the config resource bundle, the external configuration and the
 * persisted properties.
 */
public abstract class MQuestConfiguration extends MQuestConfigurationKeys {

    /**
     * Both image constants are only used as defaults for the stored picture width and quality keys
     * in initializeExternProperties, converted with String.valueOf and persisted on first
     * resolution.
     */
    public static final int DEFAULT_IMAGE_RESPONSE_RESOLUTION = 1920;
    public static final int DEFAULT_IMAGE_RESPONSE_QUALITY = 60;

    /**
     * initializeAdditionalExternConfiguration copies an entry of the cached external map into
     * persisted properties only when its key starts with this prefix, e.g. "_theme" is copied and
     * "theme" is skipped.
     */
    public static final String ADDITIONAL_EXTERN_CONFIG_PREFIX = "_";
    public static final String TASK_CATEGORY_CONFIG_PREFIX = "tc_";

    /**
     * A space-separated list used as the default for SUPPORTED_APP_LANGUAGES, which is persisted
     * when no other source supplies a value.
     */
    public static final String DEFAULT_SUPPORTED_APP_LANGUAGES = "en de es fr";

    /**
     * Receives the bundle loading failure from initializeConfig and password decryption failures
     * from updateEncryptedProperty.
     */
    private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor(MQuestConfiguration.class.getName());
    /**
     * Not final on purpose: the static initializer replaces it with the internalConfigFile.home
     * system property when that is non-empty, and both the static initializer and initializeConfig
     * load the bundle under whatever name it holds at that moment.
     */
    public static String MQUEST_PROPERTIES = "MQuest";

    /**
     * isTrue compares against TRUETEXT ignoring case; FALSETEXT only serves as a default string
     * passed to getValue.
     */
    public final static String TRUETEXT = "true";
    public final static String FALSETEXT = "false";

    /**
     * These initial values are what callers see before initializeConfig runs; afterwards most
     * fields hold the value resolved there, and the fallback used there can differ from the
     * initializer shown here.
     */
    public static int gotoListStringSize = 20;
    public static String appLanguage = null;
    public static String qningLanguage = null;
    public static String appLanguages = null;
    public static String qningLanguages = null;
    public static String rtlLanguages = null;
    public static String customI18nBundle = null; // a bundle to replace the default one
    public static boolean countFeature = true;
    public static boolean uploadResultsAfterQning = true;
    public static boolean expression_ext = true;
    public static boolean sort_by_results = true;
    public static boolean sort_asc = true;
    public static boolean interviewernamerequired = false;
    public static boolean useDeviceIdInConfigDialog = false;
    public static boolean useAppPwInConfigDialog = true;
    public static boolean showTaskParams = false;
    public static String postQningActionClassName = null;
    public static String preQningActionClassName = null;
    public static String customStartScreenModules = null;
    public static String customQningModules = null;
    public static String loginModules = null;

    public static boolean smartkeyboard = true;

    public static boolean useStartScreenPrfixedQnings = true;

    public static String regCmds = null;
    public static String admCmds = null;

    public static String custQningSortModule = null;

    public static String custTitleModule = null;

    public static String custACLModule = null;

    public static String custQningCmdActionModule = null;

    /**
     * Assigned twice: first by the static initializer straight from the bundle, then again by
     * initializeExternProperties through the full getValue lookup chain.
     */
    public static String memorycardPaths = null;
    public static String internstoragePaths = null;

    // server
    public static String questServerSettingsProfile = null;
    public static String defaultServiceGatewayHost = null;
    public static String defaultServiceGatewayPort = null;
    public static String defaultServiceGatewayProtocol = null;
    public static String defaultServiceGatewayServletPath = null;
    public static String defaultGatewayUser = null;
    public static String defaultGatewayPassword = null;
    public static String adminPassword = null;
    /**
     * Starts empty while the other passwords start null; initializeEncryptedExternProperties
     * overwrites all three.
     */
    public static String appPassword = "";

    /**
     * Stays -1 until initializeExternProperties parses the resolved value, whose default there is
     * "1".
     */
    public static int nativeConnect = -1;

    public static boolean runBackupAfterFinishedQning = false;
    public static boolean manualBackupAfterFinishedQning = false;
    public static int manualBackupAfterFinishedQningTime = 0;

    public static boolean runBackupAfterQnUpdate = false;

    public static String backupMode = null;
    public static String backupDataChangeMode = null;

    public static int deleteableBackupsDayDuration = 0;

    public static String mandatorId = "default";

    public static boolean showClickableAreas = true;
    public static int quickClickDelay = 500;
    @Deprecated
    public static boolean dataLogging = false;
    public static boolean questionAnswerGap = true;
    public static boolean dynLang = true;
    public static boolean dynLangWholeQning = false;
    public static boolean showEmptyAnswers = false;
    public static int qningFormTitleType = 0;

    public static boolean automaticLogUpload = false;

    public static String mediaStorage = null;

    public static boolean mediaStorageCard = false;

    public static String linkedAnswerMCMSDelim = ",";

    public static boolean automaticActiveSyncResultsUpload = false;

    public static String questionnaireSeries = null;

    public static boolean cancelDisabled = false;

    public static boolean resetInterviewerAfterSeries = false;

    public static boolean useNativeDeviceId = false;

    public static String clientAdminInterviewerView = null;

    public static int aclMaxCGSize = 7;

    public static boolean automaticReadOut = false;

    // timesync with quest server
    public static boolean automaticQuestServerTimeSync = false;

    public static boolean attchmentStorageCard = false;

    public static int carClinicSplitCount = 2;

    public static int timeoutPeriodHttp = 120;

    public static String camStarterDevices = null;

    public static boolean quickTestCmdForClientEnabled = false;

    public static boolean androidQnnaireChooserAsList = false;
    public static boolean showVersionPostfixInQnnaireChooser = true;

    /**
     * No initializer, so this and fontSize read 0 until initializeExternProperties assigns them.
     */
    public static int defaultFontSize;

    public static int fontSize;

    public static boolean timeoutLogin = false;
    /**
     * Also 0 until initialization, where the resolved value, default "1440", is parsed as minutes.
     */
    public static int timeoutLoginMin;
    public static long lastLogin = 0;

    /**
     * Written and read only under the class monitor, through the synchronized initializeConfig and
     * isInitialized.
     */
    private static boolean initialized = false;

    /**
     * Starts with the shared default from MQuestTypes; initializeExternProperties reassigns it
     * with the same default when no source supplies one.
     */
    public static String dataExportEncryptionPassword = MQuestTypes.defaultDataExportEncryptionPassword;

    public static boolean prePromptQningLanguage = false;

    public static boolean changeAppLanguageInOrderToQnnaireLanguage = false;

    public static boolean rollingBackupAfterQning = true;
    public static int rollingBackupLimit = 5;

    public static boolean shouldQuestionnaireLoadedByTaskStayOnDevice = false;
    public static boolean androidUseNoWebView = false;

    public static int startScreenTaskDescriptionLines = 3;

    public static boolean isBrandedMquest = false;

    public static boolean isPushEnabled = false;
    public static boolean isRestartSurveyEnabled = false;
    
    public static String ocrAbbyyAppId = "";
    public static String ocrAbbyyAppPw = "";

    public static boolean isOcrDuplicateSelectUiEnabled = true;
    public static int ocrImageScaleWidth = 1000;

    public static boolean isOcrCloudImageSkewCorrectionEnabled = true;
    public static boolean isOcrCloudImageRotationEnabled = true;
    public static String ocrCloudRecognitionLanguage = "English";
    public static int ocrCloudConnectTimeout = 30;
    public static int ocrCloudResultRequestAttempts = 20;
    public static int ocrCloudResultRequestInterval = 2;

    public static boolean startSurveyOnTaskListElementClick = false;

    public static boolean canEditDeviceId = false;

    public static boolean isProductionReadyOnInstall = false;

    public static boolean autoDisconnect = false;
    public static boolean use_acl_priority = false;
    public static String qningWFLListener = null;
    public static boolean uploadResponseTimestamp = false;
    public static String customVariableResolverModules = null;
    public static String truststore = null;
    public static String truststorePassword = null;
    public static boolean useHostnameVerifier = true;
    public static boolean enableUpdateCheckOnAppStart = false;

    static {
        try {
            // Any Throwable from the factory or adaptor is swallowed so that class loading goes on
            // with the default bundle name "MQuest".
            String internalConfigFile = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getSytemProperty("internalConfigFile.home");
            if (StringUtil.isNullOrEmptyString(internalConfigFile) == false) {
                MQuestConfiguration.MQUEST_PROPERTIES = internalConfigFile;
            }
        } catch (Throwable t) {
        }

        // Uses the bundle name chosen just above, so memorycardPaths holds a bundle value even
        // before initializeConfig has run.
        IMQuestResourceBundle res = AbstractQuestioningBaseFactory.getInstance()
                .getMQuestConfigResourceBundle(MQuestConfiguration.MQUEST_PROPERTIES);
        MQuestConfiguration.memorycardPaths = res.getString(MEMORYCARD_PATHS);
    }

    /**
     * Loads the resource bundle named by MQUEST_PROPERTIES and assigns the configuration values from the external
     * configuration, the persisted properties and the resource bundle. Errors are logged, not thrown.
     */
    public static synchronized void initializeConfig(IMQuestPropertiesDAO propertiesDao) {
        // Set before anything can fail, so isInitialized reports true even when loading ends in
        // the catch below.
        initialized = true;

        IMQuestResourceBundle res = null;
        AppConfig.Cache.instance().log();
        AppConfig.Cache.instance().prepareLegacyAccessCode();
        try {
            res = AbstractQuestioningBaseFactory.getInstance()
                    .getMQuestConfigResourceBundle(MQUEST_PROPERTIES);
            // The bundle is loaded before any getValue call, because getValue falls back to
            // res.getString for keys with no external or persisted value.
            res.load();

            // Order matters: these three steps read AppConfig.Cache config, which is cleared right
            // after them; calling them after the clear would lose every cached external value.
            initializeExternProperties(res, propertiesDao);

            initializeEncryptedExternProperties(res, propertiesDao);

            initializeAdditionalExternConfiguration(propertiesDao);

            // Runs only after every reader of the cached map; from here on getValue can only find
            // external properties through the adaptor, persisted properties or the bundle.
            AppConfig.Cache.instance().config.clear();
            // Once the external configuration is deleted, values that getValue persisted are what
            // the next start finds in the properties store.
            AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().deleteExternConfiguration();

            // Reads only the bundle, so it does not depend on the cleared cache or external
            // configuration.
            initializeInternProperties(res);
        } catch (Exception e) {
            cat.error("Error during loading resourcebundle", e); //$NON-NLS-1$
            return;
        } finally {
            // Runs on success and on failure, so the loaded bundle is cleared in both cases.
            if (res != null) {
                res.clear();
                res = null;
            }
        }
    }

    /**
     * Each password is resolved with storeInProperties false, so getValue never writes an external
     * plain value; updateEncryptedProperty then decides whether to store an encrypted form.
     */
    private static void initializeEncryptedExternProperties(IMQuestResourceBundle res, IMQuestPropertiesDAO propertiesDao) {
        defaultGatewayPassword = getValue(GATEWAY_PASSWORD, res, false, "demo", propertiesDao);
        updateEncryptedProperty(propertiesDao, GATEWAY_PASSWORD, defaultGatewayPassword);

        adminPassword = getValue(ADMIN_PASSWORD, res, false, "", propertiesDao);
        updateEncryptedProperty(propertiesDao, ADMIN_PASSWORD, adminPassword);

        appPassword = getValue(APPLICATION_PASSWORD, res, false, "", propertiesDao);
        updateEncryptedProperty(propertiesDao, APPLICATION_PASSWORD, appPassword);
    }

    /**
     * Writes newPassword encrypted under passwordKey unless it is null or already matches what is
     * stored. The stored string is decrypted first so that an unchanged plain password does not
     * cause a rewrite.
     */
    private static void updateEncryptedProperty(IMQuestPropertiesDAO propertiesDao, String passwordKey, String newPassword) {
        String storedEncrypted = propertiesDao.getUTF(passwordKey, true, false);
        String decrypted = null;
        // If decryption throws, the error is logged and decrypted stays null, so only the raw
        // stored string can still match below.
        if (storedEncrypted != null) {
            try {
                decrypted = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(storedEncrypted);
            } catch (GeneralSecurityException e) {
                cat.error("error on decrypting password for password-Key: " + passwordKey, e);
            }
        }

        // A null password leaves the stored entry untouched, including any earlier encrypted
        // value.
        if (newPassword == null) {
            return;
        }

        // The second check covers a value that getValue read straight from the properties store:
        // getValue and this method use the same getUTF(key, true, false) call, so in that case
        // newPassword equals storedEncrypted and is not encrypted a second time.
        if (newPassword.equals(decrypted) || (newPassword.equals(storedEncrypted))) {
            return;
        }

        // ok now we have a new password
        String encryptedPassword = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(newPassword);
        // Reached only for a value that matches neither the decrypted nor the raw stored string,
        // e.g. a new password given through external configuration.
        propertiesDao.setUTF(passwordKey, encryptedPassword, true);
    }

    /**
     * Resolves the main settings one key at a time through getValue; the five-argument form
     * persists only values that come from external sources, while the six-argument form with true
     * and getValueAndInitAsPersistChangeableProp also persist bundle and default values the first
     * time a key is missing. Integer fields are parsed directly, so a non-numeric value stops this
     * method at that line.
     */
    private static void initializeExternProperties(IMQuestResourceBundle res, IMQuestPropertiesDAO propertiesDao) {
        //@formatter:off
        String tmp;
        // If resolution throws, getValue returns the default "7", which parses to 7; a value such
        // as "7 " from external configuration is trimmed first because this key is listed in
        // isSpecialPropertyToTrim.
        aclMaxCGSize                    = Integer.parseInt(getValue(ACL_MAX_CG_SIZE, res, true, "7", propertiesDao));
        // Persists the bundle or default value when the key is missing from the store, so
        // afterwards the stored value is read and later bundle changes no longer apply to this
        // key.
        qningLanguage                   = getValueAndInitAsPersistChangeableProp(QUESTIONING_LANGUAGE, res, true, "de", propertiesDao); //$NON-NLS-1$
        appLanguage                     = getValueAndInitAsPersistChangeableProp(APPLICATION_LANGUAGE, res, true, null, propertiesDao);

        regCmds                         = getValue(REGULAR_CMDS, res, true, "start;dummy;download;resultupload;contpaused;movedata;localcounterreset;gv;interviewer;configuration;language;deleteqning;deleteresults;exit;about;uploadlog", propertiesDao); //$NON-NLS-1$

        admCmds                         = getValue(ADMIN_CMDS, res, true, null, propertiesDao);

        // The six-argument call with true also persists the bundle or default value for this flag,
        // unlike the five-argument calls on either side of it.
        tmp = getValue(UPLOAD_RESULTS_AFTER_QNING, res, true, "false", true, propertiesDao);
        uploadResultsAfterQning         = isTrue(tmp);

        tmp = getValue(INTERVIEWER_NAME_REQUIRED, res, true, "false", propertiesDao);
        interviewernamerequired         = isTrue(tmp);

        // Keys written as string literals here are matched exactly as typed, in the external
        // configuration, the persisted properties and the bundle alike.
        autoDisconnect                  = isTrue(getValue("autoDisconnect", res, true, FALSETEXT, propertiesDao));
        use_acl_priority                = isTrue(getValue("use_acl_priority", res, true, FALSETEXT, propertiesDao));
        qningWFLListener                = getValue("qningWFLListener", res, true, null, propertiesDao);
        uploadResponseTimestamp         = isTrue(getValue(UPLOAD_ANSWER_TIMESTAMP, res, true, FALSETEXT, propertiesDao));
        customVariableResolverModules   = getValue("customVariableResolverModules", res, true, null, propertiesDao);
        truststore                      = getValue("truststore", res, true, null, propertiesDao);
        truststorePassword              = getValue("truststorePassword", res, true, null, propertiesDao);
        useHostnameVerifier             = isTrue(getValue("useHostnameVerifier", res, true, TRUETEXT, propertiesDao));
        enableUpdateCheckOnAppStart     = isTrue(getValue("enableUpdateCheckOnAppStart", res, true, FALSETEXT, propertiesDao));

        questServerSettingsProfile      = getValueAndInitAsPersistChangeableProp(SETTINGS_PROFILE, res, true, "showcase", propertiesDao);
        defaultServiceGatewayPort       = getValueAndInitAsPersistChangeableProp(GATEWAY_PORT, res, true, "443", propertiesDao);
        defaultServiceGatewayProtocol   = getValueAndInitAsPersistChangeableProp(GATEWAY_PROTOCOL, res, true, "https", propertiesDao);
        defaultServiceGatewayServletPath= getValue(GATEWAY_SERVLET_PATH, res, true, "/ServiceGateway/servlet/ServletAdaptor?", propertiesDao);
        defaultGatewayUser              = getValueAndInitAsPersistChangeableProp(GATEWAY_USER, res, true, "demo", propertiesDao);
        mandatorId                      = getValueAndInitAsPersistChangeableProp(MANDATOR_ID, res, true, "default", propertiesDao);
        memorycardPaths                 = getValue(MEMORYCARD_PATHS, res, true, null, propertiesDao);
        internstoragePaths              = getValue(INTERNSTORAGE_PATHS, res, true, null, propertiesDao);
        nativeConnect                   = Integer.parseInt(getValue(NATIVE_CONNECT, res, true, "1", propertiesDao));
        questionnaireSeries             = getValue(QUESTIONNAIRE_SEQUENCE, res, true, null, propertiesDao);

        tmp = getValue(CANCEL_DISABLED, res, true, "false", propertiesDao);
        cancelDisabled                  = isTrue(tmp);

        tmp = getValue(QUESTION_ANSWER_GAP, res, true, "true", propertiesDao);
        questionAnswerGap               = isTrue(tmp);

        tmp = getValue(AUTOMATIC_ACTIVE_SYNC_RESULTS_UPLOAD, res, true, "false", propertiesDao);
        automaticActiveSyncResultsUpload= isTrue(tmp);

        tmp = getValue(DYN_LANG_WHOLE_QNING, res, true,"true", propertiesDao);
        dynLangWholeQning               = isTrue(tmp);

        tmp = getValue(SHOW_EMPTY_ANSWERS, res, true, "false", propertiesDao);
        showEmptyAnswers                = isTrue(tmp);

        tmp = getValue(COUNTFEATURE, res, true, "true", propertiesDao);
        countFeature                    = isTrue(tmp);

        tmp = getValue(AUTOMATIC_LOG_UPLOAD, res, true, "false", propertiesDao);
        automaticLogUpload              = isTrue(tmp);

        tmp = getValue(AUTOMATIC_READ_OUT, res, true, "true", propertiesDao);
        automaticReadOut                = isTrue(tmp);

        tmp = getValue(MEDIA_STORAGE_CARD, res, true, "true", propertiesDao);
        mediaStorageCard                = isTrue(tmp);

        tmp = getValue(ATTACHMENT_STORAGE_CARD, res, true, "false", propertiesDao);
        attchmentStorageCard            = isTrue(tmp);

        preQningActionClassName         = getValue("custom_pre_qning_action", res, true, null, propertiesDao); //$NON-NLS-1$

        tmp = getValue(AUTOMATIC_QS_TIMESYNC, res, true, "false", propertiesDao);
        automaticQuestServerTimeSync    = isTrue(tmp);

        carClinicSplitCount             = Integer.parseInt(getValue(CAR_CLINIC_SPLIT_COUNT, res, true, "2", propertiesDao));

        timeoutPeriodHttp               = Integer.parseInt(getValue(TIMEOUT_PERIOD_HTTP, res, true, "120", propertiesDao));

        customStartScreenModules        = getValue(CUSTOM_MODULES, res, true, null, propertiesDao);
        postQningActionClassName        = getValue("custom_post_qning_action", res, true, null, propertiesDao); //$NON-NLS-1$
        customQningModules              = getValue("custom_qning_modules", res, true, null, propertiesDao); //$NON-NLS-1$
        loginModules                    = getValue(LOGIN_MODULES, res, true, null, propertiesDao);

        // In this branch the host is read without storing, corrected, and then persisted
        // unconditionally below, so a persisted value is overwritten by the corrected one on each
        // run.
        if (AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().isWM5Device()) {
            defaultServiceGatewayHost   = getValue(GATEWAY_HOST, res, false, "169.254.2.2", propertiesDao); //$NON-NLS-1$
            // A host of "localhost" is replaced by the same fixed host that serves as this
            // branch's default.
            if ("localhost".equals(defaultServiceGatewayHost)) {
                defaultServiceGatewayHost = "169.254.2.2";
            }
            propertiesDao.setUTF(GATEWAY_HOST, defaultServiceGatewayHost, true);
        } else {
            // Elsewhere the host resolves normally, with "localhost" as the default that is
            // persisted when no source has a value.
            defaultServiceGatewayHost   = getValueAndInitAsPersistChangeableProp(GATEWAY_HOST, res, true, "localhost", propertiesDao); //$NON-NLS-1$
        }

        tmp                             = getValue(SHOW_TASK_PARAMS, res, true, "true", propertiesDao);
        showTaskParams                  = isTrue(tmp);

        camStarterDevices               = getValue(CAM_STARTER_DEVICES, res, true, "", propertiesDao);

        tmp                             = getValue(QUICK_TEST_CMD_FOR_CLIENT_ENABLED, res, true, "false", propertiesDao);
        quickTestCmdForClientEnabled    = isTrue(tmp);

        appLanguages                    = getValue(SUPPORTED_APP_LANGUAGES, res, true, DEFAULT_SUPPORTED_APP_LANGUAGES, true, propertiesDao);

        qningLanguages                  = getValue(SUPPORTED_QNING_LANGUAGES, res, true, "de", propertiesDao);

        rtlLanguages                    = getValue(SUPPORTED_QNING_RTL_LANGUAGES, res, true, "ar", propertiesDao);

        dataExportEncryptionPassword    = getValue(DATA_EXPORT_ENCRYPTION_PASSWORD, res, true, MQuestTypes.defaultDataExportEncryptionPassword, propertiesDao);

        tmp                             = getValue(ANDROID_QUESTIONNAIRE_CHOOSER_AS_LIST, res, true, "false", propertiesDao);
        androidQnnaireChooserAsList     = isTrue(tmp);

        tmp                             = getValue(SHOW_VERSION_POSTFIX_IN_QNNAIRE_CHOOSER, res, true, "true", propertiesDao);
        showVersionPostfixInQnnaireChooser= isTrue(tmp);

        tmp                             = getValue(PRE_PROMPT_QNING_LANGUAGE, res, true, "false", propertiesDao);
        prePromptQningLanguage          = isTrue(tmp);

        tmp                             = getValue(CHANGE_APP_LANGUAGE_IN_ORDER_TO_QNNAIRE_LANG, res, true, "false", propertiesDao);
        changeAppLanguageInOrderToQnnaireLanguage= isTrue(tmp);

        tmp                             = getValue(ROLLING_BACKUP_AFTER_QNING_ENABLED, res, true, "true", propertiesDao);
        rollingBackupAfterQning         = isTrue(tmp);

        rollingBackupLimit              = Integer.parseInt(getValue(ROLLING_BACKUP_LIMIT, res, true, "5", propertiesDao));

        // Must precede the fontSize line, whose default is derived from it: with no value
        // anywhere, defaultFontSize becomes 16 and fontSize resolves to "16", parsed to 16.
        defaultFontSize                 = Integer.parseInt(getValue(DEFAULT_FONT_SIZE, res, true, "16", propertiesDao));

        fontSize                        = Integer.parseInt(getValue(FONT_SIZE, res, true, String.valueOf(defaultFontSize), true, propertiesDao));

        tmp                             = getValue(LOGIN_DATA_EXPIRES, res, true, FALSETEXT, propertiesDao);
        timeoutLogin                    = isTrue(tmp);

        tmp                             = getValue(LOGIN_DATA_TIMEOUT_INTERVAL_IN_MINUTES, res, true, "1440", propertiesDao);
        timeoutLoginMin                 = Integer.parseInt(tmp);
        shouldQuestionnaireLoadedByTaskStayOnDevice    = isTrue(getValue("QNNAIRE_LOADED_BY_TASK_SHOULD_STAY_ON_DEVICE", res, true, FALSETEXT, propertiesDao));

        androidUseNoWebView                     = isTrue(getValue("ANDROID_USE_NO_WEB_VIEW", res, true, "false", propertiesDao));

        // The results of these calls are discarded; they run to resolve each key and write it to
        // the properties store, from external sources or, when missing there, from the bundle or
        // default.
        getValue(WIDTH_OF_STORED_PICTURE, res, true, String.valueOf(DEFAULT_IMAGE_RESPONSE_RESOLUTION), true, propertiesDao);
        getValue(QUALITY_OF_STORED_PICTURE, res, true, String.valueOf(DEFAULT_IMAGE_RESPONSE_QUALITY), true, propertiesDao);
        getValue(ANDROID_USE_EXTERN_ZXING_SCANNER_APP, res, true, FALSETEXT, propertiesDao);
        getValue(ANDROID_USE_EXTERN_PIC2SHOP_SCANNER_APP, res, true, FALSETEXT, propertiesDao);
        getValue(START_SCREEN_TASK_LIST_SORT_INDICATOR, res, true, "", true, propertiesDao);
        getValue(MQuestConfigurationKeys.TRAFFIC_FOCUS_AUTOMATICALLY_ON_NEXT_STOP_COUNT, res, true, "true", true, propertiesDao);

        startScreenTaskDescriptionLines = Integer.parseInt(getValue(START_SCREEN_TASK_LIST_ITEM_DESCRIPTION_LINES, res, true, "3", true, propertiesDao));

        isBrandedMquest                 = isTrue(getValue(IS_BRANDED_MQUEST, res, true, FALSETEXT, propertiesDao));

        // The six-argument form with true persists the resolved flag even when it came only from
        // the bundle or the FALSETEXT default.
        isPushEnabled                   = isTrue(getValue("push_enabled", res, true, FALSETEXT, true, propertiesDao));
        
        isRestartSurveyEnabled          = isTrue(getValue("RESTART_SURVEY_ENABLED", res, true, FALSETEXT, propertiesDao));
        
        getValue(ADAPT_APP_LANG_TO_QNING_LANG, res, true, "true", true, propertiesDao);
        getValue(SYNC_MEDIA_RESPONSES_ONLY_ON_WIFI_CONNECTION, res, true, "false", true, propertiesDao);

        getValue(CSV_FULLTEXT_DB, res, true, "false", true, propertiesDao);
                
        // Both OCR credentials default to an empty string and are persisted like any other
        // setting, not through updateEncryptedProperty.
        ocrAbbyyAppId                   = getValue(OCR_ABBYY_APP_ID, res, true, "", true, propertiesDao);
        ocrAbbyyAppPw                   = getValue(OCR_ABBYY_APP_PASSWORD, res, true, "", true, propertiesDao);

        isOcrDuplicateSelectUiEnabled   = isTrue(getValue(OCR_DUPLICATE_SELECT_UI, res, true, "true", true, propertiesDao));
        ocrImageScaleWidth              = Integer.parseInt(getValue(OCR_IMAGE_SCALE_WIDTH, res, true, "1000", true, propertiesDao));

        isOcrCloudImageSkewCorrectionEnabled
                                        = isTrue(getValue(OCR_CLOUD_IMAGE_SKEW_CORRECTION, res, true, "true", true, propertiesDao));

        isOcrCloudImageRotationEnabled  = isTrue(getValue(OCR_CLOUD_IMAGE_ROATION, res, true, "true", true, propertiesDao));

        ocrCloudRecognitionLanguage     = getValue(OCR_CLOUD_RECOGNITION_LANGUAGES, res, true, "English", true, propertiesDao);

        ocrCloudConnectTimeout          = Integer.parseInt(getValue(OCR_CLOUD_CONNECT_TIMEOUT, res, true, "30", true, propertiesDao));
        ocrCloudResultRequestAttempts   = Integer.parseInt(getValue(OCR_CLOUD_RESULT_REQUEST_ATTEMPTS, res, true, "20", true, propertiesDao));
        ocrCloudResultRequestInterval   = Integer.parseInt(getValue(OCR_CLOUD_RESULT_REQUEST_INTERVAL, res, true, "2", true, propertiesDao));
        
        getValue(BACKGROUND_SYNC_INTERVAL_IN_HOURS, res, true, "-1", true, propertiesDao);
        getValue(MIN_RESULT_AGE_IN_HOURS, res, true, "0", true, propertiesDao);
        
        getValue(MARKING_PHOTO_COLOR_PRESET_INDEX, res, true, "0", true, propertiesDao);
        getValue(ACL_HIDE_KEYBOARD_DELAY_IN_SECONDS, res, true, "0.75", true, propertiesDao);

        getValue(AZTEC_SCANNER_SCANDIT_LICENCE_KEY, res, true, "", true, propertiesDao);
        getValue(TOUCH_VISUALIZATION_ENABLED, res, true, "false", true, propertiesDao);
        getValue(TOUCH_VISUALIZATION_COLOR, res, true, "0.66;0.73;0.06;1.0", true, propertiesDao);
        getValue(AUTO_SYNC_ON_FIRST_APP_START, res, true, FALSETEXT, true, propertiesDao);
        
        startSurveyOnTaskListElementClick = isTrue(getValue("start_survey_on_task_list_element_click", res, true, FALSETEXT, true, propertiesDao));
        
        canEditDeviceId = isTrue(getValue(CAN_EDIT_DEVICE_ID, res, true, FALSETEXT, true, propertiesDao));
        
        getValue(CAN_SELECT_CONNECTION_CONFIG, res, true, FALSETEXT, true, propertiesDao);

        isProductionReadyOnInstall = isTrue(getValue(IS_PRODUCTION_READY_ON_INSTALL, res, true, FALSETEXT, true, propertiesDao));
        
        getValue(USE_SELECTED_LANG_IN_SURVEY_AS_DEFAULT_SURVEY_LANG, res, true, FALSETEXT, true, propertiesDao);
        getValue("auth_oidc_kc_idp_hint", res, true, "", true, propertiesDao);
        getValue("auth_clear_username_on_logout", res, true, FALSETEXT, true, propertiesDao);
        getValue("auth_oidc_scope_cfg", res, true, "offline_access", true, propertiesDao);
        getValue("auth_oidc_prompt_cfg", res, true, "login", true, propertiesDao);
        getValue(MENU_ITEM_LINK_TITLE, res, true, "", true, propertiesDao);
        getValue(MENU_ITEM_LINK_URL, res, true, "", true, propertiesDao);
        getValue(ALLOW_SELF_SIGNED_SSL_CERTS, res, true, FALSETEXT, true, propertiesDao);
        getValue(USER_DID_CONFIRM_FIRST_SYNC, res, true, FALSETEXT, true, propertiesDao);
        getValue(TASK_CATEGORY_ICON_COLOR, res, true, "", true, propertiesDao);
        getValue(TASK_CATEGORY_ICON_SIZE, res, true,"80", true, propertiesDao);
        getValue(DISABLE_CHAPTER_NAV_WARNINGS, res, true, FALSETEXT, true, propertiesDao);
        getValue(SHOW_TOGGLE_ON_MCMS, res, true, FALSETEXT, true, propertiesDao);
        // With a null default and no value in any source, the field stays null.
        customI18nBundle = getValue(CUSTOM_I18N_BUNDLE, res, true, null, true, propertiesDao);
        getValue(CHAPTER_OVERVIEW_APPEND_STATE, res, true,"true", true, propertiesDao);
        getValue(TRIM_EMPTY_CHAPTERS, res, true,"false", true, propertiesDao);
        getValue("dataset_history_on_start_screen", res, true,"false", true, propertiesDao);
        getValue("delete_data_on_logout", res, true,"false", true, propertiesDao);
        getValue(HIDE_CMDS, res, true,"", true, propertiesDao);
        getValue(PREFERRED_LANGUAGES, res, true,"", true, propertiesDao);
        getValue(AUTO_RESUME_DATA_SET_LIMIT, res, true, "4", true, propertiesDao);
        getValue(START_SCREEN_PROJECT_SEARCH, res, true, FALSETEXT, true, propertiesDao);
        getValue(EXTERNAL_SYNC_TRIGGER, res, true, "false", true, propertiesDao);
        getValue("access_code_delim", res, true, "___", true, propertiesDao);
        getValue(USER_NAME, res, true, "", true, propertiesDao);
        getValue("auth_external_user_agent", res, true, "", true, propertiesDao);
        getValue("start_survey_requires_email_login", res, true, FALSETEXT, true, propertiesDao);
        getValue("min_app_version", res, true, "0", true, propertiesDao);
        getValue("audit_deviation_summary_chapter_links", res, true, FALSETEXT, true, propertiesDao);
        getValue("fast_navigation_with_inspection", res, true, FALSETEXT, true, propertiesDao);
        getValue("debug_reveal_hidden_elements", res, true, FALSETEXT, true, propertiesDao);
        getValue(SYNC_MEDIA_ADD_PHOTO_PROCESSED_HEADER, res, true, FALSETEXT, true, propertiesDao);
        //@formatter:on
    }

    /**
     * Reads settings only from the bundle, one try per setting, so a missing or malformed entry
     * affects only that setting and falls back to the value in its catch block.
     */
    private static void initializeInternProperties(IMQuestResourceBundle res) {
        try {
            runBackupAfterFinishedQning = res.getBoolean(BACKUP_AFTER_EVERY_FINISH_QNING);
        } catch (Exception e) {
            runBackupAfterFinishedQning = false;
        }

        try {
            manualBackupAfterFinishedQning = res.getBoolean(MANUAL_BACKUP_AFTER_EVERY_FINISHED_QNING);
        } catch (Exception e) {
            manualBackupAfterFinishedQning = false;
        }

        try {
            manualBackupAfterFinishedQningTime = res.getInteger(MANUAL_BACKUP_AFTER_EVERY_FINISHED_QNING_TIME);
        } catch (Exception e) {
            manualBackupAfterFinishedQningTime = 0;
        }

        try {
            runBackupAfterQnUpdate = res.getBoolean(BACKUP_AFTER_QN_UPDATE);
        } catch (Exception e) {
            runBackupAfterQnUpdate = false;
        }

        try {
            expression_ext = res.getBoolean(EXT_EXPRESSION);
        } catch (Exception e) {
            expression_ext = false;
        }

        // Both sort flags share one try, so if the second read throws, sort_by_results is reset to
        // true as well, even after a successful first read.
        try {
            sort_by_results = res.getBoolean(START_SCREEN_SORT_BY_RESULTS);
            sort_asc = res.getBoolean(START_SCREEN_SORT_ASC);
        } catch (Exception e) {
            sort_by_results = true;
            sort_asc = true;
        }

        try {
            useDeviceIdInConfigDialog = res.getBoolean(USEDEVICEIDIN_ADMIN_DIALOG);
        } catch (Exception ex) {
            useDeviceIdInConfigDialog = false;
        }

        try {
            useStartScreenPrfixedQnings = res.getBoolean(START_SCREEN_USE_PREFIXED_QNINGS);
        } catch (Exception ex) {
            useStartScreenPrfixedQnings = true;
        }

        try {
            smartkeyboard = res.getBoolean(SMARTKEYBOARD);
        } catch (Exception ex) {
            smartkeyboard = true;
        }

        try {
            custQningSortModule = res.getString(QNINGSORTMODULE);
        } catch (Exception e) {
            custQningSortModule = null;
        }

        try {
            useAppPwInConfigDialog = res.getBoolean(USE_APP_P_WIN_ADMIN_DIALOG);
        } catch (Exception e) {
            useAppPwInConfigDialog = true;
        }

        // The fallback "regular" applies only when the read throws; the field initializer is null.
        try {
            backupMode = res.getString(BACKUP_MODE);
        } catch (Exception e) {
            backupMode = "regular";
        }

        try {
            backupDataChangeMode = res.getString(BACKUP_DATA_CHANGE_MODE);
        } catch (Exception e) {
            backupDataChangeMode = "regular";
        }

        try {
            deleteableBackupsDayDuration = res.getInteger(DELETEABLE_BACKUPS_DAY_DURATION);
        } catch (Exception e) {
            deleteableBackupsDayDuration = 0;
        }

        try {
            custTitleModule = res.getString(CUST_TITLE_MODULE);
        } catch (Exception e) {
            custTitleModule = null;
        }

        try {
            custACLModule = res.getString(CUST_ACL_MODULE);
        } catch (Exception e) {
            custACLModule = null;
        }

        try {
            custQningCmdActionModule = res.getString(CUST_QNING_CMD_ACTION_MODULE);
        } catch (Exception e) {
            custQningCmdActionModule = null;
        }

        try {
            quickClickDelay = res.getInteger(QUICKCLICK_DELAY);
        } catch (Exception e) {
            quickClickDelay = 500;
        }

        try {
            showClickableAreas = res.getBoolean(SHOW_CLICKABLE_AREAS);
        } catch (Exception e) {
            showClickableAreas = true;
        }

        // The deprecated flag is still assigned from the bundle, with false as its fallback.
        try {
            dataLogging = res.getBoolean(DATA_LOGGING);
        } catch (Exception e) {
            dataLogging = false;
        }

        try {
            dynLang = res.getBoolean(DYN_LANG_SETTING);
        } catch (Exception e) {
            dynLang = true;
        }

        try {
            qningFormTitleType = res.getInteger(HEADER_TITLE_TYPE);
        } catch (Exception e) {
            qningFormTitleType = 0;
        }

        try {
            mediaStorage = res.getString(MEDIA_STORAGE);
        } catch (Exception e) {
            mediaStorage = null;
        }

        try {
            gotoListStringSize = res.getInteger(GOTO_STRING_SIZE);
        } catch (Exception e) {
            gotoListStringSize = 20;
        }

        try {
            linkedAnswerMCMSDelim = res.getString(LINKED_ANSWER_MCMS_DELIM);
        } catch (Exception e) {
            linkedAnswerMCMSDelim = ",";
        }

        try {
            resetInterviewerAfterSeries = res.getBoolean(RESET_INTERVIEWER_AFTER_SERIES);
        } catch (Exception e) {
            resetInterviewerAfterSeries = false;
        }

        try {
            useNativeDeviceId = res.getBoolean(USE_NATIVE_DEVICE_ID);
        } catch (Exception e) {
            useNativeDeviceId = false;
        }

        try {
            clientAdminInterviewerView = res.getString(CLIENT_ADMIN_INTERVIEWER_VIEW);
        } catch (Exception e) {
            clientAdminInterviewerView = null;
        }
    }

    /**
     * Copies every prefixed entry of the cached external configuration map into persisted
     * properties. It finds entries only while the map has not been cleared, as is the case when
     * initializeConfig calls it before clearing.
     */
    public static void initializeAdditionalExternConfiguration(IMQuestPropertiesDAO propertyDao) {
        IQuestioningEnvAdaptor adaptorInstance = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
        // Without an environment adaptor nothing is copied.
        if (adaptorInstance == null) {
            return;
        }

        Map<String, String> additiveExternConfig = AppConfig.Cache.instance().config;

        // A null or empty map means there is nothing to copy.
        if (additiveExternConfig == null || additiveExternConfig.size() == 0) {
            return;
        }

        for (String key : additiveExternConfig.keySet()) {
            // Keys are lower-cased before the prefix check, but the original key is used when
            // storing.
            if (key.toLowerCase().startsWith(ADDITIONAL_EXTERN_CONFIG_PREFIX) == false) {
                continue;
            }

            String value = additiveExternConfig.get(key);
            // Entries with a null value are skipped, so no null is written to the store.
            if (value == null) {
                continue;
            }

            propertyDao.setUTF(key, value, true);
        }
    }

    /**
     * Resolves one key. External config via the adaptor wins, then the cached AppConfig map; such
     * values are trimmed for listed keys and stored when storeInProperties is set. Without one, a
     * persisted value is returned as is; without that, the bundle value or defaultValue is used
     * and stored when initAsPersistPropIfNotExisting is set. Example: an external GATEWAY_PORT of
     * " 8443 " is trimmed to "8443" and stored; after the external configuration is deleted, the
     * stored "8443" is returned and the bundle is never read.
     */
    private static String getValue(String key, IMQuestResourceBundle res, boolean storeInProperties, String defaultValue, boolean initAsPersistPropIfNotExisting, IMQuestPropertiesDAO propertiesDao) {
        String value = null;
        try {
            IQuestioningEnvAdaptor adaptorInstance = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
            if (adaptorInstance != null) {
                value = adaptorInstance.getExternConfigProperty(key);
            }

            // The cached map is consulted only when the adaptor gave no value, so the adaptor's
            // external property takes precedence.
            if (value == null) {
                value = AppConfig.Cache.instance().config.get(key);
            }

            if (value != null) {
                // Trimming applies only to values from external sources; persisted and bundle
                // values are returned untrimmed.
                if (isSpecialPropertyToTrim(key)) {
                    value = value.trim();
                }

                // Overwrites any earlier persisted value, so the external source always refreshes
                // the stored copy.
                if (storeInProperties) {
                    propertiesDao.setUTF(key, value, true);
                }
            } else {
                // checking if value of this key is already saved in the property-table
                value = propertiesDao.getUTF(key, true, false);
                // Reached only when neither external source had the key; a persisted value found
                // here is returned without being trimmed or rewritten.
                if (value == null) {
                    // if not found -> get the value specified in the properties-file
                    value = res.getString(key);
                    // A bundle that lacks the key yields null here, which selects the caller's
                    // default.
                    if (value == null) {
                        value = defaultValue;
                    }
                    // Stores the bundle or default value so that the next lookup finds it already
                    // persisted; without this flag the bundle and default are consulted again on
                    // each call.
                    if (initAsPersistPropIfNotExisting == true) {
                        propertiesDao.setUTF(key, value, true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during lookup or storing, e.g. from the properties DAO, returns the
            // default without persisting it.
            value = defaultValue;
        }
        return value;
    }

    /**
     * Package-visible shorthand for getValue with initAsPersistPropIfNotExisting set to true.
     */
    static String getValueAndInitAsPersistChangeableProp(String key, IMQuestResourceBundle res, boolean storeInProperties, String defaultValue, IMQuestPropertiesDAO propertiesDao) {
        return getValue(key, res, storeInProperties, defaultValue, true, propertiesDao);
    }

    /**
     * Public shorthand for getValue with initAsPersistPropIfNotExisting set to false, so bundle
     * and default values are not persisted.
     */
    public static String getValue(String key, IMQuestResourceBundle res, boolean storeInProperties, String defaultValue, IMQuestPropertiesDAO propertiesDao) {
        return getValue(key, res, storeInProperties, defaultValue, false, propertiesDao);
    }

    /**
     * Returns true only for "true" in any letter case; null, "yes", "1" and untrimmed " true" all
     * give false.
     */
    static boolean isTrue(String s) {
        if (s == null) {
            return false;
        } else {
            return MQuestConfiguration.TRUETEXT.toLowerCase().equals(s.toLowerCase());
        }
    }

    /**
     * Synchronized on the same class monitor as initializeConfig, so a call made while
     * initialization runs waits until it has finished.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Lists the keys whose external or cached values getValue trims before using and storing them;
     * a key missing from this list keeps surrounding spaces, which for example makes isTrue reject
     * " true".
     */
    private static boolean isSpecialPropertyToTrim(String key) {
        return key.equals(ACL_MAX_CG_SIZE) || key.equals(SUPPORTED_APP_LANGUAGES) || key.equals(APPLICATION_LANGUAGE)
                || key.equals(MQuestConfigurationKeys.QUESTIONING_LANGUAGE) || key.equals(REGULAR_CMDS) || key.equals(ADMIN_CMDS) || key.equals(GATEWAY_HOST) || key.equals(GATEWAY_PORT)
                || key.equals(GATEWAY_PROTOCOL) || key.equals(MEDIA_STORAGE_CARD) || key.equals(UPLOAD_RESULTS_AFTER_QNING) || key.equals(ANDROID_QUESTIONNAIRE_CHOOSER_AS_LIST)
                || key.equals(SHOW_VERSION_POSTFIX_IN_QNNAIRE_CHOOSER) || key.equals(SETTINGS_PROFILE) || key.equals(LOGIN_DATA_EXPIRES) || key.equals(LOGIN_DATA_TIMEOUT_INTERVAL_IN_MINUTES)
                || key.equals(FONT_SIZE) || key.equals(ROLLING_BACKUP_AFTER_QNING_ENABLED) || key.equals(ROLLING_BACKUP_LIMIT) || key.equals("QNNAIRE_LOADED_BY_TASK_SHOULD_STAY_ON_DEVICE")
                || key.equals(WIDTH_OF_STORED_PICTURE) || key.equals(QUALITY_OF_STORED_PICTURE) || key.equals(ANDROID_USE_EXTERN_ZXING_SCANNER_APP) || key.equals(ANDROID_USE_EXTERN_PIC2SHOP_SCANNER_APP)
                || key.equals(MQuestConfigurationKeys.SUPPORTED_QNING_RTL_LANGUAGES) || key.equals(MQuestConfigurationKeys.SHOW_TASK_PARAMS)
                || key.equals(MQuestConfigurationKeys.START_SCREEN_TASK_LIST_SORT_INDICATOR) || key.equals(MQuestConfigurationKeys.START_SCREEN_TASK_LIST_ITEM_DESCRIPTION_LINES);
    }
}
