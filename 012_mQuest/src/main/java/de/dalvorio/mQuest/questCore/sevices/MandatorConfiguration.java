package de.dalvorio.mQuest.questCore.sevices;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Helper class to read/ write Mandator config
 * 
 */
public class MandatorConfiguration {
	/**
	 * Logging
	 */
	private static Logger logger = Logger.getLogger(MandatorConfiguration.class);

	/**
	 * Properties read from [mandator-base-dir]/Mandator.properties
	 */
	private Properties properties;
	/**
	 * This mandator
	 */
	private String mandator;

	/**
	 * Configuration file
	 */

	public final static String EXTERN_QUESTSERVER_CONFIG_FILE = "Mandator.properties";

	/**
	 * synchronize time from client to server?
	 */
	private boolean isTimeSyncEnabled;
	/**
	 * Check for study client updates?
	 */
	private boolean isUpdateCheckEnabled = false;
	/**
	 * Synchronize all questionnaires?
	 */
	private boolean isSyncAllMandatorQnnairesEnabled = false;

	/**
	 * Asynchronise thin sync service
	 */
	private boolean isThinSyncAsyncEnabled = false;

	/**
	 * Are results exported on thin sync
	 */
	private boolean resultExportEnabled = false;

	/**
	 * are all results form sync task transponated in one table
	 */
	private boolean isTransponatedResultTableEnabled = false;

	/**
	 * Timeout for async thin sync task
	 */
	private int thinSyncAsyncTimeoutIntervall = 5 * 1000;

	/**
	 * Is license check of clients enabled
	 */
	private boolean clientsLicenceEnabled = false;

	/**
	 * Is the sending of PushNotifications activated.
	 */
	private boolean pushNotificationsEnabled = false;

	/**
	 * Interval between the execution of async service jobs in ms:
	 */
	public final static int TIME_BETWEEN_ASYNC_SYNC_JOBS = 5 * 1000;

	/**
	 * Should datasets be exported?
	 */
	private boolean isDatasetExportEnabled = false;

	/**
	 * Should media be exported with the datasets?
	 */
	private boolean isDatasetExportWithMediaEnabled = false;

	/**
	 * Should survey export additionally creates a PDF file for each study
	 * dataset.
	 */
	private boolean surveyExportWithPdf = false;

	/**
	 * Should the dataset be deleted after the export was successful?
	 */
	private boolean deleteDatasetAfterExport = false;

	/**
	 * Should the corresponding task be deleted after the export?
	 */
	private boolean deleteCorrespondingTaskAfterExport = false;

	/**
	 * Number of rolling backups during dataset export
	 */
	private int datasetExportRollingBackups = 0;

	/**
	 * read timeout in milliseconds for export service
	 */
	private int surveyExportHttpRequestTimeout = 2 * 1000 * 60;

	/**
	 * Set a unique file name during survey export
	 */
	private boolean surveyExportSetUniqueFilename = false;

	/**
	 * Minimize the survey export
	 */
	private boolean minimizeSurveyExport = false;

	/**
	 * URL of the dataset export
	 */
	private String datasetExportUrl = "";
	/**
	 * Format for the survey export.
	 */
	private String surveyExportFormat = "json";
	
	/**
	 * Should an additional Json file with flattened by key be generated during survey export
	 */
	private boolean surveyExportAdditionalFlatJson = false;
	

	/**
	 * Path to the certificate used for the dataset export
	 */
	private String datasetExportCertificateFile = "";
	/**
	 * Password to the certificate used for the dataset export
	 */
	private String datasetExportCertificatePassword = "";

	/**
	 * Empty until load(); becomes null when the file is read but has no such key.
	 */
	private String datasetExportUsername = "";
	private String datasetExportPassword = "";

	/**
	 * Read from the file only; the setting defaults to false.
	 */
	private boolean isServiceStateReportEnabled = false;

	/**
	 * Are dummy media files sent if original files are missing
	 */
	private boolean isSendDummyMediaFileEnabled = false;
	/**
	 * Default read timeout for the survey export in milliseconds.
	 */
	public final static int SURVEY_EXPORT_HTTP_REQUEST_TIMEOUT = 2 * 1000 * 60; // two minutes

	// Default-Values:
	public final static int DATASET_EXPORT_ROLLING_BACKUPS = 1000;
	

