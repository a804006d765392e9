/*
 * Exports questionnaire results in several formats: XSLT output built from the questioning XML,
 * streaming Excel workbooks, SPSS files, Quantum fixed-field text and delimited CSV. Each tabular
 * exporter walks the rows of a result table and skips rows flagged as ignored. It converts each
 * cell's ResultVariant by its numeric type code and reports percent progress through an optional
 * callback. getReplacementType is shared by the Excel, SPSS and CSV paths so that numeric answers
 * to certain question kinds are written as dates or times. getXSLTResult fills static state (the
 * ident label map and the question id list) that getQuestionIdentLabel and getNextQuestId read
 * afterwards; that state is shared by every instance and thread, and each call to getXSLTResult
 * replaces it.
 */
package de.dalvorio.mQuest.j2se.transformation;

import com.vdurmont.emoji.EmojiParser;

import de.dalvorio.core.mese.util.DateTimeUtil;
import de.dalvorio.core.mese.util.DateTimeUtilExt;
import org.apache.commons.io.IOUtils;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.core.xslt.CXResultTransformException;
import de.dalvorio.core.xslt.XMLStreamTransformer;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.ISimpleTableData;
import de.dalvorio.mQuest.base.ISimpleTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningQuantumModel;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningSPSSModel;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xml.DataModelWriter;
import de.dalvorio.mQuest.questCore.xml.IDataModelWriter;
import de.dalvorio.spss.IOModules.SPSSFormatWriterIOModules;
import de.dalvorio.spss.SPSSFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.MarshalException;
import javax.xml.transform.Transformer;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class TransformationHelper {

	/**
	 * Internal codes returned by getReplacementType; they are only compared with one another, so
	 * the values just need to be distinct.
	 */
	private static final int REPLACEMENT_NONE = 100;
	private static final int REPLACEMENT_UIN_DATE = 101;
	private static final int REPLACEMENT_UIN_TIME = 102;

	/**
	 * Default field separator and quote character, used by the shorter createCSVExport overloads.
	 */
	public final static String DELIM = ";";
	public final static String MASK = "\"";

	/**
	 * Enum defining possible charsets to be exported
	 */
	public enum ExportCharset {
		DEFAULT,
		UTF8;
		private static final String UTF_8 = "UTF-8";

		/**
		 * Accepts the literal "UTF-8" as well as the constant names; any other text goes to
		 * valueOf, which throws IllegalArgumentException for an unknown name and
		 * NullPointerException for null.
		 */
		public static ExportCharset getCharset(String charsetString) {
			if (UTF_8.equals(charsetString)) {
				return UTF8;
			} else {
				return valueOf(charsetString);
			}
		}

		/**
		 * DEFAULT maps to null, so a caller must handle DEFAULT before handing the result to
		 * Charset.forName, as createQuantumFile does by branching first.
		 */
		public static String getCharsetName(ExportCharset charset) {
			switch (charset) {
			case UTF8:
				return UTF_8;
			case DEFAULT:
			default:
				return null;
			}
		}

	}

	private static final Logger LOGGER = Logger.getLogger(TransformationHelper.class);
	/**
	 * Excel built-in format strings; getCellStyleWithFormat looks them up in POI's BuiltinFormats
	 * by their exact text.
	 */
	private static final String UIN_DATE_FORMAT = "m/d/yy"; //$NON-NLS-1$
	private static final String UIN_TIME_FORMAT = "h:mm"; //$NON-NLS-1$
	public static final String DATEFORMAT = "m/d/yy h:mm"; //$NON-NLS-1$
	/**
	 * Joins the ISO date pattern and the ISO time pattern without 'T' with one space, giving
	 * yyyy-MM-dd HH:mm:ss; createCSVExport uses it for date-typed cells.
	 */
	public static final String ISO_DATE_TIME_NO_T_FORMAT = String.format("%s %s", DateFormatUtils.ISO_DATE_FORMAT.getPattern(), //$NON-NLS-1$                     
																DateFormatUtils.ISO_TIME_NO_T_FORMAT.getPattern());

	/**
	 * Same date part as above, but the time part has hours and minutes only.
	 */
	public static final String ISO_DATE_TIME_NO_T_FORMAT_NO_SECONDS = String.format("%s %s", DateFormatUtils.ISO_DATE_FORMAT.getPattern(), //$NON-NLS-1$                              
																				"HH:mm"); //$NON-NLS-1$
	/**
	 * Keyed by the 1-based position of each question that has an extern id; null until
	 * getXSLTResult first runs, then rebuilt on every call.
	 */
	private static Hashtable<Integer, String> identLabelMap = null;
	static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.QuestCore;
	/**
	 * Cursor into questIds for getNextQuestId; getXSLTResult resets it to 0 whenever it rebuilds
	 * the list.
	 */
	private static int currentQuestElement;
	private static List<Integer> questIds;

	/**
	 * Serializes the questioning to XML with DataModelWriter and transforms it with the stylesheet
	 * found on the system class path under transformationFile. Every stylesheetParams entry is
	 * passed to the transformer as an XSLT parameter, and the output is returned as bytes. Before
	 * that, it rebuilds the static label map and id list, reading the "QuestCore_properties" entry
	 * of stylesheetParams to locate the properties file. MarshalException,
	 * CXResultTransformException and any other exception from the transformation phase are logged
	 * and rethrown unchanged.
	 */
	public static byte[] getXSLTResult(Questioning qning, String transformationFile, Hashtable<String, String> stylesheetParams)
			throws Exception {
		if (null == qning) {
			throw new IllegalArgumentException();
		}
		Questioning questioning = qning;

		// inizialize the idents for the questions
		QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
		// Only questions that have an extern id get a label and an entry in questIds.
		List<QuestionWrapper> questWrappers = qningWrapper.getQuestWrappersWithExternId();

		// inizialize an iterator and the ident string map
		currentQuestElement = 0;
		identLabelMap = new Hashtable<Integer, String>();
		questIds = new ArrayList<Integer>();
		// iterate through the list of QuestionWrapper objects
		int idx = 1;

		InputStream fis = null;

		try {
			for (QuestionWrapper questionWrapper : questWrappers) {
				questIds.add(questionWrapper.getId());
				// Get the current questno from the resourcebundle
				String filename = "/" + new File(stylesheetParams.get("QuestCore_properties")).getName(); //$NON-NLS-1$ //$NON-NLS-2$
				fis = new Object().getClass().getResourceAsStream(filename);
				Properties properties = new Properties();
				properties.load(fis);
				fis.close();
				// Append the ident string for questions within a sub card chapter
				if (questionWrapper.getSubCardChapter() != null) {
					identLabelMap.put(idx, CXResourceBundle.getParametrizedString(properties.getProperty("question"), //$NON-NLS-1$
							new String[] { String.valueOf(idx) }) + " (" + questionWrapper.getIdentString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					identLabelMap.put(idx, CXResourceBundle.getParametrizedString(properties.getProperty("question"), //$NON-NLS-1$
							new String[] { String.valueOf(idx) }));
				}

				// increase idx for the next question counter
				idx++;
			}
		} catch (Exception e1) {
			LOGGER.error("Error while building ident string map", e1);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}

		byte[] returnResult = null;
		ByteArrayOutputStream bout = null;
		ByteArrayInputStream bin = null;
		InputStream xslIn = null;
		ByteArrayOutputStream bQuestioning = null;

		try {
			bout = new ByteArrayOutputStream();
			IDataModelWriter writer = new DataModelWriter();
			writer.write(bout, questioning, true);
			byte[] xml = bout.toByteArray();
			// The stylesheet is resolved through the system class loader, so it must be on the
			// application class path.
			xslIn = ClassLoader.getSystemResourceAsStream(transformationFile);
			XMLStreamTransformer csvt = new XMLStreamTransformer(xslIn);
			bin = new ByteArrayInputStream(xml);
			bQuestioning = new ByteArrayOutputStream();

			// Parameters are set on the transformer before transform is called, so they take
			// effect for this run.
			if (stylesheetParams != null) {
				Transformer transformer = csvt.getTransformer();

				Iterator<String> i = stylesheetParams.keySet().iterator();
				while (i.hasNext()) {
					String paramIdentifier = i.next();
					String paramValue = stylesheetParams.get(paramIdentifier);
					transformer.setParameter(paramIdentifier, paramValue);
				}
			}

			csvt.transform(bin, bQuestioning);

			returnResult = bQuestioning.toByteArray();

		} catch (MarshalException ex) {
			LOGGER.error("Invalid questioning-xml-structure " + questioning, ex);
			throw ex;
		} catch (CXResultTransformException rtEx) {
			LOGGER.error("Error transforming file with " + transformationFile, rtEx);
			throw rtEx;
		} catch (Exception ex) {
			LOGGER.error("Internal error", ex);
			throw ex;
		} finally {
			IOUtils.closeQuietly(bout);
			IOUtils.closeQuietly(bin);
			IOUtils.closeQuietly(xslIn);
			IOUtils.closeQuietly(bout);
			if (bQuestioning != null) {
				IOUtils.closeQuietly(bQuestioning);
				questioning = null;
			}
		}
		return returnResult;
	}

	/**
	 * Creates or truncates the named file and writes data into it; null data leaves an empty file.
	 * A failure while closing is logged and swallowed, so a completed write is not reported as an
	 * error.
	 */
	public static void createFile(String fileName, byte[] data) throws Exception {

		if (null == fileName) {
			//only data param could be null when writing empty string to file
			throw new IllegalArgumentException("Parameters must not be null");
		}

		FileOutputStream fout = null;
		try {
			File destFile = new File(fileName);
			fout = new FileOutputStream(destFile);

			if (data != null) {
				fout.write(data);
			}

		} catch (IOException ioEx) {
			LOGGER.error("Error writing to file", ioEx);
			throw ioEx;
		} finally {
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException ioEx) {
					LOGGER.error("Igonoring IOException while closing dest file", ioEx);
					//ignore
				}
			}
		}
	}

	/**
	 * Get the ident string
	 * 
	 * @param index
	 *            of the question
	 * @return the ident string or "Could not resolve!"
	 */
	public static String getQuestionIdentLabel(String index) {
		// Looks up the 1-based index text in the map filled by getXSLTResult. Non-numeric input
		// prints a stack trace and leaves idx at -1, which is never a key, so the fallback text is
		// returned; the fallback is also returned before any map exists.
		String returnStr = "Could not resolve!"; //$NON-NLS-1$
		int idx = -1;

		try {
			idx = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (identLabelMap != null && identLabelMap.containsKey(idx)) {
			returnStr = identLabelMap.get(idx);
		}

		return returnStr;
	}

	/**
	 * Builds a streaming workbook through writeResultDataToExcel and writes it to excelFileName.
	 * The returned count is what that method returns, the number of sheets created.
	 */
	public int createExcelFile(IResultTableHeader resultTableHeader, IResultTableData resultTableData, String excelFileName,
			boolean withComments, IProgressCallback progress) throws Exception {

		if (null == resultTableHeader || null == resultTableData) {
			throw new IllegalArgumentException();
		}

		if (null == excelFileName) {
			throw new IllegalArgumentException();
		}

		Workbook wb = new SXSSFWorkbook();
		
		int answerRows = writeResultDataToExcel(resultTableHeader, resultTableData, progress, wb);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(excelFileName);
			wb.write(out);
		} catch (IOException ioEx) {
			LOGGER.error("Error writing SXSSFWorkbook", ioEx);
			throw ioEx;
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException ex) {
					//ignore
					LOGGER.error("Ignoring IOException closing OutputStream after writing XSSFWorkbook");
				}
			}
			((SXSSFWorkbook) wb).dispose();
		}

		return answerRows;
	}

	/**
	 * Export excel data to outputStream
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param outStream
	 * @throws IOException 
	 */
	public void exportExcelResultData(IResultTableHeader resultTableHeader, IResultTableData resultTableData, OutputStream outStream)
			throws IOException {

		Objects.requireNonNull(resultTableHeader, "result table header must not be null");
		Objects.requireNonNull(resultTableData, "result table data must not be null");
		Objects.requireNonNull(outStream, "outStream must not be null");



		Workbook wb = new SXSSFWorkbook();

		try {
			writeResultDataToExcel(resultTableHeader, resultTableData, null, wb);

			wb.write(outStream);
		} finally {
			((SXSSFWorkbook) wb).dispose();
		}

	}

	/**
	 * Write all data from resultTableData into excel workboook given by wb
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param progress
	 * @param wb
	 * @return sheetCount number of sheets created
	 */
	private int writeResultDataToExcel(IResultTableHeader resultTableHeader, IResultTableData resultTableData,
			IProgressCallback progress, Workbook wb) {

		// Splits columns across sheets: column k goes to sheet k / max at column k % max. With a
		// maximum of 100 and 250 columns, three sheets are created, and column 230 lands on the
		// third sheet at column 30.
		final int maxColumnsSetting = bundle.getBundle().getIntOrDefaultWithoutException("excel_export_maxColumns", -1); //$NON-NLS-1$
		// A negative setting, which is also the default when the key is absent, means no split:
		// Integer.MAX_VALUE keeps every column on sheet 0.
		final int maxColumnsPerSheet = maxColumnsSetting < 0 ? Integer.MAX_VALUE : maxColumnsSetting;

		int sheetCount = 0;

		// Wrap-text style applied first to every header and data cell; date and time cells later
		// replace it with a formatted style.
		CellStyle multilineCellStyle = wb.createCellStyle();
		multilineCellStyle = wb.createCellStyle();
		multilineCellStyle.setWrapText(true);

		final String sheetName = getSheetName(resultTableHeader);

		Row r = null;
		Cell c = null;
		int rownum = 0;
		Sheet currentSheet = null;
		int currentSheetIdx = -1;

		// Write  data header
		for (int headerCol = 0; headerCol < resultTableHeader.getColumnCount(); headerCol++) {

			// The sheet index changes only when a multiple of maxColumnsPerSheet is crossed, so
			// each block of columns gets one new sheet with its header row. Because sheets are
			// created in order on an empty workbook, sheetIdx is also the position passed to
			// setSheetName, giving names such as "questionnaire (1)".
			int sheetIdx = headerCol / maxColumnsPerSheet;
			if (currentSheetIdx != sheetIdx) {
				sheetCount++;
				currentSheet = wb.createSheet();
				wb.setSheetName(sheetIdx, sheetName + " (" + (sheetIdx + 1) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				r = currentSheet.createRow(rownum);
				currentSheetIdx = sheetIdx;
			}
			
			int colInSheet = headerCol % maxColumnsPerSheet;
			c = r.createCell(colInSheet);
			c.setCellType(Cell.CELL_TYPE_STRING);
			c.setCellStyle(multilineCellStyle);
			c.setCellValue(resultTableHeader.getColumnName(headerCol));
		}
		// rownum is shared by all sheets, so data row n sits at the same row index on every sheet.
		rownum++;

		// Write result data
		CellStyle dateCellStyle = getCellStyleWithFormat(wb, DATEFORMAT);
		CellStyle uinDateCellStyle = getCellStyleWithFormat(wb, UIN_DATE_FORMAT);
		CellStyle uinTimeCellStyle = getCellStyleWithFormat(wb, UIN_TIME_FORMAT);

		int i = 1;
		// Reset so the first column of the first data row reselects sheet 0; from then on a new
		// row object is created each time the column loop enters a sheet.
		currentSheetIdx = -1;
		for (int rowCount = 0; rowCount < resultTableData.getRowCount(); rowCount++) {
			// Ignored rows write nothing and do not advance rownum, so sheets have no gaps; they
			// still count toward progress.
			if (!resultTableData.isResultRowIgnored(rowCount)) {
				int replacementType;
				for (int colCount = 0; colCount < resultTableHeader.getColumnCount(); colCount++) {
					
					int sheetIdx = colCount / maxColumnsPerSheet;
					if (currentSheetIdx != sheetIdx) {
						currentSheet = wb.getSheetAt(sheetIdx);
						r = currentSheet.createRow(rownum);
						currentSheetIdx = sheetIdx;
					} else if (colCount == 0) {
						r = currentSheet.createRow(rownum);
					}
					
					int colInSheet = colCount % maxColumnsPerSheet;
					c = r.createCell(colInSheet);
					c.setCellType(Cell.CELL_TYPE_STRING);
					c.setCellStyle(multilineCellStyle);

					ResultVariant variant = resultTableData.getVariantAt(rowCount, colCount);

					if (null != variant) { // variant null?
						// variant types: 0 string, 1 double, 2 int, 3 date, 5 long
						if (1 == variant.getType()) {
							// Numeric answers to date or time questions are parsed from the
							// variant's string form; if parsing gives null, the raw double is
							// written instead.
							replacementType = getReplacementType(resultTableHeader, colCount, variant);
							switch (replacementType) {
							case REPLACEMENT_UIN_DATE: {
								Date date = DateTimeUtilExt.getDate(variant.getStringValue());
								if (date != null) {
									c.setCellValue(date);
									c.setCellStyle(uinDateCellStyle);
								} else {
									c.setCellValue(variant.getDoubleValue());
								}
								break;
							}
							case REPLACEMENT_UIN_TIME: {
								Date time = DateTimeUtilExt.getTime(variant.getStringValue());
								if (time != null) {
									c.setCellValue(time);
									c.setCellStyle(uinTimeCellStyle);
								} else {
									c.setCellValue(variant.getDoubleValue());
								}
								break;
							}
							default:
								c.setCellValue(variant.getDoubleValue());
								break;
							}
						} else if (0 == variant.getType()) {
							// Strings are written as rich text.
							c.setCellValue(new XSSFRichTextString(variant.getStringValue()));
						} else if (2 == variant.getType()) {
							c.setCellValue(variant.getIntValue());
						} else if (5 == variant.getType()) {
							c.setCellValue(variant.getLongValue());
						} else if (3 == variant.getType()) {
							c.setCellValue(variant.getDateValue());
							c.setCellStyle(dateCellStyle);
						}
					} else {
						// A missing variant becomes an empty string cell so the cell still exists.
						c.setCellValue(new XSSFRichTextString("")); //$NON-NLS-1$
					}
				}
				rownum++;
			}
			// Uses a 1-based counter over all rows, ignored ones included, so the last row reports
			// 100: with 4 rows, the first reports 25. The loop does not run on an empty table, so
			// there is no division by zero here.
			int prog = 100 * i++ / resultTableData.getRowCount();
			setProgressValue(progress, prog);
		}
		// Counts sheets created for the header; zero when the header has no columns.
		return sheetCount;
	}

	/**
	 * Get sheet name (max 25 chars)
	 * @param resultTableHeader
	 * @return
	 */
	private String getSheetName(IResultTableHeader resultTableHeader) {
		
		// Sheet names are truncated to 25 characters, so after the " (n)" suffix is added they
		// stay within Excel's 31-character limit for n up to three digits.
		String sheetName = ""; //$NON-NLS-1$
		if (null != resultTableHeader.getResultTableName()) {
			sheetName = resultTableHeader.getResultTableName();
		}
		
		if ("".equals(sheetName)) { //$NON-NLS-1$
			sheetName = "questionnaire"; //$NON-NLS-1$
		}
			
		if (sheetName.length() > 25) {
			sheetName = sheetName.substring(0, 25);
		}
		
		return sheetName;
	}

	/**
	 * Method to create a SPSS file with data from mQuest within a File.
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param spssFileName
	 * @param withComments
	 * @param exportLanguage
	 *            Language used for localized date and time values.
	 * @param progress
	 * @throws Exception
	 */
	public List<Vector<?>> createSPSSFile(IResultTableHeader resultTableHeader, IResultTableData resultTableData,
			String spssFileName, String exportLanguage, boolean withComments, IProgressCallback progress) throws Exception {

		if (null == resultTableHeader || null == resultTableData) {
			throw new IllegalArgumentException();
		}

		if (null == spssFileName) {
			throw new IllegalArgumentException();
		}
		File spssOutputFile = new File(spssFileName);
		return exportSPSSResultData(resultTableHeader, resultTableData, null, spssOutputFile,
				exportLanguage, withComments, progress);
	}

	/**
	 * Method to export SPSS data from mQuest to an OutputStream
	 * 
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param output
	 * @param exportLanguage
	 *            Language used for localized date and time values.
	 * @param progress
	 * @throws Exception
	 */

	public List<Vector<?>> exportSPSSResultData(IResultTableHeader resultTableHeader, IResultTableData resultTableData, OutputStream output,
			String exportLanguage, boolean withComments, IProgressCallback progress) throws Exception {
		// Stream variant; passes a null file to the private export.
		return exportSPSSResultData(resultTableHeader, resultTableData, output, null, exportLanguage, withComments, progress);
	}

	public List<Vector<?>> exportSPSSResultData(IResultTableHeader resultTableHeader, IResultTableData resultTableData, File output,
			String exportLanguage, boolean withComments, IProgressCallback progress) throws Exception {
		return exportSPSSResultData(resultTableHeader, resultTableData, null, output, exportLanguage, withComments, progress);
	}

	/**
	 * Writes the SPSS dictionary from QuestioningSPSSModel, then adds every column value of each
	 * non-ignored row in column order. The stream is used when given, otherwise the file. The
	 * returned list always has three entries in this order: string conversion error cells, 1-based
	 * cut case line numbers as strings, and the model's problems. On an exception the list is
	 * still filled in finally, but the exception is rethrown and nothing is returned.
	 */
	private List<Vector<?>> exportSPSSResultData(IResultTableHeader resultTableHeader, IResultTableData resultTableData, OutputStream outputStream,
			File outputFile, String exportLanguage, boolean withComments, IProgressCallback progress) throws Exception {

		ResultVariant variant;
		String value;

		Vector<String[]> mQuestErrorCells = new Vector<String[]>();
		List<Vector<?>> spssErrors = new LinkedList<Vector<?>>();

		SPSSFormatWriterIOModules modules = null;

		QuestioningSPSSModel qModel = new QuestioningSPSSModel(resultTableHeader, exportLanguage, withComments);
		
		try {
			if (outputStream != null) {
				modules = new SPSSFormatWriterIOModules(outputStream, false);
			} else if (outputFile != null) {
				modules = new SPSSFormatWriterIOModules(outputFile, false);
			}

			modules.setModel(qModel.getSPSSModel());
			// The dictionary is written before any addData call, since the data follows it.
			modules.writeDictionary();

			int i = 1;
			for (int rowCount = 0; rowCount < resultTableData.getRowCount(); rowCount++) {
				String[] errorcells = null;

				if (!resultTableData.isResultRowIgnored(rowCount)) {
					for (int colCount = 0; colCount < resultTableHeader.getColumnCount(); colCount++) {

						variant = resultTableData.getVariantAt(rowCount, colCount);
						if (null != variant) {
							// variant types: 0 string, 1 double, 2 int, 3 date, 5 long
							if (1 == variant.getType()) {

								int replacementType = getReplacementType(resultTableHeader, colCount, variant);
								switch (replacementType) {
								case REPLACEMENT_UIN_DATE: {
									// Date and time answers become strings localized for
									// exportLanguage; a null result falls back to the raw double.
									String localizedDateString = DateTimeUtilExt.getDateString(variant.getStringValue(), exportLanguage);
									if (localizedDateString != null) {
										modules.addData(localizedDateString);
									} else {
										modules.addData(variant.getDoubleValue());
									}
									break;
								}
								case REPLACEMENT_UIN_TIME: {
									String localizedTimeString = DateTimeUtilExt.getTimeString(variant.getStringValue(), exportLanguage);
									if (localizedTimeString != null) {
										modules.addData(localizedTimeString);
									} else {
										modules.addData(variant.getDoubleValue());
									}
									break;
								}
								default:
									modules.addData(variant.getDoubleValue());
									break;
								}

							} else if (0 == variant.getType()) {
								try {
									value = variant.getStringValue();
									
									// remove emojis
									value = EmojiParser.removeAllEmojis(value);
									
									modules.addData(value);
								} catch (SPSSFormatException ex) {

									// The first failing cell of a row creates a 1-based {row,
									// columns} pair; later failures append to the column text.
									// Failures at 0-based columns 2 and 5 of row 0 give {"1", "3,
									// 6"}.
									if (errorcells == null) {
										errorcells = new String[] { String.valueOf(rowCount + 1), String.valueOf(colCount + 1) };
									} else {
										errorcells[1] += (", " + String.valueOf((colCount + 1)));
									}

									// After a conversion failure, skipCaseAddDummy is called in
									// place of the value.
									modules.skipCaseAddDummy();
								}
							} else if (2 == variant.getType()) {
								modules.addData(variant.getIntValue());
							} else if (5 == variant.getType()) {
								modules.addData(variant.getLongValue());
							} else if (3 == variant.getType()) {
								// Date-typed variants go to SPSS as their string form, unlike the
								// Excel export, which writes a Date.
								modules.addData(variant.getStringValue());
							}
						} else {
							modules.addData(""); //$NON-NLS-1$
						}

					}
				}

				// At most one entry per row, added after all its columns are processed.
				if (errorcells != null) {
					mQuestErrorCells.add(errorcells);
				}

				int prog = 100 * i++ / resultTableData.getRowCount();
				setProgressValue(progress, prog);
			}
		} catch (Exception ex) {
			LOGGER.error("Error writing SPSS file", ex);
			throw ex;
		} finally {
			if (modules != null) {
				try {
					modules.close();
				} catch (IOException ex) {
					//ignore
					LOGGER.error("Ignoring IOException closing OutputStream after writing SPSS");
				}
			}

			// Builds a debug line of "(row: columns)" items; the trailing ", " is removed by
			// deleting the last two characters.
			if (mQuestErrorCells.size() > 0 && LOGGER.isDebugEnabled()) {

				StringBuilder logBuilder = new StringBuilder();
				logBuilder.append("Data conversion error (string-> double) for some cases orig. mQuest (row: col*) (cases ignorred): ");  //$NON-NLS-1$
				for (int i = 0; i < mQuestErrorCells.size(); i++) {
					String[] errorcells = mQuestErrorCells.get(i);
					logBuilder.append("(").append(errorcells[0]).append(": ").append(errorcells[1]).append("), ");  //$NON-NLS-1$//$NON-NLS-2$  //$NON-NLS-3$
				}
				logBuilder.delete(logBuilder.length() - 2, logBuilder.length());
				LOGGER.debug(logBuilder.toString());
			}

			// The lists are added inside finally, which fixes their order in the result: index 0
			// conversion errors, 1 cut cases, 2 model problems.
			spssErrors.add(mQuestErrorCells);

			Integer[] spssCuttedCases = modules != null ? modules.getCuttedCases() : null;
			Vector<String> cutvector = new Vector<String>();
			if (spssCuttedCases != null && spssCuttedCases.length > 0) {
				StringBuilder logBuilder = new StringBuilder("Cut cases for spss data lines: ");  //$NON-NLS-1$
				for (int i = 0; i < spssCuttedCases.length; i++) {
					// Cut case indexes are shifted to 1-based line numbers, so index 0 is reported
					// as "1".
					String lineNum = String.valueOf(spssCuttedCases[i] + 1);
					logBuilder.append(lineNum).append(", ");  //$NON-NLS-1$
					cutvector.add(lineNum);
				}

				logBuilder.delete(logBuilder.length() - 2, logBuilder.length());
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(logBuilder.toString());
				}
			}
			spssErrors.add(cutvector);
			spssErrors.add(qModel.getProblems());
		}

		return spssErrors;

	}

	/**
	 * Method to write quantum data from mQuest to an OutputStream
	 * 
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param cdlTable
	 * @param output
	 * @throws Exception
	 */
	public static void createQuantumData(IResultTableHeader resultTableHeader, IResultTableData resultTableData, Hashtable cdlTable,
			OutputStream output) throws Exception {

		if (null == resultTableHeader || null == resultTableData) {
			throw new IllegalArgumentException();
		}

		// check whether quantum_card_export is set or not
		String cardString = ResourceBundle.getBundle("QuestCore").getString("quantum_card_export"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean hasCardExport = false;
		if (cardString != null && cardString.equals("true")) { //$NON-NLS-1$
			hasCardExport = true;
		}

		QuestioningQuantumModel quantumModel = new QuestioningQuantumModel(resultTableHeader, resultTableData, cdlTable);

		// Fails before any output is opened when the model has no export columns.
		if (!quantumModel.hasExportColumns()) {
			throw new IOException("no export columns defined"); //$NON-NLS-1$
		}

		PrintWriter out = null;

		try {
			// make sure that we always use uft-8
			out = new PrintWriter(new OutputStreamWriter(output, Charset.forName("UTF-8")));
			for (int rowCount = 0; rowCount < quantumModel.getRowCount(); rowCount++) {
				if (!quantumModel.isResultRowIgnored(rowCount)) {
					List<String> rows = quantumModel.getRows(rowCount, hasCardExport);
					for (String row : rows) {
						// skip missing or empty rows
						if ((row != null) && (row.length() > 0)) {
							out.println(row);
						}
					}
				}
			}
		} finally {
			if (null != out) {
				out.close();
			}
		}

	}

	/**
	 * Method to create a quantum file from mQuest
	 * 
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param cdlTable
	 * @param quantumFileName
	 * @throws Exception
	 */
	@Deprecated
	public static void createQuantumFile(IResultTableHeader resultTableHeader, IResultTableData resultTableData, Hashtable cdlTable,
			String quantumFileName, ExportCharset charset, IProgressCallback progress) throws Exception {

		if (null == resultTableHeader || null == resultTableData) {
			throw new IllegalArgumentException();
		}
		if (null == quantumFileName) {
			throw new IllegalArgumentException();
		}

		// check whether quantum_card_export is set or not
		String cardString = ResourceBundle.getBundle("QuestCore").getString("quantum_card_export"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean hasCardExport = false;
		if (cardString != null && cardString.equals("true")) { //$NON-NLS-1$
			hasCardExport = true;
		}

		QuestioningQuantumModel quantumModel = new QuestioningQuantumModel(resultTableHeader, resultTableData, cdlTable);

		if (!quantumModel.hasExportColumns()) {
			throw new IOException("no export columns defined"); //$NON-NLS-1$
		}

		PrintWriter out = null;

		try {

			// DEFAULT uses FileWriter, which means the platform default encoding; any other value
			// uses the charset name from getCharsetName.
			if (charset.equals(ExportCharset.DEFAULT)) {
				out = new PrintWriter(new FileWriter(quantumFileName));
			} else {
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(quantumFileName), Charset.forName(
						ExportCharset.getCharsetName(charset))));
			}

			int i = 1;
			for (int rowCount = 0; rowCount < quantumModel.getRowCount(); rowCount++) {
				if (!quantumModel.isResultRowIgnored(rowCount)) {
					List<String> rows = quantumModel.getRows(rowCount, hasCardExport);
					for (String row : rows) {
						// skip missing or empty rows
						if ((row != null) && (row.length() > 0)) {
							out.println(row);
						}
					}
				}
				// Progress is computed against resultTableData's row count while the loop runs
				// over the quantum model's rows.
				int prog = 100 * i++ / resultTableData.getRowCount();
				setProgressValue(progress, prog);
			}
			if (out.checkError()) {
				throw new IOException("Error writing quantum file"); //$NON-NLS-1$
			}
		} catch (IOException ioEx) {
			LOGGER.error("Error writing fixed field ASCII file", ioEx);
			throw ioEx;
		} finally {
			if (null != out) {
				out.close();
			}
		}

	}

	public static String cutOffLastDelim(String content, String delim) {

		// Removes one trailing delimiter only: "a;b;" becomes "a;b" and "a;;" becomes "a;".
		if (content.endsWith(delim)) {
			content = content.substring(0, content.lastIndexOf(delim));
		}
		return content;
	}

	public static String getStringAsCSVField(String content, String delim, String mask) {

		// Quotes the field when it contains the delimiter, the mask, a space, CR or LF, and
		// doubles any embedded mask. With mask '"', a field holding a and "b" separated by a space
		// becomes "a ""b""" wrapped in quotes, and "x y" becomes "x y" in quotes; "xy" is left as
		// is.
		if (content.indexOf(delim) >= 0 || content.indexOf(mask) >= 0 || content.indexOf(" ") >= 0 || content.indexOf("\n") >= 0 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| content.indexOf("\r") >= 0) { //$NON-NLS-1$
			// If a quoted String contains quotes, they are wrong exported
			// So we have to replace quotes by pairs of qoutes.
			if (content.indexOf(mask) >= 0) {
				// The mask is compiled as a regular expression, so it is matched by regex rules.
				Pattern p = Pattern.compile(mask);
				Matcher m = p.matcher(content);
				content = m.replaceAll(mask + mask);
			}
			content = mask + content + mask;
		}
		return content;
	}

	public static String replaceLineFeeds(String content, String replacement) {
		// "\n\r" counts as one break, but "\r\n" matches as two separate breaks: "a\r\nb" with
		// replacement " " gives "a  b" with two spaces.
		Pattern p = Pattern.compile("\n\r|\r|\n"); //$NON-NLS-1$
		Matcher m = p.matcher(content);
		content = m.replaceAll(replacement);
		return content;
	}

	public static void createCSVExport(ISimpleTableHeader resultTableHeader, ISimpleTableData resultTableData, CSVResultTarget csvTarget,
			boolean replaceLineFeeds, boolean transformDateType, IProgressCallback progress) throws IOException {
		// Convenience overload using ";" as separator and '"' as mask.
		createCSVExport(resultTableHeader, resultTableData, csvTarget, DELIM, MASK, replaceLineFeeds, transformDateType, progress);

	}

	public static void createCSVExport(ISimpleTableHeader resultTableHeader, ISimpleTableData resultTableData, CSVResultTarget csvTarget,
			boolean replaceLineFeeds, boolean transformDateType) throws IOException {
		// Same defaults as above, without a progress callback.
		createCSVExport(resultTableHeader, resultTableData, csvTarget, DELIM, MASK, replaceLineFeeds, transformDateType, null);

	}

	/**
	 * Writes a header line of column names, then one line per written row. Date-typed variants are
	 * always formatted with ISO_DATE_TIME_NO_T_FORMAT. When transformDateType is set, numeric date
	 * and time answers become ISO strings, falling back to the raw string when conversion gives
	 * null. The target's writer is closed in finally, so each CSVResultTarget serves one export.
	 */
	public static void createCSVExport(ISimpleTableHeader resultTableHeader, ISimpleTableData resultTableData, CSVResultTarget csvTarget,
			String delim, String mask, boolean replaceLineFeeds, boolean transformDateType, IProgressCallback progress)
			throws IOException {
		if (null == resultTableHeader || null == resultTableData) {
			throw new IllegalArgumentException();
		}

		if (null == csvTarget.getPrintWriter()) {
			throw new IllegalArgumentException();
		}

		PrintWriter out = csvTarget.getPrintWriter();

		try {

			String value = null;
			String line = ""; //$NON-NLS-1$

			// Write  data header
			if (resultTableHeader != null) {
				for (int headerCol = 0; headerCol < resultTableHeader.getColumnCount(); headerCol++) {
					value = resultTableHeader.getColumnName(headerCol);
					if (replaceLineFeeds) {
						value = replaceLineFeeds(value, " "); //$NON-NLS-1$
					}
					value = getStringAsCSVField(value, delim, mask);
					line += value + delim;
				}
				line = cutOffLastDelim(line, delim);
				out.println(line);
			}

			// Write  data body
			int i = 1;
			
			if (transformDateType) {
				// Date transformation needs question metadata, so the header must be an
				// IResultTableHeader; this check runs after the header line has already been
				// printed.
				if (!(resultTableHeader instanceof IResultTableHeader)) {
					throw new IllegalArgumentException();
				}
			}
			
			for (int rowCount = 0; rowCount < resultTableData.getRowCount(); rowCount++) {

				// Plain ISimpleTableData rows are all written; only an IResultTableData can mark
				// rows as ignored.
				if (!(resultTableData instanceof IResultTableData)
						|| resultTableData instanceof IResultTableData
						&& !((IResultTableData) resultTableData).isResultRowIgnored(rowCount)) {

					line = ""; //$NON-NLS-1$
					for (int colCount = 0; colCount < resultTableHeader.getColumnCount(); colCount++) {
						ResultVariant variant = resultTableData.getVariantAt(rowCount, colCount);
						if (null != variant) {

							// type 3: date value
							if (variant.getType() == 3) {
								value = DateFormatUtils.format(variant.getDateValue(), ISO_DATE_TIME_NO_T_FORMAT);
							} else if (transformDateType) {
								// We have to transform the value ...
								int replacementType = getReplacementType((IResultTableHeader) resultTableHeader, colCount, variant);
								
								switch (replacementType) {
								case REPLACEMENT_UIN_DATE:
									// replace by iso format date
									value = DateTimeUtil.getIsoDateFormat(variant.getStringValue());
									if (value == null) {
										value = variant.getStringValue();
									}

									break;
								case REPLACEMENT_UIN_TIME:
									// replace by iso format time (without leading date)
									value = DateTimeUtil.getIsoTimeFormat(variant.getStringValue());
									if (value == null) {
										value = variant.getStringValue();
									}

									break;
								default:
									value = variant.getStringValue();
									break;
								}
							} else {
								value = variant.getStringValue();
							}
						} else {
							value = ""; //$NON-NLS-1$
						}
						if (replaceLineFeeds) {
							value = replaceLineFeeds(value, " "); //$NON-NLS-1$
						}
						value = getStringAsCSVField(value, delim, mask);
						line += value + delim;
					}
					// Every field is followed by a delimiter and only the last one is stripped, so
					// an empty final field survives: fields "a" and "" give "a;;", which becomes
					// "a;".
					line = cutOffLastDelim(line, delim);
					out.println(line);
				}
				// Progress counts every row, written or ignored, so it reaches 100 at the last
				// row.
				int prog = 100 * i++ / resultTableData.getRowCount();
				setProgressValue(progress, prog);
			}
		} finally {
			if (out != null) {
				out.close();
			}

		}

	}

	/**
	 * Method to create a csv-file from mQuest
	 * 
	 * @param resultTableHeader
	 * @param resultTableData
	 * @param csvFileName
	 * @param delim
	 * @param mask
	 * @param replaceLineFeeds
	 * @param withHeader
	 * @throws IOException
	 */
	public void createCSVFile(ISimpleTableHeader resultTableHeader, ISimpleTableData resultTableData, String csvFileName, String delim,
			String mask, boolean replaceLineFeeds, boolean withHeader, boolean transformDateType, ExportCharset charset,
			IProgressCallback progress) throws IOException {
		// Builds a file target for csvFileName in the given charset and delegates to
		// createCSVExport.
		createCSVExport(resultTableHeader, resultTableData, new CSVResultTarget(csvFileName, charset), delim, mask, replaceLineFeeds,
				transformDateType, progress);

	}

	public void exportCSVResultData(ISimpleTableHeader resultTableHeader, ISimpleTableData resultTableData, OutputStream output, String delim,
			String mask, boolean replaceLineFeeds, boolean withHeader, boolean transformDateType, Charset charset,
			IProgressCallback progress) throws IOException {
		// Stream variant of createCSVFile; the target wraps the caller's stream, which
		// createCSVExport closes through the writer.
		CSVResultTarget csvResultTarget = new CSVResultTarget(output, charset);
		createCSVExport(resultTableHeader, resultTableData, csvResultTarget, delim, mask, replaceLineFeeds, transformDateType, progress);
	}

	/**
	 * Lets every exporter accept a null callback.
	 */
	private static void setProgressValue(IProgressCallback progress, int prog) {
		if (progress != null) {
			progress.setProgressValue(prog);
		}
	}

	/**
	 * Cycles through questIds in order and wraps to the start: with ids [7, 9], successive calls
	 * return 7, 9, 7. With an empty list, the cursor is reset to 0 and get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public int getNextQuestId() {
		if (currentQuestElement > questIds.size() - 1) {
			currentQuestElement = 0;
		}
		int result = questIds.get(currentQuestElement);
		currentQuestElement++;
		return result;
	}

	private CellStyle getCellStyleWithFormat(Workbook wb, String format) {
		// Creates a new style on each call, so each caller holds its own style object.
		CellStyle cellStyle = wb.createCellStyle();
		cellStyle.setDataFormat((short) BuiltinFormats.getBuiltinFormat(format));
		return cellStyle;
	}

	private static int getReplacementType(IResultTableHeader resultTableHeader, int colCount, ResultVariant variant) {

		// Uses the question behind the column; a missing wrapper or a negative double value leaves
		// the value numeric with REPLACEMENT_NONE.
		QuestionWrapper questionWrapper = resultTableHeader.getQuestionWrapper(colCount);
		if (questionWrapper != null) {
			// question type 4 with choice type 25 (date) or 26 (time)
			if (questionWrapper.getQuestionType() == 4 
					&& questionWrapper.getChoiceType() == 25 
					&& variant.getDoubleValue() >= 0) {
				return REPLACEMENT_UIN_DATE;
			} else if (questionWrapper.getQuestionType() == 4 
					&& questionWrapper.getChoiceType() == 26 
					&& variant.getDoubleValue() >= 0) {
				return REPLACEMENT_UIN_TIME;
			}
		}
		return REPLACEMENT_NONE;
	}
}
