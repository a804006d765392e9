package de.dalvorio.mQuest.questReport.excel;

import de.dalvorio.core.mese.util.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.poi.ss.formula.OperationEvaluationContext;
import org.apache.poi.ss.formula.WorkbookEvaluator;
import org.apache.poi.ss.formula.eval.StringEval;
import org.apache.poi.ss.formula.eval.ValueEval;
import org.apache.poi.ss.formula.functions.FreeRefFunction;
import org.apache.poi.ss.formula.udf.AggregatingUDFFinder;
import org.apache.poi.ss.formula.udf.DefaultUDFFinder;
import org.apache.poi.ss.formula.udf.UDFFinder;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Fills the ${} placeholders of an xlsx template. A sheet named "<name>_model" fills "<name>",
 * "<name>_model_streamed" fills a new streamed sheet "<name>", and any other sheet is filled in
 * place.
 */
public class ExcelReportExporter implements IExcelReplacementLogger {

    private static Logger logger = Logger.getLogger(ExcelReportExporter.class);
    private static final String MODEL_SHEET_POSTFIX = "_model";
    private static final String STREAMED_MODEL_SHEET_POSTFIX = "_model_streamed";
    private boolean LOG_REPLACEMENTS;
    private BufferedWriter replaceLog = null;
    private IExcelReportDataSource dataSource;
    private boolean EVAL = true;
    private Font hlinkFont;
    private CellStyle hlinkStyle;

    public ExcelReportExporter(IExcelReportDataSource dataSource) {
        this.dataSource = dataSource;
        // Both flags come from system properties read once here. Any value other than "true",
        // ignoring case, counts as false.
        LOG_REPLACEMENTS = Boolean.parseBoolean(System.getProperty("logreplacements", "false"));
        EVAL = Boolean.parseBoolean(System.getProperty("eval", "true"));
    }

    /**
     * 
     * Generates a Excel report from a model file and data source with all the
     * <code>${}</code> placeholders replaced with values from a data source.
     * 
     * @param templateFileName
     *            The absolute file path to the model report file, that is used
     *            as a model and copied for all worksheets.
     * 
     * @param destFileName
     *            The absolute path to the output report file.
     * 
     * @return <code>true</code> only if the report has been finished
     *         incomplete, because of an exception. Otherwise false will be
     *         returned.
     * 
     * @throws Throwable
     *             Any exception, that is thrown while loading or processing the
     *             report.
     */
    public boolean doExport(String templateFileName, String destFileName) throws Throwable {

        boolean finishedIncomplete = false;

        File templateFile = new File(templateFileName);
        File destFile = new File(destFileName);

        // A timestamp with second resolution, used as the prefix of the log file name.
        String logPrefix = new SimpleDateFormat("yyMMddHHmmss").format(new Date());

        File dir = destFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }

