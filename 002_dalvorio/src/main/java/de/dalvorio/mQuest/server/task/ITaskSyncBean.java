package de.dalvorio.mQuest.server.task;

import de.dalvorio.mQuest.server.excelMapper.TaskSyncInfo;
import de.dalvorio.mQuest.server.excelMapper.exceptions.ExcelMapperException;

import java.io.IOException;

/**
 * Moves a project's tasks between the database and Excel files held as raw bytes.
 */
public interface ITaskSyncBean {

    /**
     * Imports into database tasks read from Excel format.
     *
     * @param projectId   id of project which will get added the tasks too
     * @param fileContent raw content of the file in byte[] format
     * @return collected information of imported tasks
     * @throws IOException
     */
    TaskSyncInfo importTasks(long projectId, byte[] fileContent) throws IOException, ExcelMapperException;

    /**
     * Exports tasks stored in database into Excel format.
     *
     * @param projectId id of the project whose tasks are exported
     * @return raw content of the file in byte[] format
     */
    byte[] exportTasks(long projectId);
}
