package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.model.MQuestClientUpdateTO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Internal Interface to the mQuest Clients webservice proxy, 
 * which mediates between the remote- and local client stubs methods
 */
public interface IMQuestClientSyncProxy {

    public void initSync(IMQuestPropertiesDAO propertyDAO, String clientVersion) throws MQuestServiceException;

    /**
     * Overload of initSync that identifies the client by a compatibility id and a build number
     * instead of a version string.
     */
    public void initSync(IMQuestPropertiesDAO propertyDAO, String clientServerComtaptibilityId, int clientBuild) throws MQuestServiceException;

    /**
     * Returns a single offset for the questionnaire version, while the list variant returns the
     * individual ids. Both take the same block size.
     */
    public long getServerSideGeneratedResultIdOffset(String qnnaireName, int qnnaireVersion, int blockSize) throws MQuestServiceException;

    public long[] getServerSideGeneratedResultIdList(String qnnaireName, int qnnaireVersion, int blockSize) throws MQuestServiceException;

    /**
     * The boxed Long return type allows null, so callers should check it before unboxing.
     */
    public Long syncResult(IBResults resultData, IBResult result, boolean uploadMedia) throws MQuestServiceException;

    public QuestionnaireTransferObject getQuestionnaireHeadTO(String name) throws MQuestServiceException;

    public QuestionnaireTransferObject[] getQuestionnaireList() throws MQuestServiceException;

    public void loadQuestionnaireHead(String qnnaireName, IProgressCallbackClient progressHandler) throws MQuestServiceException;

    /**
     * Attachments are passed as a typed list, while the media and log methods use raw Vector and
     * Hashtable.
     */
    public void loadTaskAttachments(List<AttachmentInfoContainer> attachmentVector, String taskId, String filename, IProgressCallbackClient progressHandler)
            throws MQuestServiceException;

    public void syncDone() throws MQuestServiceException;

    /**
     * logDetails is a raw Hashtable, so the compiler does not check its key and value types.
     */
    public void syncLog(String logType, String logSource, String logMessage, Hashtable logDetails) throws MQuestServiceException;

    public MQuestClientUpdateTO getMQuestClientSoftwareUpdateURLIfAvailable() throws MQuestServiceException;

    public boolean isTimeSyncEnabled() throws MQuestServiceException;

	public long getServerUTCTime() throws MQuestServiceException;

    /**
     * qnnaireMediaFileData is a raw Vector, so the compiler does not check its element type
     * against qnnaireMedia.
     */
    public void syncMedia(String qnnaireName, MediaData[] qnnaireMedia, Vector qnnaireMediaFileData, IProgressCallbackClient progressHandler)
			throws MQuestServiceException;

	/**
	 * If true all MandatorQuestionnaires of the actual Mandator
	 * will be synced rather than only the actual Questionnaire. 
	 * 
	 * @return True if all MandatorQuestionnaires of the actual Mandator will be synced.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public boolean isSyncAllMandatorQnnairesEnabled() throws MQuestServiceException;

    public QuotaBaseValueTO[] getQuotaBaseValueUpdates(String qnnaireName) throws MQuestServiceException;

    /**
     * Sends one ride together with its counts for the named traffic questionnaire.
     */
    public void syncTrafficRideData(String trafficQuestionnaire, IRide ride,
            ICount[] counts) throws MQuestServiceException;
    
    public void syncTest() throws MQuestServiceException;

	/**
	 * Sync the ReviewData to the Sync-Server.
	 * @param reviewToArray Array of ReviewTO's.
	 * @return Array with stored ReviewOmids.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public int[] syncReviewData(ReviewTO[] reviewToArray) throws MQuestServiceException;

	/**
	 * Sync the Tasks from the Server.
	 * 
	 * @return TaskTransferObjects of the refreshed tasks.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public TaskTransferObject[] syncTasks() throws MQuestServiceException;

	/**
	 * Synchronize the rejected Tasks with the Server.
	 * 
	 * @param taskIds the TaskIds of the rejected Tasks.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public void syncRejectedTasks(String[] taskIds) throws MQuestServiceException;

	/**
	 * Synchronize the canceled Tasks with the Server.
	 * 
	 * @param taskIds the TaskIds of the canceled Tasks.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public void syncCanceledTasks(String[] taskIds) throws MQuestServiceException;

	/**
	 * Synchronize the expired Tasks with the Server.
	 * 
	 * @param taskIds the TaskIds of the expired Tasks.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public void syncExpiredTasks(String[] taskIds) throws MQuestServiceException;
	
	/**
	 * gets server message after syncTasks().
	 * @return Server Message.
	 */
	public String getServerMessage();	
	
	/**
	 * Sync Attachment updates of the given task.
	 * @param taskID TaskID
	 * @param localAttachmentVector attachment vector to processing
	 * @throws MQuestServiceException if anything goes wrong
	 */
	public void syncAttachmentUpdates(String taskID, List<AttachmentInfoContainer> localAttachmentVector) throws MQuestServiceException;

	/**
	 * Register the Device for Push-Notifications.
	 * 
	 * @param clientPushRegistrationTO the Device and Mandator specific information.
	 * @throws MQuestServiceException if anything goes wrong
	 */
	void registerPush(ClientPushRegistrationTO clientPushRegistrationTO) throws MQuestServiceException;
    
}
