/*
 * Builds the column layout of a questionnaire result table from a questioning. The layout runs in
 * this order: ident columns, global variable columns, result columns, then an interviewer column
 * and four time columns. For each column it records the index and appends a ColumnMetaData entry.
 * The constructor loads the questioning and calls initModel, which computes counts and start
 * positions in sequence because each block begins where the previous one ends. Metadata is
 * appended in the same column order, since global variable names are looked up by the metadata
 * list's current size. Each dynamic chapter found while building the question sequence gets its
 * own sub header, which shares this header's wrapper and column name resolver.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.DynamicChapterContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.GlobalvarsWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.ArrayList;
import java.util.List;

/**
 * The header for a questionnaire result table consists of the elements defined
 * in the questioning. It is made of the result ident columns, the global
 * variable columns, the result columns and the additional data columns
 * (interviewer and time information). See {ColumnMetaData} class for
 * declarations.
 */
public class QuestionnnaireResultTableHeader extends AbstractQuestionnaireBaseResultHeader {

	public static final boolean DEFAULT_KEEP_CANCELED_RESULTS_ENABLED = false;
	public static final String INTERVIEWER_COLUMN_NAME = "Interviewer";
	public static final String IGNORE_RESULT_COLUMN_NAME = "ignoreResult";
	public static final String RESULT_HANDOVER_DATE_TIME_COLUMN_NAME = "Handover";
	public static final String RESULT_DURATION_COLUMN_NAME = "Duration";
	public static final String RESULT_END_DATE_TIME_COLUMN_NAME = "End";
	public static final String RESULT_START_DATE_TIME_COLUMN_NAME = "Begin";
	public static final String RESULT_STATUS_COLUMN_NAME = "Canceled";
	public static final String QUESTIONNAIRE_VERSION_COLUMN_NAME = "Version";

	/**
	 * Matches index 2 in getColumnNameForResultIdent, the Canceled column, which exists only when
	 * canceled results are kept.
	 */
	public static final int CANCELED_COLUMN = 2;

	protected static final int columnNameLanguages = 2;
	protected static final boolean C_IS_ZERO_BASED = false;

	private static final int interviewerColumnCount = 1;

	private static final int timeDataColumnsCount = 4;

	/**
	 * Offsets inside the additional data block: each absolute column is getFirstAddDataColumn()
	 * plus its offset, and getColumnNameForAddData maps the same offsets 0..4 to names.
	 */
	private static final int interviewerColumnOffset = 0;
	private static final int startTimeColumnOffset = 1;
	private static final int stopTimeColumnOffset = 2;
	private static final int durationColumnOffset = 3;
	private static final int handoverColumnOffset = 4;

	protected Questioning questioning = null;

	protected String languageDefaultColumns = null;
	protected int globalVariableColumnCount = 0;
	protected int totalColumnCount = 0;
	protected int resultIdentColumnCount = 0;
	// column positions
	protected int firstGlobalVarColumn = 0;
	protected int firstResultColumn = 0;

	protected int interviewerColumn = 0;
	protected int startTimeColumn = 0;
	protected int stopTimeColumn = 0;
	protected int durationColumn = 0;
	protected int handoverColumn = 0;
	/**
	 * Overwritten from the questioning in initQuestioning before initModel reads it.
	 */
	protected boolean keepCanceledResultsEnabled = DEFAULT_KEEP_CANCELED_RESULTS_ENABLED;

	/**
	 * Stays null when the questioning has no dynamic chapters, so getSubDataTableHeaderList can
	 * return null.
	 */
	private List<IResultTableHeader> subResultTableHeaderList = null;

	public QuestionnnaireResultTableHeader(IQuestionnaireEntityWrapper questionnaireEntityWrapper) {
		this(questionnaireEntityWrapper, false, null);
	}

	public QuestionnnaireResultTableHeader(IQuestionnaireEntityWrapper questionnaireEntityWrapper,
			boolean commentsEnabled, String language) {
		// Both the parent's questioning wrapper and the column name resolver come from the same
		// entity wrapper; the resolver also receives the comments flag.
		super(questionnaireEntityWrapper, questionnaireEntityWrapper.getQuestioningWrapper(),
				new ColumnNameResolver(questionnaireEntityWrapper.getQuestioningWrapper(),
						commentsEnabled),
				commentsEnabled);
		this.languageDefaultColumns = language;
		// Runs after super so questionnaireEntityWrapper is already set; the whole column layout
		// is fixed here, at construction.
		initQuestioning();
	}

