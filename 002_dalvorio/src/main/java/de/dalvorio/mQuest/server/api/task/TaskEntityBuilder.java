/*
 * Turns a TaskTO into a TaskEntity. fromTaskTO copies the TO's fields except resultCount through
 * chained with-methods into one TaskEntity. It then converts each short description, detail
 * description and parameter with two private nested builders and adds the results to TreeSets.
 * Each builder method changes and returns the same builder, and build hands back the entity it has
 * been filling, not a copy. The TreeSets order the nested entities by their natural ordering, so
 * those entity types must be comparable.
 */
package de.dalvorio.mQuest.server.api.task;

import de.dalvorio.mQuest.base.model.I18nTextEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.base.model.TaskParameterEntity;
import de.dalvorio.mQuest.server.task.TaskStatus;
import de.dalvorio.mQuest.tasks.TaskAvailability;

import java.util.Set;
import java.util.TreeSet;

public class TaskEntityBuilder {

	/**
	 * The one entity every call writes into; since build returns this same object, calls made
	 * after build still change the entity already handed out.
	 */
	private TaskEntity taskEntity = new TaskEntity();

	/**
	 * Private, so outside code gets a builder only through fromTaskTO.
	 */
	private TaskEntityBuilder() {}

	public TaskEntityBuilder withPersistId(long persistId) {
        taskEntity.setPersistId(persistId);
        return this;
    }

	public TaskEntityBuilder withVersion(long version) {
        taskEntity.setVersion(version);
        return this;
    }

    public TaskEntityBuilder forQuestionnaire(String questionnaire) {
        taskEntity.setQuestionnaire(questionnaire);
        return this;
    }

    public TaskEntityBuilder withTaskId(String taskId) {
    	taskEntity.setId(taskId);
    	return this;
    }

    public TaskEntityBuilder withName(String name) {
        taskEntity.setName(name);
        return this;
    }

    public TaskEntityBuilder withCaller(String caller) {
        taskEntity.setCaller(caller);
        return this;
    }

    public TaskEntityBuilder withStatus(TaskStatus taskStatus) {
        taskEntity.setStatusValue(taskStatus);
        return this;
    }

    public TaskEntityBuilder forUser(String userName) {
        taskEntity.setUsername(userName);
        return this;
    }

    /**
     * Takes a boxed Long, so a null due timestamp from the TO is passed on as null instead of
     * being unboxed; the start and end dates below behave the same way.
     */
    public TaskEntityBuilder withDueDate(Long dueTimestamp) {
        taskEntity.setDueTimestamp(dueTimestamp);
        return this;
    }

    public TaskEntityBuilder withNotificationAtStart(boolean notifyAtTaskStart) {
        taskEntity.setNotifyAtTaskStart(notifyAtTaskStart);
        return this;
    }

    public TaskEntityBuilder withStartDate(Long startTimestamp) {
        taskEntity.setStartTimestamp(startTimestamp);
        return this;
    }

    public TaskEntityBuilder withEndDate(Long endTimestamp) {
        taskEntity.setEndTimestamp(endTimestamp);
        return this;
    }

    public TaskEntityBuilder withFinishType(long finishType) {
        taskEntity.setFinishType(finishType);
        return this;
    }

    public TaskEntityBuilder withUserRejectEnabled(boolean userRejectEnabled) {
        taskEntity.setUserRejectEnabled(userRejectEnabled);
        return this;
    }

    public TaskEntityBuilder withPushNotificationsEnabled(boolean pushNotificationsEnabled) {
    	taskEntity.setPushNotificationsEnabled(pushNotificationsEnabled);
    	return this;
    }

    public TaskEntityBuilder withTaskAvailability(TaskAvailability taskAvailability) {
    	taskEntity.setTaskAvailability(taskAvailability);
    	return this;
    }

    /**
     * Replaces any existing set with a TreeSet copy of the argument, so later changes to the
     * argument don't reach the entity; a null argument makes the TreeSet constructor throw
     * NullPointerException, and elements that compare equal collapse to one.
     */
    public TaskEntityBuilder withShortDescriptions(Set<I18nTextEntity> shortDescriptions) {
    	taskEntity.setShortDescription(new TreeSet<I18nTextEntity>(shortDescriptions));
    	return this;
    }

    /**
     * Creates an empty TreeSet on first use, then adds through the getter, so the element lands in
     * whatever set getShortDescription returns; an element that compares equal to one already
     * present is not added.
     */
    public TaskEntityBuilder addShortDescription(I18nTextEntity shortDescription) {
        if (taskEntity.getShortDescription() == null) taskEntity.setShortDescription(new TreeSet<I18nTextEntity>());
        taskEntity.getShortDescription().add(shortDescription);
        return this;
    }

    /**
     * Same copying rules as withShortDescriptions, applied to the detail descriptions.
     */
    public TaskEntityBuilder withDetailDescriptions(Set<I18nTextEntity> detailDescriptions) {
    	taskEntity.setDetailDescription(new TreeSet<I18nTextEntity>(detailDescriptions));
    	return this;
    }

    /**
     * Creates the detail set lazily and adds one element, with the same rules as
     * addShortDescription.
     */
    public TaskEntityBuilder addDetailDescriptions(I18nTextEntity detailDescription) {
        if (taskEntity.getDetailDescription() == null) taskEntity.setDetailDescription(new TreeSet<I18nTextEntity>());
        taskEntity.getDetailDescription().add(detailDescription);
        return this;
    }

