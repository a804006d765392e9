package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

/**
 * Meta data of a questionnaire result, holding references to all SubResultMetaDataEntities
 * of that result.
 * 
 * The name of the questionnaire to which the result belongs is denormalized 
 * to the ResultMetaDataEntity itself. 
 */
@NamedQueries( {
        // The first three queries match the questionnaire name case-insensitively through LOWER,
        // while all later queries compare it exactly. Callers must not assume one rule across both
        // groups.
        @NamedQuery(name = "deleteResultMetaDataEntitiesByQnnaireName", query = "delete from ResultMetaDataEntity where LOWER(qnnaireName)=LOWER(:qnnaireName)"),
        @NamedQuery(name = "getResultMetaDataEntityByQnnaireNameAndPersistId", query = "SELECT rmde FROM ResultMetaDataEntity rmde where LOWER(rmde.qnnaireName)=LOWER(:qnnaireName) and rmde.persistId=:persistId"),
        @NamedQuery(name = "getResultMetaDataEntitiesByQnnaireName", query = "SELECT rmde FROM ResultMetaDataEntity rmde where LOWER(rmde.qnnaireName)=LOWER(:qnnaireName)"),
        @NamedQuery(name = "deleteResultMetaDataEntitiesByResultId", query = "DELETE FROM ResultMetaDataEntity where persistId = :resultId"),
        @NamedQuery(name = ResultMetaDataEntity.NQ_GET_RESULT_ID_RANGE_BY_QUESTIONNAIRE,
        query = "SELECT new de.dalvorio.mQuest.base.model.BackupMetaData(COUNT(DISTINCT r.persistId), COUNT(DISTINCT sr.persistId), MIN(r.persistId), MAX(r.persistId), MIN(sr.persistId), MAX(sr.persistId)) " +
                "FROM ResultMetaDataEntity r " + 
                "LEFT OUTER JOIN r.subResultMetaDataMap sr " +
                "WHERE r.qnnaireName = :questionnaireName"
        ),
        @NamedQuery(name = ResultMetaDataEntity.NQ_GET_RESULT_META_DATA_BY_QNNAIRE_NAME_IN_ID_RANGE,
        query = "SELECT DISTINCT r FROM ResultMetaDataEntity r " + 
                "LEFT OUTER JOIN FETCH r.subResultMetaDataMap " +
                "WHERE r.qnnaireName = :questionnaireName " + 
                "AND r.persistId BETWEEN " + 
                ":" + ResultMetaDataEntity.NQP_MIN_ID + " " + 
                "AND " + 
                ":" + ResultMetaDataEntity.NQP_MAX_ID 
        ),
        @NamedQuery(name = ResultMetaDataEntity.NQ_GET_NOT_IGNORED_RESULT_IDS_WITH_QNNAIRE_NAME, query = "SELECT rmde.qnnaireName, rmde.persistId FROM ResultMetaDataEntity rmde WHERE rmde.ignoreResult = false"),
        @NamedQuery(name=ResultMetaDataEntity.NQ_DELETE_RESULT_METADATA_FOR_RESULTID_RANGE, query="DELETE FROM ResultMetaDataEntity rmde where rmde.persistId IN (:" + ResultMetaDataEntity.NQP_RESULT_IDS + ")"),
        @NamedQuery(name=ResultMetaDataEntity.NQ_GET_NOT_IGNORED_RESULT_IDS_WITH_QNNAIRE_NAME_AND_NOT_EXPORTED_STATUS, query="SELECT rmde.persistId FROM ResultMetaDataEntity rmde WHERE rmde.ignoreResult = false AND (rmde.resultStatus <> 2) AND qnnaireName = :"+ResultMetaDataEntity.NQP_QUESTIONNAIRE_NAME),
        @NamedQuery(name=ResultMetaDataEntity.NQ_UPDATE_RESULTS_WITH_IDS_TO_STATUS, query="UPDATE ResultMetaDataEntity rmde SET rmde.resultStatus = :"+ ResultMetaDataEntity.NQP_RESULT_STATUS + " WHERE rmde.persistId IN (:"+ResultMetaDataEntity.NQP_RESULT_IDS+")"),
        @NamedQuery(name=ResultMetaDataEntity.NQ_GET_QNNAIRE_VERSION_BY_NAME_AND_RESULT_ID, query="SELECT r.qnnaireVersion FROM ResultMetaDataEntity r WHERE r.persistId =:"+ResultMetaDataEntity.NQP_RESULT_ID+" AND r.qnnaireName="+":"+ResultMetaDataEntity.NQP_QUESTIONNAIRE_NAME),
        @NamedQuery(name=ResultMetaDataEntity.NQ_GET_RESULT_IDS_BY_QNNAIRE_NAME_AND_VERSION, query="SELECT r.persistId FROM ResultMetaDataEntity r WHERE r.qnnaireName =:"+ResultMetaDataEntity.NQP_QUESTIONNAIRE_NAME+" AND r.qnnaireVersion="+":"+ResultMetaDataEntity.NQP_QUESTIONNAIRE_VERSION),
        @NamedQuery(name=ResultMetaDataEntity.NQ_COUNT_RESULT_BY_QNNAIRE_NAME_AND_RESULT_ID, query="SELECT COUNT (*) FROM ResultMetaDataEntity r WHERE r.persistId=:"+ResultMetaDataEntity.NQP_RESULT_ID+" AND r.qnnaireName =:"+ResultMetaDataEntity.NQP_QUESTIONNAIRE_NAME)
})

