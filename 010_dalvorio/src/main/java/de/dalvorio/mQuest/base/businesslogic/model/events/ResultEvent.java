/*
 * Immutable ClientEvent for the result resource that adds the questionnaire, its version, a result
 * State and optional TaskInfo. The timestamp is taken when the object is built, not passed in.
 * TaskInfo.fromTask derives task details from an IBTask, and the shorter constructor leaves them
 * null.
 */
package de.dalvorio.mQuest.base.businesslogic.model.events;

import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

import java.util.Date;

public class ResultEvent implements ClientEvent {

    private final Operation operation;
    private final String deviceId;
    /**
     * Set once at construction; getTimestamp returns this same Date object.
     */
    private final Date timestamp = new Date();

    private final String questionnaire;
    private final int questionnaireVersion;


    public static enum State {
        IN_PROGRESS,
        TRAINING,
        PAUSED,
        CANCELED,
        FINISHED
    }

    public static class TaskInfo {

        private final String namespace;
        private final String specifier;
        private final long version;

        public TaskInfo(String namespace, String specifier, long version) {
            this.namespace = namespace;
            this.specifier = specifier;
            this.version = version;
        }

        public static TaskInfo fromTask(final IBTask task) {
            // Only tasks of type 100 yield a TaskInfo; a null task or any other type gives null.
            if (task == null || task.getTaskType() != 100) return null;

            // task id has the form "namespace/specifier"
            String[] idParts = task.getId().split("/");
            // Only the first two parts are kept, so an id "ns/spec/x" gives namespace "ns" and
            // specifier "spec".
            String namespace = idParts[0];
            String specifier = idParts[1];

            return new TaskInfo(namespace, specifier, task.getVersion());
        }

        public String getNamespace() {
            return namespace;
        }

        public String getSpecifier() {
            return specifier;
        }

        public long getVersion() {
            return version;
        }
    }

    private final State state;
    private final TaskInfo taskInfo;

    public ResultEvent(Operation operation,
                       String deviceId,
                       String questionnaire,
                       int questionnaireVersion,
                       State state) {
        // Delegates with a null TaskInfo, so getTaskInfo returns null for events built this way.
        this(operation, deviceId, questionnaire, questionnaireVersion, state, null);
    }

    public ResultEvent(Operation operation,
                       String deviceId,
                       String questionnaire,
                       int questionnaireVersion,
                       State state,
                       TaskInfo taskInfo) {
        this.operation = operation;
        this.deviceId = deviceId;
        this.questionnaire = questionnaire;
        this.questionnaireVersion = questionnaireVersion;
        this.state = state;
        this.taskInfo = taskInfo;
    }

    @Override
    public String getResource() {
        // The same constant for every ResultEvent, whatever its operation.
        return Resource.RESULT;
    }

    @Override
    public Operation getOperation() {
        return operation;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public int getQuestionnaireVersion() {
        return questionnaireVersion;
    }

    public State getState() {
        return state;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

}