    /**
     * Same copying rules as withShortDescriptions, applied to the parameters.
     */
    public TaskEntityBuilder withParameters(Set<TaskParameterEntity> parameters) {
    	taskEntity.setParameterList(new TreeSet<TaskParameterEntity>(parameters));
    	return this;
    }

    public TaskEntityBuilder addParameter(TaskParameterEntity parameter) {
        if (taskEntity.getParameterList() == null) taskEntity.setParameterList(new TreeSet<TaskParameterEntity>());
        taskEntity.getParameterList().add(parameter);
        return this;
    }

    /**
     * Returns the live entity, not a copy; calling build twice yields the same object.
     */
    public TaskEntity build() {
        return taskEntity;
    }

    /**
     * Copies the scalar fields first, then the nested collections, and each nested item becomes a
     * fresh entity that keeps the TO's persistId. For example, a TO with two short descriptions
     * yields an entity whose short description set holds two I18nTextEntity objects in natural
     * order. A null taskTO throws NullPointerException at the first getter.
     */
    public static TaskEntityBuilder fromTaskTO(TaskTO taskTO) {
        TaskEntityBuilder builder = new TaskEntityBuilder()
                .withPersistId(taskTO.getPersistId())
                .withVersion(taskTO.getVersion())
                .forQuestionnaire(taskTO.getQuestionnaire())
                .withTaskId(taskTO.getTaskId())
                .withName(taskTO.getName())
                .withCaller(taskTO.getCaller())
                .withStatus(taskTO.getTaskStatus())
                .forUser(taskTO.getUserName())
                .withDueDate(taskTO.getDueTimestamp())
                .withNotificationAtStart(taskTO.isNotifyAtTaskStart())
                .withStartDate(taskTO.getStartTimestamp())
                .withEndDate(taskTO.getEndTimestamp())
                .withFinishType(taskTO.getFinishType())
                .withUserRejectEnabled(taskTO.isUserRejectEnabled())
                .withPushNotificationsEnabled(taskTO.isPushNotificationsEnabled())
                .withTaskAvailability(taskTO.getTaskAvailability());
        // A null collection on the TO is skipped and leaves the entity's set as TaskEntity
        // initialises it; an empty one also adds nothing, so no TreeSet is created for it.
        if (taskTO.getShortDescriptions() != null) for (TaskI18NTextTO i18nTextTO : taskTO.getShortDescriptions())
            builder.addShortDescription(I18nTextEntityBuilder.fromTaskI18NTextTO(i18nTextTO).build());
        if (taskTO.getDetailDescriptions() != null) for (TaskI18NTextTO i18nTextTO : taskTO.getDetailDescriptions())
            builder.addDetailDescriptions(I18nTextEntityBuilder.fromTaskI18NTextTO(i18nTextTO).build());
        if (taskTO.getParameters() != null) for (TaskParameterTO paramTO : taskTO.getParameters())
            builder.addParameter(TaskParameterEntityBuilder.fromTaskParameterTO(paramTO).build());
        return builder;
    }

    /**
     * Private helper that fromTaskTO uses to turn one TaskI18NTextTO into a new I18nTextEntity.
     */
    private static class I18nTextEntityBuilder {

        private I18nTextEntity i18n = new I18nTextEntity();

        public I18nTextEntityBuilder withPersistId(long persistId) {
            i18n.setPersistId(persistId);
            return this;
        }

        public I18nTextEntityBuilder forLanguageCode(String languageCode) {
            i18n.setLanguageCode(languageCode);
            return this;
        }

        public I18nTextEntityBuilder withText(String text) {
            i18n.setText(text);
            return this;
        }

        public I18nTextEntity build() {
            return i18n;
        }

        /**
         * Copies persistId, language code and text unchanged; a null element from the TO's set
         * would throw NullPointerException here.
         */
        public static I18nTextEntityBuilder fromTaskI18NTextTO(TaskI18NTextTO i18nTextTO) {
            return new I18nTextEntityBuilder()
                    .withPersistId(i18nTextTO.getPersistId())
                    .forLanguageCode(i18nTextTO.getLanguageCode())
                    .withText(i18nTextTO.getText());
        }
    }

    /**
     * Private helper that fromTaskTO uses to turn one TaskParameterTO into a new
     * TaskParameterEntity.
     */
    private static class TaskParameterEntityBuilder {

        private TaskParameterEntity paramEntity = new TaskParameterEntity();

        /**
         * Public in name only, because the enclosing class is private.
         */
        public TaskParameterEntityBuilder() {}

        public TaskParameterEntityBuilder withPersistId(long persistId) {
            paramEntity.setPersistId(persistId);
            return this;
        }

        public TaskParameterEntityBuilder forKey(String key) {
            paramEntity.setKey(key);
            return this;
        }

        public TaskParameterEntityBuilder withValue(String value) {
            paramEntity.setValue(value);
            return this;
        }

        public TaskParameterEntity build() {
            return paramEntity;
        }

        /**
         * Copies persistId, key and value unchanged.
         */
        public static TaskParameterEntityBuilder fromTaskParameterTO(TaskParameterTO paramTO) {
            return new TaskParameterEntityBuilder()
                    .withPersistId(paramTO.getPersistId())
                    .forKey(paramTO.getKey())
                    .withValue(paramTO.getValue());
        }
    }
}
