/*
 * Holds a task's status as a raw ordinal, along with the push notification setting and user name.
 * getStatus converts the ordinal through TaskStatus and yields null when the ordinal is out of
 * range.
 */
package de.dalvorio.mQuest.server.task;

public class TaskNotificationDesc {

    private int status;
    private boolean pushNotificationsEnabled;
    private String userName;

    public TaskNotificationDesc(int status, boolean pushNotificationsEnabled, String userName) {
        this.status = status;
        this.pushNotificationsEnabled = pushNotificationsEnabled;
        this.userName = userName;
    }

    public TaskStatus getStatus() {
        return TaskStatus.getStatusEnumForOrdinal(status);
    }

    public boolean isPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public String getUserName() {
        return userName;
    }

}
