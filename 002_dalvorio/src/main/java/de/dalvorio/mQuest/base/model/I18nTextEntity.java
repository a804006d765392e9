package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.server.excelMapper.annotations.KeyValuePair;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Sort;

/**
 * An i18n-Question is persisted using the {@link I18nQuestionEntity} which gathers 
 * one or more I18nTextEntity's (one for every language) which contain the text
 * of the i18n-question.
 */
@NamedQueries(value={
	@NamedQuery(name=I18nTextEntity.NAMED_QUERY_REMOVE_I18N_TEXTS_BY_IDS,
			    query="DELETE FROM I18nTextEntity i18n WHERE i18n.persistId IN (:i18nIds)")
})
@Entity
@KeyValuePair(keyField="languageCode",valueField="text")
public class I18nTextEntity  implements Comparable<I18nTextEntity>{ 

	// Binds a collection to "i18nIds". A bulk JPQL delete skips cascades and does not update
	// instances already loaded in the persistence context.
	public static final String NAMED_QUERY_REMOVE_I18N_TEXTS_BY_IDS = "removeI18nTextsByIds";
	

	/**
	 * ID - this is filled by hibernate 
	 */
	@Id
    @GeneratedValue
    @JsonIgnore
	private long persistId;
	
	/**
	 * The code to identify the translation represented using his language. 
	 * By using ISO639 standard it would be like en/de/fr 
	 */
	@Sort
	private String languageCode;
	
	/**
	 * The question translated to a certain language ({@code languageCode}) 
	 */
    @Column
    @Lob
	private String text;

	public long getPersistId() {
	    return persistId;
    }
	
	public void setPersistId(long persistId) {
	    this.persistId = persistId;
    }
	
	public String getLanguageCode() {
	    return languageCode;
    }
	
	public void setLanguageCode(String languageCode) {
	    this.languageCode = languageCode;
    }
	
	public String getText() {
	    return text;
    }
	
	public void setText(String text) {
	    this.text = text;
    }
	
	// Orders by languageCode ignoring case, then by text case-sensitively, e.g. "de" before "EN".
	// Null fields compare as the string "null". Any instance sorts after a null argument.
	@Override
	public int compareTo(I18nTextEntity o) {
		if (equals(o)) 
			return 0;
		if (o!=null)
		{
			int compareCode = String.valueOf(languageCode).compareToIgnoreCase(String.valueOf(o.getLanguageCode()));
			return (compareCode == 0) ? String.valueOf(text).compareTo(String.valueOf(o.getText())) : compareCode;
		}
		else
			return 1;
	}
	
	
	@Override
	public int hashCode() {
		return 31 * String.valueOf(languageCode).toLowerCase().hashCode() + String.valueOf(text).hashCode();
	}
	
	// Matches compareTo: languageCode is compared ignoring case and text exactly. Nulls on either
	// side become the string "null" before comparing.
	@Override
	public boolean equals(Object obj) {
		if (obj != null)
			return String.valueOf(languageCode).toLowerCase().equals(
				(String.valueOf(((I18nTextEntity) obj).getLanguageCode()).toLowerCase())) &&
				String.valueOf(text).equals(String.valueOf(((I18nTextEntity) obj).getText()));
		return false;
	}	
}