	private void initQuestioning() {
		this.questioning = this.questionnaireEntityWrapper.getQuestioning();
		// Must be read before initModel, because it decides whether the Canceled ident column
		// exists.
		keepCanceledResultsEnabled = questioning.getKeepCanceledResult();
		initModel();
	}

	/**
	 * Indexes 0..2 name id, Version and Canceled; any other index yields an empty string.
	 */
	protected static String getColumnNameForResultIdent(int index) {
		String columnName = "";

		if (0 == index) {
			columnName = "id";
		} else if (1 == index) {
			columnName = QUESTIONNAIRE_VERSION_COLUMN_NAME;
		} else if (2 == index) {
			columnName = RESULT_STATUS_COLUMN_NAME;
		}
		return columnName;
	}

	protected static String getColumnNameForAddData(int index) {

		if (interviewerColumnOffset == index) {
			return INTERVIEWER_COLUMN_NAME;
		} else if (startTimeColumnOffset == index) {
			return RESULT_START_DATE_TIME_COLUMN_NAME;
		} else if (stopTimeColumnOffset == index) {
			return RESULT_END_DATE_TIME_COLUMN_NAME;
		} else if (durationColumnOffset == index) {
			return RESULT_DURATION_COLUMN_NAME;
		} else if (handoverColumnOffset == index) {
			return RESULT_HANDOVER_DATE_TIME_COLUMN_NAME;
		} else {
			return "";
		}
	}

	/**
	 * returns a list with the Result-Ident-Column-Names (id, version, canceled).
	 */
	public static List<String> getColumnNamesForResultIdent() {

		// Always lists all three ident names, whether or not the Canceled column is kept.
		List<String> aList = new ArrayList<String>(getAmountOfResultIdentColumns());
		for (int i = 0; i < getAmountOfResultIdentColumns(); i++) {

			aList.add(getColumnNameForResultIdent(i));
		}
		return aList;
	}

	/**
	 * returns a list with the additional data column names (interviewer and
	 * time information).
	 */
	public static List<String> getColumnNamesForAddData() {

		List<String> aList = new ArrayList<String>(getAmountOfAddDataColumns());
		for (int i = 0; i < getAmountOfAddDataColumns(); i++)
			aList.add(getColumnNameForAddData(i));
		return aList;
	}

	protected static int getAmountOfAddDataColumns() {
		return interviewerColumnCount + timeDataColumnsCount;
	}

	private void initModel() {
		questionSequence = new ArrayList<>();
		List<DynamicChapterContainer> dynChapterContainerList = new ArrayList<DynamicChapterContainer>();
		QuestioningXMLHelper.buildQuestionDynChapterSequence(questioning, C_IS_ZERO_BASED,
				questionSequence, dynChapterContainerList);

		// Canceled is the last of the three ident columns, so decrementing drops exactly that one:
		// with keepCanceledResults false the ident block is id and Version, columns 0 and 1.
		resultIdentColumnCount = getAmountOfResultIdentColumns();

		if (!keepCanceledResultsEnabled) {
			--resultIdentColumnCount;
		}
		globalVariableColumnCount = getAmountOfGlobalVarColumns();

		// positioning the columns
		firstGlobalVarColumn = resultIdentColumnCount;
		// Example: 2 ident columns and 3 global vars give global columns 2..4 and a first result
		// column of 5.
		firstResultColumn = firstGlobalVarColumn + globalVariableColumnCount;
		// initializing the meta data objects
		if (resultIdentColumnCount > 0) {
			initColumnMetaDataForResultIdent();
		}
		initColumnMetaDataForGlobalVars();

		// common result columns
		resultColumnsCount = initColumnMetaDataForResults();
		// now the additional data columns following the result columns
		final int firstAddDataColumn = getFirstAddDataColumn();
		// Example: firstResultColumn 5 and 10 results give first add column 15, so interviewer is
		// 15, Begin 16, End 17, Duration 18 and Handover 19. The total is 2+3+10+1+4 = 20.
		interviewerColumn = firstAddDataColumn + interviewerColumnOffset;
		startTimeColumn = firstAddDataColumn + startTimeColumnOffset;
		stopTimeColumn = firstAddDataColumn + stopTimeColumnOffset;
		durationColumn = firstAddDataColumn + durationColumnOffset;
		handoverColumn = firstAddDataColumn + handoverColumnOffset;
		totalColumnCount = resultIdentColumnCount + globalVariableColumnCount + resultColumnsCount
				+ interviewerColumnCount + timeDataColumnsCount;

		// Called only after totalColumnCount is set, because its loop stops at getColumnCount().
		initColumnMetaDataForAddData();

		// One sub header is created per dynamic chapter container, in the order
		// buildQuestionDynChapterSequence produced them.
		if (dynChapterContainerList.size() > 0) {
			subResultTableHeaderList = new ArrayList<IResultTableHeader>();
			for (DynamicChapterContainer dynChpContainer : dynChapterContainerList) {
				IResultTableHeader resultHeader = new DynChapterSubResultTableHeader(
						questionnaireEntityWrapper, this.qningWrapper,
						this.columnNameResolver, dynChpContainer.getDynamicChapter(),
						dynChpContainer.getQuestionList());
				subResultTableHeaderList.add(resultHeader);
			}
		}
	}

