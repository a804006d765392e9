/*
 * Records one media file that belongs to a result (ResultMetaDataEntity): its filename, whether
 * the file is present, a hidden flag, a variable name, a media choice type and a rotation. The
 * named queries look these rows up, count them, hide them and bulk-delete them by result id, by a
 * collection of result ids, by a result id range, by questionnaire name or by filename. Callers
 * pass the NQ_ names to create a query and bind its parameters with the matching NQP_ names. A few
 * queries are declared with literal names and have no constant.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
	// The first query compares questionnaire names through LOWER on both sides, so "Survey" and
	// "survey" delete the same rows. getMediaDescEntityByFilename matches filenames the same way.
	// isMediafileMissing returns a count, and any value above zero means at least one linked file
	// is flagged as not present.
	@NamedQuery(name = "deleteMediaDescEntitiesByQnnaireName",
				query = "DELETE FROM MediaDescEntity WHERE resultMetaDataEntity IN (SELECT persistId FROM ResultMetaDataEntity WHERE LOWER(qnnaireName)=LOWER(:qnnaireName))"),
	@NamedQuery(name="deleteMediaDescEntitiesByResultId",
			    query="DELETE FROM MediaDescEntity mde where mde.resultMetaDataEntity.persistId = :resultId"),
	@NamedQuery(name="getMediaDescEntityByFilename",
			    query="SELECT mde FROM MediaDescEntity mde where LOWER(mde.filename)=LOWER(:filename)"),
	@NamedQuery(name="getMediaDescEntityFileNamesByResult",
				query="SELECT mde.filename FROM MediaDescEntity mde where mde.resultMetaDataEntity.persistId = :resultId"),
	@NamedQuery(name="isMediafileMissing",
				query="SELECT COUNT(mde.persistId) FROM MediaDescEntity mde WHERE mde.resultMetaDataEntity.persistId = :resultId AND mde.isFilePresent IS false"),
	@NamedQuery(name = MediaDescEntity.NQ_RESULT_CONTAINS_MEDIA_FILES,
				query = "SELECT CASE WHEN COUNT(mde.persistId) > 0 THEN true ELSE false END "
						+ "FROM MediaDescEntity mde WHERE mde.resultMetaDataEntity.persistId = :" + MediaDescEntity.NQP_RESULT_ID),
	@NamedQuery(name = MediaDescEntity.NQ_GET_MEDIA_INFOS_BY_FILE_NAMES_AND_USER,
				query = "SELECT mde.resultMetaDataEntity.persistId, mde.filename, mde.isFilePresent, mde.hidden "
						+ "FROM MediaDescEntity mde WHERE mde.filename IN (:" + MediaDescEntity.NQP_FILENAMES + ") AND "
						+ "(mde.hidden=false OR mde.hidden=(:" + MediaDescEntity.NQP_IS_ADMIN + ")) "
						+ "ORDER BY mde.resultMetaDataEntity.persistId DESC, mde.persistId DESC"),
	@NamedQuery(name = MediaDescEntity.NQ_SET_MEDIA_FILE_HIDDEN,
				query = "UPDATE MediaDescEntity m SET m.hidden = :" + MediaDescEntity.NQP_IS_HIDDEN + " "
						+ "WHERE m.filename = :" + MediaDescEntity.NQP_FILENAME + " "
						+ "AND m.resultMetaDataEntity.persistId "
						+ "IN (SELECT r.persistId FROM ResultMetaDataEntity r WHERE qnnaireName = :" + MediaDescEntity.NQP_QUESTIONNAIRE_NAME + ")"),
	@NamedQuery(name=MediaDescEntity.NQ_GET_MEDIA_DESCS_BY_QNNAIRE_NAME_IN_RESULT_ID_RANGE,
			    query="SELECT m FROM MediaDescEntity m LEFT OUTER JOIN FETCH m.resultMetaDataEntity r " +
			    		"LEFT OUTER JOIN FETCH r.subResultMetaDataMap " +
			    		"WHERE m.resultMetaDataEntity.qnnaireName = :" + MediaDescEntity.NQP_QUESTIONNAIRE_NAME + " " +
			    		"AND r.persistId BETWEEN :" + MediaDescEntity.NQP_MIN_RESULT_ID + " " +
			    		"AND :" + MediaDescEntity.NQP_MAX_RESULT_ID),
	@NamedQuery(name=MediaDescEntity.NQ_COUNT_MEDIA_DESCS_BY_QNNAIRE_NAME_IN_RESULT_ID_RANGE,
			    query="SELECT COUNT(DISTINCT m.persistId) FROM MediaDescEntity m WHERE m.resultMetaDataEntity.qnnaireName = :" + MediaDescEntity.NQP_QUESTIONNAIRE_NAME + " " +
			    		"AND m.resultMetaDataEntity.persistId BETWEEN :" + MediaDescEntity.NQP_MIN_RESULT_ID + " " +
			    		"AND :" + MediaDescEntity.NQP_MAX_RESULT_ID			    		
	),
	@NamedQuery(name = MediaDescEntity.NQ_GET_FILE_NAMES_WITH_PERSIST_IDS,
				query = "SELECT mde.persistId, mde.filename FROM MediaDescEntity mde"),
	@NamedQuery(name = MediaDescEntity.NQ_DELETE_MEDIADESC_FOR_RESULT_ID_RANGE,
				query = "DELETE FROM MediaDescEntity mde WHERE mde.resultMetaDataEntity.persistId IN (:" + MediaDescEntity.NQP_RESULT_IDS + ")"),
	@NamedQuery(name = MediaDescEntity.NQ_GET_FILE_NAMES_FOR_RESULT_ID_RANGE,
				query = "SELECT mde.filename FROM MediaDescEntity mde WHERE mde.resultMetaDataEntity.persistId IN (:" + MediaDescEntity.NQP_RESULT_IDS + ")"),
	@NamedQuery(name = MediaDescEntity.NQ_GET_FILE_NAMES,
				query = "SELECT mde.filename FROM MediaDescEntity mde WHERE mde.resultMetaDataEntity.qnnaireName = :" + MediaDescEntity.NQP_QUESTIONNAIRE_NAME)
})
public class MediaDescEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	// The query returns a boolean through CASE: true when one or more rows point at the given
	// result id, and false for zero rows.
	public static final String NQ_RESULT_CONTAINS_MEDIA_FILES = "MediaDescEntity.resultContainsMediaFiles";
	// Each returned Object[] holds the result id, filename, isFilePresent and hidden, with the
	// highest result ids first. The filter "hidden=false OR hidden=:isAdmin" gives visible rows
	// only when isAdmin is false, and every row when isAdmin is true.
	public static final String NQ_GET_MEDIA_INFOS_BY_FILE_NAMES_AND_USER = "MediaDescEntity.getMediaInfosByFileNamesAndUser";
	// A bulk UPDATE matched by exact filename and exact questionnaire name, unlike the LOWER-based
	// lookups. It does not touch instances that are already loaded in the persistence context.
	public static final String NQ_SET_MEDIA_FILE_HIDDEN = "MediaDescEntity.setMediaFileHidden";
	// Fetch-joins the result and its subResultMetaDataMap. BETWEEN is inclusive, so a min of 10
	// and a max of 20 takes results 10 through 20.
	public static final String NQ_GET_MEDIA_DESCS_BY_QNNAIRE_NAME_IN_RESULT_ID_RANGE = "getMediaDescsByQnnaireNameInResultIdRange";
	// Counts distinct media rows for the same questionnaire name and result id range, with the
	// same three parameters and without loading any entities.
	public static final String NQ_COUNT_MEDIA_DESCS_BY_QNNAIRE_NAME_IN_RESULT_ID_RANGE = "countMediaDescsByQnnaireNameInResultIdRange";
	// Returns a (persistId, filename) pair for every media row, with no filter.
	public static final String NQ_GET_FILE_NAMES_WITH_PERSIST_IDS = "MediaDescEntity.getFileNamesWithPersistIds";
	// Binds an explicit collection of result ids under resultIds, not a min/max pair.
	public static final String NQ_DELETE_MEDIADESC_FOR_RESULT_ID_RANGE = "MediaDescEntity.deleteMediaDescEntitiesForResultIdRange";
	public static final String NQ_GET_FILE_NAMES_FOR_RESULT_ID_RANGE = "MediaDescEntity.getFileNamesForResultIdRange";
	// Matches the questionnaire name exactly, with no case folding.
	public static final String NQ_GET_FILE_NAMES = "MediaDescEntity.getFileNames";

	// Each value must equal the :name written in the query text it is bound to.
	public static final String NQP_RESULT_ID = "resultId";
	public static final String NQP_RESULT_IDS = "resultIds";
	public static final String NQP_IS_ADMIN = "isAdmin";
	public static final String NQP_FILENAME = "fileName";
	public static final String NQP_FILENAMES = "fileNames";
	public static final String NQP_QUESTIONNAIRE_NAME = "questionnaireName";
	public static final String NQP_IS_HIDDEN = "isHidden";
	public static final String NQP_MIN_RESULT_ID = "minResultId";
	public static final String NQP_MAX_RESULT_ID = "maxResultId";
	
	// @Id sits on a field, so JPA uses field access, and the query paths name fields such as
	// isFilePresent rather than bean properties.
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int persistId;
	@Column(nullable=false)
	private String filename;
	// isMediafileMissing counts the rows where this is false.
	@Column(nullable=false)
	private boolean isFilePresent;
	// No cascade is declared, so the linked result has to be persistent already or be saved on its
	// own.
	@ManyToOne
	@JoinColumn(name="resultMetaDataEntity")
	private ResultMetaDataEntity resultMetaDataEntity;
	// New instances start visible. The admin-aware query reads this flag and
	// NQ_SET_MEDIA_FILE_HIDDEN writes it in bulk.
	@Column(nullable=false)
	private boolean hidden = false;
	@Column
	private String varName;
	// A primitive in a non-null column, so an unset value is stored as 0.
	@Column(nullable=false)
	private int mediaChoiceType;
	// The column is nullable, but the primitive field reads 0 when nothing was set.
	@Column
	private int rotation;

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getRotation() {
		return rotation;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	public boolean isFilePresent() {
		return isFilePresent;
	}
	public void setFilePresent(boolean isFilePresent) {
		this.isFilePresent = isFilePresent;
	}
	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}
	public int getPersistId() {
		return persistId;
	}
	public ResultMetaDataEntity getResultMetaDataEntity() {
		return resultMetaDataEntity;
	}
	public void setResultMetaDataEntity(ResultMetaDataEntity resultMetaDataEntity) {
		this.resultMetaDataEntity = resultMetaDataEntity;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setMediaChoiceType(int meidaChoiceType) {
		this.mediaChoiceType = meidaChoiceType;
	}
	public int getMediaChoiceType() {
		return mediaChoiceType;
	}
	public void setVarName(String varName) {
		this.varName = varName;
	}
	public String getVarName() {
		return varName;
	}
}
