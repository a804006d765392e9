/*
 * Maps two June 2024 usage records into an XSSF sheet through BeanToExcelMapper, then checks the
 * header, the labels and the total cells. The total cells hold formulas, so they are read through
 * POI's formula evaluator rather than as stored values.
 */
package de.dalvorio.mQuest.accountingCore.usageData;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingUsageTO;
import de.dalvorio.mQuest.accountingCore.util.excel.BeanToExcelMapper;

/**
 * The usage-data export: two accounts' questionnaires in one month give two data rows, their
 * weighted dataset totals, one sum per account (a single row each) and the month's sum.
 */
public class AccountingUsageBeanToExcelAdapterTest {

    @Test
    public void twoUsageRowsAreWrittenWithTheirWeightedTotals() throws Exception {
        // acme's record carries the counts 3, 4, 2 and 1; of these, the 3 is the screener count
        // that is left out of the total.
        AccountingUsageTO first = new AccountingUsageTO(2024, 6, "QS1", "acme", "survey A", 3L, 4L, 2L, 1L);
        // globex's record has only its last count set, to 5.
        AccountingUsageTO second = new AccountingUsageTO(2024, 6, "QS1", "globex", "survey B", 0L, 0L, 0L, 5L);
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("usage");

        // The adapter supplies the records, and the mapper writes them into the sheet: a header in
        // row 0, then one row per record in the list's order.
        new BeanToExcelMapper(new AccountingUsageBeanToExcelAdapter(Arrays.asList(first, second))).map(sheet);

        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        assertEquals("Month", sheet.getRow(0).getCell(0).getStringCellValue());
        // Month 6 of 2024 is written as the year followed by the month's English name.
        assertEquals("2024, June", sheet.getRow(1).getCell(0).getStringCellValue());
        // Column 3 holds the survey name; the second record lands on row 2.
        assertEquals("survey B", sheet.getRow(2).getCell(3).getStringCellValue());
        // 2 * 0.5 + 4 * 0.75 + 1: the screener count is not charged
        assertEquals(5.0, evaluator.evaluate(sheet.getRow(1).getCell(8)).getNumberValue(), 1e-9);
        // globex's total: 0 * 0.5 + 0 * 0.75 + 5 = 5.
        assertEquals(5.0, evaluator.evaluate(sheet.getRow(2).getCell(8)).getNumberValue(), 1e-9);
        // Column 9 is the per-account sum; each account has a single row, so it equals that row's
        // own total of 5.
        assertEquals(5.0, evaluator.evaluate(sheet.getRow(1).getCell(9)).getNumberValue(), 1e-9);
        assertEquals(5.0, evaluator.evaluate(sheet.getRow(2).getCell(9)).getNumberValue(), 1e-9);
        // Column 10, read on row 1, is the month's sum: 5 + 5 = 10.
        assertEquals(10.0, evaluator.evaluate(sheet.getRow(1).getCell(10)).getNumberValue(), 1e-9);
        workbook.close();
    }
}
