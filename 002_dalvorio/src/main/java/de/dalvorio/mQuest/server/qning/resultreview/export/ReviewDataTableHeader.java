/*
 * Describes the column layout of an export table for review records: eight fixed column names,
 * from the review ID through the device ID, held in one list. Only getColumnCount and
 * getColumnName read that list. Every other interface method returns a fixed 0, false or null,
 * whatever column is asked for. The name order must match the value order that
 * ReviewResultTableData writes into each row, because both classes pair a name with its value
 * purely by column index.
 */
package de.dalvorio.mQuest.server.qning.resultreview.export;

import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;

import java.util.ArrayList;
import java.util.List;

public class ReviewDataTableHeader implements IResultTableHeader {

	/**
	 * Filled once per instance by an instance initializer inside an anonymous ArrayList subclass.
	 * Index 0 is "Review ID" and index 7 is "Device ID", so valid column indexes run from 0 to 7.
	 * Any change here must be mirrored in the row order built by ReviewResultTableData.
	 */
	private List<String> headers = new ArrayList<String>() {{
		add("Review ID");
		add("Questionnaire Name");
		add("Questionnaire Version");
		add("Result ID");
		add("Corrected variable name");
		add("Last change");
		add("Username");
		add("Device ID");
	}};
	
	@Override
	public int getColumnCount() {
		// Derived from the list, so it stays at 8 unless names are added or removed above.
		return headers.size();
	}

	@Override
	public String getColumnName(int col) {
		// An index below 0 or above 7 throws IndexOutOfBoundsException from the list instead of
		// returning null.
		return headers.get(col);
	}

	@Override
	public int getColumnDataType(int colIdx) {
		// Returns 0 for every column, so callers get no per-column data type from this header.
		return 0;
	}

	@Override
	public int getMaxLength(int col) {
		return 0;
	}

	@Override
	public DBColumnMetaData getDBColumnType(int col) {
		return null;
	}

	@Override
	public String getResultTableName() {
		return null;
	}

	@Override
	public boolean isEditableColumn(int colIdx) {
		return false;
	}

	@Override
	public int getFirstResultColumn() {
		return 0;
	}

	@Override
	public int getColumnIdxForQuestion(int col) {
		return 0;
	}

	@Override
	public ColumnMetaData getColumnMetaData(int col) {
		return null;
	}

	@Override
	public QuestionWrapper getQuestionWrapper(int col) {
		return null;
	}

	@Override
	public QuestionWrapper getQuestionWrapper(int col, String lang) {
		return null;
	}

	@Override
	public int getColumnType(int col) {
		return 0;
	}

	@Override
	public boolean isResultColumn(int col) {
		return false;
	}

	@Override
	public int getQuestionType(int col) {
		return 0;
	}

	@Override
	public boolean hasReferencedCDL(int col) {
		return false;
	}

	@Override
	public String getReferencedCDL(int col) {
		return null;
	}

	@Override
	public int getColumnIdx(String name) {
		return 0;
	}

	@Override
	public boolean hasExportColumns() {
		return false;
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
		return false;
	}

	@Override
	public List<Object> getAnswerCodes(int col) {
		return null;
	}

	@Override
	public boolean isDurationColumn(int col) {
		return false;
	}

	@Override
	public boolean isMiscColumn(int col) {
		return false;
	}

	@Override
	public boolean isCommentColumn(int col) {
		return false;
	}

	@Override
	public boolean isInterviewerColumn(int col) {
		return false;
	}

	@Override
	public int getFirstAddDataColumn() {
		return 0;
	}

	@Override
	public int getInterviewerColumn() {
		return 0;
	}

	@Override
	public int getStartTimeColumn() {
		return 0;
	}

	@Override
	public int getHandoverColumn() {
		return 0;
		
	}

	@Override
	public int getStopTimeColumn() {
		return 0;
	}

	@Override
	public int getDurationColumn() {
		return 0;
	}

	@Override
	public IQuestionnaireEntityWrapper getQuestionnaireWrapper(int col) {
		return null;
	}

	@Override
	public boolean isMediaFileColumn(int col) {
		return false;
	}

	@Override
	public boolean isHandoverTimeColumn(int col) {
		return false;
	}

	public boolean isDeletedColumn(int col) {
		return false;
	}

	@Override
	public int getChoiceType(int col) {
		return 0;
	}

	public boolean hasSubDataTableHeader() {
		return false;
	}

	public List<IResultTableHeader> getSubDataTableHeaderList() {
		return null;
	}

	@Override
	public IResultTableHeader getSubResultTableHeaderByVarname(String dynChpVarname) {
		return null;
	}

	

}
