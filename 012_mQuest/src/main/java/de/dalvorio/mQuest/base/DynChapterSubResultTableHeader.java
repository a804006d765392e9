/*
 * Describes the result table for one dynamic chapter's sub-results: three fixed leading columns
 * (id, sub id, iteration index) followed by result columns that the base class builds from the
 * given question list. The leading columns' data types are fixed here, and all others are
 * delegated to the superclass. This header has no global-variable, additional-data, interviewer,
 * time, handover or deleted columns and no nested sub-tables, so those queries return false, -1 or
 * null.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.List;

public class DynChapterSubResultTableHeader extends AbstractQuestionnaireBaseResultHeader {
	
	private Chapter dynamicChapter = null;


	public DynChapterSubResultTableHeader(IQuestionnaireEntityWrapper qningEntityWrapper, QuestioningWrapper qningWrapper,
			ColumnNameResolver colnameResolver, Chapter dynamicChapter, List<Question> questionList) {
		super(qningEntityWrapper, qningWrapper, colnameResolver, false);
		this.dynamicChapter = dynamicChapter;
		// Set before initColumnMetaDataForResults runs; the three fixed columns are added first,
		// so result columns start at index 3, matching getFirstResultColumn.
		this.questionSequence = questionList;
		this.columnMetaDataLst.add(new ColumnMetaData(10, IResultTableHeader.ID_COLUMN_NAME)); 
		this.columnMetaDataLst.add(new ColumnMetaData(10, IResultTableHeader.SUB_TABLE_ID_COLUMN_NAME)); 
		this.columnMetaDataLst.add(new ColumnMetaData(10, IResultTableHeader.SUB_TABLE_ITERATION_INDEX_COLUMN_NAME));
		this.resultColumnsCount = initColumnMetaDataForResults();
	}
	

	
	/**
	 * Appended columns are counted by getColumnCount and treated as result columns by
	 * isResultColumn.
	 */
	public void addColumnMetaData(ColumnMetaData columnMetaData) {
		columnMetaDataLst.add(columnMetaData);
	}

	@Override
	public int getColumnCount() {
		return columnMetaDataLst.size();
	}
	
	public Chapter getDynamicChapter() {
		return dynamicChapter;
	}
	
	@Override
	public int getColumnDataType(int col) {
		if (col==0) {
			return 5;
		} else if (col==1) {
			return 5;
		} else if (col==2) {
			return 2;
		}
		return super.getColumnDataType(col);
	}


	@Override
	public boolean hasSubDataTableHeader() {
		return false;
	}
	
	@Override
	public List<IResultTableHeader> getSubDataTableHeaderList() {
		return null;
	}


	@Override
	public String getResultTableName() {
		// E.g. entity name "Survey" and chapter varname "Ch1" give "Survey_Sub_Ch1".
		return questionnaireEntityWrapper.getName() + "_Sub_" + this.dynamicChapter.getVarname();
	}


	@Override
	public int getFirstResultColumn() {
		return 3;
	}

	@Override
	public boolean isResultColumn(int col) {
		// With five columns, only indexes 3 and 4 are result columns.
		return col>2 && col<this.columnMetaDataLst.size();
	}


	@Override
	public boolean isGlobalVarColumn(int col) {
		return false;
	}


	@Override
	public boolean isAddDataColumn(int col) {
		return false;
	}


	@Override
	public boolean isIdentColumn(int col) {
		return col==0;
	}


	@Override
	public boolean isDurationColumn(int col) {
		return false;
	}


	
	@Override
	public boolean isInterviewerColumn(int col) {
		return false;
	}

	@Override
	public int getFirstAddDataColumn() {
		return -1;
	}

	@Override
	public int getInterviewerColumn() {
		return -1;
	}

	@Override
	public int getHandoverColumn() {
		return -1;
	}

	@Override
	public int getStartTimeColumn() {
		return -1;
	}

	@Override
	public int getStopTimeColumn() {
		return -1;

	}

	@Override
	public int getDurationColumn() {
		return -1;
	}


	@Override
	public boolean isHandoverTimeColumn(int col) {
		return false;
	}


	@Override
	public boolean isDeletedColumn(int col) {
		return false;
	}

	@Override
	public IResultTableHeader getSubResultTableHeaderByVarname(String dynChpVarname) {
		return null;
	}

	public List<Integer> getDynChapterQuestionIdList() {
		return this.questionIdList;
	}


}
