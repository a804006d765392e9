package de.dalvorio.mQuest.server.task;

/**
 * Implemented by callers that want progress reports while a task sync runs.
 */
public interface ITaskSyncCallback {

    /**
     * Reports the current sync progress.
     */
    void updateProgress(int status, int continuationMode);
}
