package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;

import java.util.List;

/**
 * A interface to supply methods to read the column and metadata of a result
 * table. A result table represents the column names and metadata of a mQuest
 * questionaire.
 * 
 * The number of columns depends on the current questionaire and on the number
 * of questions.
 */
public interface IResultTableHeader extends ISimpleTableHeader {
    
    /**
     * Column names shared by headers. Sub-tables add sub_id and sub_iter_idx after id.
     */
    public static final String ID_COLUMN_NAME = "id";
    public static final String SUB_TABLE_ID_COLUMN_NAME = "sub_id";
    public static final String SUB_TABLE_ITERATION_INDEX_COLUMN_NAME = "sub_iter_idx";
    public static final int HEAD_QUESTIONNAIRE_VERSION = -1;
    
    public static final int QNNAIRE_VERSION_HEADER_COL_IDX = 1;
    
	/**
	 * Column indices start at 0, with the id column first.
	 */
	public int getColumnDataType(int c);
	
	public int getMaxLength(int c);
    
    public DBColumnMetaData getDBColumnType(int col);

	public String getResultTableName();
	
	public boolean isEditableColumn(int col);
	   
	public int getFirstResultColumn();
	
	public int getColumnIdxForQuestion(int questionId);

	public ColumnMetaData getColumnMetaData(int col);

	public QuestionWrapper getQuestionWrapper(int col);

	public QuestionWrapper getQuestionWrapper(int col, String varname);

	public int getColumnType(int col);
	
	public boolean isResultColumn(int col);

	public int getQuestionType(int col);
	
	public boolean hasReferencedCDL(int col);
	
	public String getReferencedCDL(int col);
	
	public int getColumnIdx(String columnName);
	
	public boolean hasExportColumns();

	public boolean isGlobalVarColumn(int i);
	
	public boolean isAddDataColumn(int i);

	public boolean isIdentColumn(int col);
	
	public List<Object> getAnswerCodes(int i);

    public boolean isDurationColumn(int i);

    /**
     * Returns true if last column in table is a misc column.
     *
     */
    public boolean isMiscColumn(int cullumn);

	/**
	 * Returns true if column is a comment column.
	 */
	public boolean isCommentColumn(int cullumn);
    
    public boolean isInterviewerColumn(int col);

	/**
	 * Column index getters. An implementation without the column returns -1, as
	 * DynChapterSubResultTableHeader does.
	 */
	public int getFirstAddDataColumn();

	public int getInterviewerColumn();

	public int getStartTimeColumn();
	public int getStopTimeColumn();
	public int getDurationColumn();

	public int getHandoverColumn();

    public IQuestionnaireEntityWrapper getQuestionnaireWrapper(int col);
    
    public boolean isMediaFileColumn(int col);

	public boolean isHandoverTimeColumn(int col);

	public boolean isDeletedColumn(int col);

	public int getChoiceType(int col);
	
	public boolean hasSubDataTableHeader();
	
	/**
	 * May return null when hasSubDataTableHeader is false, so check that first.
	 */
	public List<IResultTableHeader> getSubDataTableHeaderList();
	
	/**
	 * May return null when no sub-table matches the varname.
	 */
	public IResultTableHeader getSubResultTableHeaderByVarname(String dynChapterVarnameString);
}