	/**
	 * Default survey export format, used both when the key is absent and when loading fails.
	 */
	private final static String JSON = "json"; 

	/**
	 * Constant for which the rolling backups during dataset export is disabled
	 */
	public final static int DATASET_EXPORT_ROLLING_BACKUP_DISABLE = 0;

	/**
	 * Thumbnail gallery in quest reports
	 */
	private boolean questReportThumbnailGalleryEnabled = false;
	/**
	 * Use custom corporate design
	 */
	private boolean useCustomCorporateDesign = false;

	/**
	 * "Short filter" button for quest report selection
	 */
	private boolean questReportShortFilterEnabled = false;

	/**
	 * Hides synced Image Media for any newly created QuestReport by default. 
	 */
	private boolean syncedImageMediaHiddenPerDefault = false;

	/**
	 * Template configuration for quest reports
	 */
	private boolean questReportTemplateConfigurationEnabled = false;
	
	/**
	 * Is thin key validation enabled?
	 */
	private boolean thinKeyValidationEnabled = false;
	/**
	 * Null until load() reads a file; with a file but no key, it becomes the default JNDI name in
	 * load().
	 */
	private String thinKeyValidationImplementation = null;

	/**
	 * data analyatics consumer
	 */
	private String resultIdConsumer = null;

	/**
	 * Every construction re-reads Mandator.properties, so a new instance reflects the current file
	 * contents.
	 */
	private MandatorConfiguration(String mandator) {
		this.mandator = mandator;

		load();

	}

