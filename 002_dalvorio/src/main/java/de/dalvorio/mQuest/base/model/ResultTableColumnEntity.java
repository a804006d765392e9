/*
 * JPA entity for one column of a questionnaire result table, holding its position, name, numeric
 * type code and question id, and pointing to the ResultTableDescEntity that describes the owning
 * table. Its named queries either bulk-delete columns of one table description or read columns
 * through that description. Three of them build LazyResultColumnTO objects with a constructor
 * expression that copies column fields and the description's table fields into one flat object.
 * Callers bind parameters under the NQP_ names, which are pasted into the query strings.
 */
package de.dalvorio.mQuest.base.model;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 *
 * Entity for column definition in questionnaire result tables.
 * 
 */
@Entity
@NamedQueries( {
	// As a bulk JPQL delete this runs straight against the database, so cascade settings are not
	// applied and column entities already loaded in the persistence context are not updated; its
	// parameter name is written literally instead of using an NQP_ constant.
	@NamedQuery(name = "deleteResultTableColumnEntityByResultTableDescEntityId", query = "DELETE FROM ResultTableColumnEntity WHERE resultTableDescEntityId = :resultTableDescEntityId"),
	@NamedQuery(name = ResultTableColumnEntity.NQ_GET_LAZY_COLUMN_ENTITIES_BY_QNNAIRE_NAME_AND_COLUMN_NAMES, 
	query = "SELECT new de.dalvorio.mQuest.base.model.LazyResultColumnTO("
			+ "rtc.persistId, rtc.columnIndex,rtc.columnName, rtc.columnType, " 
			+ "rtc.questionId, rtc.resultTableDescEntity.persistId,"
			+ "rtc.resultTableDescEntity.subResultTable, rtc.resultTableDescEntity.subChapterVarname,"
			+ "rtc.resultTableDescEntity.tableName, rtc.resultTableDescEntity.tableIndex,"
			+ "rtc.resultTableDescEntity.qnnaireColumnStart, rtc.resultTableDescEntity.qnnaireColumnFinish,"
			+ "rtc.resultTableDescEntity.qnnaireVersion)"
			+ "FROM ResultTableColumnEntity rtc "
			+ "WHERE rtc.columnName IN (:" + ResultTableColumnEntity.NQP_COLUMNS + ") "
			+ "AND rtc.resultTableDescEntity.qnnaireEntity.name = :" + ResultTableColumnEntity.NQP_QNNAIRE_NAME + " "
			+ "AND rtc.resultTableDescEntity.subResultTable = :" + ResultTableColumnEntity.NQP_SUB_RESULT),
	@NamedQuery(name = ResultTableColumnEntity.NQ_GET_LAZY_COLUMN_ENTITIES_BY_QNNAIRE_NAME_AND_VERSION, 
	query = "SELECT new de.dalvorio.mQuest.base.model.LazyResultColumnTO("
			+ "rtc.persistId, rtc.columnIndex,rtc.columnName, rtc.columnType, " 
			+ "rtc.questionId, rtc.resultTableDescEntity.persistId,"
			+ "rtc.resultTableDescEntity.subResultTable, rtc.resultTableDescEntity.subChapterVarname,"
			+ "rtc.resultTableDescEntity.tableName, rtc.resultTableDescEntity.tableIndex,"
			+ "rtc.resultTableDescEntity.qnnaireColumnStart, rtc.resultTableDescEntity.qnnaireColumnFinish,"
			+ "rtc.resultTableDescEntity.qnnaireVersion)"
			+ "FROM ResultTableColumnEntity rtc "
			+ "WHERE rtc.resultTableDescEntity.qnnaireEntity.name = :" + ResultTableColumnEntity.NQP_QNNAIRE_NAME + " "
			+ "AND rtc.resultTableDescEntity.qnnaireEntity.version = :" + ResultTableColumnEntity.NQP_QNNAIRE_VERSION + " "
			+ "AND rtc.resultTableDescEntity.subResultTable = :" + ResultTableColumnEntity.NQP_SUB_RESULT + " "
			+ "ORDER BY rtc.columnIndex ASC"),
	@NamedQuery(
		name = ResultTableColumnEntity.NQ_GET_LAZY_SUB_COLUMN_ENTITIES_BY_QNNAIRE_NAME_AND_VERSION,
		query = "SELECT new de.dalvorio.mQuest.base.model.LazyResultColumnTO("
				+ "rtc.persistId, rtc.columnIndex,rtc.columnName, rtc.columnType, " 
				+ "rtc.questionId, rtc.resultTableDescEntity.persistId,"
				+ "rtc.resultTableDescEntity.subResultTable, rtc.resultTableDescEntity.subChapterVarname,"
				+ "rtc.resultTableDescEntity.tableName, rtc.resultTableDescEntity.tableIndex,"
				+ "rtc.resultTableDescEntity.qnnaireColumnStart, rtc.resultTableDescEntity.qnnaireColumnFinish,"
				+ "rtc.resultTableDescEntity.qnnaireVersion)"
				+ "FROM ResultTableColumnEntity rtc "
				+ "WHERE rtc.resultTableDescEntity.qnnaireEntity.name = :" + ResultTableColumnEntity.NQP_QNNAIRE_NAME + " "
				+ "AND rtc.resultTableDescEntity.qnnaireEntity.version = :" + ResultTableColumnEntity.NQP_QNNAIRE_VERSION + " "
				+ "AND rtc.resultTableDescEntity.subResultTable = true "
				+ "AND rtc.resultTableDescEntity.subChapterVarname = :" + ResultTableColumnEntity.NQP_DYN_CHAP_VAR_NAME + " "
				+ "ORDER BY rtc.columnIndex ASC"),
	@NamedQuery(
			name= ResultTableColumnEntity.NQ_GET_COLUMN_NAMES_AND_TYPES_BY_TABLE_NAME,
			query="SELECT c.columnName, c.columnType FROM ResultTableColumnEntity c " +
					"WHERE c.resultTableDescEntity.tableName = :" + ResultTableColumnEntity.NQP_RESULT_TABLE_NAME + " " +
					"ORDER BY c.columnIndex ASC"
	)
})
public class ResultTableColumnEntity {
	
