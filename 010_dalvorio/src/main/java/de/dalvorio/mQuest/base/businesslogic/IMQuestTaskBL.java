package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.tasks.TaskTransferObject;

/**
 * Task ids here are Strings. IQuestioningBD passes long ids instead and maps them back with
 * getTaskId, so the two kinds must not be mixed.
 */
public interface IMQuestTaskBL {

    /**
     * Setzt die Aufgabe mit der angegebenen Id auf 'in Bearbeitung'.
     */
    public void setTaskInProgress(String aufgabeId);

    /**
     * Die Methode loadTasks() liefert alle Aufgaben.
     */
    public IBTask[] loadTasks();

    public void updateTaskStatus(String taskId);

    /**
     * Unlike updateTaskStatus, this takes the task object rather than its id and reports a boolean
     * result.
     */
    public boolean updateTaskStatusConsideringTimeframe(IBTask task);

    public TaskTransferObject generateDummyTask(String surveyId);

    public TaskTransferObject generateTask(String surveyId, String taskId);

    /**
     * Method getVisibleTasks().
     * returns all IBTask[] elements that are visible to the user,
     * from a given list of IBTask[] objects, as given by loadTasks();
     */
    public IBTask[] getVisibleTasks(IBTask[] sourceTasks);

    /**
     * return true if a Task is visible, false if not.
     */
    public boolean isTaskVisible(IBTask task);

    /**
     * Returns true, if a Task is startable.
     *
     * @return
     */
    public boolean isTaskStartable(IBTask task, boolean abortedIsStarteable);

    /**
     * Checks if the given task is startable by its status.
     *
     * @param task               The task which status should be checked.
     * @param abortedIsStarteable
     * @return
     */
    public boolean isTaskStartableByTaskStatus(IBTask task, boolean abortedIsStarteable);


    /**
     * Returns true if a geofence is configured for the task.
     *
     */
    public boolean isGeoFenceConfigured(IBTask task);

    public boolean isTimeframeConfigured(IBTask task);

    /**
     * Checks if the user is or was once within the Task Geofence.
     * @param task The task to be checked
     */
    public boolean isOrWasInGeoFence(IBTask task);

    public boolean isInTimeFrame(IBTask task);

    /**
     * richtet die Trigger der Tasks ein bzw. aktualisiert diese.
     */
    public void initializeOrUpdateTaskAlarms();

    /**
     * Works on a caller-supplied array like getVisibleTasks, not on a fresh load.
     */
    public boolean tasksMayAppearSoon(IBTask[] tasks);

    /**
     * Returns a task status info as String.
     *
     * @param task
     * @param forTaskList
     * @return the string
     */
    public String getTaskStatusInfo(IBTask task, boolean forTaskList);

    public void abortTask(String taskId);

    public void rejectTask(String taskId);

    /**
     * The single String is looked up as given. Its name says it may hold either a task id or a
     * survey id.
     */
    public IBTask loadTaskById(String givenTaskIDorSurveyID);

    /**
     * Bestimmt anhand des übergebenen Tasks den Data Set Id der Pause.
     *
     * @param task, der Task, von dem das SurveyDataSetId gesucht wird.
     */
    public int getPausedDataSetForSingleDataSetTask(IBTask task);

    public IBChapterPreset getPresetByParam(String varname, String paramname, String paramvalue, Survey survey);

}
