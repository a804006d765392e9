/*
 * Task lifecycle states converted to and from ordinals, so reordering the constants changes their
 * meaning. An ordinal outside 0 to 8, such as 9, maps to null.
 */
package de.dalvorio.mQuest.server.task;

public enum TaskStatus {
    UNKNOWN, OPEN, LOADED, REJECTED, ABORTED, FINISHED, CANCELED, IN_PROGRESS, EXPIRED;

    private TaskStatus() {}

    public static TaskStatus getStatusEnumForOrdinal(int ordinal) {
        for (TaskStatus status : TaskStatus.values()) {
            if (status.ordinal() == ordinal) {
                return status;
            }
        }
        return null;
    }

    public int getOrdinal() {
        return this.ordinal();
    }
}
