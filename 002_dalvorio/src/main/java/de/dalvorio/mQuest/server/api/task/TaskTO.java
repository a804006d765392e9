/*
 * Carries a whole task across the remote API as a serializable object. It holds scalar fields,
 * nullable timestamps, sets of localized short and detail descriptions, a set of parameters and a
 * result count. Builder.fromTaskEntity copies a TaskEntity field by field and converts each nested
 * entity with the TaskI18NTextTO and TaskParameterTO builders, collecting the results in HashSets;
 * TaskEntityBuilder.fromTaskTO goes the other way. Apart from setTaskStatus, fields change only
 * through the Builder, which returns its single instance from build.
 */
package de.dalvorio.mQuest.server.api.task;

import de.dalvorio.mQuest.base.model.I18nTextEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.base.model.TaskParameterEntity;
import de.dalvorio.mQuest.server.task.TaskStatus;
import de.dalvorio.mQuest.tasks.TaskAvailability;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TaskTO implements Serializable {
	private static final long serialVersionUID = -8014167861815950851L;
	private long persistId;
	private long version;
	private String questionnaire;
	private String taskId;
	private String name;
	private String caller;
	private TaskStatus taskStatus;
	private String userName;
	private boolean notifyAtTaskStart;
	/**
	 * Boxed so that an absent timestamp can be null; the start and end timestamps work the same
	 * way, while finishType and persistId default to 0.
	 */
	private Long dueTimestamp;
	private Long startTimestamp;
	private Long endTimestamp;
	private long finishType;
	private boolean userRejectEnabled;
	private boolean pushNotificationsEnabled;
	private TaskAvailability taskAvailability;
	/**
	 * Stays null until a set is supplied or an element is added; the getters return the stored set
	 * itself, so callers can change it.
	 */
	private Set<TaskI18NTextTO> shortDescriptions;
	private Set<TaskI18NTextTO> detailDescriptions;
	private Set<TaskParameterTO> parameters;
	/**
	 * Set only by withResultCount: fromTaskEntity leaves it at 0, and TaskEntityBuilder.fromTaskTO
	 * doesn't copy it to the entity.
	 */
	private long resultCount;

    public long getPersistId() {
        return persistId;
    }

    public long getVersion() {
        return version;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public String getCaller() {
        return caller;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isNotifyAtTaskStart() {
        return notifyAtTaskStart;
    }

    public Long getDueTimestamp() {
        return dueTimestamp;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public long getFinishType() {
        return finishType;
    }

    public boolean isUserRejectEnabled() {
        return userRejectEnabled;
    }

    public boolean isPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public TaskAvailability getTaskAvailability() {
        return taskAvailability;
    }

    public Set<TaskI18NTextTO> getShortDescriptions() {
        return shortDescriptions;
    }

    public Set<TaskI18NTextTO> getDetailDescriptions() {
        return detailDescriptions;
    }

    public Set<TaskParameterTO> getParameters() {
        return parameters;
    }

    public long getResultCount() {
        return resultCount;
    }

    /**
     * The only setter, so the status is the one field that can change without the Builder.
     */
    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public static class Builder {

        /**
         * The single TaskTO every call writes into; build returns it without copying.
         */
        private TaskTO taskTO = new TaskTO();

        private Builder(){}

        public Builder withPersistId(long persistId) {
            taskTO.persistId = persistId;
            return this;
        }

        public Builder withVersion(long version) {
            taskTO.version = version;
            return this;
        }

        public Builder forQuestionnaire(String questionnaire) {
            taskTO.questionnaire = questionnaire;
            return this;
        }

        public Builder withTaskId(String taskId) {
            taskTO.taskId = taskId;
            return this;
        }

        public Builder withName(String name) {
            taskTO.name = name;
            return this;
        }

        public Builder withCaller(String caller) {
            taskTO.caller = caller;
            return this;
        }

        public Builder withStatus(TaskStatus taskStatus) {
            taskTO.taskStatus = taskStatus;
            return this;
        }

        public Builder forUser(String userName) {
            taskTO.userName = userName;
            return this;
        }

        /**
         * Accepts null and stores it as is.
         */
        public Builder withDueDate(Long dueTimestamp) {
            taskTO.dueTimestamp = dueTimestamp;
            return this;
        }

        public Builder withNotificationAtStart(boolean notifyAtTaskStart) {
            taskTO.notifyAtTaskStart = notifyAtTaskStart;
            return this;
        }

        public Builder withStartDate(Long startTimestamp) {
            taskTO.startTimestamp = startTimestamp;
            return this;
        }

        public Builder withEndDate(Long endTimestamp) {
            taskTO.endTimestamp = endTimestamp;
            return this;
        }

        public Builder withFinishType(long finishType) {
            taskTO.finishType = finishType;
            return this;
        }

        public Builder withUserRejectEnabled(boolean userRejectEnabled) {
            taskTO.userRejectEnabled = userRejectEnabled;
            return this;
        }

        public Builder withPushNotificationsEnabled(boolean pushNotificationsEnabled) {
            taskTO.pushNotificationsEnabled = pushNotificationsEnabled;
            return this;
        }

        public Builder withTaskAvailability(TaskAvailability taskAvailability) {
            taskTO.taskAvailability = taskAvailability;
            return this;
        }

        /**
         * Stores the caller's set by reference, not a copy. Later addShortDescription calls write
         * into that same set and throw UnsupportedOperationException if it is unmodifiable.
         * Passing null resets the field, so the next add starts a new HashSet.
         */
        public Builder withShortDescriptions(Set<TaskI18NTextTO> shortDescriptions) {
            taskTO.shortDescriptions = shortDescriptions;
            return this;
        }

        public Builder addShortDescription(TaskI18NTextTO shortDescription) {
            // Creates a HashSet on first use, so an element that equals one already present by
            // equals and hashCode is not added twice.
            taskTO.shortDescriptions = taskTO.shortDescriptions == null ? new HashSet<>() : taskTO.shortDescriptions;
            taskTO.shortDescriptions.add(shortDescription);
            return this;
        }

        /**
         * Kept by reference, like withShortDescriptions.
         */
        public Builder withDetailDescriptions(Set<TaskI18NTextTO> detailDescriptions) {
            taskTO.detailDescriptions = detailDescriptions;
            return this;
        }

        public Builder addDetailDescriptions(TaskI18NTextTO detailDescription) {
            taskTO.detailDescriptions = taskTO.detailDescriptions == null ? new HashSet<>() : taskTO.detailDescriptions;
            taskTO.detailDescriptions.add(detailDescription);
            return this;
        }

        /**
         * Kept by reference, like withShortDescriptions.
         */
        public Builder withParameters(Set<TaskParameterTO> parameters) {
            taskTO.parameters = parameters;
            return this;
        }

        public Builder addParameter(TaskParameterTO parameter) {
            // Same lazy HashSet creation as addShortDescription.
            taskTO.parameters = taskTO.parameters == null ? new HashSet<>() : taskTO.parameters;
            taskTO.parameters.add(parameter);
            return this;
        }

        public Builder withResultCount(long resultCount) {
            taskTO.resultCount = resultCount;
            return this;
        }

        public TaskTO build() {
            return taskTO;
        }

        /**
         * Maps the entity's id to taskId and its statusValue to taskStatus. A null or empty entity
         * collection leaves the matching TO set null rather than empty, because no add runs. Each
         * nested item becomes a new TO that keeps the entity's persistId.
         */
        public static Builder fromTaskEntity(TaskEntity taskEntity) {
            Builder builder = new Builder()
                    .withPersistId(taskEntity.getPersistId())
                    .withVersion(taskEntity.getVersion())
                    .forQuestionnaire(taskEntity.getQuestionnaire())
                    .withTaskId(taskEntity.getId())
                    .withName(taskEntity.getName())
                    .withCaller(taskEntity.getCaller())
                    .withStatus(taskEntity.getStatusValue())
                    .forUser(taskEntity.getUsername())
                    .withDueDate(taskEntity.getDueTimestamp())
                    .withNotificationAtStart(taskEntity.isNotifyAtTaskStart())
                    .withStartDate(taskEntity.getStartTimestamp())
                    .withEndDate(taskEntity.getEndTimestamp())
                    .withFinishType(taskEntity.getFinishType())
                    .withUserRejectEnabled(taskEntity.isUserRejectEnabled())
                    .withPushNotificationsEnabled(taskEntity.isPushNotificationsEnabled())
                    .withTaskAvailability(taskEntity.getTaskAvailability());
            // Because items are copied into a HashSet, the TO's sets have no defined iteration
            // order, whatever order the entity's collection had.
            if (taskEntity.getShortDescription() != null) for (I18nTextEntity i18nTextEntity : taskEntity.getShortDescription())
                builder.addShortDescription(TaskI18NTextTO.Builder.fromI18nTextEntity(i18nTextEntity).build());
            if (taskEntity.getDetailDescription() != null) for (I18nTextEntity i18nTextEntity : taskEntity.getDetailDescription())
                builder.addDetailDescriptions(TaskI18NTextTO.Builder.fromI18nTextEntity(i18nTextEntity).build());
            if (taskEntity.getParameterList() != null) for (TaskParameterEntity paramEntity : taskEntity.getParameterList())
                builder.addParameter(TaskParameterTO.Builder.fromTaskParameterEntity(paramEntity).build());
            return builder;
        }

        /**
         * Starts an empty TO, in which unset object fields stay null and primitives stay 0 or
         * false.
         */
        public static Builder newTaskTO() {
            return new Builder();
        }
    }
}
