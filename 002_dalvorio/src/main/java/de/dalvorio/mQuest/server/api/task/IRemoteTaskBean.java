/*
 * Declares remote task operations to list, fetch, create, update and delete tasks, addressing a
 * task by persistence id or by caller plus task id.
 */
package de.dalvorio.mQuest.server.api.task;

import java.util.List;

public interface IRemoteTaskBean {

	List<TaskTO> getTasks();

	TaskTO getTask(long persistId);

	TaskTO getTask(String caller, String taskId);

	void createTask(TaskTO taskTO);

	void updateTask(TaskTO taskTO);

	void deleteTask(String caller, String taskId);

	void deleteTask(long persistId);
}
