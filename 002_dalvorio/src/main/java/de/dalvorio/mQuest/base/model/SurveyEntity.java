/*
 * Holds one row per questionnaire name and version, with a counter of canceled results that starts
 * at 0. The two named queries find rows by name (ignoring case), either for one version or for all
 * versions of that name. Nothing in the mapping makes name and version unique together.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/** Abgeschlossene Befragungen. */
@NamedQueries({
	// Takes qnnaireName and qnnaireVersion. Because the pair is not declared unique, more than one
	// row can match.
	@NamedQuery(
		name = "getSurveyEntity",
		query = "SELECT se FROM SurveyEntity se " +
				"where LOWER(se.qnnaireName)=LOWER(:qnnaireName) " +
				"AND se.qnnaireVersion=:qnnaireVersion"
	),
	@NamedQuery(
		name = "getSurveyEntityList",
		query = "SELECT se FROM SurveyEntity se " + 
				"where LOWER(se.qnnaireName)=LOWER(:qnnaireName)"
	)
})
@Entity
public class SurveyEntity  implements Serializable {
	private static final long serialVersionUID = 1L;


	/** Primärschluessel */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int persistId;

	@Column(nullable=false)
	private String qnnaireName;
	
	@Column(nullable=false)
	private int qnnaireVersion;

	// A new survey starts with zero canceled results. The column is not nullable.
	@Column(nullable=false)
	private int canceledResultCount = 0;

	/** ID schreiben */
	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}
	
	/** ID lesen */
	public int getPersistId() {
		return persistId;
	}
	
	/** CanceledResultCount lesen */
	public int getCanceledResultCount() {
		return canceledResultCount;
	}
	
	/** CanceledResultCount schreiben */
	public void setCanceledResultCount(int canceledResultCount) {
		this.canceledResultCount = canceledResultCount;
	}

	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	public String getQnnaireName() {
		return qnnaireName;
	}

	public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}
}
