/*
 * Server-side task service contract that extends the client-facing task operations with storing,
 * updating, looking up and deleting tasks. Most lookups take a task id together with a mandator
 * name, while deleteTask(long) uses the internal database id instead. Failures of the declaring
 * methods are reported as MQuestTaskException, whose int code tells the cause. Tasks can also be
 * linked to result metadata, listed by user and status, removed per project and found by client
 * id. Attachments and all questionnaires, keyed by name, are exposed as well.
 */
package de.dalvorio.mQuest.server.task;

import de.dalvorio.mQuest.base.model.QnnaireAttachmentEntity;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.server.task.transferObj.TaskResultTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;

import java.util.List;
import java.util.Map;

public interface ITaskBean extends ITaskClientServiceBean {
    
    boolean isValidTaskId(String taskId);

    void storeNewTask(TaskEntity task) throws MQuestTaskException;

    void storeNewTask(TaskEntity task, List<QnnaireAttachmentEntity> attachments) throws MQuestTaskException;

    boolean updateExistingByTaskIncrement(TaskEntity task) throws MQuestTaskException;

    TaskStatus getTaskStatus(String taskId, String mandatorName) throws MQuestTaskException;

    List<TaskResultTO> getResultsOfTask(String taskId, String mandatorName) throws MQuestTaskException;

    TaskEntity getTaskById(String taskId, String mandatorName) throws MQuestTaskException;

    void deleteTask(String taskId, String mandatorName) throws MQuestTaskException;

    /**
     * Deletes task based on internal database ID.
     * 
     * @param taskId
     */
    void deleteTask(long taskId) throws MQuestTaskException;

    /**
     * Create relation between Task and ResultMetaData.
     *
     * @param resultMetaData
     * @param qnnaireName
     */
    void linkTasksToResults(final ResultMetaDataEntity resultMetaData, final String qnnaireName);

    /**
     * Takes an array of statuses, so one call can match tasks in several states.
     */
    List<TaskEntity> getTasksOfUserWithStatus(String userName, TaskStatus[] status);

    void deleteTasksByProjectId(long projectId);
    
    TaskEntity getTaskByClientId(String clientId);

    QnnaireAttachmentEntity getTaskAttachment(String questionnaireId, String filename, String mandatorName);


    /**
     * @return map with questionnaire names as keys and questionnaires as values.
     */
    Map<String, Questioning> getAllQuestionnaires();

    TaskTransferObject getTaskTransferObjectById(String taskId, String mandatorName) throws MQuestTaskException;

    List<TaskTransferObject> getAllTasks();

}
