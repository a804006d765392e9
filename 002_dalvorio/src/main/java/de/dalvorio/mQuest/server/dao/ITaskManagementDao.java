/*
 * Declares the data-access operations for task entities: storing, updating and deleting them
 * singly, in bulk or by project, loading them by id with mandator or by persistent id, listing
 * them per user, project or caller, and querying their attachments, push-enabled notification
 * descriptions and result counts. Every method is abstract, so the behaviour on missing rows
 * depends on the implementation.
 */
package de.dalvorio.mQuest.server.dao;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.model.QnnaireAttachmentEntity;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.server.task.TaskNotificationDesc;
import de.dalvorio.mQuest.server.task.TaskStatus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ITaskManagementDao {

  void storeTask(TaskEntity aTask);

  void updateTask(TaskEntity aTask);

  TaskEntity loadTaskById(String aTaskId, String aMandator);

  TaskEntity findByPersistId(long aTaskPersistId);

  List<TaskEntity> getTasksForUser(String aUserName);

  /**
   * Statuses to exclude are passed as raw integers, while the status-filtered variant below takes
   * TaskStatus values.
   */
  List<TaskEntity> getTasksForUserExcludeTaskStatus(String aUserName, List<Integer> aExcludelist);

  List<TaskEntity> getTasksForUserWithStatus(String aUserName, TaskStatus[] aTaskStati);

  List<TaskEntity> getTasksForProject(long aProjectId);

  void deleteTask(TaskEntity aTask);

  void deleteTasksByProjectId(long aProjectId);

  List<TaskEntity> getTasksForProjectAndCaller(long aProjectId, String aCaller);

  void deleteTasks(Collection<TaskEntity> aTaskList);

  List<AttachmentInfoContainer> getTaskAttachmentInfos(Long aTaskId);

  QnnaireAttachmentEntity getTaskAttachment(String aAttUuid, String aTaskId, String aMandator);

  List<TaskNotificationDesc> getTaskNotificationDescsByQnnaireNameWithEnabledPush(String aQnnaireName);

  List<TaskNotificationDesc> getTaskNotificationDescsByProjectIdWithEnabledPush(long aProjectId);

  List<TaskEntity> getAllTasks();

  Map<Long, Long> getResultCountsByTaskId();

  /**
   *
   * @param aTaskPersitentId task id which is primary key in database
   * @return number of results for given task
   */
  long getResultCount(long aTaskPersitentId);

  /**
   * return the task for a given result
   *
   * @param aMandator mandator
   * @param aUuid uuid of result
   */
  TaskEntity getTaskByResultId(String aMandator, long aUuid);

  /**
   * Restricts the count to results whose status is in the given list, unlike getResultCount, which
   * counts every result of a task.
   */
  long getResultsCountByTaskIdAndResultStatus(long taskId, List<ResultMetaDataEntity.ResultStatusEnum> resultStatuses);

  String getQnnaireNameByTaskId(long aTaskId);
}
