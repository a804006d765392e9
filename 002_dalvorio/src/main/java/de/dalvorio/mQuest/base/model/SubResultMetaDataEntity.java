/*
 * Documents each stored result of one dynamic repeat iteration. It links to the base
 * ResultMetaDataEntity and records the questionnaire name, iteration index, the chapter variable
 * where the repeat began, and the ids of questions already answered. Two bulk JPQL deletes remove
 * these rows, either for a whole questionnaire (name compared ignoring case) or for a list of
 * result ids. The primary key has no generator, so callers assign it.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotNull;

/**
 * Jedes gespeicherte Ergebnis einer dynamischen Wiederholungs-Iteration wird durch einen Objekt dieser Klasse dokumentiert.
 *
 */
@NamedQueries({
	// Bound with parameter qnnaireName. As a bulk JPQL delete, it runs directly in the database
	// and does not update entities already loaded in the persistence context.
	@NamedQuery(
		name = "deleteSubResultMetaDataEntitiesByQnnaireName",
		query = "delete from SubResultMetaDataEntity sub " +
				"where LOWER(sub.qnnaireName)=LOWER(:qnnaireName)"
	),
	@NamedQuery (
		name = SubResultMetaDataEntity.NQ_DELETE_SUBRESULT_METADATA_FOR_RESULTID_RANGE,
		query = "DELETE FROM " +
				"SubResultMetaDataEntity sub " +
				"WHERE " +
				"sub.metaDataEntity.persistId IN (:" + SubResultMetaDataEntity.NQP_RESULT_IDS + ")"
	)
})

@Entity
public class SubResultMetaDataEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Parameter */
	public static final String NQP_RESULT_IDS = "resultIds";
	/** Named Queries */
	public static final String NQ_DELETE_SUBRESULT_METADATA_FOR_RESULTID_RANGE = "SubResultMetaDataEntity.deleteSubResultMetaDataEntitiesForResultIdRange";
	
	// Not generated: each instance needs a caller-assigned id that is unique among these rows.
	@Id
	private long persistId;
	
	// The position of this stored result within the repeat iterations it belongs to.
	private int iterationIndex;
	
	/**
	 * Verweis auf das Basis-ResultMetaDataEntity-Objekt, wodurch dieser MetaDatensatz dokumentiert wurde.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="resultId")
	private ResultMetaDataEntity metaDataEntity;
	
	// Required, because the questionnaire-wide delete finds rows through this column.
	@Column(nullable=false)
	private String qnnaireName;
	
	/**
	 * Der Variablenname des Kapitels an dessen Anfang durch den dynamischen Fragenbaum die Wiederholung aufgerufen wurde.
	 */
	@NotNull
    private String dynChapterVarname;
	
	/**
	 *  Enthält  die IDs  der bereits beantworteten Fragen des dynamischen Fragenbaums.
	 */
	private int[] responseSequence;
	
	// An id of the dynamic chapter iteration, kept alongside iterationIndex.
	private int dynamicChapterIterationId;
	
	public long getPersistId() {
		return persistId;
	}
	public void setPersistId(long persistId) {
		this.persistId = persistId;
	}
	// The link is lazy. The base entity is loaded on first access, which needs an open persistence
	// context.
	public ResultMetaDataEntity getMetaDataEntity() {
		return metaDataEntity;
	}
	public void setMetaDataEntity(ResultMetaDataEntity metaDataEntity) {
		this.metaDataEntity = metaDataEntity;
	}
	public String getDynChapterVarname() {
		return dynChapterVarname;
	}
	public void setDynChapterVarname(String dynChapterVarname) {
		this.dynChapterVarname = dynChapterVarname;
	}
	// Returns the stored array itself. Changes made by the caller change this entity's state.
	public int[] getResponseSequence() {
		return responseSequence;
	}
	// Keeps the given array reference without copying it.
	public void setResponseSequence(int[] responseSequence) {
		this.responseSequence = responseSequence;
	}
	public String getQnnaireName() {
		return qnnaireName;
	}
	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}
	public int getIterationIndex() {
		return iterationIndex;
	}
	public void setIterationIndex(int iterationIndex) {
		this.iterationIndex = iterationIndex;
	}
	public int getDynamicChapterIterationId() {
		return dynamicChapterIterationId;
	}
	public void setDynamicChapterIterationId(int dynamicChapterIterationId) {
		this.dynamicChapterIterationId = dynamicChapterIterationId;
	}
	
	
}
