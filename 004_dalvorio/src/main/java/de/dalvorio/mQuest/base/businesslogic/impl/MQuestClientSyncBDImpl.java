/*
 * Wraps the server-sync operations of MQuestClientSyncBL: uploading results and media, listing and
 * downloading questionnaires, uploading the log, full sync and push registration. Failures become
 * MQuestServiceException, with title and message texts looked up in the properties DAO. Each
 * method creates a fresh MQuestClientSyncBL, so no sync state is kept between calls. The upload
 * paths delete synced media data on success and again on failure, and clean the questionnaire DAO
 * up in finally. syncMQuestClient and syncPushRegistrationData report their outcome as a BMessage
 * instead of throwing the service exception.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncBD;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientBaseBL;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientSyncBL;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.SyncLog;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.ui.model.IMessage;

public class MQuestClientSyncBDImpl implements IMQuestClientSyncBD {

	/**
	 * Static, so it is shared by every instance.
	 */
	public static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(MQuestClientSyncBDImpl.class.getName());

	/**
	 * Source of every user-facing error text here; it can be replaced later through
	 * setPropertyDAO.
	 */
	private IMQuestPropertiesDAO mQuestPropertiesDAO = null;
	private MQuestClientBaseBL mQuestClientBaseBD;

	/**
	 * Takes the properties DAO from the factory singleton; the second constructor lets a caller
	 * supply its own.
	 */
	public MQuestClientSyncBDImpl(MQuestClientBaseBL mQuestClientBaseBD) {
		this(mQuestClientBaseBD, AbstractQuestioningBaseFactory.getInstance()
				.getMQuestPropertiesDAO());
	}

	public MQuestClientSyncBDImpl(MQuestClientBaseBL mQuestClientBaseBD,
			IMQuestPropertiesDAO propertyDAO) {
		this.mQuestClientBaseBD = mQuestClientBaseBD;
		this.mQuestPropertiesDAO = propertyDAO;
	}

	public void syncResults(String qnnaireName, boolean deleteQnnaireAfterSync)
			throws MQuestServiceException {
		MQuestClientSyncBL syncBL = new MQuestClientSyncBL();
		// The inner try turns every non-service failure into MQuestServiceException, so the outer
		// catch sees all failures as that one type and runs media cleanup once for each.
		try {
			try {
				syncBL.syncQnnaireResults(qnnaireName);
				// success
				mQuestClientBaseBD.deleteSyncedMediaData();
				if (deleteQnnaireAfterSync) {
					// The questionnaire is deleted only after both the upload and the media
					// cleanup succeed; if either throws, it stays.
					mQuestClientBaseBD.deleteQuestionnaire(qnnaireName);
					EventLog.logQuestionnaireEvent(qnnaireName, 303);
				}
			} catch (MQuestServiceException e) {
				// Rethrown unchanged so that it does not fall into the Throwable catch and lose
				// its own text.
				throw e;
			} catch (OutOfMemoryError outOfMem) {
				logger
						.error(
								"syncResults(): OutofMemoryError on uploading results freeMemory: "
										+ Runtime.getRuntime().freeMemory(),
								outOfMem);
				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_TITLE"),
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_MSG"));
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
				ex.setStopMultipleServiceCall(true);
				ex.setConcernedQuestionnaire(qnnaireName);
				throw ex;
			}
		} catch (MQuestServiceException e) {
			// Also runs for the converted out-of-memory and generic failures. If this cleanup
			// throws, its exception replaces e.
			mQuestClientBaseBD.deleteSyncedMediaData();
			throw e;
		} finally {
			// Runs after success and after failure alike.
			AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO()
					.cleanUp();
		}
	}

	/**
	 * Same structure as syncResults, but for a single result id and without deleting the
	 * questionnaire.
	 */
	public void syncResult(String qnnaireName, int resultId)
			throws MQuestServiceException {
		MQuestClientSyncBL syncBL = new MQuestClientSyncBL();
		try {
			try {
				syncBL.syncQnnaireResult(qnnaireName, resultId);
				// success
				mQuestClientBaseBD.deleteSyncedMediaData();
			} catch (MQuestServiceException e) {
				throw e;
			} catch (OutOfMemoryError outOfMem) {
				logger
						.error(
								"syncResults(): OutofMemoryError on uploading result ["
										+ resultId
										+ "] freeMemory: "
										+ Runtime.getRuntime().freeMemory(),
								outOfMem);
				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_TITLE"),
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_MSG"));
				ex.setStopMultipleServiceCall(true);
				throw ex;
			} catch (Throwable e) {
				logger.error("syncResults(): Error on uploading results  ["
						+ resultId + "] (" + qnnaireName + ")", e);
				MQuestServiceException ex = new MQuestServiceException(
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_TITLE"),
						mQuestPropertiesDAO
								.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_MSG"));
				ex.setStopMultipleServiceCall(true);
				ex.setConcernedQuestionnaire(qnnaireName);
				throw ex;
			}
		} catch (MQuestServiceException e) {
			mQuestClientBaseBD.deleteSyncedMediaData();
			throw e;
		} finally {
			AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO()
					.cleanUp();
		}
	}

	/**
	 * Has no outer cleanup, so media data is not deleted on failure, and throwables other than
	 * service exceptions and OutOfMemoryError propagate unwrapped. The out-of-memory message gets
	 * the media prefix appended after a newline.
	 */
	public void syncNotSynchronizedMediaFiles(String qningName,
			IProgressCallbackClient waitScreen) throws MQuestServiceException {
		try {
			MQuestClientSyncBL mQuestClientSyncBD = new MQuestClientSyncBL(
					waitScreen);
			mQuestClientSyncBD.syncAllNotSynchronizedMedia();
			mQuestClientBaseBD.deleteSyncedMediaData();
		} catch (MQuestServiceException e) {
			throw e;
		} catch (OutOfMemoryError outOfMem) {
			logger
					.error(
							"syncResults(): OutofMemoryError on uploading results freeMemory: "
									+ Runtime.getRuntime().freeMemory(),
							outOfMem);
			MQuestServiceException ex = new MQuestServiceException(
					this.mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_TITLE"),
					this.mQuestPropertiesDAO
							.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_OUT_OF_MEMORY_ERROR_MSG")
							+ "\n"
							+ this.mQuestPropertiesDAO
									.getI18NText("MEDIA_SYNC_PREFIX_ERROR_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
	}

	/**
	 * Any throwable other than a service exception is mapped to the download-error texts.
	 */
	public QuestionnaireTransferObject[] listQuestionnaires()
			throws MQuestServiceException {
		try {
			MQuestClientSyncBL mQuestClientSyncBD = new MQuestClientSyncBL();
			return mQuestClientSyncBD.getQuestionnaireList();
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

	public void loadQuestionnaire(String qnnaireName)
			throws MQuestServiceException {
		try {
			MQuestClientSyncBL mQuestClientSyncBD = new MQuestClientSyncBL();
			mQuestClientSyncBD.loadQuestionnaire(qnnaireName);
		} catch (MQuestServiceException e) {
			throw e;
		} catch (Throwable e) {
			logger.error("retrieveQning(): Error retrieving qning "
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

	public String loadProvidedQuestionnaire(String host, int port, String providingCode) throws MQuestServiceException {
		// Always throws, whatever the arguments; IllegalAccessError is an Error, not the declared
		// MQuestServiceException.
		throw new IllegalAccessError("Provided questionnaires are not supported, at the moment.");
	}

	/**
	 * Only service exceptions are caught, and they are rethrown as they are; runtime errors pass
	 * through unwrapped.
	 */
	public void syncLog() throws MQuestServiceException {
		try {
			MQuestClientSyncBL syncBl = new MQuestClientSyncBL();
			syncBl.syncLog();
		} catch (MQuestServiceException e) {
			throw e;
		}
	}

	public void setPropertyDAO(IMQuestPropertiesDAO propertyDAO) {
		this.mQuestPropertiesDAO = propertyDAO;
	}

	/**
	 * Runs the full sync, folds any failure into an error text and code, then assembles title,
	 * body and type from the SyncLog into a BMessage.
	 */
	public IMessage syncMQuestClient(IProgressCallbackClient progress) {
		StringBuffer errorNames = new StringBuffer();
		String errorMessage = null;
		int errorCode = 0;
		boolean errorOccured = false;
		boolean detailsPossible = false;
		SyncLog syncLog = new SyncLog();
		try {
			// logEventDone in the finally block closes this event whatever the outcome.
			EventLog.logUserEvent(110);
			sync(syncLog, progress);
		} catch (MQuestServiceException ex) {
			errorOccured = true;
			// Example: with current sync type X the message becomes the SYNC_LOG_ERROR text, a
			// newline, " X", two newlines, then the exception message; with no type it is that
			// text, a newline, then the message.
			String currentSyncType = syncLog.getCurrentSyncType() != null ? (" " + syncLog
					.getCurrentSyncType())
					: "";
			errorMessage = mQuestPropertiesDAO.getI18NText("SYNC_LOG_ERROR")
					+ "\n";
			errorMessage += currentSyncType
					+ ((syncLog.getCurrentSyncType() != null) ? "\n\n" : "");
			errorMessage += ex.getMessage();
			errorCode = ex.getErrorCode();
			if (!StringUtil.isNullOrEmptyString(ex.getConcearnedQuestionnaire())) {
				errorNames.append("\n[" + ex.getConcearnedQuestionnaire()
						+ "]\n");
			}
			detailsPossible = ex.isDetailsPossible();
		} catch (Throwable ex) {
			logger.error("Unspecified Error during sync", ex);
			errorOccured = true;
			// Unknown failures put 9991 both in the bracketed text and in errorCode.
			errorMessage = mQuestPropertiesDAO.getI18NText("SYNC_LOG_ERROR")
					+ "\n" + "[" + 9991 + "]";
			errorCode = 9991;
		} finally {
			EventLog.logEventDone();
		}
		
		String endMessage = "";
		String endMessageTitle = "";
		// Type 4 stays for full success, 1 is used for any error, and 3 when the SyncLog reports
		// success type 1.
		int endMessageType = 4;

		if (errorOccured) {
			endMessageTitle = mQuestPropertiesDAO
					.getI18NText("SYNC_LOG_HEADER_NO_SUCCESS");
			if (errorNames != null) {
				// Adds "\n[name]\n" when a concerned questionnaire was collected; an empty buffer
				// adds nothing.
				errorMessage += errorNames.toString();
			}
			endMessage = errorMessage;
			endMessageType = 1;
			// When some entries were synced before the failure, the partial-success heading
			// follows the error; the entries themselves are appended below.
			if (syncLog.size() > 0) {
				endMessage += mQuestPropertiesDAO
						.getI18NText("SYNC_LOG_PARTIAL_SUCCESS_ENTRIES")
						+ "\n";
			}
		} else {
			endMessageTitle = mQuestPropertiesDAO
					.getI18NText("SYNC_LOG_SUCCESS_ENTRIES");
			// Success type 1 selects the partial-success heading and type 3; any other value keeps
			// type 4.
			switch (syncLog.getSuccesType()) {
			case 1:
				endMessage += mQuestPropertiesDAO
						.getI18NText("SYNC_LOG_PARTIAL_SUCCESS_ENTRIES")
						+ "\n";
				endMessageType = 3;
				break;
			default:
				endMessageType = 4;
			}
			if (syncLog.size() == 0) {
				endMessage += mQuestPropertiesDAO
						.getI18NText("SYNC_LOG_NO_ENTRIES");
			}
		}
		// The log entries are appended on both the error and the success path.
		String syncLogMes = syncLog.toString();
		if (!StringUtil.isNullOrEmptyString(syncLogMes)) {
			endMessage += syncLogMes;
		}

		// A server message is added after two newlines, behind its localized label.
		if (!StringUtil.isNullOrEmptyString(syncLog.getServerMessage())) {
			endMessage += "\n\n"
					+ mQuestPropertiesDAO
							.getI18NText("SYNC_EVENT_TYPE_SERVER_MESSAGE")
					+ " " + syncLog.getServerMessage();
		}

		BMessage message = new BMessage();
		message.setMessage(endMessage);
		message.setMessageType(endMessageType);
		message.setTitle(endMessageTitle);
		message.setDetailsPossible(detailsPossible);
		message.setErrorCode(errorCode);
		return message;
	}

	/**
	 * Runs the full sync, updates the task alarms and deletes synced media. On a service failure
	 * it first marks the SyncLog as success type 1 if it already holds entries, else 2.
	 */
	private void sync(SyncLog syncLog, IProgressCallbackClient progress)
			throws MQuestServiceException {

		MQuestClientSyncBL mQuestClientSyncBL = new MQuestClientSyncBL(progress);
		try {
			try {
				mQuestClientSyncBL.sync(syncLog);
				AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL()
						.initializeOrUpdateTaskAlarms();
				this.mQuestClientBaseBD.deleteSyncedMediaData();
			} catch (MQuestServiceException e) {
				// partial success if some entries were already synced
				if (syncLog.size() > 0) {
					syncLog.setSuccesType(1);
				} else {
					syncLog.setSuccesType(2);
				}

				throw e;
			} catch (Throwable e) {
				// This path leaves the success type unset and sets no concerned questionnaire.
				logger.error("sync(): unspecified error:", e);
				MQuestServiceException ex = new MQuestServiceException(
						this.mQuestPropertiesDAO
								.getI18NText("SYNC_LOG_HEADER_NO_SUCCESS"),
						this.mQuestPropertiesDAO.getI18NText("SYNC_LOG_ERROR"));
				throw ex;
			}
		} catch (MQuestServiceException e) {
			// Runs for both the service failure and the converted generic failure.
			this.mQuestClientBaseBD.deleteSyncedMediaData();
			throw e;
		}
	}

	/**
	 * Only service exceptions become an error message with details and the exception's code; other
	 * throwables propagate.
	 */
	public IMessage syncPushRegistrationData(IProgressCallbackClient progress) {
		BMessage message = new BMessage();
		message.setTitle(mQuestPropertiesDAO.getI18NText("PUSH_REGISTRATION_TITLE"));

		MQuestClientSyncBL mQuestClientSyncBL = new MQuestClientSyncBL(progress);
		try {
			SyncLog syncLog = new SyncLog();
			mQuestClientSyncBL.syncPushRegistrationData(syncLog);
			message.setMessage(mQuestPropertiesDAO.getI18NText("PUSH_REGISTRATION_SUCCESS"));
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
}
