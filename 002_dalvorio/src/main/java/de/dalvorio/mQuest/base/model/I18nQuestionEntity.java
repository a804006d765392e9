/*
 * Persists one translated text of a question in a given language, together with the translations
 * of that question's choice answers. The question is referred to by its persist id as a plain
 * integer, while the answer translations form a set owned by this entity.
 */
package de.dalvorio.mQuest.base.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

@Entity
public class I18nQuestionEntity {

    @GeneratedValue
    @Id
    private int persistId;

    @Column
    @NotNull
    private int questionPersistIdForeignKey;

    @Column
    @NotNull
    private String language;

    @Column
    @Lob
    @NotNull
    private String i18nText;

    /**
     * The foreign key i18nQuestion_fk lives in the I18nChoiceAnswerEntity table, even though that
     * class has no field for it. All operations cascade and orphan removal is on, so taking an
     * answer translation out of the set deletes its row when the change is flushed.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, orphanRemoval = true)
    @JoinColumn(name = "i18nQuestion_fk")
    @NotNull
    private Set<I18nChoiceAnswerEntity> i18nChoiceAnswerEntities;

    public int getPersistId() {
        return persistId;
    }

    public void setPersistId(int persistId) {
        this.persistId = persistId;
    }

    public int getQuestionPersistIdForeignKey() {
        return questionPersistIdForeignKey;
    }

    public void setQuestionPersistIdForeignKey(int questionPersistIdForeignKey) {
        this.questionPersistIdForeignKey = questionPersistIdForeignKey;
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

    public Set<I18nChoiceAnswerEntity> getI18nChoiceAnswerEntities() {
        return i18nChoiceAnswerEntities;
    }

    public void setI18nChoiceAnswerEntities(Set<I18nChoiceAnswerEntity> i18nChoiceAnswerEntities) {
        this.i18nChoiceAnswerEntities = i18nChoiceAnswerEntities;
    }
}
