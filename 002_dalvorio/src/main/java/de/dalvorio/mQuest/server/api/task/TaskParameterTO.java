/*
 * Carries one task parameter (persistence id, key and value) as a read-only serializable object.
 * Its nested Builder writes the private fields directly, either step by step after newTaskParamTO
 * or all at once from a TaskParameterEntity.
 */
package de.dalvorio.mQuest.server.api.task;

import de.dalvorio.mQuest.base.model.TaskParameterEntity;

import java.io.Serializable;

/**
 * TransferObject
 *
 */
public class TaskParameterTO implements Serializable {

    private static final long serialVersionUID = -6696201615601520607L;

    private long persistId;
    private String key;
    private String value;

    /**
     * @return  The persistence id of the entity.
     */
    public long getPersistId() {
        return persistId;
    }

    /**
     * @return  The key of the parameter.
     */
    public String getKey() {
        return key;
    }

    /**
     * @return The value of the parameter.
     */
    public String getValue() {
        return value;
    }

    public static class Builder {

        private TaskParameterTO paramTO = new TaskParameterTO();

        /**
         * Private constructor, so instances come only from newTaskParamTO or
         * fromTaskParameterEntity.
         */
        private Builder() {}

        public Builder withPersistId(long persistId) {
            paramTO.persistId = persistId;
            return this;
        }

        public Builder forKey(String key) {
            paramTO.key = key;
            return this;
        }

        public Builder withValue(String value) {
            paramTO.value = value;
            return this;
        }

        /**
         * Returns the same object on every call, so later with-calls still change the TO already
         * handed out.
         */
        public TaskParameterTO build() {
            return paramTO;
        }

        public static Builder newTaskParamTO() {
            return new Builder();
        }

        /**
         * Copies persistId, key and value unchanged; a null entity throws NullPointerException at
         * the first getter.
         */
        public static Builder fromTaskParameterEntity(TaskParameterEntity paramEntity) {
            return new Builder()
                    .withPersistId(paramEntity.getPersistId())
                    .forKey(paramEntity.getKey())
                    .withValue(paramEntity.getValue());
        }
    }
}