@Entity
public class ResultMetaDataEntity implements Serializable {
	// The range query left-joins sub results so that results without any sub result still count.
	// COUNT(DISTINCT ...) removes the repeats the join creates: two results, one with three sub
	// results, give four joined rows but a result count of 2.
	public static final String NQ_GET_RESULT_ID_RANGE_BY_QUESTIONNAIRE = "ResultMetaDataEntity.getResultIdRangeByQuestionnaire";
	// The fetch join repeats each result once per sub result, and DISTINCT collapses those
	// repeats. BETWEEN includes both minId and maxId.
	public static final String NQ_GET_RESULT_META_DATA_BY_QNNAIRE_NAME_IN_ID_RANGE = "ResultMetaDataEntity.getResultMetaDataByQnnaireNameInIdRange";
	public static final String NQ_GET_NOT_IGNORED_RESULT_IDS_WITH_QNNAIRE_NAME = "ResultMetaDataEntity.getNotIgnoredResultIdsWithQnnaireName";
	
	// This is a bulk JPQL delete, so it does not cascade to sub result meta data and does not
	// touch entities already loaded in the persistence context.
	public static final String NQ_DELETE_RESULT_METADATA_FOR_RESULTID_RANGE = "ResultMetaDataEntity.deleteResultMetaDataEntitiesForResultIdRange";
	// The literal 2 is the ordinal of ResultStatusEnum.EXPORTED. The status column uses JPA's
	// default ordinal mapping, so reordering the enum silently changes this filter.
	public static final String NQ_GET_NOT_IGNORED_RESULT_IDS_WITH_QNNAIRE_NAME_AND_NOT_EXPORTED_STATUS = "ResultMetaDataEntity.getNotIgnoredResultIdsWithQnnaireNameAndStatus";
	// Despite the name, the new status comes from the resultStatus parameter. As a bulk update it
	// bypasses loaded entities, which keep their old status.
	public static final String NQ_UPDATE_RESULTS_WITH_IDS_TO_STATUS = "ResultMetaDataEntity.updateResultsWithIdsSetStatusToExported";
	public static final String NQ_GET_QNNAIRE_VERSION_BY_NAME_AND_RESULT_ID = "ResultMetaDataEntity.getQnnaireVersionByNameAndResultId";
	public static final String NQ_GET_RESULT_IDS_BY_QNNAIRE_NAME_AND_VERSION = "ResultMetaDataEntity.getResultIdsByQnnaireNameAndVersion";
	public static final String NQ_COUNT_RESULT_BY_QNNAIRE_NAME_AND_RESULT_ID = "ResultMetaDataEntity.countResultByQnnaireNameAndResultId";
	
	// Parameter names must match the placeholders spliced into the query strings above. Renaming
	// one breaks the binding at run time.
	public static final String NQP_QUESTIONNAIRE_NAME = "questionnaireName";
	public static final String NQP_QUESTIONNAIRE_VERSION = "questionnaireVersion";
	public static final String NQP_RESULT_STATUS = "resultStatus";
	public static final String NQP_RESULT_IDS = "resultIds";
	public static final String NQP_RESULT_ID = "resultId";
	public static final String NQP_MIN_ID = "minId"; 
	public static final String NQP_MAX_ID = "maxId"; 
	
	// Stored by ordinal, and a query tests the value 2 for EXPORTED. New constants go at the end
	// only.
	public static enum ResultStatusEnum {
		COMPLETED,
		CANCELED,
		EXPORTED
	}
	
	private static final long serialVersionUID = 1L;
	
	// The id is not generated, so it must be set before persisting. Sub result rows refer to it
	// through their resultId column.
	@Id
	private long persistId;
	
	@Column(nullable = false)
	private String qnnaireName;
	
	/**
	 * Matches the questionnaire version the result 
	 * belongs to.
	 */
	private int qnnaireVersion;
	
	/**
	 * Each entry refers to a question in the scope of 
	 * this result, in the order of the questions in the result.
	 */
	private int[] responseSequence;
	
