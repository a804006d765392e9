/*
 * Carries one localized text (persistence id, language code and text) as a read-only serializable
 * object. Because the class has no setters, its nested Builder is the only writer: it sets the
 * private fields directly, either step by step after newTaskI18nTextTO or all at once from an
 * I18nTextEntity through fromI18nTextEntity.
 */
package de.dalvorio.mQuest.server.api.task;

import de.dalvorio.mQuest.base.model.I18nTextEntity;

import java.io.Serializable;

/**
 * TransferObject
 *
 */
public class TaskI18NTextTO implements Serializable {

    private static final long serialVersionUID = 87957358401101190L;

    private long persistId;
    private String languageCode;
    private String text;

    /**
     * @return  The persistence id of the entity.
     */
    public long getPersistId() {
        return persistId;
    }

    /**
     * @return  The language code of the text.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * @return  The saved text.
     */
    public String getText() {
        return text;
    }

    /**
     * Private constructor, so instances come only from newTaskI18nTextTO or fromI18nTextEntity.
     */
    public static class Builder {

        private TaskI18NTextTO i18n = new TaskI18NTextTO();

        private Builder(){}

        public Builder withPersistId(long persistId) {
            i18n.persistId = persistId;
            return this;
        }

        public Builder forLanguageCode(String languageCode) {
            i18n.languageCode = languageCode;
            return this;
        }

        public Builder withText(String text) {
            i18n.text = text;
            return this;
        }

        /**
         * Hands back the same object each time, so a with-method called after build still changes
         * it.
         */
        public TaskI18NTextTO build() {
            return i18n;
        }

        public static Builder newTaskI18nTextTO() {
            return new Builder();
        }

        /**
         * A null entity throws NullPointerException at the first getter.
         */
        public static Builder fromI18nTextEntity(I18nTextEntity textEntity) {
            return new Builder()
                    .withPersistId(textEntity.getPersistId())
                    .forLanguageCode(textEntity.getLanguageCode())
                    .withText(textEntity.getText());
        }
    }
}