        if (LOG_REPLACEMENTS) {
            // dir is null when destFileName has no parent directory. The log file then goes to the
            // working directory.
            replaceLog = new BufferedWriter(new FileWriter(new File(dir, logPrefix + "_Replacement.log")));
        }

        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(templateFile);
        } catch (IOException e) {
            if (replaceLog != null) {
                replaceLog.close();
            }
            throw e;
        }
        try {
            XSSFWorkbook wb = new XSSFWorkbook(fileInputStream);
            // Sheets of the loaded workbook stay in wb, while sheets created through streamedWB
            // are written row by row. Writing streamedWB at the end writes both. Forced
            // recalculation makes Excel recompute all formulas when the file is opened.
            Workbook streamedWB = new SXSSFWorkbook(wb);
            streamedWB.setForceFormulaRecalculation(true);

            // This must run before the formula evaluator is created below, so formulas with
            // functions unknown to POI evaluate to the dummy value instead of failing.
            registerCustomFunctions(wb);

            try {
                // The sheet count is read on every pass. A streamed sheet created below is ordered
                // right after its model, at index i + 1.
                for (int i = 0; i < wb.getNumberOfSheets(); i++) {

                    boolean streamedSheet = false;
                    XSSFSheet srcSheet = wb.getSheetAt(i);
                    if (LOG_REPLACEMENTS) {
                        logReplacement("@sheet: " + srcSheet.getSheetName());
                    }

                    Sheet dstSheet = srcSheet;
                    // "Sales_model" fills the existing sheet "Sales". When no such sheet exists,
                    // getSheet returns null and the model sheet itself is filled. A name ending in
                    // "_model_streamed" does not end in "_model", so it reaches the next branch.
                    if (srcSheet.getSheetName().toLowerCase().endsWith(MODEL_SHEET_POSTFIX)) {
                        dstSheet = wb.getSheet(srcSheet.getSheetName().substring(0, srcSheet.getSheetName().length() - MODEL_SHEET_POSTFIX.length()));
                    } else if (srcSheet.getSheetName().toLowerCase().endsWith(STREAMED_MODEL_SHEET_POSTFIX)) {
                        // "Sales_model_streamed" becomes a new streamed sheet "Sales", placed
                        // after its model and given its page and layout settings.
                        String dstSheetName = srcSheet.getSheetName().replaceAll("(?i)^(.*)_model_streamed$", "$1");
                        dstSheet = streamedWB.createSheet(dstSheetName);
                        streamedWB.setSheetOrder(dstSheetName, wb.getSheetIndex(srcSheet) + 1);
                        copySheetAttributes(srcSheet, dstSheet);
                        streamedSheet = true;
                    }
                    if (dstSheet == null) {
                        dstSheet = srcSheet;
                    }

                    int templateRowIndex = srcSheet.getFirstRowNum();
                    int rowOffset = 0;
                    for (; templateRowIndex <= srcSheet.getLastRowNum(); templateRowIndex++) {

                        //build a dstRow index with a row offset from replacing cx shorthand lists
                        int currentDstRow = templateRowIndex + rowOffset;
                        //a streamed or separate sheet is written apart from its model, so the model rows are not shifted
                        // and the src row stays at the template index
                        int currentSrcRow = (streamedSheet || dstSheet != srcSheet) ? templateRowIndex : currentDstRow;
                        Row row = srcSheet.getRow(currentSrcRow);

                        if (row != null) {

                            CXListContext cxListContext = null;

                            //create the row in the dstSheet
                            if (dstSheet.getRow(currentDstRow) == null) {
                                Row createdRow = dstSheet.createRow(currentDstRow);
                                copyRow(row, createdRow);
                            }

                            // getLastCellNum is one past the last cell index and -1 for a row
                            // without cells, hence the strict comparison. An empty row runs no
                            // columns.
                            int columnAmount = row.getLastCellNum();
                            for (int currentCol = row.getFirstCellNum(); currentCol < columnAmount; currentCol++) {

                                Cell srcCell = row.getCell(currentCol);
                                copyColumn(srcSheet, dstSheet, currentCol);

                                if (srcCell != null) {

                                    // As with rows, an existing output cell is kept, and the
                                    // placeholder is always read from the template cell.
                                    Cell dstCell = dstSheet.getRow(currentDstRow).getCell(currentCol);
                                    if (dstCell == null) {
                                        dstCell = dstSheet.getRow(currentDstRow).createCell(currentCol);
                                        copyCell(srcCell, dstCell);
                                    }

                                    String cellValue = getCellString(srcCell, row.getRowNum(), currentCol);

                                    ReportReplaceMatcher match = ReportReplaceMatcher.match(cellValue);
                                    if (match != null) {
                                        try {
                                            // A null result leaves the output cell with the text
                                            // copied from the template.
                                            Object resolvedMatch = dataSource.getReplaceCellValue(match);
                                            if (resolvedMatch != null) {

                                                String newCellValue = match.getReplacedValue(resolvedMatch).trim();
                                                if (LOG_REPLACEMENTS) {
                                                    String logString = "[" + srcSheet.getSheetName() + " (" + currentDstRow + "/" + currentCol + ")] " + cellValue + " -> " + newCellValue;
                                                    logReplacement(logString);
                                                }
                                                // Counts become numbers only when the text is a
                                                // plain integer: "12" becomes 12, while "12.0" or
                                                // "n/a" stay text.
                                                if (match.getType() == ReportReplaceMatcher.ReportType.CNT) {
                                                    try {
                                                        int value = Integer.parseInt(newCellValue);
                                                        dstCell.setCellType(Cell.CELL_TYPE_NUMERIC);
                                                        dstCell.setCellValue(value);
                                                    } catch (NumberFormatException e) {
                                                        dstCell.setCellType(Cell.CELL_TYPE_STRING);
                                                        dstCell.setCellValue(newCellValue);
                                                    }
                                                } else if (match.getType() == ReportReplaceMatcher.ReportType.AVG) {
                                                    try {
                                                        double value = Double.parseDouble(newCellValue);
                                                        dstCell.setCellType(Cell.CELL_TYPE_NUMERIC);
                                                        dstCell.setCellValue(value);
                                                    } catch (NumberFormatException e) {
                                                        dstCell.setCellType(Cell.CELL_TYPE_STRING);
                                                        dstCell.setCellValue(newCellValue);
                                                    }
                                                } else if (match.getType() == ReportReplaceMatcher.ReportType.TOP) {
                                                    dstCell.setCellType(Cell.CELL_TYPE_STRING);
                                                    dstCell.setCellValue(newCellValue);
                                                } else if (match.getType() == ReportReplaceMatcher.ReportType.VAL) {
                                                    // strings (or objects with toString) get just
                                                    // added -> treated as strings
                                                    setCellStringValue(wb, dstCell, resolvedMatch, newCellValue);
                                                } else if ((match.getType() == ReportReplaceMatcher.ReportType.LIST)
                                                        || (match.getType() == ReportReplaceMatcher.ReportType.LIST_OW)) {
                                                    // in case of a list, we need to
                                                    // cx each entry into the document
                                                    // by line. Since this influences
                                                    // other cx rows and formulas
                                                    if (resolvedMatch instanceof List) {

                                                        // the first List Entry reference
                                                        // is used to build our context
                                                        if (cxListContext == null) {
                                                            // There is one context per template row. It keeps
                                                            // the offset from rows expanded above, which a
                                                            // streamed sheet needs to place its rows.
                                                            cxListContext = new CXListContext(row, rowOffset);
                                                        }

                                                        if (match.getType() == ReportReplaceMatcher.ReportType.LIST) {
                                                            // the list expands the row and shifts the rows below
                                                            cxListContext.addShiftedList(currentCol, (List<?>) resolvedMatch);
                                                        } else {
                                                            // the list overwrites the following rows without shifting
                                                            cxListContext.addOverrideList(currentCol, (List<?>) resolvedMatch);
                                                        }

                                                    } else if (resolvedMatch instanceof String) {
                                                        // a single string is written like a VAL replacement
                                                        setCellStringValue(wb, dstCell, resolvedMatch, newCellValue);

                                                    }
                                                }

                                            }

                                        } catch (Throwable t) {
                                            if (LOG_REPLACEMENTS) {
                                                logReplacement("Error parsing and replacing xlsx: " + srcSheet.getSheetName() + "(" + currentDstRow + "/" + currentCol + "): " + cellValue);
                                            }
                                            logger.error("Error parsing and replacing xlsx: " + srcSheet.getSheetName() + "(" + currentDstRow + "/" + currentCol + "): " + cellValue, t);
                                            // The rethrow is caught around the sheet loop, which
                                            // only sets finishedIncomplete. The remaining rows and
                                            // sheets are skipped, but the partly filled workbook
                                            // is still evaluated and written, and doExport returns
                                            // true.
                                            throw t;
                                        }
                                    }
                                }
                            }

                            // This runs once after all columns of the row, because the shift size
                            // depends on the longest shifted list of the whole row.
                            if (cxListContext != null) {
                                cxListContext.fillCXLists(dstSheet);
                                //add the new rows created with the shorthand list expansion
                                rowOffset += cxListContext.getNewRowsCount();
                            }
                        }
                    }
                }

            } catch (Throwable t) {
                // Any failure while filling ends here. Later sheets and rows stay as copied from
                // the template, and the caller learns of it only through the return value.
                finishedIncomplete = true;
            }

            // Each failing formula is logged and skipped, so one bad formula does not stop the
            // export.
            if (EVAL) {
                XSSFFormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
                for (int sheetNum = 0; sheetNum < wb.getNumberOfSheets(); sheetNum++) {
                    Sheet sheet = wb.getSheetAt(sheetNum);
                    for (Row r : sheet) {
                        for (Cell c : r) {
                            if (c.getCellType() == Cell.CELL_TYPE_FORMULA) {
                                try {
                                    ((FormulaEvaluator) evaluator).evaluateFormulaCell(c);
                                } catch (Exception e) {
                                    try {
                                        String cellValue = getCellString(c, r.getRowNum(), c.getColumnIndex());
                                        if (LOG_REPLACEMENTS && replaceLog != null) {
                                            replaceLog.append("Error evaluating xlsx: " + sheet.getSheetName() + "(" + r.getRowNum() + "/" + c.getColumnIndex() + "): "
                                                    + cellValue);
                                        }
                                        logger.error("Error evaluating xlsx: " + sheet.getSheetName() + "(" + r.getRowNum() + "/" + c.getColumnIndex() + "): " + cellValue + ": " + e.getMessage());
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The output is written even after a failed fill.
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            try {
                streamedWB.write(fileOutputStream);
            } finally {
                IOUtils.closeQuietly(fileOutputStream);
                ((SXSSFWorkbook) streamedWB).dispose();
            }

            return finishedIncomplete;

        } finally {
            // This runs on every exit, so the data source is finished even when loading or writing
            // fails.
            try {
                if (dataSource != null) {
                    dataSource.finish();
                }
                if (LOG_REPLACEMENTS && replaceLog != null) {
                    replaceLog.close();
                }
            } catch (Exception e) {
            }
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Simple helper class to hold the attributes for List expansion of one
     * source row.
     * 
     * Shifted lists may need to move all content below the row. So all rows
     * are shifted first, the rows are then filled with the list values.
     */
    private class CXListContext {

        private Row srcRow;

        //stores the matched lists by column index
        private Map<Integer, List<?>> cxListByColumnIndex;

        private int newRowCount = 0;
        private int overrideRowCount = 0;
        private int offset;
        private Map<Integer, String> originalCellValues = new HashMap<Integer, String>();

        public CXListContext(Row srcRow, int offset) {
            this.srcRow = srcRow;
            this.cxListByColumnIndex = new HashMap<Integer, List<?>>();
            this.offset = offset;
        }

        /**
         * Fills all previously added lists into the (shifted) rows.
         * 
         * The method executes the real replacement/shiftRow expansion of the
         * rows and must be called after all lists of the row have been added.
         * 
         * @param dstSheet
         *            Is the sheet that receives the replacements.
         */
        public void fillCXLists(Sheet dstSheet) {
            int startRow = srcRow.getRowNum();
            if (!(dstSheet instanceof SXSSFSheet)) {
                // a model sheet filling a separate sheet is not shifted, so the offset is added
                if (srcRow.getSheet() != dstSheet) {
                    startRow += offset;
                }
                // When the row is already the last row nothing lies below it, and the loop below
                // simply creates the extra rows.
                if (newRowCount > 0 && startRow < dstSheet.getLastRowNum()) {
                    // in this case all rows from startRow to getLastRowNum will
                    // be shifted by newRowCount, so getRow(startRow) will
                    // return null
                    dstSheet.shiftRows(startRow, dstSheet.getLastRowNum(), newRowCount, true, false);
                }
            } else {
                // A streamed sheet is never shifted. Rows are created in template order, so
                // nothing below the expansion exists yet. srcRow belongs to the model sheet and
                // carries the template index, so the offset from earlier expansions is added here
                // to reach the output row.
                startRow += offset;
            }

            int rowIndex = startRow;
            int dataIndex = 0;
            // go through all rows we need for expansion
            while (rowIndex <= startRow + Math.max(newRowCount, overrideRowCount)) {
                // rows below the shifted ones keep their content, only override list entries are written
                boolean overrideOnly = rowIndex > startRow + newRowCount;

                // create a row or take the existing row with all the formatting
                Row row = dstSheet.getRow(rowIndex);
                if (row == null) {
                    row = dstSheet.createRow(rowIndex);
                }

                // apply the basic formatting
                if (!overrideOnly) {
                    copyRow(srcRow, row);
                }

                for (int cellIndex = srcRow.getFirstCellNum(); cellIndex <= srcRow.getLastCellNum(); cellIndex++) {

                    if (overrideOnly && (!cxListByColumnIndex.containsKey(cellIndex) || cxListByColumnIndex.get(cellIndex).size() <= dataIndex)) {
                        continue;
                    }
                    Cell srcCell = srcRow.getCell(cellIndex);
                    copyColumn(srcRow.getSheet(), dstSheet, cellIndex);

                    if (srcCell != null) {

                        // for each column in the new row we need to create a cell
                        Cell cell = row.getCell(cellIndex);
                        if (cell == null) {
                            cell = row.createCell(cellIndex);
                        }

                        // apply the formating
                        copyCell(srcCell, cell);

                        if (cxListByColumnIndex.containsKey(cellIndex)) {
                            List<?> data = cxListByColumnIndex.get(cellIndex);

                            // we need to replace this column if found in the list

                            // get the template string value
                            String cellValue = getCellString(srcCell, srcCell.getRowIndex(), srcCell.getColumnIndex());
                            cellValue = (cellValue == null) ? "" : cellValue;

                            String newCellValue = null;
                            // store the original value for all further rows
                            if (!originalCellValues.containsKey(cellIndex)) {
                                originalCellValues.put(cellIndex, cellValue);
                            }
                            // this is either null, pure string or a parsed object
                            Object resolvedMatch = null;
                            // Rows past the end of a shorter list, and null entries, leave
                            // resolvedMatch and newCellValue null, so the cell gets no list value.
                            if (data.size() > dataIndex && data.get(dataIndex) != null) {
                                resolvedMatch = data.get(dataIndex);
                                // use the shorthand ReportReplaceMatcher to
                                // parse the string value again.
                                ReportReplaceMatcher match = ReportReplaceMatcher.match(originalCellValues.get(cellIndex));
                                newCellValue = match.getReplacedValue(resolvedMatch).trim();
                            }

                            // apply with the setCellString method, this does some
                            // data type inspection to do the right thing.
                            cell.setCellType(Cell.CELL_TYPE_STRING);
                            setCellStringValue(srcRow.getSheet().getWorkbook(), cell, resolvedMatch, newCellValue);
                        }

                    }

                }
                rowIndex++;
                dataIndex++;
            }
        }

        /**
         * Adds the list for a column to an internal map, that map holds
         * mappings to exactly the <b>columnIndex</b>.</br></br>
         * Note: This list isn't used to extend rows. It only replaces the
         * cells of the following rows with the data of the list.
         * 
         * @param columnIndex
         *            the column index for this list.
         * 
         * @param resolvedMatch
         *            a list holding N elements with the objects that needs to
         *            be written to this column.
         */
        public void addOverrideList(int columnIndex, List<?> resolvedMatch) {
            // Shifts no rows. When the same column is added twice, the later list replaces the
            // earlier one.
            cxListByColumnIndex.put(Integer.valueOf(columnIndex), resolvedMatch);
            overrideRowCount = Math.max(resolvedMatch.size() - 1, overrideRowCount);
        }

        /**
         * Adds the list for a column to an internal map, that map holds
         * mappings to exactly the <b>columnIndex</b>.</br></br>
         * Note: The longest of all added lists determines how many rows are
         * additionally created.
         * 
         * @param columnIndex
         *            the column index for this list.
         * 
         * @param resolvedMatch
         *            a list holding N elements with the objects that needs to
         *            be written to this column.
         */
        public void addShiftedList(int columnIndex, List<?> resolvedMatch) {
            cxListByColumnIndex.put(Integer.valueOf(columnIndex), resolvedMatch);
            // ensure only the biggest list sets the total count for all other lists (-1)
            int rowCount = resolvedMatch.size() - 1;
            // 4 entries need 3 extra rows below the template row. An empty list gives -1, so max
            // keeps the count at 0 or above.
            newRowCount = Math.max(rowCount, newRowCount);
        }

        /**
         * Returns the count of all rows, that will need to be shifted
         * (additionally created) based on the list expansion.
         * 
         * @return the size of the longest shifted list minus one.
         */
        public int getNewRowsCount() {
            return newRowCount;
        }
    }

    /**
     * Used only for a new streamed sheet, which starts without the model's page setup, merged
     * regions, breaks or conditional formats.
     */
    private void copySheetAttributes(Sheet srcSheet, Sheet dstSheet) {
        dstSheet.setAutobreaks(srcSheet.getAutobreaks());

        if (srcSheet.getColumnBreaks() != null) {
            for (int column : srcSheet.getColumnBreaks()) {
                dstSheet.setColumnBreak(column);
            }
        }

        dstSheet.setDefaultColumnWidth(srcSheet.getDefaultColumnWidth());
        dstSheet.setDefaultRowHeight(srcSheet.getDefaultRowHeight());
        dstSheet.setDefaultRowHeightInPoints(srcSheet.getDefaultRowHeightInPoints());

        dstSheet.setDisplayFormulas(srcSheet.isDisplayFormulas());
        dstSheet.setDisplayGridlines(srcSheet.isDisplayGridlines());
        dstSheet.setDisplayGuts(srcSheet.getDisplayGuts());
        dstSheet.setDisplayRowColHeadings(srcSheet.isDisplayRowColHeadings());
        dstSheet.setDisplayZeros(srcSheet.isDisplayZeros());

        dstSheet.setFitToPage(srcSheet.getFitToPage());

        dstSheet.setHorizontallyCenter(srcSheet.getHorizontallyCenter());

        dstSheet.setMargin(Sheet.LeftMargin, srcSheet.getMargin(Sheet.LeftMargin));
        dstSheet.setMargin(Sheet.RightMargin, srcSheet.getMargin(Sheet.RightMargin));
        dstSheet.setMargin(Sheet.TopMargin, srcSheet.getMargin(Sheet.TopMargin));
        dstSheet.setMargin(Sheet.BottomMargin, srcSheet.getMargin(Sheet.BottomMargin));
        dstSheet.setMargin(Sheet.HeaderMargin, srcSheet.getMargin(Sheet.HeaderMargin));
        dstSheet.setMargin(Sheet.FooterMargin, srcSheet.getMargin(Sheet.FooterMargin));

        for (int i = 0; i < srcSheet.getNumMergedRegions(); i++) {
            dstSheet.addMergedRegion(srcSheet.getMergedRegion(i));
        }

        if (srcSheet.getRowBreaks() != null) {
            for (int row : srcSheet.getRowBreaks()) {
                dstSheet.setRowBreak(row);
            }
        }

        dstSheet.setRowSumsBelow(srcSheet.getRowSumsBelow());
        dstSheet.setRowSumsRight(srcSheet.getRowSumsRight());
        dstSheet.setVerticallyCenter(srcSheet.getVerticallyCenter());

        SheetConditionalFormatting srcConditionalFormatting = srcSheet.getSheetConditionalFormatting();
        SheetConditionalFormatting dstConditionalFormatting = dstSheet.getSheetConditionalFormatting();
        for (int i = 0; i < srcConditionalFormatting.getNumConditionalFormattings(); i++) {
            dstConditionalFormatting.addConditionalFormatting(srcConditionalFormatting.getConditionalFormattingAt(i));
        }
    }

    /**
     * Copies height, row style and hidden state. Cell content is handled per cell.
     */
    private void copyRow(Row srcRow, Row dstRow) {
        dstRow.setHeight(srcRow.getHeight());
        dstRow.setHeightInPoints(srcRow.getHeightInPoints());

        if (srcRow.getRowStyle() != null) {
            dstRow.setRowStyle(srcRow.getRowStyle());
        }

        dstRow.setZeroHeight(srcRow.getZeroHeight());
    }

    private void copyCell(Cell srcCell, Cell dstCell) {
        if (srcCell.getCellComment() != null) {
            dstCell.setCellComment(srcCell.getCellComment());
        }

        if (srcCell.getCellStyle() != null) {
            dstCell.setCellStyle(srcCell.getCellStyle());
        }

        // The type is set before the value so the switch below writes a matching value. Blank
        // cells get no value.
        dstCell.setCellType(srcCell.getCellType());

        if (srcCell.getHyperlink() != null) {
            dstCell.setHyperlink(srcCell.getHyperlink());
        }

        switch (srcCell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                dstCell.setCellValue(srcCell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_STRING:
                dstCell.setCellValue(srcCell.getRichStringCellValue());
                break;
            case Cell.CELL_TYPE_FORMULA:
                dstCell.setCellFormula(srcCell.getCellFormula());
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                dstCell.setCellValue(srcCell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_ERROR:
                dstCell.setCellErrorValue(srcCell.getErrorCellValue());
                break;
            default:
                break;
        }
    }

    /**
     * This is called for every cell, so the same column settings are applied once per row.
     * Repeated calls set the same values.
     */
    private void copyColumn(Sheet srcSheet, Sheet dstSheet, int column) {
        if (srcSheet.isColumnBroken(column)) {
            dstSheet.setColumnBreak(column);
        }

        dstSheet.setColumnWidth(column, srcSheet.getColumnWidth(column));
        dstSheet.setColumnHidden(column, srcSheet.isColumnHidden(column));

        if (srcSheet.getColumnStyle(column) != null) {
            dstSheet.setDefaultColumnStyle(column, srcSheet.getColumnStyle(column));
        }
    }

    private void registerCustomFunctions(XSSFWorkbook wb) {
        // functions unknown to POI are registered with a dummy implementation,
        // so that evaluating the workbook doesn't fail on them
        FreeRefFunction custFunctionDummy = new FreeRefFunction() {

            public ValueEval evaluate(ValueEval[] args, OperationEvaluationContext ec) {
                // Every unknown function evaluates to the text "placeholder".
                return new StringEval("placeholder");
            }

        };

        Set<String> customFunctionNames = new HashSet<String>();
        List<FreeRefFunction> customFunctions = new ArrayList<FreeRefFunction>();
        for (Sheet sheet : wb) {
            for (Row row : sheet) {
                for (Cell column : row) {
                    if (column.getCellType() == Cell.CELL_TYPE_FORMULA) {
                        String cellFormula = column.getCellFormula();
                        // the function name is the text before the first opening bracket
                        Matcher formulaMatcher = Pattern.compile("([^\\(\"&]*)\\(.*\\)").matcher(cellFormula);
                        if (formulaMatcher.find()) {
                            String formulaName = formulaMatcher.group(1);
                            if (!WorkbookEvaluator.getSupportedFunctionNames().contains(formulaName)) {
                                //if already added we should not create dummy copy
                                if (!customFunctionNames.contains(formulaName)) {
                                    // The name and function arrays given to DefaultUDFFinder must
                                    // have the same length, one function per distinct name. Their
                                    // order can differ, since a HashSet does not keep insertion
                                    // order; this is harmless only because every entry is the same
                                    // dummy.
                                    customFunctions.add(custFunctionDummy);
                                }
                                customFunctionNames.add(formulaName);
                            }
                        }
                    }
                }
            }
        }
        // Nothing is registered when all functions are known.
        if (!customFunctionNames.isEmpty()) {
            String[] customFunctionNamesArray = customFunctionNames.toArray(new String[0]);
            FreeRefFunction[] customFunctionsArray = customFunctions.toArray(new FreeRefFunction[0]);
            UDFFinder udfs = new DefaultUDFFinder(customFunctionNamesArray, customFunctionsArray);
            UDFFinder udfToolPack = new AggregatingUDFFinder(udfs);
            wb.addToolPack(udfToolPack);
        }
    }

    private void setCellStringValue(Workbook wb, Cell dstCell, Object resolvedMatch, String newCellValue) {

        CreationHelper createHelper = wb.getCreationHelper();
        int hyperlinktype = -1;

        // apply the hyperlink, only if the link starts with a certain protocol
        if (newCellValue != null) {
            // Only the "file:" and "http:" prefixes become links. Anything else, "https:"
            // included, is written as plain text.
            if (newCellValue.startsWith("file:")) {
                hyperlinktype = Hyperlink.LINK_FILE;
            } else if (newCellValue.startsWith("http:")) {
                hyperlinktype = Hyperlink.LINK_URL;
            }
        }

        dstCell.setCellType(Cell.CELL_TYPE_STRING);
        if (hyperlinktype != -1) {

            // A link prefix with an empty or missing value, such as "file:" alone, gives an empty
            // cell without a link.
            if ((resolvedMatch == null) || ("".equals(resolvedMatch))) {
                // apply an empty string
                dstCell.setCellValue("");

            } else {

                // clear whitespaces from the link
                newCellValue = newCellValue.replaceAll(" ", "%20");

                Hyperlink xssfHyperlink = createHelper.createHyperlink(hyperlinktype);
                xssfHyperlink.setAddress(newCellValue);
                dstCell.setHyperlink(xssfHyperlink);
                setHyperlinkStyle(dstCell);

                // write the string representation of the object to the cell
                dstCell.setCellValue(resolvedMatch.toString());
            }

        } else {
            dstCell.setCellValue(newCellValue);
        }

    }

    /**
     * Applies a style for href links, just like in any html (but in MS Excel
     * style).
     * 
     * If the cell has a style, a hyperlink version of this style is used and
     * set to the cell. This is cached, so further hyperlink cells, will
     * reuse the hyperlink style of this.
     * 
     * @param cell
     *            the cell to be changed.
     */
    private void setHyperlinkStyle(Cell cell) {

        Workbook wb = cell.getSheet().getWorkbook();

        CellStyle hyperlinkStyle;
        if (cell.getCellStyle() == null) {
            hyperlinkStyle = getDefaultHyperlinkStyle(wb);
        } else {
            // Each original style gets one hyperlink copy, so cells with the same style share it
            // rather than adding a new style per link.
            hyperlinkStyle = hyperlinkVersionOfStyle.get(cell.getCellStyle());
            if (hyperlinkStyle == null) {
                hyperlinkStyle = wb.createCellStyle();
                hyperlinkStyle.cloneStyleFrom(cell.getCellStyle());
                hyperlinkVersionOfStyle.put(cell.getCellStyle(), hyperlinkStyle);
            }
        }

        // The shared underlined blue font is set on every call, cached styles included.
        hyperlinkStyle.setFont(getDefaultHyperlinkFont(wb));
        cell.setCellStyle(hyperlinkStyle);
    }

    /**
     * Maps a cell's style to its hyperlink copy. Like hlinkFont and hlinkStyle, it holds objects
     * of the workbook they were created in, so an instance should serve a single export.
     */
    private Map<CellStyle, CellStyle> hyperlinkVersionOfStyle = new HashMap<CellStyle, CellStyle>();

    @Override
    public void logReplacement(String logString) {
        // Does nothing when no log file is open. Each entry is followed by a separator line.
        if (replaceLog != null) {
            try {
                replaceLog.write(logString);
                replaceLog.newLine();
                replaceLog.write("-----------------------");
                replaceLog.newLine();
            } catch (IOException e) {
                logger.error("Could not log to replacementLog");
            }
        }
    }

    private String getCellString(Cell cell, int rowNum, int columnNum) {
        if (null == cell) {
            return null;
        }
        if (Cell.CELL_TYPE_STRING == cell.getCellType()) {
            if (null != cell.getRichStringCellValue() && null != cell.getStringCellValue()) {
                return cell.getRichStringCellValue().getString().trim();
            }
            return null;
        } else if (Cell.CELL_TYPE_NUMERIC == cell.getCellType()) {
            if (Double.isNaN(cell.getNumericCellValue())) {
                return null;
            }
            // A numeric 5 yields "5.0".
            return String.valueOf(cell.getNumericCellValue());
        } else if (Cell.CELL_TYPE_BLANK == cell.getCellType()) {
            return null;
        } else if (Cell.CELL_TYPE_BOOLEAN == cell.getCellType()) {
            return String.valueOf(cell.getBooleanCellValue());
        } else if (Cell.CELL_TYPE_FORMULA == cell.getCellType()) {
            String value = null;
            // use the cached string result, otherwise fall back to the formula text
            try {
                // getStringCellValue throws for a formula with a numeric cached result, so such a
                // cell yields its formula text instead, for example "A1*2".
                value = String.valueOf(cell.getStringCellValue());
            } catch (Exception e) {
                try {
                    value = cell.getCellFormula();
                } catch (Exception e1) {
                    logger.error("Could not get value of cell (" + rowNum + "/" + columnNum + "): " + e1);
                }
            }
            return value;
        } else if (Cell.CELL_TYPE_ERROR == cell.getCellType()) {
            return String.valueOf(cell.getErrorCellValue());
        } else {
            // Any other cell type is a hard error.
            throw new RuntimeException("No matching type" + cell.getCellType());
        }
    }

    private Font getDefaultHyperlinkFont(Workbook wb) {
        if (hlinkFont == null) {
            hlinkFont = wb.createFont();
            hlinkFont.setUnderline(Font.U_SINGLE);
            hlinkFont.setColor(IndexedColors.BLUE.getIndex());
        }

        return hlinkFont;
    }

    private CellStyle getDefaultHyperlinkStyle(Workbook wb) {
        if (hlinkStyle == null) {
            hlinkStyle = wb.createCellStyle();
            hlinkStyle.setFont(getDefaultHyperlinkFont(wb));
        }

        return hlinkStyle;
    }

}