	// Sub results are keyed by their own persistId and loaded eagerly. Every operation cascades,
	// so removing a result through the entity manager also removes its sub results.
	@OneToMany(
			cascade=CascadeType.ALL,
			fetch = FetchType.EAGER
	)
	@JoinColumn(name="resultId")
	@MapKey(name="persistId")
	@OrderBy("dynChapterVarname, iterationIndex")
	private Map<Long, SubResultMetaDataEntity> subResultMetaDataMap;
	
	/** 
	 * Flag to exclude this meta data from the queries 
	 * for not ignored results.
	 */
	private boolean ignoreResult = false;
	 
	/**
	 * Task the result is connected to, loaded lazily.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="taskId")
	private TaskEntity taskEntity;
	
	// New results start as COMPLETED, so they are picked up by the query for not exported results.
	private ResultStatusEnum resultStatus = ResultStatusEnum.COMPLETED;

	/**
	 * @return the questionnaireName
	 */
	public String getQnnaireName() {
		return qnnaireName;
	}

	/**
	 * @param qnnaireName the questionnaireName to set
	 */
	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}
	
	/**
	 * @param qnnaireVersion the qnnaireVersion to set
	 */
	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}

	/**
	 * @return the qnnaireVersion
	 */
	public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	/**
	 * @param resultId the persistId to set
	 */
	public void setPersistId(long resultId) {
		this.persistId = resultId;
	}

	/**
	 * @return the persistId
	 */
	public long getPersistId() {
		return persistId;
	}


	/**
	 * @param responseSequence the responseSequence to set
	 */
	public void setResponseSequence(int[] responseSequence) {
		// The array is kept as given, not copied. Later changes by the caller show through.
		this.responseSequence = responseSequence;
	}

	/**
	 * @return the responseSequence
	 */
	public int[] getResponseSequence() {
		return responseSequence;
	}

	@Override
	public String toString() {
		// With a null sequence only the id is printed. Otherwise each entry is followed by ';'.
		String str = "persistId: " + this.persistId;
		if (this.responseSequence != null) {
			str += "\n\tresponseSequence: ";
			for (int i = 0; i < this.responseSequence.length; i++) {
				str += this.responseSequence[i] + ";";
			}
		}
		return str;
	}
	
	/**
	 * @return the ignoreResult
	 */
	public boolean isIgnoreResult() {
		return ignoreResult;
	}

	/**
	 * @param ignoreResult the ignoreResult to set
	 */
	public void setIgnoreResult(boolean ignoreResult) {
		this.ignoreResult = ignoreResult;
	}

	/**
	 * @return the taskEntity
	 */
	public TaskEntity getTaskEntity() {
		return taskEntity;
	}

	/**
	 * @param taskEntity the taskEntity to set
	 */
	public void setTaskEntity(TaskEntity taskEntity) {
		this.taskEntity = taskEntity;
	}
   
    
	public ResultStatusEnum getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(ResultStatusEnum resultStatus) {
		this.resultStatus = resultStatus;
	}

	/**
	 * @return the subResultMetaDataMap
	 */
	public Map<Long, SubResultMetaDataEntity> getSubResultMetaDataMap() {
		// Returns null until a map is set or loaded.
		return subResultMetaDataMap;
	}

	/**
	 * @param subResultMetaDataMap the subResultMetaDataMap to set
	 */
	public void setSubResultMetaDataMap(Map<Long, SubResultMetaDataEntity> subResultMetaDataMap) {
		this.subResultMetaDataMap = subResultMetaDataMap;
	}

	/**
	 * Filters the subResultMetaDataMap by the dynChapterVarname
	 * of the SubResultMetaDataEntities to get all SubResultMetaDataEntities
	 * that belong to a concrete dynamic chapter.
	 * The filtered entities are put into a TreeMap with persistId keys, 
	 * so they are sorted in ascending order. 
	 * 
	 * @param varnameFilter the dynChapterVarname to filter by
	 * @return the filtered sub result meta data, or null if there is no subResultMetaDataMap
	 */
	public TreeMap<Long, SubResultMetaDataEntity> getSubResultMetaDataMapByVarnameFilter(String varnameFilter) {
		// Returns null when no map exists, but an empty map when nothing matches the filter.
		if (subResultMetaDataMap != null) {
			TreeMap<Long,SubResultMetaDataEntity> subMetaMap = new TreeMap<>();
			for (SubResultMetaDataEntity subMeta : subResultMetaDataMap.values()) {
				// Each sub result needs a non-null dynChapterVarname, or this throws a
				// NullPointerException. A null filter matches nothing.
				if (subMeta.getDynChapterVarname().equals(varnameFilter)) {
					// Keys come from the same persistId that keys the source map, so no entry
					// overwrites another.
					subMetaMap.put(subMeta.getPersistId(), subMeta);
				}
			}
			return subMetaMap;
		}
		return null;
	}
}
