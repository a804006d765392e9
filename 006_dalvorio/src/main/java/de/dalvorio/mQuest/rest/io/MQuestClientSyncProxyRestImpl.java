/*
 * Implements the client side of questionnaire synchronisation over REST by turning each interface
 * call into a versioned request on an OkHttp-based service client and mapping the reply back into
 * transfer objects or local storage. initSync must run first: it stores the properties DAO, builds
 * the service client and fetches the server metadata map, and later methods read all three to pick
 * API levels such as "v923" or "v1100". Every request ends in getResponse, which accepts only HTTP
 * 200 with a SYNC_SERVICE_OK code and otherwise throws. Each public method catches any Throwable,
 * logs it, hands it to SyncProxyControl.handleError and then returns a default of null or 0.
 */
package de.dalvorio.mQuest.rest.io;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.attachments.AttachmentMetaData;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncProxy;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.acl.SubstitutionRule;
import de.dalvorio.mQuest.base.businesslogic.exception.CXNetException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceExceptionHandler;
import de.dalvorio.mQuest.base.businesslogic.exception.UseLegacySocketSyncServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.AclBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.model.MQuestClientUpdateTO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.services.sync.SmartClientSyncResponseConstants;
import de.dalvorio.mQuest.services.sync.to.AclInfoContainer;
import de.dalvorio.mQuest.services.sync.to.QuestionnaireInfoContainer;
import de.dalvorio.mQuest.services.sync.to.QuotaBaseValueResponseTO;
import de.dalvorio.mQuest.services.sync.to.ResultSyncTO;
import de.dalvorio.mQuest.services.sync.to.ServerMetaDataTO;
import de.dalvorio.mQuest.services.sync.to.SimpleStringListContainer;
import de.dalvorio.mQuest.services.sync.to.SyncReviewDataResponse;
import de.dalvorio.mQuest.services.sync.to.TasksResponseTO;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionnaireWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.CountWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;
import de.dalvorio.mQuest.services.sync.to.wrapper.QuestionnaireContainerResponse;
import de.dalvorio.mQuest.services.sync.to.wrapper.QuestionnaireInfoListResponse;
import de.dalvorio.mQuest.services.sync.to.wrapper.QuestionnaireInfoResponse;
import de.dalvorio.mQuest.services.sync.to.wrapper.ResultIdResponse;
import de.dalvorio.mQuest.services.sync.to.wrapper.RideWrapper;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.codehaus.jackson.map.DeserializerProvider;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Keeps per-session state in the instance fields, so one instance serves one sync session at a
 * time: initSync sets it up and syncDone closes the connection.
 */
public class MQuestClientSyncProxyRestImpl implements IMQuestClientSyncProxy {

    private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor(MQuestClientSyncProxyRestImpl.class.getName());

    /**
     * Passed as the timeout by the two-argument initSync; the three-argument form lets callers
     * choose another value.
     */
    protected static final int SOCKET_TIMEOUT = 30000;


    /**
     * Delegates to the three-argument form with the default timeout.
     */
    @Override
    public void initSync(IMQuestPropertiesDAO propDAO, String deviceId) throws MQuestServiceException {
        initSync(propDAO, deviceId, SOCKET_TIMEOUT);
    }

