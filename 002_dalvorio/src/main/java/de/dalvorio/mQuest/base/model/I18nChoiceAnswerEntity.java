/*
 * Persists one translated text of a choice answer in a given language. It refers to the answer
 * only by its persist id, held in a plain integer column rather than a mapped relation. The text
 * is a large object, so it is not limited to a normal string column length.
 */
package de.dalvorio.mQuest.base.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.validation.constraints.NotNull;

@Entity
public class I18nChoiceAnswerEntity {

    @GeneratedValue
    @Id
    private int persistId;

    /**
     * Stored in the column choiceAnswerPersistIdFK, not under the field name.
     */
    @Column(name = "choiceAnswerPersistIdFK")
    @NotNull
    private int choiceAnswerPersistIdForeignKey;

    @Column
    @NotNull
    private String language;

    @Column
    @Lob
    @NotNull
    private String i18nText;

    public int getPersistId() {
        return persistId;
    }

    public void setPersistId(int persistId) {
        this.persistId = persistId;
    }

    public int getChoiceAnswerPersistIdForeignKey() {
        return choiceAnswerPersistIdForeignKey;
    }

    public void setChoiceAnswerPersistIdForeignKey(int choiceAnswerPersistIdForeignKey) {
        this.choiceAnswerPersistIdForeignKey = choiceAnswerPersistIdForeignKey;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getI18nText() {
        return i18nText;
    }

    public void setI18nText(String i18nText) {
        this.i18nText = i18nText;
    }
}
