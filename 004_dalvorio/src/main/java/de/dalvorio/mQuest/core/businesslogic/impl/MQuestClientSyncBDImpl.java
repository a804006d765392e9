/*
 * Exposes the client's sync operations to the presentation layer: uploading results and media,
 * listing and downloading questionnaires, uploading the log, a full client sync and push
 * registration. Each one delegates to a fresh MQuestClientSyncBL. Most methods turn failures into
 * an MQuestServiceException whose localized title and text come from the properties DAO.
 * syncMQuestClient and syncPushRegistrationData instead return an IMessage assembled from a
 * SyncLog. The only state shared across calls is the base BL, used to delete temporary synced
 * media after uploads, and the properties DAO, which setPropertyDAO can replace at any time.
 */
package de.dalvorio.mQuest.core.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.exception.UpdateConflictException;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.core.MQuestClientBaseBL;
import de.dalvorio.mQuest.core.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.services.sync.IMQuestClientSyncBD;
import de.dalvorio.mQuest.services.sync.MQuestClientSyncBL;
import de.dalvorio.mQuest.services.sync.SyncLog;

import java.util.Collection;
import java.util.HashMap;

public class MQuestClientSyncBDImpl implements IMQuestClientSyncBD {

	/**
	 * Shared by all instances and created once, when the class loads, from the logging factory
	 * under a fixed category name.
	 */
	public static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.impl.MQuestClientSyncBDImpl");


	/*
	 * BD for initiating the basic processes (e.g. sync) and exposing them to
	 * the presentation layer.
	 */

	private IMQuestPropertiesDAO mQuestPropertiesDAO = null;
	/**
	 * Used only for deleteSyncedMediaData, which removes temporary media after result uploads,
	 * media uploads and a full sync.
	 */
	private MQuestClientBaseBL mQuestClientBaseBD;