    /**
     * The order matters: the service client must exist before initServerMetaData can send its
     * request, and the metadata must be stored before the compatibility check and before any later
     * API-level decision. The device id parameter is not passed to the service client.
     */
    @Override
    public void initSync(final IMQuestPropertiesDAO propDAO, final String deviceId, final int timeout) throws MQuestServiceException {
        try {
            // The token is reset before the client is built, so the new client always receives
            // null as its session token.
            sessionToken = null;
            this.propDAO = propDAO;
            String serverAddress = SyncProxyControl.getServerAddress(propDAO);
            String selectedProfile = propDAO.getUTF(MQuestConfigurationKeys.SETTINGS_PROFILE, true, true);
            String mandator = propDAO.getMandator();
            String password = null;
            String username = null;
            // Gateway credentials are read only for profiles other than "participation_key"; with
            // that profile both stay null and the participation key read next is what identifies
            // the client.
            if (!"participation_key".equals(selectedProfile)) {
                username = propDAO.getServiceGatewayUser();
                // The stored gateway password is kept encrypted and is decrypted here; a
                // decryption failure is a GeneralSecurityException, which the catch below maps to
                // a service exception.
                password = new CxStringEncoder().decrypt(propDAO.getServiceGatewayPassword());
            }
            String participationKey = propDAO.getUTF(MQuestConfigurationKeys.PARTICIPATION_KEY, false, true);
            // SSL is a boolean setting in the properties DAO, so the scheme is only ever "http" or
            // "https".
            String protocol = "http";
            if (propDAO.isSSLEnabled()) {
                protocol = "https";
            }
            this.proxy = new MQuestClientSyncServiceClientSideOkHttpImpl(timeout, serverAddress, username, mandator, password, selectedProfile, protocol,
                    sessionToken, participationKey);
            
            initServerMetaData(); // read & store information about the remote server
            SyncProxyControl.checkServerCompatibility(this.serverMetaData); // check compatibility with client
        } catch (UseLegacySocketSyncServiceException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            // A security failure here becomes a service-failed network exception with the fixed
            // code 2018 instead of going through handleError.
            throw MQuestServiceExceptionHandler.handleCxNetException(CXNetException.CXEX_SERVICE_FAILED,
                    2018, null, -1);
        } catch (Throwable e) {
            logger.error("could not init sync", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * The questionnaire name, version and result count are not sent. The method asks the "v900"
     * endpoint for one id and returns it. It returns 0 when the response content is null, or when
     * handleError returns without throwing.
     */
    @Override
    public long getServerSideGeneratedResultIdOffset(String qnnaireName, int qnnaireVersion, int resultCount) throws MQuestServiceException {
        Long result = null;
        try {
            Response response = proxy.getResultId("v900");
            ResultIdResponse entity = (ResultIdResponse) getResponse(response, ResultIdResponse.class);
            result = entity.getContent();
        } catch (Throwable e) {
            logger.error("could not get serverside generated result id offset", e);
            SyncProxyControl.handleError(e);
        }
        return result == null ? 0 : result.longValue();
    }

    @Override
    public long[] getServerSideGeneratedResultIdList(String qnnaireName, int qnnaireVersion, int resultCount) throws MQuestServiceException {
        // The array is created outside the try, so a negative count throws
        // NegativeArraySizeException to the caller, and a count of 0 returns an empty array
        // without any request.
        long[] result = new long[resultCount];
        try {
            // Each id takes its own round trip: a count of 3 means three calls to the offset
            // method, each passing 1. A slot whose call yields no id keeps 0.
            for (int i = 0; i < result.length; i++) {
                result[i] = getServerSideGeneratedResultIdOffset(qnnaireName, qnnaireVersion, 1);
            }
        } catch (Throwable e) {
            logger.error("could not get server side generated result id list", e);
            SyncProxyControl.handleError(e);
        }
        return result;
    }

    /**
     * Gathers every stored response of the result, adapts their text for older servers, wraps
     * results, result and responses in a ResultSyncTO tagged with this device id and posts it at
     * "v900". The returned id is read from the result object already held locally, not from the
     * reply.
     */
    @Override
    public Long syncResult(IBResults results, IBResult result, boolean asMonkeyTest) throws MQuestServiceException {
        try {
            
            IResultsDAO resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
            IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
            List<IBResponse> responses = new ArrayList<IBResponse>();
            ResultInformationBL resultInfo = new ResultInformationBL(resultsDAO, result);
            int[] responsePersistIds = resultInfo.getResponseIds();
            // Without persisted response ids the transfer object is built with an empty response
            // list and is still sent.
            if (responsePersistIds != null) {
                // Only servers below API "v1135" need the response-text conversion, and the
                // questionnaire is loaded only in that case because the conversion needs it.
                boolean prepareMarkingPhotoResponses = SyncProxyControl.isServerApiLevelOlderThan("v1135", serverMetaData);
                IBQuestionnaire questionnaire = null;
                if (prepareMarkingPhotoResponses) {
                    questionnaire = qnnaireDAO.getQuestionnaire(results.getQuestionnaireId(), null);
                }
                for (int i = 0; i < responsePersistIds.length; i++) {
                    IBResponse response = resultsDAO.getResponse(responsePersistIds[i]);
                    if (prepareMarkingPhotoResponses) {
                        SyncCompatibility.prepareResponseTextCompatibility(qnnaireDAO, questionnaire, response);
                    }
                    responses.add(response);
                }
            }

            ResultSyncTO resultTO = new ResultSyncTO(results, result, responses);
            String deviceId = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId();
            resultTO.setClientId(deviceId);
            Response syncResult = proxy.syncResult("v900", resultTO);
            // The parsed reply is discarded; the call is made so that a non-200 status or a non-OK
            // code throws before the id is returned.
            getResponse(syncResult, MQuestClientResponse.class);
            return result.getServersideGeneratedId();
        } catch (Throwable e) {
            logger.error("could not sync result", e);
            SyncProxyControl.handleError(e);
        }
        return null;
    }

    /**
     * The API level is chosen from the server metadata. The head transfer object carries only
     * name, version and attachment metadata, with id 0. It returns null when the reply has no
     * content.
     */
    @Override
    public QuestionnaireTransferObject getQuestionnaireHeadTO(String qnnaireName) throws MQuestServiceException {
        try {
            Response response = proxy.getQuestionnaireInfoForQuestionnaire(SyncProxyControl.getApiForGetQuestionnaireInfo(serverMetaData), qnnaireName);
            QuestionnaireInfoResponse entity = (QuestionnaireInfoResponse) getResponse(response, QuestionnaireInfoResponse.class);
            if (entity != null && entity.getContent() != null) {
                QuestionnaireTransferObject questionnaireTransferObject = new QuestionnaireTransferObject(0, entity.getContent().getName(), entity
                        .getContent().getVersion(), null);
                questionnaireTransferObject.setAttachmentMetaData(entity.getContent().getAttachmentMetaData());
                return questionnaireTransferObject;
            } else {
                return null;
            }
        } catch (Throwable e) {
            logger.error("could not get questionnaire head", e);
            SyncProxyControl.handleError(e);
        }
        return null;
    }

    /**
     * Builds one transfer object per questionnaire info, each with id 0 and only name and version.
     * When the reply has no content the result is null, not an empty array.
     */
    @Override
    public QuestionnaireTransferObject[] getQuestionnaireList() throws MQuestServiceException {
        try {
            Response response = proxy.getQuestionnaireInfos("v900");
            QuestionnaireInfoListResponse entity = (QuestionnaireInfoListResponse) getResponse(response, QuestionnaireInfoListResponse.class);
            QuestionnaireTransferObject[] questionnaireTOs = null;
            if (entity.getContent() != null) {
                questionnaireTOs = new QuestionnaireTransferObject[entity.getContent().size()];
                for (int i = 0; i < entity.getContent().size(); i++) {
                    QuestionnaireInfoContainer infoContainer = entity.getContent().get(i);
                    QuestionnaireTransferObject questionnaireTO = new QuestionnaireTransferObject(0, infoContainer.getName(), infoContainer.getVersion(),
                            null);
                    questionnaireTOs[i] = questionnaireTO;
                }
            }
            return questionnaireTOs;
        } catch (Throwable e) {
            logger.error("could not get questionnaire list", e);
            SyncProxyControl.handleError(e);
        }
        return null;
    }

    /**
     * Downloads a full questionnaire and stores it inside one transaction. The transaction is
     * marked successful only after every step, including all attachment downloads, has finished,
     * and endTransaction always runs in the finally block. The steps are: fetch and deserialize
     * with the custom provider, re-serialize into the stream format the DAO already reads, store
     * questionnaire and chapters, store legacy ACLs for old servers, then bring attachments up to
     * date against local metadata.
     */
    @Override
    public void loadQuestionnaireHead(String qnnaireName, IProgressCallbackClient progressCallback) throws MQuestServiceException {
        IMQuestTransactionManager mQuestTransactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
        mQuestTransactionManager.startTansaction();
        DataOutputStream dataOut = null;
        DataInputStream dataIn = null;
        try {
            Response response = proxy.getQuestionnaireByName(SyncProxyControl.getApiForGetQuestionnaireByName(serverMetaData), qnnaireName);
            // Passing a deserializer provider sends parsing through mapJsonResponse, which uses
            // that provider and closes the body stream.
            QuestionnaireContainerResponse questionnaire = (QuestionnaireContainerResponse) getResponse(response, QuestionnaireContainerResponse.class,
                    new MQuestDeserializerProvider());

            SyncProxyControl.updateProgress(progressCallback, I18NTexts.getI18NText("SYNC_WAIT_STORE_QNNAIRE") + ": " + qnnaireName);

            // create local input-stream to reuse the existing qnnaire handling
            // (store in db)
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The DAO's store method reads a serialized stream, so the downloaded object is
            // written into an in-memory buffer in that format instead of being stored directly.
            dataOut = new DataOutputStream(baos);
            MQuestObjectSerializer.serializeQuestionnaire(questionnaire.getContent(), dataOut);
            // no images and no acls follow in the stream: they come as attachments below
            dataOut.writeInt(0);
            dataOut.writeInt(0);
            dataIn = new DataInputStream(new ByteArrayInputStream(baos.toByteArray()));
            IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
            String questionnaireProperties = questionnaire.getContent().getQuestionnaire().getElementproperties();
            ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(questionnaireProperties);
            // The category comes from the questionnaire's element properties under "category_id";
            // "none" is used when the property is absent.
            String category = elementPropertiesReader.getElementProperty("category_id",
                    "none");
            // A fresh stream over the same buffered bytes is handed to the DAO.
            qnnaireDAO.storeQuestionnaire(qnnaireName, new DataInputStream(new ByteArrayInputStream(baos.toByteArray())), category);
            // chapters
            qnnaireDAO.storeChapterOfQuestionnaire(qnnaireName,
                    ((BQuestionnaireWrapper) questionnaire.getContent().getQuestionnaire()).getChapterEntities());

            // Servers below "v1010" deliver ACLs as a separate list that must be fetched one by
            // one; newer servers list them among the attachments handled below.
            if (SyncProxyControl.isServerApiLevelOlderThan("v1010", serverMetaData)) {
                List acls = questionnaire.getContent().getAcls();
                loadAndStoreLegacyAcls(qnnaireName, acls);
            }
            List attachments = questionnaire.getContent().getAttachments();
            // Clearing the reference lets the parsed container be collected while the attachments
            // download; only the attachment list is still needed.
            questionnaire = null;
            Map<String, AttachmentMetaData> existingAttachmentsMetaData = qnnaireDAO.getQuestionnaireAttachmentsMetaData(qnnaireName);
            SyncProxyControl.deleteAttachments(qnnaireName, existingAttachmentsMetaData, attachments);

            int index = 0;
            // The index advances in the loop header, so skipped entries still count toward
            // progress: with 5 attachments the progress reports run 0 to 4.
            for (Iterator attachmentItr = attachments.iterator(); attachmentItr.hasNext(); index++) {
                SyncProxyControl.updateLoadQuestionnaireProgress(progressCallback, 103, index,
                        attachments.size());
                AttachmentInfoContainer attachmentContainer = (AttachmentInfoContainer) attachmentItr.next();
                String attachmentName = attachmentContainer.getName();
                // Entries without a name are skipped and never downloaded.
                if (attachmentName == null || attachmentName.equals("")) {
                    continue;
                }

                AttachmentMetaData existingAttachment = existingAttachmentsMetaData.get(attachmentName);
                // An attachment is fetched when it is new locally, when its hash differs from the
                // stored one, or when its type is "image", so images are fetched on every load.
                // Example: stored hash 42 and server hash 42 skips a "mediaAttachment" but still
                // fetches an "image".
                if (existingAttachment == null || existingAttachment.getHash() != attachmentContainer.getHash().longValue()
                        || attachmentContainer.getType().equals("image")) {
                    syncAttachment(attachmentContainer, qnnaireName, qnnaireDAO, questionnaireProperties);
                }
            }
            SyncProxyControl.updateProgress(progressCallback, I18NTexts.getI18NText("SYNC_WAIT_DONE_LABEL"));
            // Reached only when every step above succeeded; any exception jumps to the catch with
            // the transaction unmarked.
            mQuestTransactionManager.setTransactionSuccessful();
        } catch (Throwable e) {
            logger.error("could not load questionnaire head", e);
            SyncProxyControl.handleError(e);
        } finally {
            mQuestTransactionManager.endTransaction();
            IOUtils.closeQuietly(dataIn);
            IOUtils.closeQuietly(dataOut);
        }
    }

    /**
     * Brings one task's attachments in line with the server list, only when the server supports
     * API "v923"; on older servers the call does nothing. Names of the task's current attachments
     * that no longer appear in the list are removed afterwards from both metadata and files.
     */
    @Override
    public void loadTaskAttachments(List<AttachmentInfoContainer> attachmentsToLoad, String qnnaireName, String taskId,
            IProgressCallbackClient progressCallback) throws MQuestServiceException {
        // An empty or null list returns before the API check, so the task's existing attachments
        // are kept.
        if (attachmentsToLoad == null || attachmentsToLoad.isEmpty()) {
            return;
        }

        if (SyncProxyControl.isApiLevelCompatibleWithServer("v923", serverMetaData)) {
            try {
                IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
                ITaskDAO taskDAO = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();

                // Three lookups: questionnaire attachments, this task's attachments with hashes,
                // and task attachment names across all tasks of the questionnaire; files are
                // stored per questionnaire and attachment name, so names can collide across these
                // groups.
                Map<String, AttachmentMetaData> existingQnnaireAttachments = qnnaireDAO.getQuestionnaireAttachmentsMetaData(qnnaireName);
                Map<String, AttachmentMetaData> existingTaskAttachmentsForCurrentTask = taskDAO.getTaskAttachmentsMetaDataForTask(taskId);
                Map<String, Long> existingTaskAttachmentsForAllTasks = qnnaireDAO.getTaskAttachmentsMetaDataForQuestionnaire(qnnaireName);

                // A copy of the key set, so removing names does not change the metadata map that
                // the hash check below still reads.
                Set<String> attachmentsToDelete = new HashSet<String>(existingTaskAttachmentsForCurrentTask.keySet());

                for (int i = 0; i < attachmentsToLoad.size(); i++) {
                    // Declared per iteration so the finally block below closes each downloaded
                    // stream, including on the continue paths, where it is still null.
                    InputStream attachmentInputStream = null;

                    try {
                        SyncProxyControl.updateLoadQuestionnaireProgress(progressCallback, 103, i,
                                attachmentsToLoad.size());
                        AttachmentInfoContainer attachmentContainer = attachmentsToLoad.get(i);
                        // Only entries of type "taskAttachment" are processed; others are skipped
                        // without touching the delete set.
                        if (!"taskAttachment".equals(attachmentContainer.getType())) {
                            continue;
                        }

                        String attachmentName = attachmentContainer.getName();
                        if (attachmentName == null || attachmentName.equals("")) {
                            continue;
                        }

                        // remove task attachment from set of existing task attachments for current task
                        attachmentsToDelete.remove(attachmentName);

                        // Removal from the delete set happens before this check, so an attachment
                        // kept because its hash is unchanged or because its name collides is not
                        // deleted later.
                        AttachmentMetaData attachmentMetaData = existingTaskAttachmentsForCurrentTask.get(attachmentName);
                        // Same name and same hash means the local copy is current. Example: stored
                        // hash 7 and server hash 7 skips the download.
                        if (attachmentMetaData != null && attachmentMetaData.getHash() == attachmentContainer.getHash().longValue()) {
                            continue; // attachment already exists --> no need for update
                        }
                        // A questionnaire attachment with the same name wins; the task attachment
                        // is neither recorded nor downloaded, since both would be written to the
                        // same file.
                        if (existingQnnaireAttachments.containsKey(attachmentName)) {
                            logger.info("Sync of task-attachment [" + attachmentName + "] for task [" + taskId + "] was skipped. "
                                    + "An attachment with the same name already exists in the corresponding questionnaire [" + qnnaireName + "]");
                            continue;
                        }

                        logger.info("Syncing task attachment [" + attachmentName + "] for task [" + taskId + "] and questionnaire [" + qnnaireName + "]");
                        // The name is new for this task but used by another task of the
                        // questionnaire. The old metadata entry is deleted before this task's
                        // metadata is stored, and the download then overwrites the shared file.
                        if (!existingTaskAttachmentsForCurrentTask.containsKey(attachmentName) && existingTaskAttachmentsForAllTasks.containsKey(attachmentName)) {
                            logger.info("The task attachment [" + attachmentName + "] will override an attachment from another task of the same questionnaire");
                            qnnaireDAO.deleteQuestionnaireAttachmentMetaData(qnnaireName, attachmentName);
                        }
                        // Metadata is written before the file is fetched, with the server hash
                        // that the next sync compares against.
                        taskDAO.storeTaskAttachmentMetaData(qnnaireName, taskId, attachmentName, attachmentContainer.getHash());

                        // The local task id is converted to the server's id before requesting the
                        // attachment; questionnaire attachments pass the questionnaire name in
                        // this position instead.
                        String serverSideTaskId = SyncProxyControl.getServerSideTaskId(taskId);
                        Response imageResponse = proxy.getQuestionnaireAttachment("v900", serverSideTaskId,
                                "taskAttachment", attachmentName);

                        attachmentInputStream = (InputStream) getResponse(imageResponse, InputStream.class);
                        AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().writeQuestionnaireAttachment(qnnaireName, attachmentName, attachmentInputStream);
                    } finally {
                        IOUtils.closeQuietly(attachmentInputStream);
                    }
                }

                // Runs only after the loop completes without an exception. Example: the task had
                // a, b and c and the server lists a and c, so b's metadata and file are deleted.
                for (String attachment : attachmentsToDelete) {
                    taskDAO.deleteTaskAttachmentMetaData(taskId, attachment);
                    AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().deleteExistingQuestionnaireAttachment(qnnaireName, attachment);
                }
            } catch (Throwable e) {
                logger.error("could not load task attachments", e);
                SyncProxyControl.handleError(e);
            }
        }
    }

    /**
     * Clears the session token and closes the service client; initSync must run again before
     * further calls.
     */
    @Override
    public void syncDone() throws MQuestServiceException {
        try {
            sessionToken = null;
            proxy.close();
        } catch (Throwable e) {
            logger.error("error while closing http-connection", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Uploads a plain-text log: app id, device id and interviewer, then the global variables as
     * key=value lines, then the platform log appended by the environment adaptor. It is sent as a
     * multipart form part named "filename" with file name "mQuestClient.log".
     */
    @Override
    public void syncLog(String deviceId, String appId, String interviewer, Hashtable gvars) throws MQuestServiceException {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(appId + "\n");
            buffer.append("Native DeviceId:");
            buffer.append(deviceId + "\n");
            buffer.append("Interviewer:");
            buffer.append(interviewer + "\n");
            if (gvars != null) {
                buffer.append("Global variables:\n");
                // Hashtable enumeration has no defined order, so the variable lines may appear in
                // any order; a key or value that is not a String fails the cast and goes to the
                // catch.
                Enumeration keys = gvars.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) gvars.get(key);
                    buffer.append(key + "=" + value + "\n");
                }
            }
            AbstractEnvAdaptorFactory.getInstance().writeLogToStringBuffer(buffer);
            // getBytes without a charset encodes with the platform default charset.
            byte[] logData = buffer.toString().getBytes();
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("filename", "mQuestClient.log", RequestBody.create(RestSyncClient.MEDIA_TYPE_TEXT_PLAIN, logData)).build();
            Response syncClientLog = proxy.syncClientLog(requestBody, "v900", deviceId);
            getResponse(syncClientLog, MQuestClientResponse.class);
        } catch (Throwable e) {
            logger.error("could not synchronize log", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Always returns null: this REST path offers no update check.
     */
    @Override
    public MQuestClientUpdateTO getMQuestClientSoftwareUpdateURLIfAvailable() throws MQuestServiceException {
        // no update check via this proxy
        return null;
    }

    /**
     * Time sync is reported as disabled, so callers should not rely on getServerUTCTime, which
     * returns 0.
     */
    @Override
    public boolean isTimeSyncEnabled() throws MQuestServiceException {
		return false;
	}

	@Override
	public long getServerUTCTime() throws MQuestServiceException {
		return 0;
	}

	public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Uploads each media file in its own request at "v910" and appends the File to syncedMedia
     * only after the server confirmed it. The catch sits outside the loop, so the first failure
     * ends the loop. Files already confirmed stay in the vector and later files are not sent.
     */
    @Override
    public void syncMedia(String qnnaireName, MediaData[] mediaDatas, Vector syncedMedia, IProgressCallbackClient progressCallback)
    		throws MQuestServiceException {
        FileInputStream fin = null;
        try {
            if (mediaDatas != null) {
                // The base label is read once, so each file rebuilds the text from it instead of
                // stacking suffixes. Example: base "Syncing" with 3 files shows the base, a new
                // line and "(2/3)" after the localized media label for the second file.
                String baseWaitLabel = progressCallback != null ? progressCallback.getWaitLabel() : null;
                for (int i = 0; i < mediaDatas.length; i++) {
                    if (progressCallback != null) {
                        progressCallback.setWaitLabel(baseWaitLabel + "\n" + propDAO.getI18NText("SYNC_WAIT_MEDIA_LABEL") + " (" + (i + 1) + "/" + mediaDatas.length
                                + ")");
                    }
                    File mediaFile = new File (mediaDatas[i].fileName);
                    fin = new FileInputStream(mediaFile);
                    // The size is sent as a separate argument because the streaming body below
                    // does not report a content length.
                    int fileSize = Long.valueOf(mediaFile.length()).intValue();
                    // The file is streamed from disk through RequestBodyStream instead of being
                    // loaded into memory.
                    RequestBodyStream mediaFileStream = new RequestBodyStream(RestSyncClient.MEDIA_TYPE_OCTET_STREAM, fin);
                    RequestBody requestBody = new MultipartBody.Builder()
                    		.setType(MultipartBody.FORM)
                    		.addFormDataPart("filename", "mediaData", mediaFileStream).build();
                    Response syncMediaResponse = proxy.syncMediaResponse(fileSize, requestBody, "v910", mediaFile.getName(), qnnaireName);
                    getResponse(syncMediaResponse, MQuestClientResponse.class);
                    // Each stream is closed right after its upload, so only the current file is
                    // open; the finally block closes the last one if an exception skips this line.
                    IOUtils.closeQuietly(fin);

                    // if call was successful, remember the synced media
                    syncedMedia.addElement(mediaFile);
                }
            }
        } catch (Throwable e) {
            logger.error("could not synchronize media reponses for: " + qnnaireName, e);
            SyncProxyControl.handleError(e);
        } finally {
            IOUtils.closeQuietly(fin);
        }
    }

    /**
     * Decided entirely from the metadata fetched in initSync.
     */
    @Override
    public boolean isSyncAllMandatorQnnairesEnabled() throws MQuestServiceException {
        return SyncProxyControl.isSyncAllMandatorQnnairesEnabled(serverMetaData);
    }

    /**
     * Fetches quota base values for one questionnaire at "v910" and returns the transfer objects
     * from the reply content.
     */
    @Override
    public QuotaBaseValueTO[] getQuotaBaseValueUpdates(String qnnaireName) throws MQuestServiceException {
        try {
            Response response = proxy.getQuotaBaseValues("v910", qnnaireName);
            QuotaBaseValueResponseTO entity = (QuotaBaseValueResponseTO) getResponse(response, QuotaBaseValueResponseTO.class);
            return entity.getContent();
        } catch (Throwable e) {
            logger.error("could not get quota base value updates", e);
            SyncProxyControl.handleError(e);
        }
        return null;
    }
    
    /**
     * Wraps the ride and each count for JSON. A null count list sends the ride with an empty count
     * list rather than no list. Posted at API "v1000".
     */
    @Override
    public void syncTrafficRideData(String qnnaireName, IRide ride, ICount[] countList) throws MQuestServiceException {
        try {
            RideWrapper rideWrapper = new RideWrapper(ride);
            List<CountWrapper> counts = new ArrayList<CountWrapper>();
            if (countList != null) {
                for(ICount count : countList) {
                    counts.add(new CountWrapper(count));
                }
            }
            rideWrapper.setCounts(counts);
            Response response = proxy.syncTrafficData("v1000", qnnaireName, rideWrapper);
            getResponse(response, MQuestClientResponse.class);
        } catch (Throwable e) {
            logger.error("could not synchronize traffic data for questionnaire [" + qnnaireName + "]", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Intentionally does nothing for the REST path.
     */
    @Override
    public void syncTest() throws MQuestServiceException {
        // nothing to do
    }

    /**
     * Posts all review data at "v920" and returns the int array from the reply content; null is
     * returned when the request fails and handleError does not throw.
     */
    @Override
    public int[] syncReviewData(ReviewTO[] allReviewData) throws MQuestServiceException {
        try {
            Response response = proxy.syncReviewData("v920", allReviewData);
            SyncReviewDataResponse result = (SyncReviewDataResponse) getResponse(response, SyncReviewDataResponse.class);
            return result.getContent();
        } catch (Throwable e) {
            logger.error("could not synchronize review data", e);
            SyncProxyControl.handleError(e);
        }
        return null;
    }

    /**
     * Chooses the task endpoint by server API level. From "v1100" up the server identifies the
     * user itself. Below that the gateway user from the properties is sent, at "v923" if
     * supported, otherwise "v900". Example: a server at "v1000" gets the user-based call at
     * "v923".
     */
    @Override
    public TaskTransferObject[] syncTasks() throws MQuestServiceException {
        try {
            Response response = null;
            String apiLevel = "v900"; // default api level for old servers
            if (SyncProxyControl.isApiLevelCompatibleWithServer("v1100", serverMetaData)) {
                apiLevel = "v1100";
                response = proxy.synchronizeTasks(apiLevel);
            } else {
                if (SyncProxyControl.isApiLevelCompatibleWithServer("v923", serverMetaData)) {
                    apiLevel = "v923";
                }
                String username = propDAO.getUTF(MQuestConfigurationKeys.GATEWAY_USER, true, false);
                response = proxy.synchronizeTasksOfUser(apiLevel, username);
            }
            TasksResponseTO result = (TasksResponseTO) getResponse(response, TasksResponseTO.class);
            // The reply content is cast to a TaskTransferObject array, so the reply class must
            // deserialize it as that array type.
            return (TaskTransferObject[]) result.getContent();
        } catch (Throwable e) {
            logger.error("could not synchronize tasks", e);
            SyncProxyControl.handleError(e);
        }
        return null;
    }

    /**
     * Sends the rejected task ids as a string list at "v900"; a null array fails in Arrays.asList
     * and goes to the catch.
     */
    @Override
    public void syncRejectedTasks(String[] taskIds) throws MQuestServiceException {
        try {
            SimpleStringListContainer simpleStringListContainer = new SimpleStringListContainer(Arrays.asList(taskIds));
            Response response = proxy.synchronizeRejectedTasks("v900", simpleStringListContainer);
            getResponse(response, MQuestClientResponse.class);
        } catch (Throwable e) {
            logger.error("could not synchronize rejected tasks", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Same shape as the rejected-task call, at "v900" on the canceled-task endpoint.
     */
    @Override
    public void syncCanceledTasks(String[] taskIds) throws MQuestServiceException {
        try {
            SimpleStringListContainer simpleStringListContainer = new SimpleStringListContainer(Arrays.asList(taskIds));
            Response response = proxy.synchronizeCanceledTasks("v900", simpleStringListContainer);
            getResponse(response, MQuestClientResponse.class);
        } catch (Throwable e) {
            logger.error("could not synchronize canceled tasks", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Same shape as the rejected-task call, but at "v1100", and without an API-level check before
     * sending.
     */
    @Override
    public void syncExpiredTasks(String[] taskIds) throws MQuestServiceException {
        try {
            SimpleStringListContainer simpleStringListContainer = new SimpleStringListContainer(Arrays.asList(taskIds));
            Response response = proxy.synchronizeExpiredTasks("v1100", simpleStringListContainer);
            getResponse(response, MQuestClientResponse.class);
        } catch (Throwable e) {
            logger.error("could not synchronize expired tasks", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Read from the metadata stored by initSync; no request is made.
     */
    @Override
    public String getServerMessage() {
        return SyncProxyControl.getServerMessage(serverMetaData);
    }

    /**
     * Updates attachments of an already stored questionnaire, each inside its own transaction. An
     * attachment is marked successful independently of the others. The questionnaire is loaded
     * once before the loop for the element properties that ACL substitution needs.
     */
    @Override
    public void syncAttachmentUpdates(String questionnaireName, List<AttachmentInfoContainer> attachmentsToUpdate) throws MQuestServiceException {
        IMQuestTransactionManager transactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
        IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
        IBQuestionnaire questionnaire = qnnaireDAO.getQuestionnaire(questionnaireName, null);
                
        for (AttachmentInfoContainer attachmentMetaData : attachmentsToUpdate) {
            try {
                transactionManager.startTansaction();
                syncAttachment(attachmentMetaData, questionnaireName, qnnaireDAO, questionnaire.getElementproperties());
                transactionManager.setTransactionSuccessful();
            } catch (Throwable e) {
                logger.error("Error while synchronizing attachment updates!", e);
                SyncProxyControl.handleError(e);
            } finally {
                transactionManager.endTransaction();
            }
        }
    }
    
    /**
     * Registers the client for push at "v1100" and only checks that the reply is OK.
     */
    @Override
    public void registerPush(ClientPushRegistrationTO pushRegistrationTO) throws MQuestServiceException {
        try {
            Response response = proxy.registerPush("v1100", pushRegistrationTO);
            getResponse(response, MQuestClientResponse.class);
        } catch (Throwable e) {
            logger.error("could not synchronize canceled tasks", e);
            SyncProxyControl.handleError(e);
        }
    }

    /**
     * Downloads one questionnaire attachment and records it. Old metadata is deleted first, then
     * the body is handled by type: "acl" bytes replace the auto-completion list, "mediaAttachment"
     * is streamed to a file, and "image" bytes are kept on the container. Finally the container is
     * stored as the attachment record. Other types are stored without reading the body.
     */
    private void syncAttachment(AttachmentInfoContainer attachment, String qnnaireName, IQuestionnaireDAO qnnaireDAO, String questionnaireProperties) throws Exception {
        String attachmentName = attachment.getName();
        qnnaireDAO.deleteQuestionnaireAttachmentMetaData(qnnaireName, attachmentName);
        Response attachmentResponse = proxy.getQuestionnaireAttachment("v900", qnnaireName, attachment.getType(), attachmentName);

        if ("acl".equals(attachment.getType())) {
            // ACL substitution rules come from the questionnaire's element properties for this ACL
            // name, which is why callers pass those properties.
            List<SubstitutionRule> substitutionMapping = AclBL.getCustomSubstitutionMapping(questionnaireProperties, attachmentName);
            byte aclData[] = (byte[]) getResponse(attachmentResponse, byte[].class);
            IAutoCompletionDAO aclDao = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO();
            // The old list is deleted before the new one is stored under NO_TASK_ID, marking it as
            // belonging to the questionnaire rather than a task.
            aclDao.deleteAcl(qnnaireName, attachmentName);
            aclDao.storeAutoCompletionList(IAutoCompletionDAO.NO_TASK_ID, qnnaireName, attachmentName, aclData, substitutionMapping);
        } else if ("mediaAttachment".equals(attachment.getType())) {

            InputStream attachmentInputStream = null;
            try {
                attachmentInputStream = (InputStream) getResponse(attachmentResponse, InputStream.class);
                AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().writeQuestionnaireAttachment(qnnaireName, attachmentName,
                        attachmentInputStream);
            } finally {
                IOUtils.closeQuietly(attachmentInputStream);
            }
        } else if ("image".equals(attachment.getType())) {
            byte[] imageData = (byte[]) getResponse(attachmentResponse, byte[].class);
            attachment.setData(imageData);
            // Images are stored under their attachment id as the name: an image with id 17 is
            // recorded as "17", not under its server name.
            attachment.setName(String.valueOf(attachment.getAttachmentId()));
        }

        qnnaireDAO.storeQuestionnaireAttachment(qnnaireName, attachment);
    }

    /**
     * Loads the ACLs of a questionnaire one by one from the legacy endpoint and stores them.
     *
     * @param qnnaireName
     * @param acls
     *
     * @throws IOException
     * @throws Exception
     */
    private void loadAndStoreLegacyAcls(String qnnaireName, List acls) throws IOException, Exception {
        // Fetches each named ACL at "v910" into a name-to-bytes map, deletes the existing local
        // list of the same name, and stores all collected lists in one call after the loop.
        // Entries with a null or empty name are not fetched, but deleteAcl is still called with
        // that name.
        Map aclDataMap = new HashMap();
        for (Iterator aclItr = acls.iterator(); aclItr.hasNext();) {
            AclInfoContainer aclInfoContainer = (AclInfoContainer) aclItr.next();
            String aclName = aclInfoContainer.getAclName();
            if (aclName != null && !aclInfoContainer.getAclName().equals("")) {
                Response aclResponse = proxy.getQuestionnaireAcl("v910", qnnaireName, aclInfoContainer.getAclName());
                byte aclData[] = (byte[]) getResponse(aclResponse, byte[].class);
                aclDataMap.put(aclInfoContainer.getAclName(), aclData);
            }
            AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().deleteAcl(qnnaireName, aclName);
        }
        AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().storeAutoCompletionLists(qnnaireName, aclDataMap);
    }

    /**
     * Must run after the service client exists. The stored map is what every API-level check and
     * getServerMessage read.
     */
    private void initServerMetaData() throws IOException {
        Response response = proxy.getServerMetaData();
        ServerMetaDataTO metaData = (ServerMetaDataTO) getResponse(response, ServerMetaDataTO.class);
        serverMetaData = metaData.getContent();
    }

    /**
     * Binary requests return the raw body stream or its bytes. Everything else is parsed as an
     * MQuestClientResponse: with Jackson defaults when no provider is given, or through
     * mapJsonResponse with the given provider. A returned InputStream is still open, and the
     * caller must close it.
     */
    private Object getResponse(Response response, Class clazz, DeserializerProvider deserializerProvider) throws IOException {
        MQuestClientResponse entity = null;
        if (deserializerProvider == null) {
            // Raw InputStream and byte[] bodies are returned here, before the status check at the
            // end, so they get their own check for HTTP 200. These branches are reached only when no
            // deserializerProvider is given.
            if ((InputStream.class.equals(clazz) || byte[].class.equals(clazz)) && response.code() != 200) {
                response.body().close();
                throw new IOException("unexpected http status " + response.code());
            }
            if (InputStream.class.equals(clazz)) {
                return response.body().byteStream();
            } else if (byte[].class.equals(clazz)) {
                return response.body().bytes();
            }

            InputStream jsonStream = null;
            jsonStream = response.body().byteStream();
            // deserialize the json data
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored, so extra fields in a reply do not fail parsing.
            mapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            entity = (MQuestClientResponse) mapper.readValue(jsonStream, clazz);
        } else {
            entity = (MQuestClientResponse) mapJsonResponse(response, clazz, deserializerProvider);
        }
        // Success needs both HTTP 200 and the response code SYNC_SERVICE_OK. Anything else, including a 200
        // with another code, throws MQuestClientRestProxyException carrying the parsed entity and
        // the HTTP status.
        if (response.code() == 200 && entity.getCode() == SmartClientSyncResponseConstants.SYNC_SERVICE_OK) {
            return entity;
        } else {
            throw new MQuestClientRestProxyException(entity, response.code());
        }
    }

    /**
     * Parses the body with a mapper that uses the given deserializer provider, and always closes
     * the body stream, even when parsing fails.
     */
    private Object mapJsonResponse(Response response, Class clazz, DeserializerProvider deserializerProvider) throws IOException {
        InputStream jsonStream = null;
        try {
            // deserialize the json data
            jsonStream = response.body().byteStream();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // setDeserializerProvider returns the configured mapper, which replaces the local
            // reference.
            mapper = mapper.setDeserializerProvider(deserializerProvider);
            return mapper.readValue(jsonStream, clazz);
        } finally {
            IOUtils.closeQuietly(jsonStream);
        }
    }

    /**
     * Plain JSON, InputStream or byte[] handling without a custom deserializer.
     */
    private Object getResponse(Response response, Class clazz) throws IOException {
        return getResponse(response, clazz, null);
    }

    /**
     * Request body that streams its content from an input stream.
     */
    private static class RequestBodyStream extends RequestBody {

        /**
         * The media type reported for the multipart part; the stream supplies the bytes.
         */
        private final MediaType contentType;
        private final InputStream inputStream;

        RequestBodyStream(MediaType contentType, InputStream inputStream) {
            this.contentType = contentType;
            this.inputStream = inputStream;
        }

        public MediaType contentType() {
            return contentType;
        }

        /**
         * Copies the stream to the sink in 4096-byte chunks until read returns -1. The stream is
         * not closed here, because its owner closes it. Once consumed, a second write would send
         * no bytes, so the body can be written only once.
         */
        public void writeTo(BufferedSink sink) throws IOException {
            byte[] buf = new byte[4096];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                sink.write(buf, 0, len);
            }
        }
    }

    /**
     * Raw metadata map from the server, set by initServerMetaData and read by every API-level
     * decision.
     */
    private Map serverMetaData;
    /**
     * Set in initSync; syncMedia reads localized labels from it and syncTasks reads the gateway
     * user.
     */
    private IMQuestPropertiesDAO propDAO;
    /**
     * Service client created in initSync; every request goes through it and syncDone closes it.
     */
    private MQuestClientSyncServiceClientSideOkHttpImpl proxy;
    /**
     * Cleared in initSync and syncDone; its value at construction time is handed to the service
     * client.
     */
    private String sessionToken;

}
