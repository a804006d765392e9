/*
 * Declares the low-level calls a sync proxy makes to the server during a client synchronization.
 * They cover session setup (initSync), server-generated result id blocks, result, media, log and
 * traffic-ride uploads, questionnaire head and attachment downloads, quota updates, task and
 * review exchange, time sync, and push registration. Every method except getServerSyncApi and
 * getServerMessage declares MQuestServiceException, so callers must handle server failures on each
 * call.
 */
package de.dalvorio.mQuest.services.sync;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.core.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.core.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.PushRegistration;
import de.dalvorio.mQuest.services.sync.to.TaskMetaTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Proxy interface the MQuest client MESE sync proxy
 */
public interface IMQuestClientSyncProxy
{
	/**
	 * Declares no checked exception, so the value can be read without talking to the server.
	 */
	String getServerSyncApi();
	
	void initSync(IMQuestPropertiesDAO propertyDAO, String agentId)
			throws MQuestServiceException;

	/**
	 * Overload of initSync that also passes a questionnaire type; the two-argument form omits it.
	 */
	void initSync(IMQuestPropertiesDAO propertyDAO, String agentId,
			int questionnaireType) throws MQuestServiceException;

	/**
	 * Both calls take the same questionnaire, provider and block size. One returns a single long,
	 * the other a long array of ids.
	 */
	long getServerSideGeneratedResultIdOffset(String questionnaireName,
			int provider, int blockSize) throws MQuestServiceException;

	long[] getServerSideGeneratedResultIdList(String questionnaireName,
			int provider, int blockSize) throws MQuestServiceException;

	/**
	 * Returns a boxed Long, and the flag chooses whether media files are uploaded together with
	 * the result.
	 */
	Long syncResult(IBResults ibResults, IBResult result, boolean synchronizeMedia) throws MQuestServiceException;

	QuestionnaireTransferObject getQuestionnaireHeadTO(String questionnaireName) throws MQuestServiceException;

	QuestionnaireTransferObject[] getQuestionnaireList() throws MQuestServiceException;

	void loadQuestionnaireHead(String questionnaireName,
			IProgressCallbackClient waitScreen) throws MQuestServiceException;

	/**
	 * Returns an int and gets a wait screen for progress while attachments are downloaded for the
	 * given task.
	 */
	int loadTaskAttachments(List<AttachmentInfoContainer> attachments, String taskId,
			String questionnaireName,
			IProgressCallbackClient waitScreen) throws MQuestServiceException;

	void syncDone() throws MQuestServiceException;

	/**
	 * The security log is a raw Hashtable, so its key and value types are not checked at compile
	 * time.
	 */
	void syncLog(String agentId, String deviceId, String concencatenatedLog,
			Hashtable securityLog) throws MQuestServiceException;

	boolean isTimeSyncEnabled() throws MQuestServiceException;

	long getServerUTCTime() throws MQuestServiceException;

	/**
	 * syncableMediaIds is a raw Vector, separate from the medias array.
	 */
	void syncMedia(String questionnaireName, MediaData[] medias,
			Vector syncableMediaIds, IProgressCallbackClient progressScreen)
			throws MQuestServiceException;

	boolean isSyncAllMandatorQnnairesEnabled() throws MQuestServiceException;

	QuotaBaseValueTO[] getQuotaBaseValueUpdates(String questionnaireName) throws MQuestServiceException;

	void syncTrafficRideData(String questionnaireName, IRide ride, ICount[] counts) throws MQuestServiceException;

	void syncTest() throws MQuestServiceException;

	int[] syncReviewData(ReviewTO[] reviews) throws MQuestServiceException;

	TaskTransferObject[] syncTasks() throws MQuestServiceException;

	TaskMetaTO[] syncTasksMeta() throws MQuestServiceException;

	/**
	 * final on interface parameters binds no implementation; implementors may drop it.
	 */
	TaskTransferObject syncTask(final String taskId, final String questionnaireId) throws MQuestServiceException ;

	void syncRejectedTasks(String[] rejectedTasksToSync) throws MQuestServiceException ;

	void syncCanceledTasks(String[] canceledTasksToSync) throws MQuestServiceException;

	void syncExpiredTasks(String[] expiredTasksToSync) throws MQuestServiceException;

	/**
	 * Declares no checked exception, like getServerSyncApi.
	 */
	String getServerMessage();

    void syncAttachmentUpdates(String questionnaireName, List<AttachmentInfoContainer> attachmentsToSync) throws MQuestServiceException;

	void registerPush(PushRegistration pushRegistration) throws MQuestServiceException;


}
