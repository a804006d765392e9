/*
 * Synchronizes a device with the server through an IMQuestClientSyncProxy. It uploads stored
 * results, media, review data and traffic rides, and reports task status changes. It downloads
 * tasks, new or changed questionnaires, attachments and quota base values, and can also set the
 * system time, upload the log and register for push. Each public entry point sets a fresh or given
 * SyncLog, opens a session with initProxy, runs its steps and finishes with syncDone. syncDone
 * closes the session and clears the DAOs, proxy and callback, so an instance serves one operation.
 * The full sync runs its steps in a fixed order and collects changes in a shared SyncLogBuilder.
 * The review and task steps turn failures not flagged as stopping into a partial-success mark and
 * a new session; stopping failures are rethrown.
 */
package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.EnvAdapterInterface;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.attachments.AttachmentMetaData;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestUploadResultServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IBReview;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.impl.SyncLog;
import de.dalvorio.mQuest.base.businesslogic.model.impl.SyncLogBuilder;
import de.dalvorio.mQuest.base.businesslogic.model.impl.SyncLogEntry;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.IReviewDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.model.MQuestClientUpdateTO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.mese.types.IMQuestClientSyncTypes;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class MQuestClientSyncBL implements IMQuestClientSyncTypes {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.MQuestClientSyncBL");

	private IQuestionnaireDAO qnnaireDAO = null;
	private IResultsDAO resultsDAO = null;
	private ITaskDAO taskDAO = null;
	private IMQuestPropertiesDAO propDAO = null;
	/**
	 * Server session; null until initProxy and again after syncDone, and replaced by a new one
	 * whenever a step recovers from a non-stopping MQuestServiceException.
	 */
	private IMQuestClientSyncProxy proxy = null;
	/**
	 * Optional; the label updates here check for null, and the value is handed to the proxy's
	 * download and upload calls as given.
	 */
	private IProgressCallbackClient progressCallback;
	/**
	 * Receives the server message and the partial-success status; every public entry point sets it
	 * before calling initProxy, which writes to it.
	 */
	private SyncLog syncLog;
	/**
	 * Collects new, updated and deleted tasks, synced results, media, quotas and rides during a
	 * run. Only sync and syncPushRegistrationData clear it first and write it into the SyncLog at
	 * the end.
	 */
	private SyncLogBuilder syncLogBuilder = new SyncLogBuilder();
	/**
	 * Questionnaire IDs for which syncResult sent at least one result without error, one entry per
	 * syncResult call. Every entry point that uploads results resets it first, because syncResult
	 * appends to it.
	 */
	private Vector syncdQnnaireResults = null;

	/**
	 * No progress callback, and the properties DAO from the factory.
	 */
	public MQuestClientSyncBL() {
		this(null);
	}
	
	public MQuestClientSyncBL(IProgressCallbackClient progressCallback) {
		this(progressCallback, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
	}
	
	/**
	 * The questionnaire, results and task DAOs always come from the factory; only the properties
	 * DAO can be supplied.
	 */
	public MQuestClientSyncBL(IProgressCallbackClient progressCallback, IMQuestPropertiesDAO propertyDAO){
		this.progressCallback = progressCallback;
		this.propDAO = propertyDAO;
		qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
		resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
		taskDAO = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
	}

	/**
	 * Opens a sync session for this device ID. A non-empty server message is copied into syncLog,
	 * so syncLog must be set before any call. Recovering steps call it again so that the remaining
	 * steps get a usable session.
	 */
	private void initProxy() throws MQuestServiceException {
		proxy = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncProxy();
		proxy.initSync(propDAO, AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId());
		String message = proxy.getServerMessage();
		if(StringUtil.isNullOrEmptyString(message) == false){
			syncLog.setServerMessage(message);
		}
	}

	private void updateWaitscreen(String text) {
		if (progressCallback != null) {
			progressCallback.setWaitLabel(text);
		}
	}

	/**
	 * Runs the full synchronization and records it in the given log. Uploads come first because
	 * later steps reload a questionnaire only when no unsynchronized results remain. They also
	 * delete tasks and questionnaires only when these hold no results. An exception from any step
	 * skips the remaining steps and syncDone, but the finally block still writes the collected
	 * entries into syncLog.
	 */
	public void sync(SyncLog syncLog) throws MQuestServiceException {
		this.syncLog = syncLog;
		// Drops entries left in the builder by an earlier run.
		syncLogBuilder.cleanSyncLogBuilder();
		initProxy();

		try {

			// tasks are only synchronized on the environments 7 and 10
			boolean tasksOnPlattformSupported = false;
			if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7
					|| AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 10){
				tasksOnPlattformSupported = true;
			}
			
			syncLog.setCurrentSyncType(propDAO.getI18NText("SYNC_STEP_RESULTS"));
			// Reset before syncAllResults, which appends each questionnaire whose results it
			// sends.
			syncdQnnaireResults = new Vector();
			// Result upload failures are not caught here, so a failed upload ends the whole sync.
			syncAllResults();
			syncNotSynchronizedMedia();
			syncReviewData();
			
			syncLog.setCurrentSyncType(propDAO.getI18NText("SYNC_STEP_TASKS"));
			// Stays null when tasks are not supported, which also skips syncQuestionnairesOfTasks
			// below.
			String[] syncedTasks = null;
			if(tasksOnPlattformSupported){
				// Status changes are sent before syncTasks fetches the server's task list, which
				// may update or delete these tasks locally.
				syncRejectedTasks();
				syncCanceledTasks();
				syncExpiredTasks();
				syncedTasks = syncTasks();
				deleteQuestionnairesThatDoNotBelongToATask();
			}
			
			syncLog.setCurrentSyncType(propDAO.getI18NText("SYNC_STEP_QNNAIRE_UPDATE"));
			// Checks only the questionnaires already on the device at this point; those loaded by
			// the two calls after it are not checked again in this run.
			syncQuestionnaireUpdates();
			performFullMandatorSyncIfEnabled();
			if(tasksOnPlattformSupported
					&& syncedTasks != null){
				syncQuestionnairesOfTasks(syncedTasks);
			}
			// Runs after all questionnaire loads and deletions, so it removes any task whose
			// questionnaire is still absent from the device.
			deleteTasksWithNoQuestionnaires();
			
			syncQuotasForAllQnnairs();
			
			syncTime();

			syncMQuestClientUpdates();
			syncPushRegistrationData();
			
			// The log upload is skipped when the environment log is empty.
			if (!AbstractEnvAdaptorFactory.getInstance().isLogEmpty()) {
				syncLogs();
			}
			
			if (progressCallback != null){
				progressCallback.setWaitLabel(propDAO.getI18NText("SYNC_WAIT_DONE_LABEL"));
			}
			
			// After syncDone the DAOs and proxy of this instance are null.
			syncDone();
			
		} finally {
			syncLogBuilder.buildSyncLog(syncLog);
		}
			
	}

	/**
	 * Deletes every stored task whose questionnaire cannot be loaded locally, recording its name
	 * and logging event code 105. A null task array means there is nothing to check.
	 */
	private void deleteTasksWithNoQuestionnaires(){
		IBTask[] tasks = taskDAO.loadAllTasks(null);
		if(tasks == null){
			return;
		}
		for(int i=0; i<tasks.length; i++){
			// The questionnaire name stored on the task is the lookup key.
			IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire(tasks[i].getQuestionnaire(), null);
			if(questionnaire == null){
				taskDAO.deleteTask(tasks[i].getId());
				syncLogBuilder.addDeletedTaskName(tasks[i].getName());
				EventLog.logTaskEvent(tasks[i], 105);
			}
		}
	}
	
	/**
	 * Uploads the syncable review data and deletes each local entry whose persist ID the proxy
	 * returns. If there is no review DAO (IllegalStateException or null), or there is no data, the
	 * step is skipped. A non-stopping failure sets success type 1 and reopens the session. It adds
	 * an entry with code 9 only if that type was not already set, so only the first failing step
	 * gets an entry.
	 */
	private void syncReviewData() throws MQuestServiceException {
		IReviewDAO reviewDAO = null;
		try {
			reviewDAO = AbstractQuestioningBaseFactory.getInstance().getReviewDAO();
		} catch (IllegalStateException e) {
			return;
		}
		if (reviewDAO == null) {
			return;
		}
		
		int[] syncedReviewDataPersistIds = null;
		try {
			ReviewTO[] allReviewData = reviewDAO.getSyncableReviewData();
			if (allReviewData == null || allReviewData.length == 0) {
				return;
			}
			syncedReviewDataPersistIds = proxy.syncReviewData(allReviewData);
			// Only returned IDs are deleted; unconfirmed entries stay on the device.
			for (int i = 0; i < syncedReviewDataPersistIds.length; i++) {
				reviewDAO.deleteReviewDataByPersistId(syncedReviewDataPersistIds[i]);
			}
		} catch (MQuestServiceException e) {
			if (!e.isStopMultipleServiceCall()) {
				if(syncLog.getSuccesType() != 1){
					syncLog.setSuccesType(1);
					SyncLogEntry syncLogEntry = new SyncLogEntry(9, "syncReviewData");
					syncLog.addSyncLogEntry(syncLogEntry);
				}
				initProxy();
			} else {
				throw e;
			}
		} finally {
			// Logged even when the deletion loop stops part way; the count is the number of IDs
			// returned, not the number deleted.
			if (syncedReviewDataPersistIds != null) {
				EventLog.logReviewDataEvent("", syncedReviewDataPersistIds.length, 601);
			}
		}
	}
	/**
	 * Sends the IDs of tasks with status code 3 and does nothing for an empty list. Stopping
	 * failures are rethrown; others set success type 1 once and reopen the session.
	 */
	private void syncRejectedTasks() throws MQuestServiceException{
		try {
			String[] taskIdsOfRejectedTasks = taskDAO.loadTasksIdsWithStatus(3);
			if(taskIdsOfRejectedTasks.length > 0){
				updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_REJECTED_TASKS"));
				proxy.syncRejectedTasks(taskIdsOfRejectedTasks);
				EventLog.logSynchronizedRejectedTasks(taskIdsOfRejectedTasks);
			}
		} catch (MQuestServiceException e) {
			if(e.isStopMultipleServiceCall() == true){
				throw e;
			}
			if(syncLog.getSuccesType() != 1){
				syncLog.setSuccesType(1);
				SyncLogEntry syncLogEntry = new SyncLogEntry(9, "syncRejectedTasks");
				syncLog.addSyncLogEntry(syncLogEntry);
			}
			initProxy();
		} 
	}
	
	/**
	 * Same pattern as syncRejectedTasks, for tasks with status code 4.
	 */
	private void syncCanceledTasks() throws MQuestServiceException {
		try {
			String[] taskIdsOfCanceledTasks = taskDAO.loadTasksIdsWithStatus(4);
			if(taskIdsOfCanceledTasks.length > 0){
				updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_CANCELED_TASKS"));
				proxy.syncCanceledTasks(taskIdsOfCanceledTasks);
				EventLog.logSynchronizedCanceledTasks(taskIdsOfCanceledTasks);
			}
		} catch (MQuestServiceException e) {
			if(e.isStopMultipleServiceCall() == true){
				throw e;
			}
			if(syncLog.getSuccesType() != 1){
				syncLog.setSuccesType(1);
				SyncLogEntry syncLogEntry = new SyncLogEntry(9, "syncCanceledTasks");
				syncLog.addSyncLogEntry(syncLogEntry);
			}
			initProxy();
		}
	}
	
	/**
	 * Same pattern as syncRejectedTasks, for tasks with status code 6.
	 */
	private void syncExpiredTasks() throws MQuestServiceException {
		try {
			String[] taskIdsOfExpiredTasks = taskDAO.loadTasksIdsWithStatus(6);
			if(taskIdsOfExpiredTasks.length > 0){
				updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_EXPIRED_TASKS"));
				proxy.syncExpiredTasks(taskIdsOfExpiredTasks);
				EventLog.logSynchronizedExpiredTasks(taskIdsOfExpiredTasks);
			}
		} catch (MQuestServiceException e) {
			if(e.isStopMultipleServiceCall() == true){
				throw e;
			}
			if(syncLog.getSuccesType() != 1){
				syncLog.setSuccesType(1);
				SyncLogEntry syncLogEntry = new SyncLogEntry(9, "syncExpiredTasks");
				syncLog.addSyncLogEntry(syncLogEntry);
			}
			initProxy();
		}
	}
	
	/**
	 * Fetches the server's task list, stores new tasks and changed versions, and returns the
	 * received IDs in server order. Example: a list with A (new) and B (same version as the local
	 * copy, finish type 2) stores A with its attachments. It only updates B's finish type, returns
	 * [A, B] and deletes the local tasks that are not in that array.
	 */
	private String[] syncTasks() throws MQuestServiceException {
		try {
			updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_LOAD_PROJECTS"));
			TaskTransferObject[] syncedTasks = proxy.syncTasks();
			// A null response gives an empty array, so every local task becomes a deletion
			// candidate below.
			String[] syncedTaskIds = new String[syncedTasks == null ? 0 : syncedTasks.length];
			if (syncedTasks != null && syncedTasks.length > 0) {
				for (int i = 0; i < syncedTasks.length; i++) {
					updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_STORE_PROJECTS") + " " +(i+1) + " / " + syncedTasks.length);
					TaskTransferObject task = syncedTasks[i];
					IBTask existingTask = taskDAO.getTaskById(task.getId(), "");
					if(existingTask != null){
						
						// Any version difference counts as an update; the versions are not
						// compared for order.
						if(existingTask.getVersion() != task.getVersion()){
							syncLogBuilder.addUpdatedTask(existingTask.getId());	
							taskDAO.storeOrUpdateTask(task);
							// A task stored with status 5 or 6 is set back to status 1 when a new
							// version arrives.
							if(existingTask.getStatus() == 5 || existingTask.getStatus() == 6) {
								taskDAO.updateTaskStatus(existingTask.getId(), 1);
							}
							proxy.loadTaskAttachments(task.getAttachments(), task.getQuestionnaireName(), task.getId(),
									progressCallback);
							EventLog.logTaskEvent(task, 102);
						}else{
							// -1 is skipped, leaving the stored finish type unchanged.
							if(task.getFinishType() != -1){
								taskDAO.updateFinishType(task.getId(), task.getFinishType());
							}
						}										
					}else{
						syncLogBuilder.addNewTask(task.getId());
						taskDAO.storeOrUpdateTask(task);
						proxy.loadTaskAttachments(task.getAttachments(), task.getQuestionnaireName(), task.getId(),
								progressCallback);		
						EventLog.logTaskEvent(task, 101);
					}
					syncedTaskIds[i] = task.getId();
				}
			}
			// Reached only when the fetch and all stores succeeded, so local tasks are not deleted
			// after an error.
			deleteTasksAccordingToTheSynchronizedTasks(syncedTaskIds);	
			return syncedTaskIds;
		} catch (MQuestServiceException e) {
			if (!e.isStopMultipleServiceCall()) {
				// The partial-success mark is set only when status code 100 still finds local
				// tasks; with none, the failure leaves no trace in the log.
				String[] allTasks = taskDAO.loadTasksIdsWithStatus(100);
				if(allTasks != null
						&& allTasks.length > 0){
					if(syncLog.getSuccesType() != 1){
						syncLog.setSuccesType(1);
						SyncLogEntry syncLogEntry = new SyncLogEntry(9, "syncTasks");
						syncLog.addSyncLogEntry(syncLogEntry);
					}
				}
				initProxy();
				// An empty array rather than null, so sync still calls syncQuestionnairesOfTasks,
				// which then loops zero times.
				String[] syncedTaskIds = new String[0];
				return syncedTaskIds;
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Downloads the questionnaire of each synced task that is not on the device yet, logging event
	 * code 203 with version -1. A refused or failed download throws and ends the sync.
	 */
	private void syncQuestionnairesOfTasks(String[] syncedTaskIds) throws MQuestServiceException {
		for(int i=0; i<syncedTaskIds.length; i++){
			updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_LOAD_QUESTIONNAIRES"));
			IBTask task = taskDAO.getTaskById(syncedTaskIds[i], null);
			String questionnaireName = task.getQuestionnaire();
			IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire(questionnaireName, null);
			if(questionnaire == null){
				syncQuestionnaire(questionnaireName);
				EventLog.logQuestionnaireEvent(questionnaireName, -1, 203);
			}
		}
	}
	
	/**
	 * For each local questionnaire, uploads the media that the media adapter reports as not
	 * synced. This happens only while isSyncAllowed permits it.
	 */
	private void syncNotSynchronizedMedia() throws MQuestServiceException{
		String[] questionnaireList = qnnaireDAO.getQuestionnaireList();
		if (questionnaireList != null) {
			for(int i=0; i<questionnaireList.length; i++){
				String questionnaireName = questionnaireList[i];
				MediaData[] notSyncedMediaDatas = AbstractEnvAdaptorFactory.getMediaAdapter()
						.getNotSyncedMediaDatas(questionnaireName);
				
				if (notSyncedMediaDatas != null
						&& notSyncedMediaDatas.length > 0
						&& isSyncAllowed()) {
					Vector synchronizedMediaFiles = new Vector();
					try{
						updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_RESULT_LABEL") + "\n" + propDAO.getI18NText("SYNC_WAIT_MEDIA_LABEL"));
						proxy.syncMedia(questionnaireName, notSyncedMediaDatas, synchronizedMediaFiles,
								progressCallback);
					} finally {
						syncLogBuilder.addSyncedMediaFiles(synchronizedMediaFiles);
						AbstractEnvAdaptorFactory.getMediaAdapter().moveSynchronizedMediaFiles(synchronizedMediaFiles); 
						EventLog.logSynchronizedRemainingMediaFilesOfQuestionnaire(questionnaireName, synchronizedMediaFiles.size());
					}
				}
			}
		}
	}
	
	/**
	 * Uploads all uploadable results and traffic rides of one questionnaire, then refreshes its
	 * quotas. Time sync and log upload errors are only logged, but an upload failure propagates
	 * before syncDone runs.
	 */
	public void syncQnnaireResults(String qnnaireName) throws MQuestServiceException {
		this.syncdQnnaireResults = new Vector();
		syncQnnaireResults(qnnaireName, false);
		syncQuotasForQnnaire(qnnaireName);
		try{
			syncTime();
		}catch(MQuestServiceException e){
			MQuestClientSyncBL.logger.error("Error trying to synchronize Time", e);
		}
		if(MQuestConfiguration.automaticLogUpload == true){
			try{
				syncLogs();		
			}catch(Exception e){
				MQuestClientSyncBL.logger.error("Couldn't upload the error log", e);
			}
		}
		syncDone();
	}
	
	/**
	 * Uploads one result by ID without checking the uploadable list. It then uploads the rides for
	 * a traffic questionnaire and refreshes quotas; this path does not sync the time.
	 */
	public void syncQnnaireResult(String qnnaireName, int resultId) throws MQuestServiceException {
		this.syncdQnnaireResults = new Vector();
		syncLog = new SyncLog();
		initProxy();
		IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire(qnnaireName, propDAO.getQnnaireLanguage());
		IBResults results = resultsDAO.getResults(qnnaireName);
		// A one-element list lets syncResult handle the single result.
		int[] uploadableResultIdList = {resultId};
		syncResult(questionnaire, results, uploadableResultIdList, false);
		if (MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().isTraffic(questionnaire)){
			syncTrafficRideData(questionnaire);
		}
		
		syncQuotasForQnnaire(qnnaireName);
		if(MQuestConfiguration.automaticLogUpload == true){
			try{
				syncLogs();		
			}catch(Exception e){
				MQuestClientSyncBL.logger.error("Couldn't upload the error log", e);
			}
		}
		syncDone();
		
	}
		
	/**
	 * Monkey-test variant: consistency checks and ride upload are skipped, and no quotas, time or
	 * logs are synced.
	 */
	public void syncMonkeyTestResults(String qnnaireName) throws MQuestServiceException {
		this.syncdQnnaireResults = new Vector();
		syncQnnaireResults(qnnaireName, true);
		syncDone();
	}
		
	/**
	 * Opens a session only to fetch the server's questionnaire list, then closes it.
	 */
	public QuestionnaireTransferObject[] getQuestionnaireList() throws MQuestServiceException {
		syncLog = new SyncLog();
		initProxy();
		QuestionnaireTransferObject[] getQnnaireList = syncQnnaireList();
		syncDone();
		return getQnnaireList;
	}
	
	/**
	 * Downloads the questionnaire when it is not on the device, logging event code 201. In every
	 * case it then ensures a generated task exists and refreshes quotas and time.
	 */
	public void loadQuestionnaire(String qnnaireName) throws MQuestServiceException {
		syncLog = new SyncLog();
		initProxy();
		IBQuestionnaire questionnaire = AbstractQuestioningBaseFactory.getInstance()
				.getQnnaireDAO().getQuestionnaire(qnnaireName, null);
		if (questionnaire == null) {
			syncQuestionnaire(qnnaireName);
			EventLog.logQuestionnaireEvent(qnnaireName, -1, 201);
		}
		generateDummyTaskIfNecessary(qnnaireName);
		syncQuotasForQnnaire(qnnaireName);
		syncTime();
		syncDone();
	}
	
	/**
	 * Creates and stores a generated task when the DAO returns an empty list for task type 101; a
	 * null list creates nothing. The DAO is taken from the factory, not the field.
	 */
	private void generateDummyTaskIfNecessary(String qnnaireName){
		ITaskDAO taskDAO = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
		String[] generatedTasksForQn = taskDAO.loadTaskForQuestionnaireWithTaskType(qnnaireName, 101);
		if(generatedTasksForQn != null
				&& generatedTasksForQn.length == 0){
			IMQuestTaskBL taskBl = AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL();
			TaskTransferObject generatedDummyTask = taskBl.generateDummyTask(qnnaireName);
			taskDAO.storeGeneratedTask(generatedDummyTask);
			syncLogBuilder.addNewTask(generatedDummyTask.getId());
		}
	}
	
	/**
	 * Regenerates the task for an updated questionnaire under the first existing generated task
	 * ID, so storeOrUpdateTask overwrites it instead of adding another. Without a generated task,
	 * nothing happens.
	 */
	private void updateGeneratedTaskIfNecessary(String qnnaireName){
		ITaskDAO taskDAO = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
		String[] generatedTasksForQn = taskDAO.loadTaskForQuestionnaireWithTaskType(qnnaireName, 101);
		if(generatedTasksForQn != null
				&& generatedTasksForQn.length > 0){
			IMQuestTaskBL taskBl = AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL();
			TaskTransferObject generatedDummyTask = taskBl.generateDummyTask(qnnaireName);
			generatedDummyTask.setId(generatedTasksForQn[0]);
			taskDAO.storeOrUpdateTask(generatedDummyTask);
		}
	}
	
	/**
	 * Uploads and clears the environment log in its own session.
	 */
	public void syncLog() throws MQuestServiceException{
		syncLog = new SyncLog();
		initProxy();
		syncLogs(); 
		syncDone();
	}
		
	/**
	 * Uploads pending media of all questionnaires in its own session, subject to the wifi setting.
	 */
	public void syncAllNotSynchronizedMedia() throws MQuestServiceException {
		syncLog = new SyncLog();
		initProxy();
		syncNotSynchronizedMedia(); 
		syncDone();
	}
		
	/**
	 * Runs only the time sync, which does anything only in environment 1.
	 */
	public void syncSytemTime() throws MQuestServiceException{
		syncLog = new SyncLog();
		initProxy();
		syncTime(); 
		syncDone();
	}
		
	/**
	 * Starts a new SyncLog and session. Results are sent only when the uploadable list is
	 * non-empty; rides are sent for traffic questionnaires except in monkey tests.
	 */
	private void syncQnnaireResults(String qnnaireName, boolean asMonkeyTest) throws MQuestServiceException{
		syncLog = new SyncLog();
		initProxy();
		IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire(qnnaireName, propDAO.getQnnaireLanguage());
		IBResults results = resultsDAO.getResults(qnnaireName); 	
		int[] uploadableResultIdList = new ResultsInformationBL(null, qnnaireName).getUploadableResultIdList();
		if(uploadableResultIdList != null && uploadableResultIdList.length > 0){
			syncResult(questionnaire, results, uploadableResultIdList, asMonkeyTest);
		}
		if (MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().isTraffic(questionnaire)	&& asMonkeyTest == false){
			syncTrafficRideData(questionnaire);
		}
	}
		
	/**
	 * Closes the session first, because cleanUp then clears the proxy reference.
	 */
	private void syncDone() throws MQuestServiceException{
		proxy.syncDone();
		cleanUp();
	}
		
	/**
	 * When the server enables it, downloads every questionnaire on the server list that is not on
	 * the device. Each one gets a generated task, and its server version is logged with event code
	 * 202.
	 */
	private void performFullMandatorSyncIfEnabled() throws MQuestServiceException {
		if (proxy.isSyncAllMandatorQnnairesEnabled()) {
			QuestionnaireTransferObject[] qnnaireToList = syncQnnaireList();
			Hashtable qnnaireNameAndVersionMap = getQnnaireToAndVersionMap(qnnaireToList);
			String[] questionnaireNamesFromTOs = getQuestionnaireNamesFromTOs(qnnaireToList);
			String[] questionnairesOnTheDevice = qnnaireDAO.getQuestionnaireList();
			// the record stores list no questionnaire as null
			Vector questionnairesToLoad = StringUtil.getExclusiveSubset(
					questionnaireNamesFromTOs, questionnairesOnTheDevice == null ? new String[0] : questionnairesOnTheDevice);
			
			for(int i=0; i<questionnairesToLoad.size(); i++){
				String questionnaireNameToLoad = (String)questionnairesToLoad.elementAt(i);
				syncQuestionnaire(questionnaireNameToLoad);
				generateDummyTaskIfNecessary(questionnaireNameToLoad);
				// The map is built from the same list as the names, so each name loaded here has a
				// version entry.
				Integer qnnaireVersion = (Integer)qnnaireNameAndVersionMap.get(questionnaireNameToLoad);
				EventLog.logQuestionnaireEvent(questionnaireNameToLoad, qnnaireVersion.intValue(), 202);
			}
		}
	}
	
	/**
	 * Only in environment 1. Stores the update URL under "Updateurl" when the server offers one,
	 * and removes the property otherwise so that an earlier URL does not remain.
	 */
	private void syncMQuestClientUpdates() throws MQuestServiceException{
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
		MQuestClientUpdateTO mQuestClientUpdateURL = proxy.getMQuestClientSoftwareUpdateURLIfAvailable();
			if(mQuestClientUpdateURL != null){
				MQuestClientSyncBL.logger.info("mQuest Software/Konfiguration update available at: " + mQuestClientUpdateURL.getUrl());
				propDAO.setUTF( "Updateurl", mQuestClientUpdateURL.getUrl(), true );
			}else{
				propDAO.removeProperty( "Updateurl", true );
			}
		}
	}
	
	/**
	 * Sends the device ID, application version, interviewer and global variable config; the local
	 * log is cleared only if this call did not throw.
	 */
	private void syncLogs() throws MQuestServiceException {
		proxy.syncLog(AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId(), 
				MQuestVersionInfo.applFullVersionID, propDAO.getInterviewer(), propDAO.getGlobalVarValueConfig());
		AbstractEnvAdaptorFactory.getInstance().clearLog();
	}
		
	/**
	 * Only in environment 1 and when the server enables it. The server's UTC time is shifted by
	 * half the measured round trip. Example: a request started at 10:00:00.000 and answered at
	 * 10:00:00.400 took 400 ms, so 200 ms is added before the time is set.
	 */
	private void syncTime() throws MQuestServiceException{
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1){
			if (proxy.isTimeSyncEnabled()) {
				long start = System.currentTimeMillis();
				long serverUTCTime = proxy.getServerUTCTime(); 
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				// compensate for half of the request round trip
				serverUTCTime += (System.currentTimeMillis() - start) / 2;
				cal.setTime(new Date(serverUTCTime));
				// Calendar.MONTH is zero-based, so January is passed as 0; milliseconds are
				// dropped.
				AbstractEnvAdaptorFactory.getInstance().setSystemTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 
						cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						cal.get(Calendar.SECOND));
				MQuestClientSyncBL.logger.info("Setting Server-Time during Sync - old [" + new Date(start) + "] - new: [" + new Date(serverUTCTime) + "]");
			}
		}
	}
	
	/**
	 * For each local questionnaire, asks the server for its head by questionnaire ID. A null head
	 * deletes the questionnaire only if it has no results (event code 302). A different version
	 * triggers a full reload, which throws while unsynchronized results exist. An equal version
	 * refreshes only changed attachments.
	 */
	private void syncQuestionnaireUpdates() throws MQuestServiceException{
		String[] questionnairesOnTheDevice = qnnaireDAO.getQuestionnaireList();
		if (questionnairesOnTheDevice != null
				&& questionnairesOnTheDevice.length > 0) {
			for (int i = 0; i < questionnairesOnTheDevice.length; i++) {
				String questionnaireName = questionnairesOnTheDevice[i];
				updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_CHECK_QNNAIRE_UPDATE_LABEL") + " " + questionnaireName);
				IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire(questionnaireName, propDAO.getQnnaireLanguage());
				QuestionnaireTransferObject qnnaireTO = proxy.getQuestionnaireHeadTO(questionnaire.getQuestionnaireId());
				if (qnnaireTO != null) {
					if (qnnaireTO.getVersion() != questionnaire.getVersion()) {
						syncQuestionnaire(questionnaireName);
						// Keeps the generated task in step with the reloaded questionnaire.
						updateGeneratedTaskIfNecessary(questionnaireName);
						syncLogBuilder.addUpdatedQuestionnaire(questionnaireName);
						EventLog.logQuestionnaireEvent(questionnaireName, qnnaireTO.getVersion(), 204);
					} else {
						List<AttachmentInfoContainer> attachmentsToUpdate = getAttachmentsToUpdate(questionnaireName, 
								qnnaireTO.getAttachmentMetaData());

						if (attachmentsToUpdate.size() > 0) {
							proxy.syncAttachmentUpdates(questionnaireName, attachmentsToUpdate);
							syncLogBuilder.addUpdatedQuestionnaireAttachments(questionnaireName);
						}
					}
				}else{
					if(deleteQuestionnaireIfNoResultsAvailable(questionnaireName) == true){
						EventLog.logQuestionnaireEvent(questionnaireName, 302);
					}
				}
			}
		}
	}
	
	/**
	 * Picks the server attachments that already exist locally under the same name but with a
	 * different hash. Images and attachments not present locally are skipped, and a null or empty
	 * list gives an empty result.
	 */
	private List<AttachmentInfoContainer> getAttachmentsToUpdate(String questionnaireName, List<AttachmentInfoContainer> attachmentInfos) {
		List<AttachmentInfoContainer> attachmentsToUpdate = new ArrayList<AttachmentInfoContainer>();
		if (attachmentInfos != null && attachmentInfos.size() > 0) {
			Map<String, AttachmentMetaData> existingAttachmentMetaData = qnnaireDAO.getQuestionnaireAttachmentsMetaData(questionnaireName);
			
			for (AttachmentInfoContainer attachmentInfo : attachmentInfos) {
				if (attachmentInfo.getType().equals("image")) {
					continue;
				}
				
				AttachmentMetaData existingAttachment = existingAttachmentMetaData.get(attachmentInfo.getName());
				if (existingAttachment != null && existingAttachment.getHash() != attachmentInfo.getHash()) {
					attachmentsToUpdate.add(attachmentInfo);
				}
			}
		}
		
		return attachmentsToUpdate;
	}
	
	/**
	 * Deletes local tasks from the code 100 list that are not among the synced IDs. A task is kept
	 * while it has unsynced media or any result. With an empty synced array, every such local task
	 * is a candidate.
	 */
	private void deleteTasksAccordingToTheSynchronizedTasks(String[] synchedTaskIds){
		String[] existingTaskIds = taskDAO.loadTaskIdList(100);
		Vector taskIdsToDelete = StringUtil.getExclusiveSubset(existingTaskIds, synchedTaskIds);
		for(int i=0; i<taskIdsToDelete.size(); i++){
			String taskId = (String)taskIdsToDelete.elementAt(i);
			IBTask task = taskDAO.getTaskById(taskId, null);
			String[] notSyncedMediaDataForTask = AbstractEnvAdaptorFactory.getMediaAdapter().getNotSyncedMediaDataForTask(taskId);
			if(notSyncedMediaDataForTask == null 
					|| notSyncedMediaDataForTask.length <= 0){
				int[] allResultsOfTask = new ResultsInformationBL(taskId, null).getAllResultIdListOfTask();
				if(allResultsOfTask == null
						|| allResultsOfTask.length == 0){
					updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_DELETE_TASKS") + " " + task.getName());
					taskDAO.deleteTask(taskId);
					syncLogBuilder.addDeletedTaskName(task.getName());
					EventLog.logTaskEvent(task, 104);
				}
			}
		}
	}
	
	/**
	 * Deletes questionnaires that no task references, unless the configuration keeps them or they
	 * still hold results; event code 301 is logged per deletion.
	 */
	private void deleteQuestionnairesThatDoNotBelongToATask() throws MQuestServiceException{
		String[] qnnairesOfTasks = taskDAO.loadQuestionnaireNameList(102);
		String[] allQnnaires = qnnaireDAO.getQuestionnaireList();
		Vector qnnairesToDelete = StringUtil.getExclusiveSubset(allQnnaires, qnnairesOfTasks);
		for(int i=0; i<qnnairesToDelete.size(); i++){
			String questionnaireName = (String)qnnairesToDelete.elementAt(i);
			if(MQuestConfiguration.shouldQuestionnaireLoadedByTaskStayOnDevice == false){
				if(deleteQuestionnaireIfNoResultsAvailable(questionnaireName) == true){
					EventLog.logQuestionnaireEvent(questionnaireName, 301);
				}
			}
		}
	}
	
	/**
	 * Returns true only when the questionnaire had no results and was deleted.
	 */
	private boolean deleteQuestionnaireIfNoResultsAvailable(String qnnaireName) throws MQuestServiceException {
		if (new ResultsInformationBL(null, qnnaireName).hasResults() == false){
			MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().deleteQuestionnaire(qnnaireName);
			return true;
		}
		return false;
	}
	
	private QuestionnaireTransferObject[] syncQnnaireList() throws MQuestServiceException{
		return proxy.getQuestionnaireList();		
	} 
		
	/**
	 * Throws an exception naming the questionnaire while it has unsynchronized results, so no
	 * reload happens under them. Otherwise it clears both DAO caches, downloads the questionnaire
	 * through the proxy and clears the questionnaire cache again.
	 */
	private void syncQuestionnaire(String qnnaireName) throws MQuestServiceException{
		ResultsInformationBL resultsInformationBL = new ResultsInformationBL(null, qnnaireName);
		if(resultsInformationBL.hasNotSynchronizedResults()){
			MQuestServiceException mQuestServiceException = new MQuestServiceException(propDAO.getI18NText("ALERT_ERROR_DIALOG_TITLE"), 
					propDAO.getI18NText("SYNC_ERROR_QNNAIRE_UPDATE_NOT_POSSIBLE_RESULTS_EXIST"));
			mQuestServiceException.setConcernedQuestionnaire(qnnaireName);
			throw mQuestServiceException;

		}
		updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_LOAD_QNNAIRE_UPDATE_LABEL") + " " + qnnaireName);
		
		resultsDAO.cleanUp();
		qnnaireDAO.cleanUp();
		
		proxy.loadQuestionnaireHead(qnnaireName, progressCallback);
			
		qnnaireDAO.cleanUp();
	}
		
	/**
	 * Uploads the uploadable results of every questionnaire that has a results container, then the
	 * rides of every traffic questionnaire. The DAO caches are cleared even when an upload throws.
	 */
	private void syncAllResults() throws MQuestServiceException{
		String[] resultsList = resultsDAO.getResultsList();
		
		try{
		
			if (resultsList != null) {
				for (int i = 0; i < resultsList.length; i++) {
					String qnnaireName = resultsList[i];
					IBQuestionnaire qnnaire = qnnaireDAO.getQuestionnaire(qnnaireName, propDAO.getQnnaireLanguage());
					IBResults results = resultsDAO.getResults(qnnaireName);
					ResultsInformationBL resultsInfoBL = new ResultsInformationBL(null, qnnaireName);
					int[] uploadableResultIdList = resultsInfoBL.getUploadableResultIdList();
					if (uploadableResultIdList != null && uploadableResultIdList.length > 0) {
						syncResult(qnnaire, results, uploadableResultIdList, false);
					}
				}
			}
			String[] questionnaireList = qnnaireDAO.getQuestionnaireList();
			if (!(questionnaireList == null) && questionnaireList.length > 0) {
				for (int i = 0; i < questionnaireList.length; i++) {
					String qnnaireName = questionnaireList[i];
					IBQuestionnaire qnnaire = qnnaireDAO.getQuestionnaire(qnnaireName, propDAO.getQnnaireLanguage());
					if (MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().isTraffic(qnnaire)){
						syncTrafficRideData(qnnaire);
					}
				}
			}
		}
		finally
		{
			resultsDAO.cleanUp();
			qnnaireDAO.cleanUp();
		}
			
	}
		
	/**
	 * The questionnaire ID is what syncRides receives as the name.
	 */
	private void syncTrafficRideData(IBQuestionnaire qnnaire) throws MQuestServiceException{	
		updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_UPLOAD_RIDE_LABEL"));
		syncRides(qnnaire.getQuestionnaireId(),qnnaire.getVersion());
	}
		
	/**
	 * Skipped for monkey tests. Otherwise the result must exist, its persist ID must be listed in
	 * its container, and the questionnaire of its task, if it has one, must equal the container's questionnaire.
	 * All failed checks are logged before a single exception is thrown.
	 */
	private void checkResultConsistency(IBQuestionnaire qnnaire, IBResults results, IBResult result, int uploadableResultId
			, boolean asMonkeyTest) throws MQuestServiceException{
		if(asMonkeyTest == true){
			return;
		}
		boolean consistencyCheckSuccessful = true;
		if(result == null){
			logger.error("Cannot load the result (ID: " + uploadableResultId
					+ ") for synchronization (result is null) of questionnaire: " + qnnaire.getQuestionnaireId());
			consistencyCheckSuccessful = false;
		}
		else{
			if (DataStructUtil.arrayContains(results.getResultIds(), result.getPersistId()) == false) {
				logger.error("Result (ID: " + result.getPersistId()
						+ ") cannot be found in the result-states " + "of its container (ID: " + results.getId()
						+ ") that belongs to " + results.getQuestionnaireId());
				consistencyCheckSuccessful = false;
			}
			// The lookup runs for every result, but its answer is compared only when the result
			// has a task ID.
			String questionnaireOfCorrepondingTask = taskDAO.loadQuestionnaireName(
					result.getCorrespondingTaskId());
			if(!StringUtil.isNullOrEmptyString(result.getCorrespondingTaskId()) && results.getQuestionnaireId().equals(questionnaireOfCorrepondingTask) == false){
				logger.error("Questionnaire (" + questionnaireOfCorrepondingTask + ") that belongs to the corresponding task "
						+ "(ID: " + result.getCorrespondingTaskId() + ") of the result to upload "
						+ "(ID: " + result.getPersistId() + ") does not match the questionnaire "
						+ "(" + results.getQuestionnaireId() + ") of the container");
				consistencyCheckSuccessful = false;
			}
		}
		if(consistencyCheckSuccessful == false){
			// Flagged to stop further service calls, so the steps that recover from other failures
			// rethrow this one.
			MQuestServiceException ex = new MQuestServiceException
					(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), 
							I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_MES") 
							+ " (" + 2080 + ")");
			ex.setConcernedQuestionnaire(qnnaire.getQuestionnaireId());
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
	}
	
	/**
	 * Uploads the given results one at a time and returns the constant 100. Each result gets a
	 * server-side ID once, saved with its review data before the upload. After a confirmed upload
	 * the local result is deleted and its media sent. syncedResultIds maps confirmed server IDs to
	 * media counts, for example {5001: 0} for one result without media, and it is logged even on
	 * failure.
	 */
	private int syncResult(IBQuestionnaire qnnaire, IBResults results, int[] resultToSyncIdList, boolean asMonkeyTest) throws MQuestServiceException{	
		String questionnaireId = qnnaire.getQuestionnaireId();
		int questionnaireVersion = qnnaire.getVersion();
		Hashtable syncedResultIds = new Hashtable();
		try{ 
			boolean firstTime = true;
			for(int i=0; i<resultToSyncIdList.length; i++){
				IBResult result = resultsDAO.getResult(questionnaireId, resultToSyncIdList[i]);
				checkResultConsistency(qnnaire, results, result, resultToSyncIdList[i], asMonkeyTest);
				// -1 marks a result without a server ID. The fetched ID is stored before sending,
				// so a later attempt reads it and does not fetch another.
				long serverSideGenResultId = result.getServersideGeneratedId();
				
				if (serverSideGenResultId == -1) {
					serverSideGenResultId = proxy.getServerSideGeneratedResultIdOffset(questionnaireId,
							questionnaireVersion, 1);
					updateResultAndReviewDataWithServerSideResultIdWithinTransaction(qnnaire,
							result, serverSideGenResultId);
				}
				
				updateWaitscreen(propDAO.getI18NText("SYNC_WAIT_RESULT_LABEL") + " (" + (i+1) 
						+ "/" + resultToSyncIdList.length + ") - " + questionnaireId);
	
				try {
					// Appends the task ID to the global variables of the result object that is
					// about to be sent.
					addTaskIdToGlobalVars(result);

					Long syncedResultId = proxy.syncResult(results, result, asMonkeyTest);
					
					String correspondingTaskId = result.getCorrespondingTaskId();
					
					if(StringUtil.isNullOrEmptyString(correspondingTaskId) == false){
						syncLogBuilder.addSyncedResultForTask(correspondingTaskId);
					}
					else{
						syncLogBuilder.addSyncedResultForTask(qnnaire.getQuestionnaireId());
					}
					
					// A null return leaves the local result in place and out of the map.
					if (syncedResultId != null) {
						syncedResultIds.put(new Long(serverSideGenResultId), new Integer(0));
						deleteResultWithinTransaction(questionnaireId, result.getPersistId());
					}
					
					// Reloaded rather than reusing the passed container, which was read before any
					// result of this call was deleted; only the first upload per call does this.
					if(firstTime){
						results = resultsDAO.getResults(questionnaireId);
						syncdQnnaireResults.addElement(questionnaireId);
						results.setCanceledquestionings(0);
						resultsDAO.storeResults(results);
						firstTime = false;
					}
					
					// Media is looked up by the local result ID and paired with the server ID.
					MediaData[] renamedMedias = AbstractEnvAdaptorFactory.getMediaAdapter()
							.getRenamedMediaDataIDs(qnnaire, new int[]{resultToSyncIdList[i]}, new long[]{serverSideGenResultId});
					
					if(renamedMedias != null
							&& renamedMedias.length > 0
							&& isSyncAllowed()){
						Vector syncMedia = null;
						try{
							syncMedia = new Vector();
							proxy.syncMedia(questionnaireId, renamedMedias, syncMedia, progressCallback);
						}  finally {
							AbstractEnvAdaptorFactory.getMediaAdapter().moveSynchronizedMediaFiles(syncMedia);
							syncLogBuilder.addSyncedMediaFilesForTask(correspondingTaskId, syncMedia.size());
							syncedResultIds.put(new Long(serverSideGenResultId), new Integer(syncMedia.size()));
						}
					}
				} catch (MQuestServiceException mse) {
					throw new MQuestUploadResultServiceException(mse.getTitle(), mse.getMessage(), mse.getConcearnedQuestionnaire(), 
							mse.isDetailsPossible(), mse.isStopMultipleServiceCall(), syncedResultIds.size());
				}
			}
		}
		finally{
			EventLog.logSynchronizedResultsOfQuestionnaire(questionnaireId ,questionnaireVersion, syncedResultIds);
			resultsDAO.cleanUp();
		}
		return 100;
	}		
	
	/**
	 * Stores the server ID on the result and on its review data inside one transaction.
	 * setTransactionSuccessful is reached only if both writes return normally, and endTransaction
	 * always runs.
	 */
	private void updateResultAndReviewDataWithServerSideResultIdWithinTransaction(
			IBQuestionnaire qnnaire, IBResult result,	long serverSideGenResultId) {
		
		IMQuestTransactionManager transactionManager = AbstractQuestioningBaseFactory
				.getInstance().getMQuestTransactionManager();
		try {
			transactionManager.startTansaction();
			result.setServersideGeneratedId(serverSideGenResultId);
			resultsDAO.storeResult(result, qnnaire.getQuestionnaireId());
			updateReviewDataResultId(result.getPersistId(), serverSideGenResultId);
			transactionManager.setTransactionSuccessful();
		} finally {
			transactionManager.endTransaction();
		}
	}
	
	/**
	 * endTransaction always runs; the transaction is marked successful only after the delete
	 * returns.
	 */
	private void deleteResultWithinTransaction(String questionnaireName, int resultId){
		IMQuestTransactionManager transactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
		try {
			transactionManager.startTansaction();
			resultsDAO.deleteResult(questionnaireName, resultId);
			transactionManager.setTransactionSuccessful();
		} finally {
			transactionManager.endTransaction();
		}
	}
	
	/**
	 * Example: values ["a", "b"] and task ID "T1" become ["a", "b", "T1"], and with no values the
	 * array is ["T1"]. A null or empty task ID is appended as is.
	 */
	private void addTaskIdToGlobalVars(IBResult bResult){
		String[] globalVars = null;
		if(bResult.getGlobalvarValues() != null){
			globalVars = new String[bResult.getGlobalvarValues().length + 1];
			for(int i=0; i<bResult.getGlobalvarValues().length; i++){
				globalVars[i] = bResult.getGlobalvarValues()[i];
			}
		}
		else{
			globalVars = new String[1];
		}
		globalVars[globalVars.length-1] = bResult.getCorrespondingTaskId();
		bResult.setGlobalvarValues(globalVars);
	}
	
	/**
	 * Gives the server ID to the review entries of the local result that still hold -1; entries
	 * that already have an ID keep it. Any Throwable while getting the review DAO, or a null DAO
	 * or list, skips the update.
	 */
	private void updateReviewDataResultId(int resultPersistId, long serversideResultId) {
		IReviewDAO reviewDAO = null;
		try {
			reviewDAO = AbstractQuestioningBaseFactory.getInstance().getReviewDAO();
		} catch (Throwable e) {
			return;
		}
		if (reviewDAO == null) {
			return;
		}
		IBReview[] reviewDataForResult = reviewDAO.getReviewDataByResultId(resultPersistId);
		if (reviewDataForResult == null) {
			return;
		}
		for (int i = 0; i < reviewDataForResult.length; i++) {
			if (reviewDataForResult[i].getServersideResultId() == -1) {
				reviewDataForResult[i].setServersideResultId(serversideResultId);
				reviewDAO.storeOrUpdateReview(reviewDataForResult[i]);
			}
		}
	}
	
	/**
	 * Records each questionnaire whose quota values changed.
	 */
	private void syncQuotasForAllQnnairs(){
		String[] questionnaireList = qnnaireDAO.getQuestionnaireList();
		if (questionnaireList != null) {
			for (int i = 0; i < questionnaireList.length; i++) {
				String qnnaireName = questionnaireList[i];
				if(syncQuotasForQnnaire(qnnaireName) == true){
					syncLogBuilder.addSyncedQuotaForQuestionnaire(qnnaireName);
				}
			}
		}
	}
	
	/**
	 * Stores each fetched quota base value that differs from the local value, treating a missing
	 * value as 0. Base 5 against nothing stores 5 and returns true; base 0 against nothing changes
	 * nothing. Proxy failures are only logged. Afterwards, whether the fetch worked or not, a
	 * non-null cumulative quota table in the container is replaced by an empty one.
	 */
	private boolean syncQuotasForQnnaire(String qnnaireName){
		boolean quotasHasBeenUpdated = false;
		try {
			if (progressCallback != null){
				progressCallback.setWaitLabel(propDAO.getI18NText("SYNC_WAIT_UPDATE_QUOTAS_LABEL") + qnnaireName);
			}
			QuotaBaseValueTO[] baseValueUpdates = proxy.getQuotaBaseValueUpdates(qnnaireName);
			if (baseValueUpdates != null
					&& baseValueUpdates.length > 0) {
				for (int i = 0; i < baseValueUpdates.length; i++) {
					QuotaBaseValueTO baseValue = baseValueUpdates[i];
					Integer currentValue = propDAO.getQuotaVarValue(qnnaireName, baseValue.getQuotaVarname());
					if (currentValue == null){
						currentValue = new Integer(0);
					}
					if (currentValue.intValue() != baseValue.getQuotaBaseValue()) {
						propDAO.setQuotaVar(qnnaireName, baseValue
								.getQuotaVarname(), baseValue.getQuotaBaseValue());
						quotasHasBeenUpdated = true;
					}
				}
			}
		}
		catch (MQuestServiceException e) {
			logger.error("Couldn't sync quota value updates.", e);
		}
		IBResults results = resultsDAO.getResults(qnnaireName);
		if (results != null) {
			if (results.getCumulativeQuotaVarValues() != null) {
				results.setCumulativeQuotaVarValues (new Hashtable());
				resultsDAO.storeResults(results);
			}
		}
		return quotasHasBeenUpdated;
	}
	
	/**
	 * Null until an entry point that uploads results has run.
	 */
	public Vector getSyncdQnnairesResults(){
		return this.syncdQnnaireResults;
	}
	
	/**
	 * Also nulls propDAO, proxy and progressCallback, while taskDAO is kept; later calls that need
	 * these fields need a new instance.
	 */
	private void cleanUp() {
		if (this.qnnaireDAO != null) {
			this.qnnaireDAO.cleanUp();
			this.qnnaireDAO = null;
		}
		if (this.resultsDAO != null) {
			this.resultsDAO.cleanUp();
			this.resultsDAO = null;
		}
		this.propDAO = null;
		this.proxy = null;
		this.progressCallback = null;
	}
		
	/**
	 * Opens a session with the given timeout and closes it immediately; any exception from opening
	 * it reaches the caller.
	 */
	public static void testSyncConnection (int timeout) throws MQuestServiceException {
		IMQuestClientSyncProxy proxy = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncProxy();
		proxy.initSync(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO(),
				AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId(), timeout);
		proxy.syncDone();
	}
		
	/**
	 * Uploads the inactive rides of a questionnaire with their counts, then deletes each one
	 * locally.
	 */
	private void syncRides(String qnnaireName, int qnnaireVersion) throws MQuestServiceException{
		String progressBaseString = propDAO.getI18NText("SYNC_WAIT_UPLOAD_RIDE_LABEL");
		ICountDataDAO countDataDAO = AbstractQuestioningBaseFactory.getInstance().getCountDataDAO();
		Vector allRides = countDataDAO.getAllRides(qnnaireName);
		
		if(allRides != null && allRides.size() > 0){
			
			// One server ID is requested per ride, active or not, but only inactive rides without
			// an ID use one. Example: for three rides without IDs where the second is active,
			// three IDs are requested and the first two go to rides one and three.
			long[] serverSideGeneratedResultIdList = proxy.getServerSideGeneratedResultIdList(
					qnnaireName, qnnaireVersion, allRides.size());
			
			int idIdx = 0;
			
			int syncedRides = 0;
			try {
				for (int i = 0; i < allRides.size(); i++) {
					updateWaitscreen(progressBaseString + " (" + (i + 1) + "/" + allRides.size() + ") - " + qnnaireName);
					IRide ride = (IRide) allRides.elementAt(i);
					// Active rides stay on the device; a value of 0 or below means no server ID
					// yet.
					if (ride != null && ride.isActive() == false) {
						
						if(ride.getServerSideID() <= 0){
							ride.setServerSideID(serverSideGeneratedResultIdList[idIdx++]);
							countDataDAO.storeRide(ride);
						}
						
						Vector counts = countDataDAO.getCounts(ride.getUniqueRideID());
						// The counts are copied into an array for the proxy call.
						ICount[] array = new ICount[counts.size()];
						counts.copyInto(array);
						proxy.syncTrafficRideData(qnnaireName, ride, array);
						// Each ride is deleted right after it is sent, so a later failure does not
						// resend it.
						countDataDAO.deleteRide(ride.getUniqueRideID());
						syncLogBuilder.addSyncedRideForQuestionnaire(qnnaireName);
						syncedRides++;
					}
				}
			} finally {
				// The number of uploaded rides is logged even when an upload fails.
				EventLog.logTrafficRideDataEvent(qnnaireName, syncedRides, 501); 
			}
			
		}
	}
	
	/**
	 * Maps questionnaire name to version; for a repeated name, the last version is kept.
	 */
	private Hashtable getQnnaireToAndVersionMap(QuestionnaireTransferObject[] qnnaireToList) throws MQuestServiceException{
		Hashtable qnnaireToMap = new Hashtable();
		
		for(int i=0; i<qnnaireToList.length; i++){
			qnnaireToMap.put(qnnaireToList[i].getName(), new Integer(qnnaireToList[i].getVersion()));
		}
		return qnnaireToMap;
		
	}
	
	/**
	 * Names in the same order as the transfer objects.
	 */
	private String[] getQuestionnaireNamesFromTOs(QuestionnaireTransferObject[] qnnaireToList){
		String[] questionnaireNames = new String[qnnaireToList.length];
		for(int i=0; i<qnnaireToList.length; i++){
			questionnaireNames[i] = qnnaireToList[i].getName();
		}
		
		return questionnaireNames;
	}
	
	/**
	 * Runs only the push registration in its own session, with the same log handling as sync.
	 */
	public void syncPushRegistrationData(SyncLog syncLog) throws MQuestServiceException {
		this.syncLog = syncLog;
		syncLogBuilder.cleanSyncLogBuilder();
		initProxy();
		try {
			syncPushRegistrationData();
			if (progressCallback != null) {
				progressCallback.setWaitLabel(propDAO.getI18NText("SYNC_WAIT_DONE_LABEL"));
			}
			syncDone();
		} finally {
			syncLogBuilder.buildSyncLog(syncLog);
		}
	}
	
	/**
	 * A null push_enabled flag counts as disabled. The token is read through a properties DAO from
	 * the factory rather than the field.
	 */
	private void syncPushRegistrationData() throws MQuestServiceException {
        Boolean isPushEnabled = this.propDAO.getBoolean("push_enabled", true, false);
        
        if (isPushEnabled != null && isPushEnabled) {
            if (progressCallback != null) {
                progressCallback.setWaitLabel("");
            }
            
            IMQuestPropertiesDAO propDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
            String deviceToken = propDAO.getUTF("push_device_token", true, false);
    		EnvAdapterInterface envAdapterInstance = AbstractEnvAdaptorFactory.getInstance();
    		
    		ClientPushRegistrationTO pushRegistrationTO = new ClientPushRegistrationTO();
    		pushRegistrationTO.setDeviceToken(deviceToken);
    		pushRegistrationTO.setDeviceType(envAdapterInstance.getDeviceType());
    		pushRegistrationTO.setPushIdentifier(envAdapterInstance.getPushIdentifier());
    		pushRegistrationTO.setOsVersion(envAdapterInstance.getOSVersion());
    		
    		proxy.registerPush(pushRegistrationTO);
        }
	}
	
	/**
	 * Media uploads are allowed unless the wifi-only setting is true and the environment reports
	 * no wifi; an unset setting allows them.
	 */
	private boolean isSyncAllowed() {
		
		Boolean syncMediaOnlyOnWifi = propDAO.getBoolean(MQuestConfigurationKeys.SYNC_MEDIA_RESPONSES_ONLY_ON_WIFI_CONNECTION, true, false);
		if (syncMediaOnlyOnWifi == null) {
			return true;
		}
		
		if (syncMediaOnlyOnWifi && (syncMediaOnlyOnWifi && !AbstractEnvAdaptorFactory.getInstance().hasWifiConnectivity())) {
			return false;
		}
		
		return true;
	}
}