	/**
	 * Read properties file
	 * 
	 */
	private void load() {
		// Created before anything can fail, so getProperty() returns null instead of throwing when
		// loading fails.
		properties = new Properties();
		try {
			// Read config
			String mandatorBaseDirName = QuestServicesDefines.getMandatorBaseDirName(mandator);
			// A missing file throws here and sends the whole load into the default-values branch
			// below.
			FileInputStream inStream = new FileInputStream(mandatorBaseDirName + File.separatorChar
					+ EXTERN_QUESTSERVER_CONFIG_FILE);

			try {
				properties.load(inStream);
			} finally {
				IOUtils.closeQuietly(inStream);
			}

			// Boolean.parseBoolean yields true only for "true", ignoring case; "yes", "1" or a
			// typo all give false, even where the default is "true".
			isTimeSyncEnabled = Boolean.parseBoolean(properties.getProperty("isTimeSyncEnabled", "true"));
			isUpdateCheckEnabled = Boolean.parseBoolean(properties.getProperty("isUpdateCheckEnabled", "false"));
			isSyncAllMandatorQnnairesEnabled = Boolean.parseBoolean(properties.getProperty("isSyncAllMandatorQnnairesEnabled", "false"));
			isTransponatedResultTableEnabled = Boolean.parseBoolean(properties.getProperty("isTransponatedResultTableEnabled", "false"));
			isThinSyncAsyncEnabled = Boolean.parseBoolean(properties.getProperty("isThinSyncAsyncEnabled", "false"));
			// Parsed without range checks, so 0 or negative values are kept. Trailing blanks make
			// parsing fail and select the 5000 ms default.
			String property = properties.getProperty("thinSyncAsyncTimeoutIntervallInMillis");
			if (property != null) {
				Integer integer = null;
				try {
					integer = Integer.parseInt(property);
					thinSyncAsyncTimeoutIntervall = integer;
				} catch (Exception e) {
					logger.error("Misconfiguration of thinSyncAsyncTimeoutIntervallInMillis"
							+ ". The value should be an integer number. Default value is taken: " + TIME_BETWEEN_ASYNC_SYNC_JOBS
							+ "ms");
					thinSyncAsyncTimeoutIntervall = TIME_BETWEEN_ASYNC_SYNC_JOBS;
				}
			} else {
				thinSyncAsyncTimeoutIntervall = TIME_BETWEEN_ASYNC_SYNC_JOBS;
			}

			// Falls back to 2 * 1000 * 60 = 120000 ms when the key is missing or not an integer.
			String surveyExportHttpRequestTimeoutProperty = properties.getProperty("surveyExportHttpRequestTimeoutInMillis");
			if (surveyExportHttpRequestTimeoutProperty != null) {
				Integer integer = null;
				try {
					integer = Integer.parseInt(surveyExportHttpRequestTimeoutProperty);
					surveyExportHttpRequestTimeout = integer;
				} catch (Exception e) {
					logger.error("Misconfiguration of surveyExportHttpRequestTimeoutInMillis"
							+ ". The value should be an integer number. Default value is taken: " + SURVEY_EXPORT_HTTP_REQUEST_TIMEOUT
							+ "ms");
					surveyExportHttpRequestTimeout = SURVEY_EXPORT_HTTP_REQUEST_TIMEOUT;
				}
			} else {
				surveyExportHttpRequestTimeout = SURVEY_EXPORT_HTTP_REQUEST_TIMEOUT;
			}

			isDatasetExportEnabled = Boolean.parseBoolean(properties.getProperty("isDatasetExportEnabled", "false"));
			isDatasetExportWithMediaEnabled = Boolean.parseBoolean(properties.getProperty("isDatasetExportWithMediaEnabled",
					"true"));
			surveyExportWithPdf = Boolean.parseBoolean(properties.getProperty("surveyExportWithPdf", "false"));
			isSendDummyMediaFileEnabled = Boolean.parseBoolean(properties.getProperty("isSendDummyMediaFileEnabled", "false"));
			deleteDatasetAfterExport = Boolean.parseBoolean(properties.getProperty("deleteDatasetAfterExport", "false"));
			deleteCorrespondingTaskAfterExport = Boolean.parseBoolean(properties.getProperty("deleteCorrespondingTaskAfterExport", "false"));
			
			isServiceStateReportEnabled = Boolean.parseBoolean(properties.getProperty("isServiceStateReportEnabled", "false"));
			questReportThumbnailGalleryEnabled = Boolean.parseBoolean(properties.getProperty("questReportThumbnailGalleryEnabled",
					"false"));
			useCustomCorporateDesign = Boolean.parseBoolean(properties.getProperty("useCustomCorporateDesign", "false"));
			questReportShortFilterEnabled = Boolean.parseBoolean(properties.getProperty("questReportShortFilterEnabled", "false"));
			questReportTemplateConfigurationEnabled = Boolean.parseBoolean(properties.getProperty("questReportTemplateConfigurationEnabled",
					"false"));
			pushNotificationsEnabled = Boolean.parseBoolean(properties.getProperty("pushNotificationsEnabled", "false"));
			surveyExportSetUniqueFilename = Boolean.parseBoolean(properties.getProperty("surveyExportSetUniqueFilename", "false"));
			minimizeSurveyExport = Boolean.parseBoolean(properties.getProperty("minimizeSurveyExport", "false"));

			// A missing or unparsable value gives 1000 backups; 0 matches
			// DATASET_EXPORT_ROLLING_BACKUP_DISABLE.
			property = properties.getProperty("datasetExportRollingBackups");
			if (property != null) {
				Integer integer = null;
				try {
					integer = Integer.parseInt(property);
					datasetExportRollingBackups = integer;
				} catch (Exception e) {
					logger.error("Misconfiguration of datasetExportRollingBackups"
							+ ". The value should be an integer number. Default value is taken: " + DATASET_EXPORT_ROLLING_BACKUPS);
					datasetExportRollingBackups = DATASET_EXPORT_ROLLING_BACKUPS;
				}
			} else {
				datasetExportRollingBackups = DATASET_EXPORT_ROLLING_BACKUPS;
			}

			// No default is passed here, so the URL, certificate and credential fields are null
			// when their keys are absent. Callers must handle null as well as "".
			datasetExportUrl = (properties.getProperty("datasetExportUrl"));
			// Any string is accepted; only the absent key falls back to "json".
			surveyExportFormat = (properties.getProperty("surveyExportFormat", JSON));
			surveyExportAdditionalFlatJson = Boolean.parseBoolean(properties.getProperty("surveyExportAdditionalFlatJson", "false"));
			datasetExportCertificateFile = (properties.getProperty("datasetExportCertificateFile"));
			datasetExportCertificatePassword = properties.getProperty("datasetExportCertificatePassword");

			datasetExportUsername = (properties.getProperty("datasetExportUsername"));
			datasetExportPassword = properties.getProperty("datasetExportPassword");

			clientsLicenceEnabled = Boolean.parseBoolean(properties.getProperty("isClientsLicenceEnabled", "false"));
			syncedImageMediaHiddenPerDefault = Boolean.parseBoolean(properties.getProperty("syncedImageMediaHiddenPerDefault",
					"false"));

			// Stays null when absent, which makes isDataAnalyticsEnabled() false.
			resultIdConsumer = properties.getProperty("resultIdConsumer");
			
			thinKeyValidationEnabled = Boolean.parseBoolean(properties.getProperty("thinKeyValidationEnabled", "false"));
			thinKeyValidationImplementation = properties.getProperty("thinKeyValidationImplementation",
					"java:global/defaultValidator/ThinValidator");

			resultExportEnabled = Boolean.parseBoolean(properties.getProperty("resultExportEnabled", "false"));
			
		} catch (Exception e) {
			// Take default values
			logger.info("Could not load mandator properties for " + mandator + ". - Taking default values");
			// This reset covers only part of the fields. Others keep their initial values, e.g.
			// the thin sync timeout stays 5000 ms and the thin key implementation stays null.
			// Rolling backups become the default of 1000 here.
			isUpdateCheckEnabled = false;
			isTimeSyncEnabled = true;
			isSyncAllMandatorQnnairesEnabled = false;
			isTransponatedResultTableEnabled = false;
			isDatasetExportEnabled = false;
			isDatasetExportWithMediaEnabled = true;
			surveyExportWithPdf = false;
			isSendDummyMediaFileEnabled = false;
			isServiceStateReportEnabled = false;
			datasetExportRollingBackups = DATASET_EXPORT_ROLLING_BACKUPS;
			datasetExportUrl = "";
			surveyExportFormat = JSON; 
			surveyExportAdditionalFlatJson = false;
			datasetExportCertificateFile = "";
			datasetExportCertificatePassword = "";
			datasetExportUsername = "";
			datasetExportPassword = "";
			clientsLicenceEnabled = false;
			questReportThumbnailGalleryEnabled = false;
			useCustomCorporateDesign = false;
			questReportTemplateConfigurationEnabled = false;
			surveyExportSetUniqueFilename = false;
			minimizeSurveyExport = false;
		}
	}

