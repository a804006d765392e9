package de.dalvorio.mQuest.base.businesslogic;

/**
 * Schedules delayed broadcasts whose action is one of the constants above. Receivers read the task
 * from the TASK_ID_EXTRA extra. When taskId is null that extra is not promised, so receivers must
 * handle its absence.
 */
public interface IAlarmAdapter {

    /**
     * Broadcast action: a task is enabled.
     */
    final static String TASK_START_EVENT = "de.dalvorio.mQuestSurvey.TASK_START_EVENT";

    /**
     * Broadcast action: a task is disabled.
     */
    final static String TASK_END_EVENT = "de.dalvorio.mQuestSurvey.TASK_END_EVENT";

    /**
     * Broadcast action: a local notification is started.
     */
    final static String TASK_LOCAL_NOTIFICATION = "de.dalvorio.mQuestSurvey.TASK_LOCAL_NOTIFICATION";

    /**
     * Broadcast action: refreshes the User Interface.
     */
    final static String TASK_UPDATE_UI_EVENT = "de.dalvorio.mQuestSurvey.TASK_UPDATE_UI_EVENT";

    /**
     * name of the extra containing the id of the task in question
     */
    final static String TASK_ID_EXTRA = "de.dalvorio.mQuestSurvey.extra.TASK_ID";

    /**
     * @param alarmEvent A broadcast action constant as defined above, i.e. TASK_START_EVENT/TASK_END_EVENT.
     * @param trigger Time in milliseconds after which the alarm should be broadcasted.
     * @param taskId if not null, the specified alarmEvent references the given taskId. The id will be set as extra with name TASK_ID_EXTRA
     */
    public void scheduleAlarm(String alarmEvent, long trigger, String taskId);

}
