/*
 * Declares persistence of tasks and the data tied to them: task records and status, questionnaire
 * and task names, a mapping between tasks and media file names with upload status and server id,
 * task attachment metadata, and timeframe-sensitive tasks. Tasks are addressed by a String task
 * id, usually together with a questionnaire id.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.attachments.AttachmentMetaData;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

import java.util.Map;

public interface ITaskDAO {
    /**
     * Tasks are written as an untyped Object and read back as IBTask arrays or a single IBTask.
     */
    public void storeOrUpdateTask(Object task);
    public void storeGeneratedTask(Object task);
    public void updateFinishType(String questionnaireId, long finishType);
    public void deleteTask(String taskId);
    public IBTask[] loadAllTasks(String questionnaireId);
    public IBTask[] loadAllTasks(String questionnaireId, String[] taskIds);
    public IBTask[] loadTaskForQuestionnaire(String questionnaireId, String taskId);
    public IBTask[] loadTasksForQuestionnairesOfCategory(String[] questionnaireIds, String catgeory, String[] taskIds);
    /**
     * These three lookups filter by an int status and return String arrays.
     */
    public String[] loadTasksIdsWithStatus(int status);
    public String[] loadQuestionnaireNameList(int status);
    public String[] loadTaskIdList(int status);
    public IBTask getTaskById(String taskId, String questionnaireId);

    public void updateTaskStatus(String taskId, int status);

    public String loadQuestionnaireName(String taskId);

    public String loadTaskName(String taskId);

    int numberOfNotSyncedMediaResponses(String taskId);
    public void storeMediaTaskMapping(String taskId, String filename);
    public String loadTaskIdForMediaFile(String filenameThumb);
    public void deleteAllMappingsForTask(String taskId);
    public void deleteMappingForMediaFile(String filenameThumb);
    /**
     * Removes by file name prefix, so one call can drop several mappings.
     */
    public void deleteMappingsForMediaFilePrefix(String prefix);
    public void updateMediaFileName(String filenameThumb, String oldFilenameThumb);
    public void updateMediaResponseStatus(String filename, int status);
    /**
     * Attaches an int server id to the media entry found under tempFilename.
     */
    public void setMediaResponseServerSideId(String tempFilename, int mrServerId);
    public String[] loadTaskForQuestionnaireWithTaskType(String questionnaireId, int taskType);

    public Map<String, AttachmentMetaData> getTaskAttachmentsMetaDataForTask(String questionnaireId);
    public void storeTaskAttachmentMetaData(String filename, String hash, String questionnaireId, long persistId);
    public void deleteTaskAttachmentMetaData(String questionnaireId, String fileName);

    IBTask[] getTimeframeSensitiveTasks();

    int getTimeframeSensitiveTaskCount();

    /**
     * @return the names of the media files of the task that are not synchronized yet
     */
    public String[] loadMediaDataForTask(String taskId);
}