	/**
	 * Takes the properties DAO from the factory singleton, so that factory must be set up before
	 * this constructor runs.
	 */
	public MQuestClientSyncBDImpl(MQuestClientBaseBL mQuestClientBaseBD) {
		this(mQuestClientBaseBD, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
	}

	public MQuestClientSyncBDImpl(MQuestClientBaseBL mQuestClientBaseBD, IMQuestPropertiesDAO propertyDAO) {
		this.mQuestClientBaseBD = mQuestClientBaseBD;
		this.mQuestPropertiesDAO = propertyDAO;
	}

	/**
	 * Uploads all results of one questionnaire. The inner try classifies failures: service
	 * exceptions pass through unchanged, OutOfMemoryError becomes a localized exception without a
	 * concerned questionnaire, and any other Throwable becomes one that names the questionnaire.
	 * The outer catch deletes temporary media again for every service exception before rethrowing.
	 * The finally block always cleans up the questionnaire DAO, on success and on failure.
	 */
	@Override
	public void syncResults(String qnnaireName) throws MQuestServiceException {
		MQuestClientSyncBL syncBL = new MQuestClientSyncBL();
		try {
			try {
				syncBL.syncQnnaireResults(qnnaireName);

				// delete tmp data
				this.mQuestClientBaseBD.deleteSyncedMediaData();
			} catch (MQuestServiceException e) {
				throw e;
			} catch (OutOfMemoryError outOfMem) {
				logger.error("syncResults(): OutofMemoryError on uploading results freeMemory: "
						+ Runtime.getRuntime().freeMemory(), outOfMem);

				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_TITLE"),
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_MSG"));
				// The flag is set on every exception this class creates, except the generic one
				// thrown from sync().
				ex.setStopMultipleServiceCall(true);
				throw ex;

			} catch (Throwable e) {
				logger.error("syncResults(): Error on uploading results ("
						+ qnnaireName + ")", e);

				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_TITLE"),
								mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_MSG"));
				ex
						.setStopMultipleServiceCall(true);
				ex.setConcernedQuestionnaire(qnnaireName);
				throw ex;
			}
		} catch (MQuestServiceException e) {
			// delete tmp data
			this.mQuestClientBaseBD.deleteSyncedMediaData();
			throw e;
		} finally {
			AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
		}
	}
	
	/**
	 * Same flow as syncResults, but for a single result id; the id appears only in the log
	 * messages, not in the exception.
	 */
	@Override
	public void syncResult(String qnnaireName, int resultId) throws MQuestServiceException {
		MQuestClientSyncBL syncBL = new MQuestClientSyncBL();
		try {
			try {
				syncBL.syncQnnaireResult(qnnaireName, resultId);

				// delete tmp data
				this.mQuestClientBaseBD.deleteSyncedMediaData();
			} catch (MQuestServiceException e) {
				throw e;
			} catch (OutOfMemoryError outOfMem) {
				logger.error("syncResults(): OutofMemoryError on uploading result [" + resultId + "] freeMemory: "
						+ Runtime.getRuntime().freeMemory(), outOfMem);

				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_TITLE"),
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_MSG"));
				ex.setStopMultipleServiceCall(true);
				throw ex;

			} catch (Throwable e) {
				logger.error("syncResults(): Error on uploading results  [" + resultId + "] (" + qnnaireName + ")", e);

				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_TITLE"),
								mQuestPropertiesDAO.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_MSG"));
				ex.setStopMultipleServiceCall(true);
				ex.setConcernedQuestionnaire(qnnaireName);
				throw ex;
			}
		} catch (MQuestServiceException e) {
			// delete tmp data
			this.mQuestClientBaseBD.deleteSyncedMediaData();
			throw e;
		} finally {
			AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
		}
	}

	/**
	 * Uploads pending media, with progress reported to waitScreen. Unlike the result uploads, this
	 * method wraps only OutOfMemoryError. Any other Throwable escapes unwrapped, and there is no
	 * questionnaire DAO clean-up.
	 */
	@Override
	public void syncNotSynchronizedMediaFiles(String qningName, IProgressCallbackClient waitScreen)
			throws MQuestServiceException {
		try {
			MQuestClientSyncBL syncBL = new MQuestClientSyncBL(waitScreen);
			syncBL.syncAllNotSynchronizedMedia();
			
			// delete tmp data
			this.mQuestClientBaseBD.deleteSyncedMediaData();
		} catch (MQuestServiceException e) {
			throw e;
		} catch (OutOfMemoryError outOfMem) {
			logger.error("syncResults(): OutofMemoryError on uploading results freeMemory: "
					+ Runtime.getRuntime().freeMemory(), outOfMem);

			MQuestServiceException ex = new MQuestServiceException(
					mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_TITLE"),
					mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_MSG")
							+ "\n" + mQuestPropertiesDAO.getI18NText("MEDIA_SYNC_PREFIX_ERROR_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
	}

	/**
	 * Wraps any failure other than a service exception in the download error texts, flagged to
	 * stop multiple service calls.
	 */
	@Override
	public QuestionnaireTransferObject[] listQuestionnaires() throws MQuestServiceException {
		// retrieve available qnnaires
		try {
			MQuestClientSyncBL mQuestClientSyncBD = new MQuestClientSyncBL();
			QuestionnaireTransferObject[] questionnaires = mQuestClientSyncBD.getQuestionnaireList();
			return questionnaires;
		} catch (MQuestServiceException e) {
			throw e;
		} catch (Throwable e) {
			logger.error("listQuestionnaires(): Error retrieving qnnaire list.",
					e);

			MQuestServiceException ex = new MQuestServiceException(
					mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_ERROR_TITLE"),
					mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_ERROR_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
	}

	/**
	 * Same wrapping as listQuestionnaires, but the log line names the questionnaire that failed to
	 * load.
	 */
	@Override
	public void loadQuestionnaire(String qnnaireName) throws MQuestServiceException {
		try {
			MQuestClientSyncBL mQuestClientSyncBD = new MQuestClientSyncBL();
			mQuestClientSyncBD.loadQuestionnaire(qnnaireName);
		} catch (MQuestServiceException e) {
			throw e;
		} catch (Throwable e) {
			logger
					.error("retrieveQning(): Error retrieving qning "
							+ qnnaireName, e);

			MQuestServiceException ex = new MQuestServiceException(
					mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_ERROR_TITLE"),
					mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_ERROR_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}

	}

	/**
	 * Always throws IllegalAccessError. That is an Error, not an MQuestServiceException, so
	 * callers that catch only service exceptions will not handle it.
	 */
	@Override
	public String loadProvidedQuestionnaire(String host, int port, String providingCode) throws MQuestServiceException {
		throw new IllegalAccessError("Provided questionnaires are not supported, at the moment.");
	}

	/**
	 * Only service exceptions are caught and rethrown unchanged. Anything else reaches the caller
	 * unwrapped, with no localized text.
	 */
	@Override
	public void syncLog() throws MQuestServiceException {
		try {
			MQuestClientSyncBL syncBl = new MQuestClientSyncBL();
			syncBl.syncLog();
		} catch (MQuestServiceException e) {
			throw e;
		}
	}

	/**
	 * Replaces the DAO used for all later localized texts and configuration lookups, including
	 * those made inside later sync error handling.
	 */
	@Override
	public void setPropertyDAO(IMQuestPropertiesDAO propertyDAO) {
		this.mQuestPropertiesDAO = propertyDAO;
	}

	/**
	 * Runs a full sync and never throws service exceptions; every outcome is returned as an
	 * IMessage. The user event is logged before the sync, and the finally block marks it done on
	 * every path. The message buffer and the SyncLog are created before the try, so the catch
	 * blocks can still use whatever the sync wrote before it failed.
	 */
	@Override
	public IMessage syncMQuestClient(IProgressCallbackClient progress) {

		StringBuffer message = new StringBuffer();
		SyncLog syncLog = new SyncLog();

		try {
			EventLog.logUserEvent(110);
			
			int messageType;

			sync(syncLog, progress);
			// A success type of 1 adds the partial-success line and gives message type 3. Every
			// other value gives type 4. In both cases the title is the success title and the error
			// code is 0.
			switch (syncLog.getSuccesType()) {
			case 1:
				// partial success
				message.append(mQuestPropertiesDAO.getI18NText("SYNC_LOG_PARTIAL_SUCCESS_ENTRIES") + "\n");
				messageType = 3;
				break;
			default:
				messageType = 4;
				break;
			}

			// An empty log adds a 'no entries' text, so the user never gets a blank body.
			if (syncLog.size() == 0) {
				message.append(mQuestPropertiesDAO.getI18NText("SYNC_LOG_NO_ENTRIES"));
			}

			appendSyncLogMessages(syncLog, message);

			return buildSyncMessage(0, false, message, mQuestPropertiesDAO.getI18NText("SYNC_LOG_SUCCESS_ENTRIES"),
					messageType);
		} catch (UpdateConflictException e) {
			IMessage updateConflictMessage = buildUpdateConflictMessage(message, syncLog, e);
			return updateConflictMessage;
		} catch (MQuestServiceException ex) {
			String linebreak = "\n";

			// prefix the message with the sync type that was running
			String syncType = syncLog.getCurrentSyncType();
			if (syncType != null) {
				message.append(syncType);
				message.append(linebreak);
				message.append(linebreak);
			}
			
			message.append(ex.getMessage());

			// on error code 2083, append user, mandator and server for
			// troubleshooting
			if (ex.getErrorCode() == 2083) {
				message.append(linebreak);
				message.append(linebreak);
				message.append(mQuestPropertiesDAO.getI18NText("GENERIC_TROUBLESHOOTING_MSG"));
				message.append(linebreak);

				// The two true flags are passed unchanged to getUTF for each of the three
				// configuration values.
				String user = mQuestPropertiesDAO.getUTF(MQuestConfigurationKeys.GATEWAY_USER, true, true);
				message.append(mQuestPropertiesDAO.getI18NText("GENERIC_USER") + ": " + user);
				message.append(linebreak);

				String mandator = mQuestPropertiesDAO.getUTF(MQuestConfigurationKeys.MANDATOR_ID, true, true);
				message.append(mQuestPropertiesDAO.getI18NText("GENERIC_MANDATOR") + ": " + mandator);
				message.append(linebreak);

				String host = mQuestPropertiesDAO.getUTF(MQuestConfigurationKeys.GATEWAY_HOST, true, true);
				message.append(mQuestPropertiesDAO.getI18NText("GENERIC_SERVER") + ": " + host);
			}

			// Empty or null names are skipped, so no empty "[]" line appears.
			if (!StringUtil.isNullOrEmptyString(ex.getConcearnedQuestionnaire())) {
				message.append("\n[" + ex.getConcearnedQuestionnaire() + "]\n");
			}

			prepareForPartialSuccess(syncLog, message);
			appendSyncLogMessages(syncLog, message);
			return buildSyncMessage(ex.getErrorCode(), ex.isDetailsPossible(), message,
					mQuestPropertiesDAO.getI18NText("SYNC_LOG_HEADER_NO_SUCCESS"), 1);

		} catch (Throwable ex) { // if something really bad happens here...
			logger.error("Unspecified Error during sync", ex);

			message.append(mQuestPropertiesDAO.getI18NText("SYNC_LOG_ERROR") + "\n[9991]");
			prepareForPartialSuccess(syncLog, message);
			appendSyncLogMessages(syncLog, message);
			return buildSyncMessage(9991, false, message, mQuestPropertiesDAO
					.getI18NText("SYNC_LOG_HEADER_NO_SUCCESS"), 1);
		} finally {
			EventLog.logEventDone();
		}
	}

	/**
	 * The partial-success line is added only when the log holds entries, meaning some sync steps
	 * had finished before the failure.
	 */
	private void prepareForPartialSuccess(SyncLog syncLog, StringBuffer message) {
		if (syncLog.size() > 0) {
			message.append(mQuestPropertiesDAO.getI18NText("SYNC_LOG_PARTIAL_SUCCESS_ENTRIES") + "\n");
		}
	}

	/**
	 * The log text is added only when non-empty. The server message follows after a blank line and
	 * a localized label.
	 */
	private void appendSyncLogMessages(SyncLog syncLog, StringBuffer endMessage) {
		String syncLogMes = syncLog.toString();

		if (!StringUtil.isNullOrEmptyString(syncLogMes)) {
			endMessage.append(syncLogMes);
		}

		if (!StringUtil.isNullOrEmptyString(syncLog.getServerMessage())) {
			endMessage.append("\n\n" + mQuestPropertiesDAO.getI18NText("SYNC_EVENT_TYPE_SERVER_MESSAGE") + " "
					+ syncLog.getServerMessage());
		}
	}

	/**
	 * Copies the assembled buffer into a new BMessage. Every path of syncMQuestClient returns
	 * through here.
	 */
	private IMessage buildSyncMessage(int errorCode, boolean detailsPossible, StringBuffer endMessage,
			String endMessageTitle, int endMessageType) {
		BMessage message = new BMessage();
		message.setMessage(endMessage.toString());
		message.setMessageType(endMessageType);
		message.setTitle(endMessageTitle);
		message.setDetailsPossible(detailsPossible);
		message.setErrorCode(errorCode);
		return message;
	}

	/**
	 * On success, task alarms are set up or refreshed after the sync BL finishes. The finally
	 * block deletes temporary media whether the sync succeeds or fails.
	 */
	private void sync(SyncLog syncLog, IProgressCallbackClient progress) throws MQuestServiceException {
		try {
			MQuestClientSyncBL mQuestClientSyncBL = new MQuestClientSyncBL(progress);
			mQuestClientSyncBL.sync(syncLog);
			// init or update task alarms
			AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL().initializeOrUpdateTaskAlarms();
		} catch (MQuestServiceException e) {
			// This runs only on the service-exception path, before the caller reads
			// getCurrentSyncType() from the same log to prefix its error text.
			syncLog.applySyncType();
			throw e;
		} catch (Throwable e) {
			logger.error("Unknown error while synchronizing:", e);
			// The wrapped exception gets no concerned questionnaire and no stop flag.
			MQuestServiceException ex = new MQuestServiceException(
					mQuestPropertiesDAO.getI18NText("SYNC_LOG_HEADER_NO_SUCCESS"), mQuestPropertiesDAO
							.getI18NText("SYNC_LOG_ERROR"));
			throw ex;
		} finally {
			// delete tmp data
			this.mQuestClientBaseBD.deleteSyncedMediaData();
		}
	}

	/**
	 * The SyncLog is created only to pass to the sync call and is not read afterwards. On success
	 * the message gets type 4 and the success text; a service exception gives type 1 with the
	 * exception's error code. Other Throwables are not caught here.
	 */
	@Override
	public IMessage syncPushRegistrationData(IProgressCallbackClient progress) {
		BMessage message = new BMessage();
		message.setTitle(mQuestPropertiesDAO.getI18NText("PUSH_REGISTRATION_TITLE"));

		MQuestClientSyncBL mQuestClientSyncBL = new MQuestClientSyncBL(progress);

		try {
			SyncLog syncLog = new SyncLog();
			mQuestClientSyncBL.syncPushRegistrationData(syncLog);
			message.setMessage(mQuestPropertiesDAO.getI18NText("SYNC_LOG_SUCCESS_ENTRIES"));
			message.setMessageType(4);
			return message;
		} catch (MQuestServiceException e) {
			message.setMessage(mQuestPropertiesDAO.getI18NText("PUSH_REGISTRATION_ERROR"));
			message.setMessageType(1);
			message.setDetailsPossible(true);
			message.setErrorCode(e.getErrorCode());
			return message;
		}
	}

	/**
	 * Writes the partial-success line and the log first, then a blank line, the conflict text, and
	 * the names of the affected tasks. The questionnaire name is stored under
	 * "data_questionnaire_name", so a receiver of the message can tell which questionnaire the
	 * conflict concerns.
	 */
	private IMessage buildUpdateConflictMessage(StringBuffer message, SyncLog syncLog, UpdateConflictException e) {
		prepareForPartialSuccess(syncLog, message);
		appendSyncLogMessages(syncLog, message);


		// separate existing message from new message
		if (message.length() > 0) {
			message.append("\n");
			message.append("\n");
		}

		// append major message
		message.append(e.getMessage());
		message.append("\n");

		// append help message
		String questionnaireName = e.getConcearnedQuestionnaire();
		// These texts come from the static I18NTexts, not from the injected properties DAO, so
		// setPropertyDAO has no effect on them.
		message.append(I18NTexts.getI18NText("SYNC_ERROR_QNNAIRE_UPDATE_CONFLICT_CORRESPONDING_PROJECTS"));
		// collect all tasks which have paused data sets for the concerned
		// questionnaire
		HashMap<String, String> tasks = getTasksWithPausedDataSets(questionnaireName);

		// The names come from a HashMap, so their order in the text is not fixed.
		message.append(": " + getJoinedTaskNames(tasks.values()));
		message.append("\n");

		message.append("\n");
		message.append(I18NTexts.getI18NText("SYNC_ERROR_QNNAIRE_UPDATE_CONFLICT_DUE_TO_PAUSED_DATA_SETS_HINT"));
		message.append("\n");

		IMessage resultMessage = buildSyncMessage(e.getErrorCode(), false, message, I18NTexts
				.getI18NText("SYNC_ERROR_QNNAIRE_UPDATE_CONFLICT_TITLE"), 3);

		resultMessage.putString("data_questionnaire_name", questionnaireName);
		return resultMessage;
	}

	/**
	 * Joins names with ", ". For example, ["A", "B"] gives "A, B"; null or an empty collection
	 * gives "".
	 */
	private String getJoinedTaskNames(Collection<String> taskNames) {
		StringBuffer buffer = new StringBuffer();

		if (taskNames != null) {
			for (String taskName : taskNames) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append(taskName);
			}
		}

		return buffer.toString();
	}

	/**
	 * Returns an empty map when the name is null or no results are paused. Otherwise it maps each
	 * paused result's task id to that task's name.
	 */
	private HashMap<String, String> getTasksWithPausedDataSets(String questionnaireName) {
		HashMap<String, String> tasks = new HashMap<String, String>();
		if (questionnaireName == null) {
			return tasks;
		}

		ResultsInformationBL resultsInformationBL = new ResultsInformationBL(null, questionnaireName);
		int[] pausedResultIds = resultsInformationBL.getPausedResultIdList();
		if (pausedResultIds == null || pausedResultIds.length == 0) {
			return tasks;
		}

		IResultsDAO resultsDao = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
		ITaskDAO taskDao = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
		String taskId = null;
		String taskName = null;

		for (int resultId : pausedResultIds) {
			taskId = resultsDao.getOptimizedResult(questionnaireName, resultId).getCorrespondingTaskId();
			taskName = taskDao.loadTaskName(taskId);
			// Keying by task id merges duplicates. For example, paused results 7 and 9 of task T1
			// and result 12 of task T2 give two entries, T1 and T2.
			tasks.put(taskId, taskName);
		}

		return tasks;
	}
}