	/**
	 * @param mandator A mandator name
	 * 
	 * @return A MandatorConfiguration object
	 */
	public static MandatorConfiguration getMandatorConfiguration(String mandator) {
		// No caching: each call creates a new object and reads the file again.
		return new MandatorConfiguration(mandator);
	}

	/**
	 * Writes all the properties from a given <code>Map</code> to the configuration file of a mandator.
	 * 
	 * @param mandator
	 *            The name of the mandator.
	 * @param propertiesMap
	 *            Mapped properties to be written to the mandator's configuration file.
	 */
	public static void writeMandatorConfiguration(String mandator, Map<String, String> propertiesMap) throws CXServiceException {
		// Replaces the whole file with exactly the map's entries; keys missing from the map are
		// dropped. A null key or value makes putAll throw NullPointerException, which is not
		// caught as IOException.
		OutputStream mandatorConfOutputStream = null;

		try {
			String mandatorBaseDirName = QuestServicesDefines.getMandatorBaseDirName(mandator);
			Properties properties = new Properties();
			properties.putAll(propertiesMap);

			File file = new File(mandatorBaseDirName + File.separatorChar + EXTERN_QUESTSERVER_CONFIG_FILE);
			mandatorConfOutputStream = new FileOutputStream(file);

			// save configuration to stream
			properties.store(mandatorConfOutputStream, null);
		} catch (IOException e) {
			// The constructor takes no cause, so initCause attaches the IOException. The detail
			// message is null.
			CXServiceException cxServiceException = new CXServiceException(2004, e.getMessage(), null);
			cxServiceException.initCause(e);
			throw cxServiceException;
		} finally {
			IOUtils.closeQuietly(mandatorConfOutputStream);
		}
	}