	// Selects by a collection of column names for the named questionnaire in any version, filtered
	// by the sub result flag; this query has no ORDER BY, so rows come back in no fixed order.
	public static final String NQ_GET_LAZY_COLUMN_ENTITIES_BY_QNNAIRE_NAME_AND_COLUMN_NAMES = "getLazyColumnEntitiesByQnnaireNameAndColumNames";
	public static final String NQ_GET_LAZY_COLUMN_ENTITIES_BY_QNNAIRE_NAME_AND_VERSION = "getLazyColumnEntitiesByQnnaireNameAndVersion";
	// Same projection as the version query, but fixed to sub result tables and narrowed to one sub
	// chapter by matching subChapterVarname against the NQP_DYN_CHAP_VAR_NAME parameter.
	public static final String NQ_GET_LAZY_SUB_COLUMN_ENTITIES_BY_QNNAIRE_NAME_AND_VERSION = "getLazySubColumnEntitiesByQnnaireNameAndVersion";
	// Returns Object[] rows of column name and type, matched by table name alone and ordered by
	// columnIndex.
	public static final String NQ_GET_COLUMN_NAMES_AND_TYPES_BY_TABLE_NAME = "ResultTableColumnEntity.getColumnNamesAndTypesByTableName"; 
	
	// Each constant is concatenated into the query strings above, so changing a value changes the
	// parameter name that callers must bind; NQP_COLUMNS expects a collection because it feeds an
	// IN clause.
	public static final String NQP_COLUMNS = "columns";
	public static final String NQP_QNNAIRE_NAME = "qnnaireName";
	public static final String NQP_QNNAIRE_VERSION = "qnnaireVersion";
	public static final String NQP_SUB_RESULT = "subResult";
	public static final String NQP_RESULT_TABLE_NAME = "resultTableName";
	public static final String NQP_DYN_CHAP_VAR_NAME = "dynChapterVarName";

	// Assigned by the persistence provider with the AUTO strategy when the entity is persisted, so
	// a new unsaved instance holds 0.
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	protected int persistId;
		
	// Position of the column within its table; the ordered queries sort by this value ascending.
	@Column(nullable=false)
	protected int columnIndex;
	
	@Column(nullable=false)
	protected String columnName;
	
	// Numeric type code, returned unchanged by the queries alongside the column name.
	@Column(nullable=false)
	protected int columnType;
	
	@Column(nullable=false)
	protected int questionId;
    
    /**
     * Mapped by reference to {@link ResultTableDescEntity}, 
     * which holds the description properties of the 
     * result table.
     */
    @ManyToOne(fetch=FetchType.EAGER, cascade=CascadeType.ALL)
    @JoinColumn(name="resultTableDescEntityId")
	protected ResultTableDescEntity resultTableDescEntity;

	// Loaded eagerly together with the column, so the description's fields are available without a
	// further fetch.
	public ResultTableDescEntity getResultTableDescEntity() {
		return resultTableDescEntity;
	}

	// With cascade ALL, persisting or merging this column also persists or merges the description
	// set here.
	public void setResultTableDescEntity(ResultTableDescEntity resultTableDescEntity) {
		this.resultTableDescEntity = resultTableDescEntity;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	// The argument named type is stored as columnType.
	public void setColumnType(int type) {
		this.columnType = type;
	}
	
	public int getPersistId(){
		return persistId;
	}
	
	public void setPersistId(int persistId){
		this.persistId= persistId;
	}
	
	public void setQuestionId(int questionId){
		this.questionId= questionId;
	}
	public int getQuestionId(){
		return questionId;
	}
	
	
}