	protected void initColumnMetaDataForResultIdent() {

		// Every ident column gets the same type code. Since the ident block starts at column 0, i
		// is both the column and the name index.
		for (int i = 0; i < resultIdentColumnCount; i++) {
			this.columnMetaDataLst
					.add(new ColumnMetaData(10, getColumnNamesForResultIdent(i)));
		}
	}

	/**
	 * The column meta data for project defined global vars are needed especially for export purpose as an xml-tag is used for
	 * each var. In order to have a type save assignment of the exported strings are types definitions provided.
	 */

	protected void initColumnMetaDataForGlobalVars() {

		if (globalVariableColumnCount > 0)
		{
			GlobalvarsWrapper gWrapper = new GlobalvarsWrapper(this.questioning);

			// i is an absolute column index, while gWrapper.get takes the index relative to the
			// block. The name lookup uses the metadata list size, which equals i only if the list
			// holds exactly the preceding columns.
			for (int i = firstGlobalVarColumn; i < (firstGlobalVarColumn + globalVariableColumnCount); i++) {

				this.columnMetaDataLst.add(new ColumnMetaData(0,
						getColumnNamesForGlobalVars(columnMetaDataLst.size()), gWrapper
								.get(i - firstGlobalVarColumn)));
			}
		}
	}
	protected void initColumnMetaDataForAddData() {
		final int columnCount = getColumnCount();
		for (int i = getFirstAddDataColumn(); i < columnCount; i++) {
			// Default type code for the interviewer column; duration gets its own code, and the
			// three timestamp columns share another.
			int colType = 7;
			if (isDurationColumn(i)) {
				colType = 9;
			} else if (isStartTimeColumn(i) || isStopTimeColumn(i) || isHandoverTimeColumn(i)) {
				colType = 8;
			}
			// The absolute index i is converted back to the 0..4 offset inside
			// getColumnNamesForAddData.
			this.columnMetaDataLst.add(new ColumnMetaData(colType, getColumnNamesForAddData(i)));
		}
	}

	@Override
	public int getFirstAddDataColumn() {
		// Computed on each call rather than stored, so it is only meaningful once
		// resultColumnsCount has been set in initModel.
		return firstResultColumn + resultColumnsCount;
	}

	@Override
	public int getFirstResultColumn() {
		return firstResultColumn;
	}

	protected int getAmountOfGlobalVarColumns() {
		return QuestioningXMLHelper.getAmountOfGlobalVarColumns(questioning);

	}

	/**
	 * Retrieves the amount of columns which identify this result derived from
	 * the questionnaire result
	 */
	public static int getAmountOfResultIdentColumns() {
		int amountColums = 3; // ID, VERSION, CANCELED
		return amountColums;
	}

