package de.dalvorio.mQuest.questCore.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.questCore.base.model.IQuestionnaireEntityWrapper;

import java.util.List;

/**
 * Header describing the columns of a result table. Column 0 is always the primary key and column 1
 * is the questionnaire version column.
 */
public interface IResultTableHeader extends ISimpleTableHeader
{
    /**
     * Fixed names of the leading columns. Dynamic chapter sub-tables use all three, in this order,
     * as columns 0 to 2.
     */
    public final String ID_COLUMN_NAME = "id";
    public final String SUB_TABLE_ID_COLUMN_NAME = "sub_id";
    public final String SUB_TABLE_ITERATION_INDEX_COLUMN_NAME = "sub_iter_idx";
    
    /**
     * A pseudo questionnaire version-ID that is used as value of the questionnaire version column.
     * This value indicates that the result has been produced with the questionnaire header version,
     * which is the (possibly devious) raw questionnaire data, e.g. found on the questionnaire browser page.
     */
    public static final int HEAD_QUESTIONNAIRE_VERSION = -1;
    
    /**
     * Column index for the questionnaire version column, since this is the second column in a result table.
     */
    public static final int QNNAIRE_VERSION_HEADER_COL_IDX = 1;
    
    /**
     * Returns the basic java.sql.Types-type of the column. This defines the type the values in this column should be assigned in a prepared statement.
     * @param col
     * @return the java.sql.Types-enum for the column type.
     */
    public int getColumnDataType(int col);

    /**
     * Returns the maximum allowed length of the column-
     * @param col
     * @return the maximum length of column values or an informative value in case there is no such thing as a max length.
     */
    public int getMaxLength(int col);
    
    /**
     * Returns the DB specific type information needed to set the target column in a DB table to the correct
     * datatype. Data type will always be chosen so that the column can hold the specified length of a value.
     * @param col
     * @return DB-column type information.
     */
    public DBColumnMetaData getDBColumnType(int col);

    /**
     * @return the questionnaire result table name.
     */
    public String getResultTableName();

    /**
     * Returns true if the value of the specified column may be changed.
     * @param col
     * @return true if column editable.
     */
    public boolean isEditableColumn(int col);
    
    /**
     * Returns the first column that represents questionnaire results.
     * @return index of first result column.
     */
    public int getFirstResultColumn();

    public int getColumnIdxForQuestion(int questionIndex);

    public ColumnMetaData getColumnMetaData(int col);

    /**
     * Returns the question wrapper for a column.
     * @param col
     * @return the question wrapper for the column-
     */
    public QuestionWrapper getQuestionWrapper(int col);
    
    public QuestionWrapper getQuestionWrapper(int col, String subTableVarname);

    public int getColumnType(int col);

    /**
     * Checks if the column is a result column.
     * Here we allow only NON-ZERO column indices, because always the col-index 0 is reserved for the primary key.
     * This can be anything like a sequence number or something.
     * @param col
     * @return true if a result column, false else.
     */
    public boolean isResultColumn(int col);
    
    public int getQuestionType(int col);

    /**
     * Returns true if the column is a CDL column that references another (identically named) CDL.
     * @param col
     * @return
     */
    public boolean hasReferencedCDL(int col);

    /**
     * @param col - a CDL column that has a reference
     * @return the name of the referenced CDL
     */
    public String getReferencedCDL(int col);

    /**
     * Returns the column number to the given column name or -1 if column not found.
     * @param columnName
     * @return
     */
    public int getColumnIdx(String columnName);

    public boolean hasExportColumns();

    /**
     * The column category checks below each test a single column index. Implementations with no
     * such category return false for every index.
     */
    boolean isGlobalVarColumn(int col);

    boolean isAddDataColumn(int col);

    boolean isIdentColumn(int col);

    /**
     * same as column.getAnswerCodes() but in iResultTableheader we may get the answer codes for choice type
     * but not for the global variables which have choice types too.
     */
    List<Object> getAnswerCodes(int col);

    boolean isDurationColumn(int col);

    boolean isMiscColumn(int col);

    boolean isCommentColumn(int col);

    boolean isInterviewerColumn(int col);

    /**
     * These getters return -1 when the table has no such column, so callers must check for it
     * before using the value as an index.
     */
    int getFirstAddDataColumn();

    int getInterviewerColumn();

    int getStartTimeColumn();

    int getStopTimeColumn(); 

    int getDurationColumn();

    int getHandoverColumn();
    
    /**
     * Returns the questionnaire entity wrapper object (representing Chapter or Manualchapter...) for a column.
     * @param col
     * @return the wrapper object. Basically a Question wrapper for answer columns.
     */
    IQuestionnaireEntityWrapper getQuestionnaireWrapper(int col);

    boolean isMediaFileColumn(int col);

    boolean isHandoverTimeColumn(int col);

    boolean isDeletedColumn(int col);

    /**
     * Returns the choice type of the column.
     * @param col
     * @return the choice type of the column, e.g. one of ChoiceType.
     */
    public int getChoiceType(int col);
    
    /**
     * If the questionnaire contains dynamic chapters this method returns true
     * 
     * @return true if a subDataTableHeader exists
     */
    public boolean hasSubDataTableHeader();
    
    /**
     * Returns a list ob subDataTableHeaders if some of the questions appears in dynamic chapters
     * 
     * @return a list of subDataTableHeaders
     */
    public List<IResultTableHeader> getSubDataTableHeaderList();
    
    /**
     * Returns the subDataTableHeader of the dynamic chapter of which the varname is passed
     * 
     * @param dynChpVarname
     * @return
     */
    public IResultTableHeader getSubResultTableHeaderByVarname(String dynChpVarname);
}
