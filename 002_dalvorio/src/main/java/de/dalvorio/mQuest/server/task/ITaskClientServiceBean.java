/*
 * Task operations for client devices: fetching a user's tasks in the current transfer format or in
 * the V922 and V1000 formats, and rejecting, canceling or expiring tasks in bulk by id.
 */
package de.dalvorio.mQuest.server.task;

import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.tasks.TaskTransferObjectV1000;
import de.dalvorio.mQuest.tasks.TaskTransferObjectV922;

import java.util.List;

public interface ITaskClientServiceBean {

    List<TaskTransferObject> getTasksOfUser(String userName);

    List<TaskTransferObjectV922> getTasksOfUserV922(String userName);

    List<TaskTransferObjectV1000> getTasksOfUserV1000(String userName);

    void rejectTasks(List<String> taskIds);

    void cancelTasks(List<String> taskIds);

    void expireTasks(List<String> taskIds);

}
