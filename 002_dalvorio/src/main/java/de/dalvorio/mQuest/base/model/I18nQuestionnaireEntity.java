package de.dalvorio.mQuest.base.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

/**
 * The I18nQuestionnaireEntity is the database-persistency for questionnaires which are available
 * in several languages (i18n). This represents one questionnaire in terms of entities representing 
 * those several languages.
 */
@NamedQueries(value = {
    @NamedQuery(name = I18nQuestionnaireEntity.NAMED_QUERY_GET_I18N_QUESTIONNAIRE_BY_NAME,
    		    query = "SELECT i18nQuestionnaire FROM I18nQuestionnaireEntity i18nQuestionnaire " +
    		    		"WHERE LOWER(i18nQuestionnaire.questionnaireName)=LOWER(:questionnaireName)")
})
@Entity
public class I18nQuestionnaireEntity {
	// Name of the query that matches questionnaireName ignoring case on both sides, so "Survey"
	// and "survey" find the same row. Callers bind the parameter "questionnaireName".
	public static final String NAMED_QUERY_GET_I18N_QUESTIONNAIRE_BY_NAME = "getI18nQuestionnaireByName";
	public static final String NAMED_QUERY_DELETE_I18N_QUESTIONNAIRE_BY_NAME = "deleteI18nQuestionnaireByName";

	// Filled by the persistence provider on first save. Keep it 0 on new instances.
	@Id
    @GeneratedValue
    private long persistId;

	// Required by bean validation. Lookups lowercase it, so two names differing only in case
	// collide in the named query.
	@Column
	@NotNull
	private String questionnaireName;
	
	/**
	 * All questions of the i18n-questionnaire are persisted as I18nQuestionEntity. This means, all translations
	 * available to this questionnaire are answered by those entities.
	 */
	@OneToMany(cascade=CascadeType.ALL,
               fetch=FetchType.LAZY,
               orphanRemoval=true)  //dependently save
	@JoinColumn(name = "i18nQuestionnaire_fk")
	@NotNull
	private Set<I18nQuestionEntity> i18nQuestionEntities;


	/*
     * 
     * Bean-stuff like getter, setter
     */
	public long getPersistId() {
	    return persistId;
    }
	public void setPersistId(long persistId) {
	    this.persistId = persistId;
    }

	public String getQuestionnaireName() {
	    return questionnaireName;
    }
	public void setQuestionnaireName(String questionnaireName) {
	    this.questionnaireName = questionnaireName;
    }
		
	// This is the managed collection. It loads lazily, so it must be read while the session is
	// open. Because of orphanRemoval, a question removed from it is deleted on the next flush.
	public Set<I18nQuestionEntity> getI18nQuestionEntities() {
	    return i18nQuestionEntities;
    }
	public void setI18nQuestionEntities(Set<I18nQuestionEntity> i18nQuestionEntities) {
	    this.i18nQuestionEntities = i18nQuestionEntities;
    }
		
}