	/**
	 * create Mandator.properties file if it does not exist yet
	 */
	public void writeMandatorConfiguration() {
		// Write config

		// Not overwrite existing Mandator.properties file
		try {
			// Writes only the two time-sync and questionnaire-sync keys, using this instance's
			// current values. Errors are logged, never thrown.
			String mandatorBaseDirName = QuestServicesDefines.getMandatorBaseDirName(mandator);
			File file = new File(mandatorBaseDirName + File.separatorChar + EXTERN_QUESTSERVER_CONFIG_FILE);
			if (file.exists()) {
				return;
			}

			Properties properties = new Properties();
			properties.setProperty("isTimeSyncEnabled", String.valueOf(isTimeSyncEnabled));
			properties.setProperty("isSyncAllMandatorQnnairesEnabled",
					String.valueOf(isSyncAllMandatorQnnairesEnabled));
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				// The comment line records the generation time; Properties writes it as a header.
				properties.store(outStream, "generated " + new Date().toString());
			} finally {
				IOUtils.closeQuietly(outStream);
			}
		} catch (Exception e) {
			logger.error("Could not write mandator properties for " + mandator + ".", e);
		}

	}

	/**
	 * @return is Update check for studyclient enabled
	 */
	public boolean isUpdateCheckEnabled() {
		return isUpdateCheckEnabled;
	}

	/**
	 * isTimeSyncEnabled
	 * 
	 * @return isTimeSyncEnabled
	 */
	public boolean isTimeSyncEnabled() {
		return isTimeSyncEnabled;
	}

	/**
	 * isSyncAllMandatorQnnairesEnabled
	 * 
	 * @return isSyncAllMandatorQnnairesEnabled
	 */
	public boolean isSyncAllMandatorQnnairesEnabled() {
		return isSyncAllMandatorQnnairesEnabled;
	}

	/**
	 * @return isTransponatedResultTableEnabled
	 */
	public boolean isTransponatedResultTableEnabled() {
		return isTransponatedResultTableEnabled;
	}

	/**
	 * @return isDatasetExportEnabled
	 */
	public boolean isDatasetExportEnabled() {
		return isDatasetExportEnabled;
	}

	/**
	 * isSendDummyMediaFileEnabled
	 * 
	 * @return isSendDummyMediaFileEnabled
	 */
	public boolean isSendDummyMediaFileEnabled() {
		return isSendDummyMediaFileEnabled;
	}

	/**
	 * @return isDatasetExportWithMediaEnabled
	 */
	public boolean isDatasetExportWithMediaEnabled() {
		return isDatasetExportWithMediaEnabled;
	}

	/**
	 * @return is surveyExportWithPdf
	 */
	public boolean isSurveyExportWithPdfEnabled() {
		return surveyExportWithPdf;
	}

	/**
	 * @return deleteDatasetAfterExport
	 */
	public boolean isDeleteDatasetAfterExport() {
		return deleteDatasetAfterExport;
	}

	/**
	 * 
	 * @return isDeleteCorrespondingTaskAfterExport
	 */
	public boolean isDeleteCorrespondingTaskAfterExport() {
		return deleteCorrespondingTaskAfterExport;
	}

	
	
	public boolean isServiceStateReportEnabled() {
		return isServiceStateReportEnabled;
	}

	/**
	 * @return datasetExportRollingBackups
	 */
	public int getDatasetExportRollingBackups() {
		return datasetExportRollingBackups;
	}

	/**
	 * getSurveyExportReadTimeout
	 * 
	 * @return SurveyExportHttpRequestTimeout in milliseconds
	 */
	public int getSurveyExportReadTimeout() {
		return surveyExportHttpRequestTimeout;
	}

	/**
	 * get path for the export
	 * 
	 * @return String datasetExportUrl
	 */
	public String getDatasetExportUrl() {
		return datasetExportUrl;
	}

	/**
	 * get path to certificate file for dataset export
	 * 
	 * @return String datasetExportCertificateFile
	 */
	public String getDatasetExportCertificateFile() {
		return datasetExportCertificateFile;
	}

	/**
	 * get username for the export, if set
	 * 
	 * @return String datasetExportUsername
	 */
	public String getDatasetExportUsername() {
		return datasetExportUsername;
	}

	/**
	 * get password for the export, if set
	 * 
	 * @return String datasetExportPassword
	 */
	public String getDatasetExportPassword() {
		return datasetExportPassword;
	}

	/**
	 * @param isSyncAllMandatorQnnairesEnabled
	 */
	public void setSyncAllMandatorQnnairesEnabled(boolean isSyncAllMandatorQnnairesEnabled) {
		// Changes only this instance. writeMandatorConfiguration() persists it only when no file
		// exists yet.
		this.isSyncAllMandatorQnnairesEnabled = isSyncAllMandatorQnnairesEnabled;
	}

	/**
	 * @return isThinSyncAsyncEnabled
	 */
	public boolean isThinSyncAsyncEnabled() {
		return isThinSyncAsyncEnabled;
	}

	/**
	 * @return ThinSyncAsyncTimeoutIntervall in milliseconds
	 */
	public int getThinSyncAsyncTimeoutIntervall() {
		return thinSyncAsyncTimeoutIntervall;
	}

	/**
	 * get Password for the Certificate to connect to the server used for the export.
	 * 
	 * @return String datasetExportCertificatePassword
	 */
	public String getDatasetExportCertificatePassword() {
		return datasetExportCertificatePassword;
	}

	/**
	 * is license check enabled?
	 * 
	 * @return
	 */
	public boolean isClientsLicenceEnabled() {
		return clientsLicenceEnabled;
	}

	/**
	 * Returns if the QuestReport Thumbnail Gallery is enabled
	 * 
	 * @return
	 */
	public boolean isQuestReportThumbnailGalleryEnabled() {
		return questReportThumbnailGalleryEnabled;
	}

	/**
	 * Returns if the CorporateDesign is enabled
	 * 
	 * @return
	 */
	public boolean isUseCustomCorporateDesign() {
		return useCustomCorporateDesign;
	}

	/**
	 * Returns if the short filter is enabled in QuestReports
	 * 
	 * @return
	 */
	public boolean isQuestReportShortFilterEnabled() {
		return questReportShortFilterEnabled;
	}

	/**
	 * getter which returns if the synced image media is hidden by default for any newly created quest report filter..
	 *  
	 * @return true if media is hidden per default for any new quest report, false otherwise
	 */
	public boolean isSyncedImageMediaHiddenPerDefault() {
		return this.syncedImageMediaHiddenPerDefault;
	}

	/**
	 * Returns if the template configuration is enabled in QuestReports
	 * 
	 * @return
	 */
	public boolean isQuestReportTemplateConfigurationEnabled() {
		return questReportTemplateConfigurationEnabled;
	}

	/**
	 * Is the sending of PushNotifications activated.
	 * 
	 * @return <code>true</code> if activated, <code>false</code> otherwise.
	 */
	public boolean isPushNotificationsEnabled() {
		return pushNotificationsEnabled;
	}

	/**
	 * Returns if a unique file name is set during survey export.
	 * 
	 * @return surveyExportSetUniqueFilename
	 */
	public boolean isSurveyExportSetUniqueFilename() {
		return surveyExportSetUniqueFilename;
	}

	/**
	 * Returns if the survey export is minimized
	 * 
	 * @return minimizeSurveyExport
	 */
	public boolean isMinimizeSurveyExport() {
		return minimizeSurveyExport;
	}

	public boolean isDataAnalyticsEnabled() {
		// A substring match, so the marker may appear among other text in the value.
		return (resultIdConsumer != null && resultIdConsumer.contains("[DATA_ANALYTICS_CONSUMER]"));
	}

	public String getResultIdConsumer() {
		return resultIdConsumer;
	}

	/**
	 * Returns the configuration with given key
	 * 
	 * @param key
	 * 
	 * @return Configurarion 
	 * 
	 */
	public String getProperty(String key) {
		// Returns raw file values without defaults; always null after a failed load.
		return properties.getProperty(key);
	}

	/**
	 * Is thin key validation enabled?
	 * 
	 * @return
	 * Is thin key validation enabled?
	 */
	public boolean isThinKeyValidationEnabled() {
		return thinKeyValidationEnabled;
	}

	/**
	 * Returns the JNDI name of the thin key validation implementation.
	 * 
	 * @return
	 * Is the JNDI name of the thin key validation implementation.
	 */
	public String getThinKeyValidationImplementation() {
		return thinKeyValidationImplementation;
	}

	/**
	 * 
	 * @return
	 * Is export of results on synchronization enabled.
	 */
	public boolean isResultExportEnabled() {
		return resultExportEnabled;
	}

	
	public String getSurveyExportFormat() {
		return surveyExportFormat;
	}

	public boolean isSurveyExportAdditionalFlatJson() {
		return surveyExportAdditionalFlatJson;
	}

	public Properties getProperties() {
		// Returns the live Properties object. Changes affect getProperty() on this instance but
		// are not written to disk.
		return this.properties;
	}

	
}
