package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotNull;

/**
 * Diese Klasse stellt ein von mQuest generiertes Ausgabeartefakt dar.
 * Es besitzt zunaechst nur den Zweck, als Export-Nachweis zu dienen.
 *
 */
@Entity
@NamedQueries(
	@NamedQuery(
		name="isResultAlreadyExported",
		query = "SELECT COUNT (see.persistId) " +
				"FROM SurveyExportEntity see " +
				"WHERE " +
				"see.persistId=:resultId"
	)
)
public class SurveyExportEntity implements Serializable {
	/**
	 * The id is set from a result id, not generated. This makes isResultAlreadyExported count 0 or
	 * 1 rows for each result.
	 */
	private static final long serialVersionUID = 1L;
	/** Id */
	@Id
	private long persistId;

	@Column
	private String questionnaireName;

	/**
	 * Must be set before persisting, because it is marked not null.
	 */
	@Column
	@NotNull
	private Date handover;
	
	/**
	 * Defaults to the moment the object is created. Set it explicitly if the export happened at a
	 * different time.
	 */
	@Column
	private Date dateofexport = new Date();

	@Column
	private int fileCount;

	/** Standardkonstruktor fuer die Persistenzeinheit. */
	public SurveyExportEntity(){
	}


	/** ID schreiben. */
	public void setPersistId(long resultId) {
		persistId = resultId;
	}
	
	/** ID lesen. */
	public long getPersistId() {
		return persistId;
	}
	
	/** QuestionnaireName schreiben. */
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}
	
	/** QuestionnaireName lesen. */
	public String getQuestionnaireName() {
		return questionnaireName;
	}
	
	/** Handoverfeld schreiben. */
	public void setHandover(Date handover) {
		this.handover = handover;
	}
	
	/** Handoverfeld lesen. */
	public Date getHandover() {
		return handover;
	}
	
	/** Exportdatum schreiben. */
	public void setDateOfExport(Date dateofexport) {
		// The Date reference is stored as given, not copied.
		this.dateofexport = dateofexport;
	}
	
	/** Exportdatum lesen. */
	public Date getDateOfExport() {
		return dateofexport;
	}
	
	/** Exportdatensaatzzahl schreiben. */
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	
	/** Exportdatensaatzzahl lesen. */
	public int getFileCount() {
		return fileCount;
	}
}
