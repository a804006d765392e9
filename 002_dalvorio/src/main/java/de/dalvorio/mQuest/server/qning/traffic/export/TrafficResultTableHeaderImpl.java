/*
 * Describes the column layout of an export table for traffic count rides in 29 fixed names. They
 * cover ride and questionnaire identifiers, device and interviewer, the Hst index, ID, name, start
 * and end, and five In, Out and Manning triples. Only getColumnCount and getColumnName read the
 * list; every other interface method returns a fixed 0, false or null for any argument. Column
 * indexes must agree with the positions TrafficResultTableDataImpl writes, because both sides pair
 * a name and a value purely by index.
 */
package de.dalvorio.mQuest.server.qning.traffic.export;

import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;

import java.util.ArrayList;
import java.util.List;

public class TrafficResultTableHeaderImpl implements IResultTableHeader {

	/**
	 * Index order is the contract. Indexes 0 to 8 name the ride, questionnaire, device and
	 * interviewer, 9 to 13 hold the Hst fields, and 14 to 28 hold the triples. Group g starts at
	 * 14 + 3 * (g - 1), so "In 3" sits at 14 + 6 = 20 and "Manning 5" at 28.
	 */
	private List<String> headers = new ArrayList<String>() {{
		add("Ride ID");
		add("SSID");
		add("UniqueID");
		add("Ride Name");
		add("Questionnaire Name");
		add("State");
		add("Questionnaire Version");
		add("Device ID");
		add("Interviewer");
		add("Hst Idx");
		add("Hst ID");
		add("Hst Name");
		add("Hst Start");
		add("Hst End");
		add("In 1");
		add("Out 1");
		add("Manning 1");
		add("In 2");
		add("Out 2");
		add("Manning 2");
		add("In 3");
		add("Out 3");
		add("Manning 3");
		add("In 4");
		add("Out 4");
		add("Manning 4");
		add("In 5");
		add("Out 5");
		add("Manning 5");
	}};
	
	@Override
	public int getColumnCount() {
		// Always 29 here, which is also the number of values each data row carries.
		return headers.size();
	}

	@Override
	public String getColumnName(int col) {
		// Valid indexes are 0 to 28; any other index throws IndexOutOfBoundsException from the
		// list.
		return headers.get(col);
	}

	@Override
	public int getColumnDataType(int colIdx) {
		// Returns 0 for every column, so no per-column data type is reported.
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
		// Returns 0 for any name; the header list is not searched.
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
