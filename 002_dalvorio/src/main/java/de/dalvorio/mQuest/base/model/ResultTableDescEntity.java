/*
 * Stores the description of one result table of a questionnaire. The description holds a unique
 * table name, a table index, the questionnaire version, the range of questionnaire iteration
 * indexes its columns cover, and an ordered list of columns. It also says whether it is a main
 * table or a sub result table tied to a chapter variable. The named queries look these
 * descriptions up through the linked QuestionnaireEntity by name, version, table index and the
 * sub-table flag. The NQP_* constants give the parameter names a caller must bind for each query.
 * NQ_GET_RESULT_TABLE_INFORMATION_BY_QNNAIRE_ID returns ResultTableInformation objects instead of
 * entities.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

/** 
 *  Beschreibt eine Ergebnistabelle eines Fragebogens mit der
 *  Fragebogenversion, der Tabellenbezeichung und den Spalten,
 *  die der Tabelle hinzugefügt werden.
 *
 */ 
@NamedQueries({
	// The LEFT JOIN FETCH loads the columns in the same query. Because that join repeats a
	// description once per column, DISTINCT is needed to return each description only once. The
	// parameter subResultTable is bound by that literal name, not by a constant, and it selects
	// either main or sub tables. The other literal-named queries also compare the questionnaire
	// name after LOWER on both sides, so "Survey" and "survey" match.
	@NamedQuery(
		name = "getAllQuestionnaireResultTableDescByName",
		query = "SELECT DISTINCT rtde " +
				"FROM ResultTableDescEntity rtde, QuestionnaireEntity qnnaireE " +
				"LEFT JOIN FETCH rtde.columns " +
				"WHERE " +
				"LOWER(qnnaireE.name)=LOWER(:" + ResultTableDescEntity.NQP_QNNAIRE_NAME + ")" +
				"AND qnnaireE=rtde.qnnaireEntity " +
				"AND rtde.subResultTable=:subResultTable"
	),
	@NamedQuery(
		name = "getQuestionnaireSubResultTableDescByVersionAndVarname",
		query = "SELECT rtde " +
				"FROM ResultTableDescEntity rtde, QuestionnaireEntity qnnaireE " +
				"WHERE " +
				"LOWER(qnnaireE.name)=LOWER(:" + ResultTableDescEntity.NQP_QNNAIRE_NAME + ")" +
				"AND qnnaireE=rtde.qnnaireEntity " +
				"AND qnnaireE.version=:" + ResultTableDescEntity.NQP_QNNAIRE_VERSION +
				" AND rtde.subChapterVarname=:" + ResultTableDescEntity.NQP_SUB_CHAPTER_VAR_NAME
	),
	@NamedQuery(
		name = "getAllQuestionnaireResultTableDescByNameAndVersion",
		query = "SELECT rtde " +
				"FROM ResultTableDescEntity rtde, QuestionnaireEntity qnnaireE " +
				"WHERE " +
				"LOWER(qnnaireE.name)=LOWER(:" + ResultTableDescEntity.NQP_QNNAIRE_NAME + ") " +
				"AND qnnaireE=rtde.qnnaireEntity " +
				"AND qnnaireE.version=:" + ResultTableDescEntity.NQP_QNNAIRE_VERSION +
				" AND rtde.subResultTable=:subResultTable"
	),
	@NamedQuery(
		name = "getAllQuestionnaireResultTableDescIncludingSubTableByName",
		query = "SELECT " +
				"rtde " +
				"FROM " +
				"ResultTableDescEntity rtde, QuestionnaireEntity qnnaireE " +
				"WHERE " +
				"LOWER(qnnaireE.name)=LOWER(:" + ResultTableDescEntity.NQP_QNNAIRE_NAME + ") " +
				"AND qnnaireE=rtde.qnnaireEntity"
	),
       
	@NamedQuery(
		name = ResultTableDescEntity.NQ_GET_RESULT_TABLE_INFORMATION_BY_QNNAIRE_ID,
		query= "SELECT new de.dalvorio.mQuest.base.model.ResultTableInformation(" +
						"tde.tableName, tde.tableIndex, tde.qnnaireVersion, tde.subResultTable, tde.subChapterVarname) " +
				"FROM ResultTableDescEntity tde " +
				"WHERE " +
					"tde.qnnaireEntity.persistId = :" + ResultTableDescEntity.NQP_QNNAIRE_ID
	),
       
	@NamedQuery(
		name = ResultTableDescEntity.NQ_GET_MAIN_RESULT_TABLE_NAME_BY_QNNAIRE_QVERSION_AND_TABLE_INDEX,
		query= "SELECT rtde.tableName " +
				"FROM ResultTableDescEntity rtde " +
				"WHERE " +
				"rtde.qnnaireEntity.name = :" + ResultTableDescEntity.NQP_QNNAIRE_NAME +
				" AND rtde.qnnaireEntity.version = :" +  ResultTableDescEntity.NQP_QNNAIRE_VERSION +
				" AND rtde.tableIndex = :" +  ResultTableDescEntity.NQP_TABLE_INDEX +
				" AND rtde.subResultTable = false"
	),
       
	@NamedQuery(
		name = ResultTableDescEntity.NQ_GET_SUB_RESULT_TABLE_NAME_BY_QNNAIRE_QVERSION_CHAPTER_VAR_AND_TABLE_INDEX,
		query= "SELECT rtde.tableName " +
				"FROM ResultTableDescEntity rtde " +
				"WHERE " +
				"rtde.qnnaireEntity.name = :" + ResultTableDescEntity.NQP_QNNAIRE_NAME +
				" AND rtde.qnnaireEntity.version = :" +  ResultTableDescEntity.NQP_QNNAIRE_VERSION +
				" AND rtde.tableIndex = :" +  ResultTableDescEntity.NQP_TABLE_INDEX +
				" AND rtde.subResultTable = true " +
				"AND rtde.subChapterVarname = :" + ResultTableDescEntity.NQP_SUB_CHAPTER_VAR_NAME
	),
       
	// returns for a given questionnaire name and questionnaire version the main result table names,
	// ordered by their table index
	@NamedQuery(
		name = ResultTableDescEntity.NQ_GET_RESULT_TABLE_NAMES_BY_QNNAIRE_NAME_AND_VERSION,
		query = "SELECT tab.tableName " +
				"FROM ResultTableDescEntity tab " +
				"WHERE " +
				"tab.qnnaireEntity.name = :" + ResultTableDescEntity.NQP_QNNAIRE_NAME +
				" AND tab.qnnaireEntity.version = :" + ResultTableDescEntity.NQP_QNNAIRE_VERSION +
				" AND tab.subResultTable = false " +
				"ORDER BY tab.tableIndex ASC"
	),
       
	// returns for the given questionnaire names and columnName the main result table names
	@NamedQuery(
		name = ResultTableDescEntity.NQ_GET_RESULT_TABLE_NAMES_BY_QNNAIRE_NAME_AND_COLUMN,
		query = "SELECT col.resultTableDescEntity.tableName " +
				"FROM ResultTableColumnEntity col " +
				"WHERE " +
				"col.resultTableDescEntity.qnnaireEntity.name IN (:" + ResultTableDescEntity.NQP_QNNAIRE_NAMES + ")" +
				" AND col.columnName = :" + ResultTableDescEntity.NQP_COLUMN_NAME +
				" AND col.resultTableDescEntity.subResultTable = false"
	)
})
@Entity
public class ResultTableDescEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// Only the later queries use these constants as names. The first four queries are registered
	// under plain string literals, which callers must repeat exactly.
	public static final String NQ_GET_RESULT_TABLE_INFORMATION_BY_QNNAIRE_ID = "ResultTableDescEntity.getResulTableInformationByQnnaireId";
	public static final String NQ_GET_MAIN_RESULT_TABLE_NAME_BY_QNNAIRE_QVERSION_AND_TABLE_INDEX = "ResultTableDescEntity.getMainResultTableNameByQnnaireQVersionAndTableIndex";
	public static final String NQ_GET_SUB_RESULT_TABLE_NAME_BY_QNNAIRE_QVERSION_CHAPTER_VAR_AND_TABLE_INDEX = "ResultTableDescEntity.getSubResultTableNameByQnnaireQVersionChapterVarAndTableIndex";
	
	public static final String NQ_GET_RESULT_TABLE_NAMES_BY_QNNAIRE_NAME_AND_VERSION = "ResultTableDescEntity.getResultTableNamesByQnnaireNameAndVersion";
	
	public static final String NQ_GET_RESULT_TABLE_NAMES_BY_QNNAIRE_NAME_AND_COLUMN = "ResultTableDescEntity.getResultTableNamesByQnnaireNameAndColumn";
	
	/** Parameter für die oben stehenden Named Queries */
	public static final String NQP_QNNAIRE_ID = "qnnaireId";
	// Used in two ways. The literal-named queries lowercase both sides, so the name match ignores
	// case. The three table-name queries compare rtde.qnnaireEntity.name directly, so there the
	// case must match.
	public static final String NQP_QNNAIRE_NAME = "qnnaireName";
	// Bound to a collection, because its query tests the name with IN.
	public static final String NQP_QNNAIRE_NAMES = "qnnaireNames";
	// The lookups compare this against the linked questionnaire's version, not against this
	// entity's own qnnaireVersion field.
	public static final String NQP_QNNAIRE_VERSION = "qnnaireVersion";
	// Together with name, version and the sub-table flag, this is meant to pick out a single table
	// name in the two single-name lookups.
	public static final String NQP_TABLE_INDEX = "tableIndex";
	// Only sub-table lookups filter on this, so main tables can leave subChapterVarname null.
	public static final String NQP_SUB_CHAPTER_VAR_NAME = "subChapterVarname";
	// Matched exactly against ResultTableColumnEntity.columnName. Only columns of main tables
	// count.
	public static final String NQP_COLUMN_NAME = "columnName";
	
	/** Primaerschluessel */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    protected int persistId;
    

    /**
     * Der Fragenbogen dem diese Tabellenbeschreibung zugeordnet ist.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="qnnaireId")
    protected QuestionnaireEntity qnnaireEntity;

    /**
     *  Da die Ergebnisse bestimmter Anwortbäume in separaten Tabellen
     *  abgelegt werden müssen, besteht die Möglichkeit verschiedene
     *  Tabellenformate aufzubauen. Diese Tabellenformate bestimmen,
     *  welche Fragen in dieser Tabelle mit abgelegt werden sollen.
     *  Jedes Format besitzt seinen eigenen, eindeutigen Tabellennamen.
     */
    @Column(nullable=false, unique=true)
    protected String tableName;

	// Also orders the main tables when their names are listed by questionnaire name and version,
	// from lowest index to highest.
	@Column(nullable=false)
    protected int tableIndex;
	
	/** Gibt an, aus welchem Fragenbogen-Iterations-Index die Spalten dieser Ergebnistabelle  starten */
	@Column(nullable=false)
    protected int qnnaireColumnStart;

	/** Gibt an, bis zu welchem Fragenbogen-Iterations-Index die Spalten dieser Ergebnistabelle  reichen */
	@Column(nullable=false)
	protected int qnnaireColumnFinish;
	
    /** Die Spalten, die diese Tabelle besitzt, geordnet nach Spaltenindex */
    @OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER)
	@JoinColumn(name = "resultTableDescEntityId")
	@OrderBy("columnIndex ASC")
    protected List<ResultTableColumnEntity> columns;
    
    // The ResultTableInformation projection reads this field. The entity lookups filter on
    // qnnaireEntity.version instead, so the two values need to agree.
    @Column(nullable=false)
    protected int qnnaireVersion;
    
    // False marks a main table. The queries split main and sub tables on this flag.
    protected boolean subResultTable = false;
    
    // Stays null for main tables. Sub tables need it set, or the chapter-variable lookup cannot
    // match them.
    protected String subChapterVarname = null;

	/** Getter und Setter */
    public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}

	// Columns arrive sorted by columnIndex ascending and are loaded eagerly with the description.
	public List<ResultTableColumnEntity> getColumns() {
		return columns;
	}

	// With cascade ALL, saving or removing the description also saves or removes the columns in
	// this list.
	public void setColumns(List<ResultTableColumnEntity> columns) {
		this.columns = columns;
	}

	public int getQnnaireColumnStart() {
		return qnnaireColumnStart;
	}

	// Nothing here checks this value against qnnaireColumnFinish. Any ordering between start and
	// finish is up to the caller.
	public void setQnnaireColumnStart(int qnnaireColumnStart) {
		this.qnnaireColumnStart = qnnaireColumnStart;
	}

	public int getQnnaireColumnFinish() {
		return qnnaireColumnFinish;
	}

	public void setQnnaireColumnFinish(int qnnaireColumnFinish) {
		this.qnnaireColumnFinish = qnnaireColumnFinish;
	}

	public int getPersistId() {
        return persistId;
    }

    public void setPersistId(int persistId) {
        this.persistId = persistId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}
	
	// The questionnaire is stored in the join column qnnaireId. Every name and version lookup goes
	// through this link, so a description without it is never found by those queries.
	public void setQnnaireEntity(QuestionnaireEntity qnnaireEntity) {
		this.qnnaireEntity=qnnaireEntity;
	}

	public QuestionnaireEntity getQnnaireEntity() {
		return qnnaireEntity;
	}

	@Override
	public String toString(){
		String value="ResultTableDescEntity:";
		value+="\n\tTablename: "+ tableName;
		value+="\n\ttableIndex: "+ tableIndex;
		value+="\n\tqnnaireVersion: "+ qnnaireVersion;
		value+="\n\tqnnaireColumnStart: "+ qnnaireColumnStart;
		value+="\n\tqnnaireColumnFinish: "+ qnnaireColumnFinish;
		value+="\n\tqnnaireColumnCount: "+ columns;
		// A null list prints as "null" in the line before, and the loop is skipped.
		if (columns != null) for (ResultTableColumnEntity col : columns) {
			value+="\n\t\t"+col.getColumnName();	
		}
		return value;
	}

	public boolean isSubResultTable() {
		return subResultTable;
	}

	public void setSubResultTable(boolean subResultTable) {
		this.subResultTable = subResultTable;
	}

	public String getSubChapterVarname() {
		return subChapterVarname;
	}

	public void setSubChapterVarname(String subChapterVarname) {
		this.subChapterVarname = subChapterVarname;
	}
	
}
