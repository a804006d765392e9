/*
 * Declares client-facing synchronisation operations: requesting result-ID offsets, uploading
 * results, media and review data, listing tasks and questionnaire heads, fetching attachments,
 * quota values, question lists and images, and marking tasks rejected, cancelled or expired. The
 * interface holds no state and fixes no call order itself. Several lookups return an entity that
 * other methods take as input, so a QuestionnaireEntity from getQuestionnaireHead feeds
 * getQnnaireAttachmentMetaData and getQnnaireAttachment, and a BQuestionnaireEntity from
 * getBQuestionnaireHead feeds getQuestionList.
 */
package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.model.QnnaireAttachmentEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.base.model.ResultContainer;
import de.dalvorio.mQuest.questCore.persistence.QuestionnaireAttachmentTo;
import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.server.qning.model.BQuestionnaireEntity;
import de.dalvorio.mQuest.server.qning.traffic.model.RideEntity;
import de.dalvorio.mQuest.services.push.to.ClientPushRegistrationTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.tasks.TaskTransferObjectV1000;
import de.dalvorio.mQuest.tasks.TaskTransferObjectV922;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public interface IMQuestClientSyncFacade {

    long[] getResultIdOffset(int requestedCount);

    /**
     * Besides CXServiceException, this upload also declares IOException, since its content arrives
     * through a DataInputStream rather than as an object.
     */
    void syncMediaFile(final String uuid, final String name, final DataInputStream dataInputStream)
            throws CXServiceException, IOException;

    void syncResults(String uuid, IBResults results, List<ResultContainer> collect)
            throws CXServiceException;

    List<TaskTransferObject> getTasksOfUser(String user);

    /**
     * The three task-list methods take the same user argument and differ only in the
     * transfer-object type they return.
     */
    List<TaskTransferObjectV922> getTasksOfUserV922(String user);

    List<TaskTransferObjectV1000> getTasksOfUserV1000(String user);

    QuestionnaireEntity getQuestionnaireHead(final String shortName);

    List<QuestionnaireAttachmentTo> getQnnaireAttachmentMetaData(
            QuestionnaireEntity questionnaireHead, String userName);

    /**
     * Overload of the one-argument head lookup that adds a pushVersion flag, the same flag
     * getQuestionnaireHeadList takes.
     */
    QuestionnaireEntity getQuestionnaireHead(String shortName, boolean pushVersion);

    List<QuestionnaireTransferObject> getQuestionnaireHeadList(boolean pushVersion, boolean activeOnly);

    QnnaireAttachmentEntity getQnnaireAttachment(QuestionnaireEntity head, String userName, String attachmentName);

    QnnaireAttachmentEntity getTaskAttachment(String taskPlainId, String uuid, String attachmentName);

    List<QuotaBaseValueTO> getQuotaVarValues(String participationKey);

    List<Integer> syncResultReviewData(List<ReviewTO> containers);

    /**
     * rejectTasks, cancelTasks and expireTasks share one shape, a list of task keys with no return
     * value and no declared exception.
     */
    void rejectTasks(List<String> taskKeys);

    void cancelTasks(List<String> taskKeys);

    void expireTasks(List<String> taskKeys);

    /**
     * Its result is the argument getQuestionList expects.
     */
    BQuestionnaireEntity getBQuestionnaireHead(String questionnaireName);

    List<IBQuestion> getQuestionList(BQuestionnaireEntity questionnaireHead);

    byte[] getQuestionnaireImage(Long qnnaireHeadId);

    void syncTrafficDate(RideEntity ride);

    void registerPush(ClientPushRegistrationTO to);

}
