/*
 * Picks a concrete sync proxy, socket-based or REST-based, from the stored settings and forwards
 * every interface call to it. initSync must run first: it chooses and initialises proxyDelegate,
 * and all other methods call through that field, so before initSync they throw
 * NullPointerException. When initialisation signals UseLegacySocketSyncServiceException, the
 * delegator swaps in a fresh socket implementation and initialises that instead, so later calls in
 * the same session go over the socket.
 */
package de.dalvorio.mQuest.io;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncProxy;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.exception.UseLegacySocketSyncServiceException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.model.MQuestClientUpdateTO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.rest.io.MQuestClientSyncProxyRestImpl;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SyncMethodProxyDelegator implements IMQuestClientSyncProxy {

	/**
	 * Replaced by each initSync call; holds the implementation every forwarding method uses until
	 * the next initSync.
	 */
	private IMQuestClientSyncProxy proxyDelegate;

	
	/**
	 * The fallback applies whichever implementation initProxy chose. Exceptions other than
	 * UseLegacySocketSyncServiceException propagate unchanged, and so does any failure of the
	 * fallback socket initSync.
	 */
	@Override
	public void initSync(IMQuestPropertiesDAO propDAO, String deivceId) throws MQuestServiceException {
		initProxy(propDAO);
		
		try {
			proxyDelegate.initSync(propDAO, deivceId);
		} catch (UseLegacySocketSyncServiceException e) {
			// fall back to socket implementation
			proxyDelegate = new MQuestClientSyncProxySocketImpl();
			proxyDelegate.initSync(propDAO, deivceId);
		}
	}

	/**
	 * Same selection and fallback as the two-argument initSync. Here, though, the fallback calls
	 * the socket implementation's four-argument initSync with the timeout and true, which needs
	 * the cast to the concrete class.
	 */
	@Override
	public void initSync(IMQuestPropertiesDAO propDAO, String deivceId, int connectionTimeout) throws MQuestServiceException {
		initProxy(propDAO);
		
		try {
			proxyDelegate.initSync(propDAO, deivceId, connectionTimeout);
		} catch (UseLegacySocketSyncServiceException e) {
			// fall back to socket implementation
			proxyDelegate = new MQuestClientSyncProxySocketImpl();
			((MQuestClientSyncProxySocketImpl) proxyDelegate).initSync(propDAO, deivceId, connectionTimeout, true);
		}
	}


	/**
	 * Precedence: a profile of "socket" wins, then a USB connection type of "tethering" or
	 * "sync_tool", otherwise REST. For example, profile null with type "sync_tool" yields the
	 * socket proxy, while profile null with type null yields REST. The equals calls are made on
	 * literals or null-guarded, so missing settings do not throw.
	 */
	private void initProxy(IMQuestPropertiesDAO propDAO) {
		String selectedProfile = propDAO.getUTF(MQuestConfigurationKeys.SETTINGS_PROFILE, true, true);
		String usbConnectionType = propDAO.getUTF(MQuestConfigurationKeys.ANDROID_USB_CONNECTION_TYPE, true, true);
		
		
		if ("socket".equals(selectedProfile)) {
			proxyDelegate = new MQuestClientSyncProxySocketImpl();
		} else if (usbConnectionType != null &&
				(usbConnectionType.equals("tethering") || 
					 usbConnectionType.equals("sync_tool"))) {
			// socket for usb tethering and sync tool connections
			proxyDelegate = new MQuestClientSyncProxySocketImpl();
		} else 	{
			proxyDelegate = new MQuestClientSyncProxyRestImpl();
		}
	}

	/**
	 * Forwarded unchanged; the offset comes from whichever transport initSync last selected, and
	 * the id list below works the same way.
	 */
	@Override
	public long getServerSideGeneratedResultIdOffset(String qnnaireName, int qnnaireVersion, int resultCount)
			throws MQuestServiceException {
		return proxyDelegate.getServerSideGeneratedResultIdOffset(qnnaireName, qnnaireVersion, resultCount);
	}

	@Override
	public long[] getServerSideGeneratedResultIdList(String qnnaireName, int qnnaireVersion, int resultCount)
			throws MQuestServiceException {
		return proxyDelegate.getServerSideGeneratedResultIdList(qnnaireName, qnnaireVersion, resultCount);
	}

	@Override
	public Long syncResult(IBResults results, IBResult result, boolean asMonkeyTest) throws MQuestServiceException {
		return proxyDelegate.syncResult(results, result, asMonkeyTest);
	}

	@Override
	public QuestionnaireTransferObject getQuestionnaireHeadTO(String questionnaireName) throws MQuestServiceException {
		return proxyDelegate.getQuestionnaireHeadTO(questionnaireName);
	}

	@Override
	public QuestionnaireTransferObject[] getQuestionnaireList() throws MQuestServiceException {
		return proxyDelegate.getQuestionnaireList();
	}

	@Override
	public void loadQuestionnaireHead(String questionnaireName, IProgressCallbackClient progressCallbackClient) throws MQuestServiceException {
		proxyDelegate.loadQuestionnaireHead(questionnaireName, progressCallbackClient);
	}

	/**
	 * proxyDelegate stays set after syncDone; only initSync replaces it.
	 */
	@Override
	public void syncDone() throws MQuestServiceException {
		proxyDelegate.syncDone();
	}
	
	@Override
	public void syncLog(String deviceId, String appId, String interviewer, Hashtable gvars) throws MQuestServiceException {
		proxyDelegate.syncLog(deviceId, appId, interviewer, gvars);
	}

	@Override
	public MQuestClientUpdateTO getMQuestClientSoftwareUpdateURLIfAvailable() throws MQuestServiceException {
		return proxyDelegate.getMQuestClientSoftwareUpdateURLIfAvailable();
	}
	
	@Override
	public boolean isTimeSyncEnabled() throws MQuestServiceException {
		return proxyDelegate.isTimeSyncEnabled();
	}

	@Override
	public long getServerUTCTime() throws MQuestServiceException {
		return proxyDelegate.getServerUTCTime();
	}

	/**
	 * The syncedDataBlocks vector is passed by reference, so anything the delegate adds to it is
	 * seen by the caller.
	 */
	@Override
	public void syncMedia(String questurnaireName, MediaData[] mediaDatas,
			Vector syncedDataBlocks, IProgressCallbackClient progressCallbackClient) throws MQuestServiceException {
		proxyDelegate.syncMedia(questurnaireName, mediaDatas, syncedDataBlocks, progressCallbackClient);
	}
	
	@Override
	public boolean isSyncAllMandatorQnnairesEnabled() throws MQuestServiceException {
		return proxyDelegate.isSyncAllMandatorQnnairesEnabled();
	}

	@Override
	public QuotaBaseValueTO[] getQuotaBaseValueUpdates(String questionnaireName) throws MQuestServiceException {
		return proxyDelegate.getQuotaBaseValueUpdates(questionnaireName);
	}

	@Override
	public void syncTrafficRideData(String questurnaireName, IRide ride, ICount[] countList) throws MQuestServiceException {
		proxyDelegate.syncTrafficRideData(questurnaireName, ride, countList);
	}

	@Override
	public void syncTest() throws MQuestServiceException {
		proxyDelegate.syncTest();
	}

	@Override
	public int[] syncReviewData(ReviewTO[] allReviewData)
			throws MQuestServiceException {
		return proxyDelegate.syncReviewData(allReviewData);
	}

	@Override
	public TaskTransferObject[] syncTasks() throws MQuestServiceException {
		return proxyDelegate.syncTasks();
	}

	/**
	 * Rejected, canceled and expired task ids each go in their own call; the delegator does not
	 * merge or filter them.
	 */
	@Override
	public void syncRejectedTasks(String[] rejectedTasks) throws MQuestServiceException {
		proxyDelegate.syncRejectedTasks(rejectedTasks);
	}

	@Override
	public void syncCanceledTasks(String[] canceledTasks) throws MQuestServiceException {
		proxyDelegate.syncCanceledTasks(canceledTasks);
	}
	
	/**
	 * The attachments list is handed over by reference, so changes the delegate makes to it are
	 * visible to the caller.
	 */
	@Override
	public void loadTaskAttachments(List<AttachmentInfoContainer> attachments,
			String qnnaireName, String taskId,
			IProgressCallbackClient callbackClientDelegate)
			throws MQuestServiceException {
		proxyDelegate.loadTaskAttachments(attachments, qnnaireName, taskId, callbackClientDelegate);
	}
	

	/**
	 * Unlike the other forwards it declares no checked exception. It returns whatever the current
	 * delegate reports, which after a fallback in initSync is the socket implementation rather
	 * than the REST one.
	 */
	@Override
	public String getServerMessage() {
		return proxyDelegate.getServerMessage();
	}

	@Override
	public void registerPush(ClientPushRegistrationTO pushRegistrationTO) throws MQuestServiceException {
		proxyDelegate.registerPush(pushRegistrationTO);
	}

	@Override
	public void syncAttachmentUpdates(String questionnaireName,	List<AttachmentInfoContainer> attachmentsToUpdate) throws MQuestServiceException {
		proxyDelegate.syncAttachmentUpdates(questionnaireName, attachmentsToUpdate);
	}


	@Override
	public void syncExpiredTasks(String[] expiredTasks)
			throws MQuestServiceException {
		proxyDelegate.syncExpiredTasks(expiredTasks);
	}
}