	@Override
	public boolean hasExportColumns() {
		// Without any questions this reports no export columns, even if global vars are defined.
		// Otherwise a global var counts only if it has both a begin column and a column number.
		if ((null != super.questionSequence) && (super.questionSequence.size() > 0)) {
			if (super.hasExportColumns()) {
				return true;
			} else {
				Globalvars gvars = this.questioning.getGlobalvars();
				if (null != gvars) {
					if (null != gvars.getGlobalvar()) {
						for (int i = 0; i < gvars.getGlobalvar().size(); i++) {
							Globalvar gvar = gvars.getGlobalvar().get(i);
							if ((null != gvar.getBegincolumn()) && (null != gvar.getColumnnum())) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public int getResultColumnIdx(int col) {
		// Relative index into the result block. It is negative for earlier columns, and no range
		// check is made.
		return col - firstResultColumn;
	}

	@Override
	public boolean isGlobalVarColumn(int col) {
		return (col >= firstGlobalVarColumn)
				&& (col < (firstGlobalVarColumn + globalVariableColumnCount));
	}

	@Override
	public boolean isResultColumn(int col) {

		return (col >= firstResultColumn) && (col < (firstResultColumn + resultColumnsCount));
	}

	/**
	 * Additional data columns follow the result columns.
	 */
	@Override
	public boolean isAddDataColumn(int col) {

		// The block ends at totalColumnCount, the last column of the table.
		return (col >= getFirstAddDataColumn()) && (col < totalColumnCount);
	}

	/**
	 * Is valid for the result ident columns like id and version.
	 */
	@Override
	public boolean isIdentColumn(int col) {

		// Relies on the ident block starting at column 0, so no lower bound is checked.
		return col < resultIdentColumnCount;
	}

	@Override
	public int getColumnCount() {

		return totalColumnCount;
	}

	protected String getColumnNamesForResultIdent(int col) {
		if (col >= 0) {
			return getColumnNameForResultIdent(col);
		}
		return "";
	}

	protected String getColumnNamesForGlobalVars(int col) {

		Globalvars globalvars = questioning.getGlobalvars();
		if (null != globalvars) {
			List<Globalvar> globalvarsList = globalvars.getGlobalvar();
			final int idx = col - firstGlobalVarColumn;
			// Returns an empty name when no global vars are defined or the relative index lies
			// past the list.
			if ((null != globalvarsList) && (idx < globalvarsList.size())) {
				return globalvarsList.get(idx).getVarname();
			}
		}
		return "";
	}

	protected String getColumnNamesForAddData(int col) {
		final int idx = col - getFirstAddDataColumn();
		// Columns before the block give an empty name; offsets beyond 4 also give an empty name
		// via getColumnNameForAddData.
		if (idx >= 0) {
			return getColumnNameForAddData(idx);
		}
		return "";
	}

	@Override
	public boolean isInterviewerColumn(int col) {

		return col == interviewerColumn;
	}

	public boolean isStartTimeColumn(int col) {

		return col == startTimeColumn;
	}

	public boolean isStopTimeColumn(int col) {

		return col == stopTimeColumn;
	}

	@Override
	public boolean isHandoverTimeColumn(int col) {
		return col == handoverColumn;
	}

	@Override
	public boolean isDurationColumn(final int col) {
		return col == durationColumn;
	}

	@Override
	public String getResultTableName() {
		return this.questionnaireEntityWrapper.getName();
	}

	public Questioning getQuestioning() {
		return this.questionnaireEntityWrapper.getQuestioning();
	}

	@Override
	public int getInterviewerColumn() {
		return this.interviewerColumn;
	}

	@Override
	public int getStartTimeColumn() {
		return this.startTimeColumn;
	}

	@Override
	public int getStopTimeColumn() {
		return this.stopTimeColumn;
	}

	@Override
	public int getDurationColumn() {
		return this.durationColumn;
	}

	@Override
	public int getHandoverColumn() {
		return this.handoverColumn;
	}

	@Override
	public boolean isDeletedColumn(int col) {
		// This header never reports a column as deleted.
		return false;
	}

	@Override
	public List<IResultTableHeader> getSubDataTableHeaderList() {
		return subResultTableHeaderList;
	}

	@Override
	public IResultTableHeader getSubResultTableHeaderByVarname(String dynChpVarname) {
		if ((subResultTableHeaderList != null) && (subResultTableHeaderList.size() > 0)) {
			for (IResultTableHeader newSubResultTableHeader : subResultTableHeaderList) {
				// The cast holds because initModel adds only DynChapterSubResultTableHeader
				// instances. The first header whose chapter varname matches is returned; null
				// means no match or no dynamic chapters.
				String newDynChpVarname = ((DynChapterSubResultTableHeader) newSubResultTableHeader)
						.getDynamicChapter().getVarname();
				if (newDynChpVarname.equals(dynChpVarname)) {
					return newSubResultTableHeader;
				}
			}
		}
		return null;
	}

	@Override
	public boolean hasSubDataTableHeader() {
		// False when no dynamic chapters were found and the list was never created.
		return (subResultTableHeaderList != null) && (subResultTableHeaderList.size() > 0);
	}
}
