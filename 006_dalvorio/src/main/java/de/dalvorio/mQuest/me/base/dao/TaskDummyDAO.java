/*
 * Implements ITaskDAO without any task storage: every query returns an empty array, null or zero,
 * and every store, update or delete method does nothing. Code using it therefore sees no tasks,
 * task ids, media mappings or attachments.
 */
package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.mQuest.attachments.AttachmentMetaData;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

import java.util.Map;

/**
 * Callers must handle both kinds of empty answer: the task list methods return zero-length arrays,
 * while single lookups and some list methods return null.
 */
public class TaskDummyDAO implements ITaskDAO
{

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#storeOrUpdateTask(java.lang.Object)
	 */
	public void storeOrUpdateTask(Object task)
	{
		// dummy not used on mobiles
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#storeGeneratedTask(java.lang.Object)
	 */
	public void storeGeneratedTask(Object defaultTask)
	{
		// dummy not used on mobiles
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#deleteTask(java.lang.String)
	 */
	public void deleteTask(String taskId)
	{
		// dummy not used on mobiles
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#loadAllTasks(java.lang.String)
	 */
	public IBTask[] loadAllTasks(String language)
	{
		// A new zero-length array on each call, so callers can iterate without a null check.
		return new IBTask[0];
	}

	public IBTask[] loadTaskForQuestionnaire(String questionnaireName, String language)
	{
		return new IBTask[0];
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#loadTasksIdsWithStatus(int)
	 */
	public String[] loadTasksIdsWithStatus(int status)
	{
		return new String[0];
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#loadQuestionnaireNameList(int)
	 */
	public String[] loadQuestionnaireNameList(int taskTypeIndicator)
	{
		return new String[0];
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#loadTaskIdList(int)
	 */
	public String[] loadTaskIdList(int taskTypeIndicator)
	{
		return new String[0];
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#getTaskById(java.lang.String, java.lang.String)
	 */
	public IBTask getTaskById(String taskId, String language)
	{
		// No task is ever found; null is returned whatever id and language are passed.
		return null;
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#updateTaskStatus(java.lang.String, int)
	 */
	public void updateTaskStatus(String taskId, int status)
	{
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#loadMediaDataForTask(java.lang.String)
	 */
	public String[] loadMediaDataForTask(String taskId)
	{
		// Null, not an empty array, unlike the task lists above;
		// loadTaskForQuestionnaireWithTaskType behaves the same way.
		return null;
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#storeMediaTaskMapping(java.lang.String, java.lang.String)
	 */
	public void storeMediaTaskMapping(String fileName, String taskId)
	{
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#loadTaskIdForMediaFile(java.lang.String)
	 */
	public String loadTaskIdForMediaFile(String mediaFile)
	{
		return null;
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#deleteAllMappingsForTask(java.lang.String)
	 */
	public void deleteAllMappingsForTask(String taskId)
	{
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#deleteMappingForMediaFile(java.lang.String)
	 */
	public void deleteMappingForMediaFile(String mediaFile)
	{
	}

	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#deleteMappingsForMediaFilePrefix(java.lang.String)
	 */
	public void deleteMappingsForMediaFilePrefix(String mediaFilePrefix)
	{
	}
	
	/**
	 * @see de.dalvorio.mQuest.base.dao.ITaskDAO#updateMediaFileName(java.lang.String, java.lang.String)
	 */
	public void updateMediaFileName(String oldName, String newName) {

	}

	public String[] loadTaskForQuestionnaireWithTaskType(String questionnaireName, int taskTypeIndicator)
	{
		return null;
	}

	public String loadQuestionnaireName(String taskId)
	{
		return null;
	}
	
	public String loadTaskName(String taskId){
		return null;
	}

	public void updateFinishType(String taskId, long finishType)
	{
	}

	public IBTask[] loadAllTasks(String language, String[] sortAttributes)
	{
		return new IBTask[0];
	}

	/**
	 * Returns null rather than an empty Map, so a caller iterating the map must check first.
	 */
	public Map<String, AttachmentMetaData> getTaskAttachmentsMetaDataForTask(String questionnaireId)
	{
		return null;
	}

	public void storeTaskAttachmentMetaData(String qnnaireName, String taskId, String attachmentName, long hash)
	{
	}

	public void deleteTaskAttachmentMetaData(String taskId, String attachmentName)
	{
	}

	public IBTask[] loadTasksForQuestionnairesOfCategory(
			String[] questionnaireNames, String language, String[] sortAttributes) {
		return new IBTask[0];
	}

	/**
	 * Zero agrees with the empty lists: no media responses or time-sensitive tasks are ever
	 * reported here.
	 */
	public int numberOfNotSyncedMediaResponses(String taskId)
	{
		return 0;
	}

	public void updateMediaResponseStatus(String filename, int status)
	{
		// dummy not used on mobiles
	}

	public void setMediaResponseServerSideId(String tempFilename, int mrServerId)
	{
		// dummy not used on mobiles
	}

	public IBTask[] getTimeframeSensitiveTasks()
	{
		return new IBTask[0];
	}

	public int getTimeframeSensitiveTaskCount()
	{
		return 0;
	}
}
