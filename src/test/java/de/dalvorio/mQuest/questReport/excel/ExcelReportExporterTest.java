/*
 * Builds small xlsx templates with POI in a temporary folder, runs ExcelReportExporter.doExport
 * with stub data sources, and reads the written workbook back. In the first test the CXCNT cells
 * become numbers and the CXVAL cells become strings, taken from TwoQuestionsSource. A formula over
 * the count cells then yields their sum, and the exporter calls finish and reports no
 * incompleteness. In the second test a "Report_Model" sheet fills the empty "Report" sheet: CXLIST
 * inserts its items and pushes later rows down, while CXLIST_OW writes over the rows below it.
 */
package de.dalvorio.mQuest.questReport.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Excel report: a template's CXCNT/CXVAL cells are replaced by what the report data source
 * answers for two questions.
 */
public class ExcelReportExporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Counts and first answers of two questions, as the Quest server source would answer them. */
    private static class TwoQuestionsSource implements IExcelReportDataSource {
        private final Map<String, Object> counts = new HashMap<String, Object>();
        private final Map<String, Object> values = new HashMap<String, Object>();
        /**
         * Set by finish and read by the test to show that the exporter called finish.
         */
        boolean finished;

        TwoQuestionsSource() {
            counts.put("q1", 12);
            counts.put("q2", 7);
            values.put("q1", "yes");
            values.put("q2", "no");
        }

        @Override
        public Object getReplaceCellValue(ReportReplaceMatcher replacement) {
            switch (replacement.getType()) {
            case CNT:
                return counts.get(replacement.getVarName());
            case VAL:
                return values.get(replacement.getVarName());
            default:
                return replacement.getFallback();
            }
        }

        @Override
        public void finish() {
            finished = true;
        }
    }

    @Test
    public void countsAndValuesOfTwoQuestionsFillTheTemplate() throws Throwable {
        File template = tmp.newFile("template.xlsx");
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("Report");
        Row first = sheet.createRow(0);
        first.createCell(0).setCellValue("CXCNT(q1)");
        first.createCell(1).setCellValue("CXVAL(q1,1)");
        Row second = sheet.createRow(1);
        second.createCell(0).setCellValue("CXCNT(q2)");
        second.createCell(1).setCellValue("CXVAL(q2,1)");
        sheet.createRow(2).createCell(0).setCellFormula("A1+A2");
        FileOutputStream out = new FileOutputStream(template);
        wb.write(out);
        out.close();

        // The "out" folder is not created by the test, so the export itself has to create it for
        // the test to pass.
        File dest = new File(tmp.getRoot(), "out/report.xlsx");
        TwoQuestionsSource source = new TwoQuestionsSource();
        // The result is true when the export is incomplete, and it must be false here.
        boolean incomplete = new ExcelReportExporter(source).doExport(template.getPath(), dest.getPath());

        assertFalse(incomplete);
        assertEquals(true, source.finished);
        XSSFWorkbook result = new XSSFWorkbook(new FileInputStream(dest));
        Sheet report = result.getSheet("Report");
        // The count cell is numeric, not text, so the value 12 was written as a number.
        assertEquals(Cell.CELL_TYPE_NUMERIC, report.getRow(0).getCell(0).getCellType());
        assertEquals(12, report.getRow(0).getCell(0).getNumericCellValue(), 0);
        assertEquals(7, report.getRow(1).getCell(0).getNumericCellValue(), 0);
        assertEquals("yes", report.getRow(0).getCell(1).getStringCellValue());
        assertEquals("no", report.getRow(1).getCell(1).getStringCellValue());
        assertEquals(19, report.getRow(2).getCell(0).getNumericCellValue(), 0);
        result.close();
    }

    /** Lists of answers, as the Quest server source answers CXLIST and CXLIST_OW. */
    private static class ListsSource implements IExcelReportDataSource {
        @Override
        public Object getReplaceCellValue(ReportReplaceMatcher replacement) {
            // The replacement type is ignored: "q1" gets three items and every other name gets
            // two.
            return "q1".equals(replacement.getVarName()) ? Arrays.asList("a", "b", "c") : Arrays.asList("x", "y");
        }

        @Override
        public void finish() {
        }
    }

    @Test
    public void modelSheetFillsItsReportSheetWithShiftedAndOverwritingLists() throws Throwable {
        File template = tmp.newFile("lists.xlsx");
        XSSFWorkbook wb = new XSSFWorkbook();
        // The "Report" sheet stays empty in the template, and its content comes only from
        // "Report_Model".
        wb.createSheet("Report");
        Sheet model = wb.createSheet("Report_Model");
        model.createRow(0).createCell(0).setCellValue("CXLIST(q1)");
        Row second = model.createRow(1);
        second.createCell(0).setCellValue("CXLIST_OW(q2)");
        second.createCell(1).setCellValue("second");
        model.createRow(2).createCell(1).setCellValue("total");
        FileOutputStream out = new FileOutputStream(template);
        wb.write(out);
        out.close();

        File dest = new File(tmp.getRoot(), "lists-out.xlsx");
        assertFalse(new ExcelReportExporter(new ListsSource()).doExport(template.getPath(), dest.getPath()));

        XSSFWorkbook result = new XSSFWorkbook(new FileInputStream(dest));
        Sheet report = result.getSheet("Report");
        // Traced through: CXLIST(q1) in model row 0 fills rows 0 to 2 with a, b, c and pushes the
        // later model rows down by 2. The CXLIST_OW(q2) row lands on row 3 beside "second", and
        // its y overwrites row 4, where the shifted "total" row keeps its column 1.
        String[][] expected = { { "a", null }, { "b", null }, { "c", null }, { "x", "second" }, { "y", "total" } };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], report.getRow(i).getCell(0).getStringCellValue());
            // A null marks a column-1 cell that is not checked.
            if (expected[i][1] != null) {
                assertEquals(expected[i][1], report.getRow(i).getCell(1).getStringCellValue());
            }
        }
        result.close();
    }
}
