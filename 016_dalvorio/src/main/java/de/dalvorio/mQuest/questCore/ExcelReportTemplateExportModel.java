/*
 * Builds an XLSX workbook that serves as a report template for a questioning. It handles each
 * element list whose first element has type 1 and whose question matches type 1 or 2: for these it
 * writes three empty separator rows, then a block. The block holds the question text, one row per
 * answer (the question's own answers followed by any included from another question) and a total
 * row. Column B holds texts, and column C holds a CXCNT count expression stored as plain text.
 * Column D holds an Excel formula dividing the answer's count by the total count.
 * getResultReportTemplate drives the build. The cell styles and creation helper it sets up are
 * instance fields read by the row builders, so they must exist before createQuestionRows runs.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReportTemplateExportModel {

	private static final Logger LOGGER = Logger.getLogger(ExcelReportTemplateExportModel.class);
	
	/**
	 * Selectors passed to initCellStyle; their values only need to be distinct for its switch.
	 */
	private static final int CELLSTYLE_DEFAULT = 101;
	private static final int CELLSTYLE_DEFAULT_PERCENTAGE = 102;
	private static final int CELLSTYLE_BOLD = 103;
	private static final int CELLSTYLE_BOLD_PERCENTAGE = 104;
	
	private static final int SEPARATOR_ROWS = 3;
	/**
	 * These column numbers are 0-based POI indexes, so 1 is column B and 3 is column D.
	 */
	private static final int START_COLUMN = 1;
	private static final int COLUMN_QUESTION_AND_ANSWER_TEXT = 1; // column B
	private static final int COLUMN_COUNTED_VALUES = 2; // column C
	private static final int COLUMN_PERCENTAGE_VALUES = 3; // column D

	/**
	 * Passed through mapColumnWidth before they reach the sheet.
	 */
	private static final int COLUMN_QUESTION_AND_ANSWER_TEXT_WIDTH = 100;
	private static final int COLUMN_COUNTED_VALUES_WIDTH = 75;
	private static final int COLUMN_PERCENTAGE_VALUES_WIDTH = 30;
	
	private static final String PERCENTAGE_VALUES_DATA_FORMAT = "0.0%";
	
	/**
	 * These pieces form count expressions such as CXCNT(q1, q1$equal$2), or CXCNT(q1) without a
	 * condition.
	 */
	private static final String FORMULA_CXCNT_FUNCTION = "CXCNT";
	private static final String FORMULA_PREFIX = "(";
	private static final String FORUMLA_INFIX = ", ";
	private static final String FORMULA_CONDITION_SEPARATOR = "$";
	private static final String FORMULA_OPERATOR_EQUAL = "equal";
	private static final String FORMULA_POSTFIX = ")";
	
	private static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;

	private CellStyle cellStyleDefault = null;
	private CellStyle cellStyleDefaultPercentage = null;
	private CellStyle cellStyleBold = null;
	private CellStyle cellStyleBoldPercentage = null;
	/**
	 * Maps 1-based column numbers to letters (1 is A), unlike the 0-based COLUMN_ constants. Key 3
	 * therefore gives C, the counted-values column, and key 4 gives D, the percentage column.
	 */
	private final Hashtable<Integer, String> columnIndexAndDesc;
	private QuestioningWrapper qningWrapper;
	private String qningLang;
	
	/**
	 * Set in getResultReportTemplate before any row is built; every text cell is created through
	 * it.
	 */
	private XSSFCreationHelper creationHelper;

	public ExcelReportTemplateExportModel(Questioning qning, String lang) {
		super();
		this.qningWrapper = new QuestioningWrapper(qning);
		this.qningLang = lang;
		this.columnIndexAndDesc = new Hashtable<Integer, String>();
		initColumnIndexAndDescriptions();
	}
	
	/**
	 * Returns null instead of a partial workbook when any exception occurs. Styles and
	 * creationHelper are set before createQuestionRows because the row builders read those fields.
	 */
	public XSSFWorkbook getResultReportTemplate() {
		XSSFWorkbook wb = null;
		try {
			wb = new XSSFWorkbook();
			initWorkbookCellStyles(wb);
			XSSFSheet sheet = wb.createSheet();
			initColumnWidth(sheet);
			this.creationHelper = wb.getCreationHelper();
			createQuestionRows(sheet);
		} catch (Exception ex) {
			LOGGER.error("Error creating the result report template workbook", ex);
			return null;
		}
		return wb;
	}
	
	private void initColumnIndexAndDescriptions() {
		this.columnIndexAndDesc.put(new Integer(1), "A");
		this.columnIndexAndDesc.put(new Integer(2), "B");
		this.columnIndexAndDesc.put(new Integer(3), "C");
		this.columnIndexAndDesc.put(new Integer(4), "D");
		this.columnIndexAndDesc.put(new Integer(5), "E");
		this.columnIndexAndDesc.put(new Integer(6), "F");
	}

	private void initWorkbookCellStyles(XSSFWorkbook wb) {
		this.cellStyleDefault = initCellStyle(wb, CELLSTYLE_DEFAULT);
		this.cellStyleDefaultPercentage = initCellStyle(wb, CELLSTYLE_DEFAULT_PERCENTAGE);
		this.cellStyleBold = initCellStyle(wb, CELLSTYLE_BOLD);
		this.cellStyleBoldPercentage = initCellStyle(wb, CELLSTYLE_BOLD_PERCENTAGE);
	}
	
	/**
	 * Every style gets thin borders on all sides and wrapped text. A bold font and a data format
	 * are created on each call, even for styles that use neither, and the default case leaves the
	 * style otherwise plain.
	 */
	private CellStyle initCellStyle(final XSSFWorkbook workbook, final int style) {
		final CellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellStyle.setWrapText(true);
		final Font boldFont = workbook.createFont();
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		final XSSFDataFormat format = workbook.getCreationHelper().createDataFormat();
		switch(style) {
		case CELLSTYLE_DEFAULT_PERCENTAGE:
			cellStyle.setDataFormat(((DataFormat) format).getFormat(PERCENTAGE_VALUES_DATA_FORMAT));
			break;
		case CELLSTYLE_BOLD:
			cellStyle.setFont(boldFont);
			break;
		case CELLSTYLE_BOLD_PERCENTAGE:
			cellStyle.setFont(boldFont);
			cellStyle.setDataFormat(((DataFormat) format).getFormat(PERCENTAGE_VALUES_DATA_FORMAT));
			break;
		default:
			break;			
		}
		return cellStyle;
	}
	
	private void initColumnWidth(XSSFSheet sheet) {
		sheet.setColumnWidth(COLUMN_QUESTION_AND_ANSWER_TEXT, mapColumnWidth(COLUMN_QUESTION_AND_ANSWER_TEXT_WIDTH));
		sheet.setColumnWidth(COLUMN_COUNTED_VALUES, mapColumnWidth(COLUMN_COUNTED_VALUES_WIDTH));
		sheet.setColumnWidth(COLUMN_PERCENTAGE_VALUES, mapColumnWidth(COLUMN_PERCENTAGE_VALUES_WIDTH));
	}
	
	private int mapColumnWidth(int width) {
		// Multiplies by 160: 100 gives 16000, 75 gives 12000 and 30 gives 4800, in POI's unit of
		// 1/256 of a character width.
		return (int)( width * 8 / 0.05);
	}
	
	private short createQuestionRows(XSSFSheet sheet) {
		// Row indexes are carried as short, so past 32767 rows they would wrap to negative values.
		short rowIdx = 0;
		for (List<QuestionnaireElement> elemList : this.qningWrapper.getElementSequence()) {
			// Only the first element of each list is examined; other element types and other
			// question types add no rows.
			final QuestionnaireElement qElement = elemList.get(0);
			if (qElement.getType() == 1) {
				final Question question = (Question) qElement.getUserObject();
				final int questionType = QuestionType.matchType(question.getType());
				switch (questionType) {
				case 1:
				case 2:
					// The first block therefore starts at row index 3 (Excel row 4), after empty
					// rows 0 to 2.
					rowIdx = createEmtpyRows(sheet, rowIdx, SEPARATOR_ROWS);
					rowIdx = createMCBlock(sheet, rowIdx, question);
					break;
				default:
					break;

				}
			}
		}
		return rowIdx;
	}

	/**
	 * @param sheet
	 * @param rownum
	 * @return row number of next created row
	 */
	private short createEmtpyRows(XSSFSheet sheet, short rownum, int numberOfEmptyRows) {
		for (int i = 0; i < numberOfEmptyRows; i++) {
			// The rows are created but get no cells.
			sheet.createRow(rownum);
			rownum++;
		}
		return rownum;
	}
	
	/**
	 * Creates block of cells displaying the entered question and its possible
	 * answers and the corresponding number of votes and percentage values.<br>
	 * General layout of the multiple choice block:
	 * <pre>
	 * *------------------------------------------*
	 * |                       |       |         |
	 * | question text         |       |         |
	 * |                       |       |         |
	 * |-----------------------|-------|---------|
	 * | possible answer 1     |   1   |   10%   |
	 * |                       |       |         |
	 * |-----------------------|-------|---------|
	 * | possible answer 2     |   4   |   40%   |
	 * |                       |       |         |
	 * |-----------------------|-------|---------|
	 * | possible answer 3     |   5   |   50%   |
	 * |                       |       |         |
	 * |-----------------------|-------|---------|
	 * |           Total       |  10   |         |
	 * |                       |       |         |
	 * *------------------------------------------*
	 * </pre>
	 * @param sheet
	 * @param rowIdx
	 * @param question
	 * @return row number of next created row
	 */
	private short createMCBlock(XSSFSheet sheet, short rowIdx, Question question) {
		// For a question row at index r with n answer rows, answers go to indexes r+1 to r+n, the
		// total goes to r+n+1, and r+n+2 is returned.
		int column = START_COLUMN;
		XSSFRow row = null;
		row = sheet.createRow(rowIdx);
		rowIdx++;
		createQuestionTextRow(column, row, question.getText().getI18Ntext());
		// answerIdx is 1-based and keeps counting through included answers;
		// getAnswerPercentageCellFormula uses it to find the total row.
		int answerIdx = 1;
		for (Answer answer : question.getAnswers().getAnswer()) {
			column = START_COLUMN;
			row = sheet.createRow(rowIdx);
			rowIdx++;
			createAnswerRow(column, row, question, answer, answerIdx);
			answerIdx++;
		}
		final Question questionOfIncludedAnswers = getQuestionOfIncludedAnswers(question);
		if (questionOfIncludedAnswers != null) {
			for (Answer includedAnswer : questionOfIncludedAnswers.getAnswers().getAnswer()) {
				column = START_COLUMN;
				row = sheet.createRow(rowIdx);
				rowIdx++;
				// The current question, not the included one, decides which kind of count
				// expression is written.
				createAnswerRow(column, row, question, questionOfIncludedAnswers, includedAnswer, answerIdx);
				answerIdx++;
			}
		}
		column = START_COLUMN;
		row = sheet.createRow(rowIdx);
		rowIdx++;
		createTotalAmountRow(column, row, question, questionOfIncludedAnswers);
		return rowIdx;
	}

	/**
	 * Creates the first row of a multiple response question block and adds a question text
	 * into the first cell of the currently passed <code>row</code> using the 
	 * active qestionnaire language, which was set by calling the constructor. The cell style
	 * used for this cell is BOLD.
	 * @param column
	 * @param row
	 * @param i18nTexts
	 */
	private void createQuestionTextRow(int column, XSSFRow row, List<I18Ntext> i18nTexts) {
		Cell cell = row.createCell(column++, Cell.CELL_TYPE_STRING);
		cell.setCellStyle(this.cellStyleBold);
		cell.setCellValue(this.creationHelper.createRichTextString(I18NXMLHelper.getStringOutofI18NText(i18nTexts, this.qningLang)));
		// style the remaining empty cells of the row
		Cell emptyCell1 = row.createCell(column++, Cell.CELL_TYPE_STRING);
		emptyCell1.setCellStyle(this.cellStyleDefault);
		Cell emptyCell2 = row.createCell(column, Cell.CELL_TYPE_STRING);
		emptyCell2.setCellStyle(this.cellStyleDefault);
	}
	
	private void createAnswerRow(int column, XSSFRow row, Question question, Answer answer, int answerIdx) {
		createAnswerRow(column, row, question, null, answer, answerIdx);
	}

	/**
	 * Adds text of possible answer (of the currently passed question) and vote
	 * count formula into the currently passed <code>row</code>.
	 * 
	 * @param column
	 * @param row
	 * @param question
	 * @param answer
	 * @param answerIdx
	 */
	private void createAnswerRow(int column, XSSFRow row, Question question, 
			Question questionOfIncludedAnswers, Answer answer, int answerIdx) {
		Cell cell = row.createCell(column++, Cell.CELL_TYPE_STRING);
		cell.setCellStyle(this.cellStyleDefault);
		cell.setCellValue(this.creationHelper.createRichTextString(
				I18NXMLHelper.getStringOutofI18NText(answer.getI18Ntext(), this.qningLang)));

		cell = row.createCell(column++, Cell.CELL_TYPE_STRING);
		cell.setCellStyle(this.cellStyleDefault);
		// Other question types leave this count cell styled but without a value.
		final int questionType = QuestionType.matchType(question.getType());
		switch (questionType) {
		case 1:
			// Included answers of a type 1 question also land here without the included question,
			// so they count against q1 with the included answer's code. Example: varname q1 and
			// answer code 2 give CXCNT(q1, q1$equal$2).
			cell.setCellValue(getFormula(FORMULA_CXCNT_FUNCTION, true, question, null, answer));
			break;
		case 2:
			// Example: answer code 3 gives CXCNT(q1, q1_3$equal$1), or CXCNT(q1, q1_q5_3$equal$1)
			// when the answer is included from question q5.
			cell.setCellValue(getFormula(FORMULA_CXCNT_FUNCTION, true, question, questionOfIncludedAnswers, answer));
			break;
		default:
			break;
		}

		cell = row.createCell(column++, Cell.CELL_TYPE_FORMULA);
		cell.setCellStyle(this.cellStyleDefaultPercentage);
		cell.setCellFormula(getAnswerPercentageCellFormula(row, question, answerIdx));
	}

	private void createTotalAmountRow(int column, XSSFRow row, Question question, Question questionOfIncludedAnswers) {
		Cell cell = row.createCell(column++, Cell.CELL_TYPE_STRING);
		cell.setCellValue(this.creationHelper.createRichTextString(bundle.getString("export_reportTemplate_total")));
		cell.setCellStyle(this.cellStyleBold);
		int questionType = QuestionType.matchType(question.getType());
		cell = row.createCell(column++, Cell.CELL_TYPE_STRING);
		switch (questionType) {
		case 1:
		case 2:
			// Without a condition the expression is only the function and varname, e.g. CXCNT(q1).
			cell.setCellValue(getFormula(FORMULA_CXCNT_FUNCTION, question));
			break;
		default:
			break;
		}
		cell.setCellStyle(this.cellStyleBold);
		// Only type 1 gets a percentage sum in column D; any other type gets an empty
		// default-styled cell there.
		if (questionType == 1) {
			cell = row.createCell(column++, Cell.CELL_TYPE_FORMULA);
			cell.setCellStyle(this.cellStyleBoldPercentage);
			cell.setCellFormula(getTotalAnswerPercentageCellFormula(row, question));
		} else {
			cell = row.createCell(column, Cell.CELL_TYPE_STRING);
			cell.setCellStyle(this.cellStyleDefault);
		}
	}
	
	private String getFormula(String function, Question question) {
		return getFormula(function, false, question, null, null);
	}
	
	private String getFormula(String function, boolean condition, Question question, 
			Question questionOfIncludedAnswers, Answer answer) {
		final StringBuffer formula = new StringBuffer();
		formula.append(function);
		formula.append(FORMULA_PREFIX);
		formula.append(question.getVarname());
		if (condition) {
			formula.append(FORUMLA_INFIX);
			String resultColumnName = getResultColumnName(question, questionOfIncludedAnswers, answer);
			formula.append(resultColumnName);
			formula.append(FORMULA_CONDITION_SEPARATOR);
			formula.append(FORMULA_OPERATOR_EQUAL);
			formula.append(FORMULA_CONDITION_SEPARATOR);
			formula.append(getFormulaValueToCompare(question, answer));
		}
		formula.append(FORMULA_POSTFIX);
		return formula.toString();
	}

	/**
	 * Joins varname, the included question's varname and, for type 2, the answer code with
	 * underscores. Type 1 yields the bare varname.
	 */
	private String getResultColumnName(Question question, Question questionOfIncludedAnswers, Answer answer) {
		StringBuffer resultColumnName = new StringBuffer();
		resultColumnName.append(question.getVarname());
		if (questionOfIncludedAnswers != null) {
			resultColumnName.append("_");
			resultColumnName.append(questionOfIncludedAnswers.getVarname());
		} 
		if (answer != null && QuestionType.matchType(question.getType()) == 2 ) {
			resultColumnName.append("_");
			resultColumnName.append(answer.getCode());
		}
		return resultColumnName.toString();
	}
	
	/**
	 * Type 1 compares against the answer's code, and type 2 compares against 1; other types give
	 * an empty string.
	 */
	private String getFormulaValueToCompare(Question question, Answer answer) {
		String valueToCompare = "";
		switch (QuestionType.matchType(question.getType())) {
		case 1:
			valueToCompare = answer.getCode();
			break;
		case 2:
			valueToCompare = "1";
			break;
		default:
			break;
		}
		return valueToCompare;
	}
	
	/**
	 * Refers to column C through key 3. With a question row at index 3 and 3 answers, answer 1
	 * sits at index 4, and 4 + (3 + 1 - 0) = 8 gives C5/C8, where Excel row 8 is the total row at
	 * index 7. The arithmetic holds only while getNumberOfAnswers equals the number of answer rows
	 * written.
	 */
	private String getAnswerPercentageCellFormula(Row row, Question question, int answerIdx) {
		StringBuffer cellValue = new StringBuffer();
		cellValue.append(this.columnIndexAndDesc.get(new Integer(COLUMN_PERCENTAGE_VALUES)));
		cellValue.append(String.valueOf(row.getRowNum() + 1));
		cellValue.append("/");
		cellValue.append(this.columnIndexAndDesc.get(new Integer(COLUMN_PERCENTAGE_VALUES)));
		int totalAmountRow = row.getRowNum() + (getNumberOfAnswers(question) + 1 - (answerIdx - 1));
		cellValue.append(String.valueOf(totalAmountRow));
		return cellValue.toString();
	}
	
	/**
	 * For a total row at index 7 and 3 answers, the first row is 7 + 1 - 3 = 5 and the last is 7.
	 * That gives SUM(D5:D7), the Excel rows of answer indexes 4 to 6.
	 */
	private String getTotalAnswerPercentageCellFormula(Row row, Question question) {
		StringBuffer cellValue = new StringBuffer();
		cellValue.append("SUM(");
		cellValue.append(this.columnIndexAndDesc.get(new Integer(4)));
		int rowOfFirstAnswerOfQuestion = row.getRowNum() + 1 - getNumberOfAnswers(question);
		cellValue.append(String.valueOf(rowOfFirstAnswerOfQuestion));
		cellValue.append(":");
		cellValue.append(this.columnIndexAndDesc.get(new Integer(4)));
		int rowOfLastAnswerOfQuestion = (row.getRowNum() + 1) - 1;
		cellValue.append(String.valueOf(rowOfLastAnswerOfQuestion));
		cellValue.append(")");
		return cellValue.toString();
	}
	
	/**
	 * Counts through QuestionWrapper.getAllAnswers and gives 0 when that returns null.
	 */
	private int getNumberOfAnswers(Question question) {
		int numberOfAnswers = 0;
		final QuestionWrapper qw = new QuestionWrapper(this.qningWrapper, question);
		if (qw.getAllAnswers() != null) {
			numberOfAnswers = qw.getAllAnswers().size();
		}
		return numberOfAnswers;
	}
	
	/**
	 * Returns null unless the question has answers with an includeanswers entry whose quest number
	 * is above 0. That number is looked up in the questioning wrapper.
	 */
	private Question getQuestionOfIncludedAnswers(Question currentQuestion) {
		Question questionOfIncludedAnswers = null;
		if (currentQuestion != null && currentQuestion.getAnswers() != null) {
			Includeanswers includeanswers = currentQuestion.getAnswers().getIncludeanswers();
			if (includeanswers != null) {
				Integer quest = includeanswers.getQuest();
				if (quest != null && quest > 0) {
					questionOfIncludedAnswers = this.qningWrapper.getQuestion(quest);
				}
			}
		}
		return questionOfIncludedAnswers;
	}
}
