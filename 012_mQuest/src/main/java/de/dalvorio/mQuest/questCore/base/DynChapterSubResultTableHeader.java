/*
 * Describes the result table for one dynamic chapter. It has three fixed leading columns (id,
 * sub-table id, iteration index), followed by the result columns the base class builds from the
 * given question list. The columns holding global variables, interviewers, timing, handover or
 * deletion state are absent here, so those queries answer false or -1.
 */
package de.dalvorio.mQuest.questCore.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.base.model.IQuestionnaireEntityWrapper;

import java.util.List;

public class DynChapterSubResultTableHeader extends AbstractQuestionnaireBaseResultHeader
{
    private Chapter dynamicChapter = null;

    /**
     * The three fixed columns are added before initColumnMetaDataForResults, so result columns
     * start at index 3, as getFirstResultColumn and isResultColumn assume.
     */
    public DynChapterSubResultTableHeader(IQuestionnaireEntityWrapper qningEntityWrapper, QuestioningWrapper qningWrapper, ColumnNameResolver colnameResolver, Chapter dynamicChapter,
                                          List<Question> questionList)
    {   
        super(qningEntityWrapper, qningWrapper, colnameResolver, false);
        this.dynamicChapter = dynamicChapter;
        super.questionSequence = questionList;

        columnMetaDataLst.add(new ColumnMetaData(10, ID_COLUMN_NAME));
        columnMetaDataLst.add(new ColumnMetaData(10, SUB_TABLE_ID_COLUMN_NAME));
        columnMetaDataLst.add(new ColumnMetaData(10, SUB_TABLE_ITERATION_INDEX_COLUMN_NAME));
        resultColumnsCount = initColumnMetaDataForResults();
    }

    /**
     * Appends after the result columns; since isResultColumn accepts any index above 2 below the
     * list size, such columns also count as result columns.
     */
    public void addColumnMetaData(ColumnMetaData columnMetaData) 
    {      
        columnMetaDataLst.add(columnMetaData);
    }   

    public int getColumnCount()
    {
        return columnMetaDataLst.size();
    }

    public Chapter getDynamicChapter()
    {
        return this.dynamicChapter;
    }

    /**
     * Columns 0 and 1 report the fixed type code 5 and column 2 reports 2; all later columns take
     * their type from the base class.
     */
    public int getColumnDataType(int col)
    {
        if (col == 0)
        {
            return 5;
        }
        if (col == 1)
        {
            return 5;
        }
        if (col == 2)
        {
            return 2;
        }
        return super.getColumnDataType(col);
    }

    public boolean hasSubDataTableHeader()
    {    
        return false;
    }

    public List<IResultTableHeader> getSubDataTableHeaderList()
    {
        return null;
    }

    /**
     * Example: entity name "Survey" and chapter varname "dyn1" give "Survey_Sub_dyn1".
     */
    @Override
    public String getResultTableName()
    {
        // TODO provisorisch - muss noch DB konform gemacht werden
        return this.questionnaireEntityWrapper.getName() + "_Sub_" + this.dynamicChapter.getVarname();
    }

    @Override
    public int getFirstResultColumn()
    {
        return 3;
    }

    @Override
    public boolean isResultColumn(int col)
    {
        // With 8 columns in total, indices 3 to 7 are result columns.
        return col > 2 && col < columnMetaDataLst.size();
    }

    @Override
    public boolean isGlobalVarColumn(int col)
    {
        return false;
    }

    @Override
    public boolean isAddDataColumn(int col)
    {
        return false;
    }

    @Override
    public boolean isIdentColumn(int col)
    {
        // Only the id column identifies a row; the sub-table id and iteration index do not.
        return col == 0;
    }

    @Override
    public boolean isDurationColumn(int col)
    {
        return false;
    }

    @Override
    public boolean isInterviewerColumn(int col)
    {
        return false;
    }

    @Override
    public int getFirstAddDataColumn()
    {
        // -1 marks that no such column exists in this table.
        return -1;
    }

    @Override
    public int getInterviewerColumn()
    {
        return -1;
    }

    @Override
    public int getHandoverColumn()
    {
        return -1;
    }

    @Override
    public int getStartTimeColumn()
    {        
        return -1;
    }

    @Override
    public int getStopTimeColumn()
    {        
        return -1;
    }

    @Override
    public int getDurationColumn()
    {        
        return -1;
    }

    @Override
    public boolean isHandoverTimeColumn(int col)
    {        
        return false;
    }

    @Override
    public boolean isDeletedColumn(int col)
    {        
        return false;
    }

    /**
     * Sub-tables have no nested sub-tables, matching hasSubDataTableHeader returning false.
     */
    @Override
    public IResultTableHeader getSubResultTableHeaderByVarname(String dynChpVarname)
    {        
        return null;
    }

    /**
     * Returns the base class's questionIdList field directly.
     */
    public List<Integer> getDynChapterQuestionIdList()
    {
        return this.questionIdList;
    }
}
