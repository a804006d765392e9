/*
 * Checks that ExcelMapper turns the bytes of an xlsx workbook into a map from sheet row index to a
 * filled object, and that it refuses bad sheets with typed exceptions. Each test builds the
 * workbook in memory with sheet(), usually with a header row from header(), and passes the bytes
 * plus an empty map. The mapper fills that map with an error message for each row it skips, keyed
 * by row index. The header row is row 0, so the first data row comes back under key 1.
 */
package de.dalvorio.mQuest.server.excelMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalvorio.mQuest.base.model.I18nTextEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.server.excelMapper.annotations.ExcelHeader;
import de.dalvorio.mQuest.server.excelMapper.annotations.KeyValuePair;
import de.dalvorio.mQuest.server.excelMapper.exceptions.DuplicateColumnException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.InvalidExcelFormatException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.MissingColumnException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/** The task sheets the admin imports, read by their ExcelHeader columns. */
public class ExcelMapperTest {

	/**
	 * Eight columns that header() always puts first; the first test shows they are not enough
	 * alone, since a short description column is also required.
	 */
	private static final String[] REQUIRED = { TaskEntity.EXCEL_HEADER_ID, TaskEntity.EXCEL_HEADER_NAME, TaskEntity.EXCEL_HEADER_USERNAME,
			TaskEntity.EXCEL_HEADER_DUE, TaskEntity.EXCEL_HEADER_START, TaskEntity.EXCEL_HEADER_END, TaskEntity.EXCEL_HEADER_FINISH_TYPE,
			TaskEntity.EXCEL_HEADER_USER_REJECT_ENABLED };

	/**
	 * JUnit 4 makes a new test instance for each test method, so every test gets its own mapper.
	 */
	private final ExcelMapper<TaskEntity> mapper = new ExcelMapper<TaskEntity>(TaskEntity.class);

	/** A sheet of the given rows; a Date or Integer cell is written as a date or a number. */
	private static byte[] sheet(Object[]... rows) throws Exception {
		// try-with-resources closes the workbook only after write() has put the whole xlsx into
		// the byte array.
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet();
			for (int row = 0; row < rows.length; row++) {
				Row sheetRow = sheet.createRow(row);
				for (int col = 0; col < rows[row].length; col++) {
					// Only Date, Integer and String values are written; any other type, such as a
					// Long, fails the String cast with a ClassCastException.
					if (rows[row][col] instanceof Date) {
						sheetRow.createCell(col).setCellValue((Date) rows[row][col]);
					} else if (rows[row][col] instanceof Integer) {
						// The Integer is unboxed and widened into the double overload, so -1
						// becomes the numeric cell -1.0.
						sheetRow.createCell(col).setCellValue((Integer) rows[row][col]);
					} else {
						sheetRow.createCell(col).setCellValue((String) rows[row][col]);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			workbook.write(out);
			return out.toByteArray();
		}
	}

	private static Object[] header(String... descriptionColumns) {
		// With no arguments this gives the eight REQUIRED names; header("a", "b") gives ten cells,
		// REQUIRED then a and b. The Object[] type lets the result go straight into sheet()'s
		// varargs.
		Object[] header = Arrays.copyOf(REQUIRED, REQUIRED.length + descriptionColumns.length, Object[].class);
		System.arraycopy(descriptionColumns, 0, header, REQUIRED.length, descriptionColumns.length);
		return header;
	}

	@Test
	public void aSheetWithoutARequiredColumnOrWithOneTwiceOrNoWorkbookIsRefused() throws Exception {
		try {
			// With no description column, the mapper reports the short description column as
			// missing.
			mapper.read(sheet(header()), new HashMap<Integer, String>());
			fail("the short description columns are required");
		} catch (MissingColumnException e) {
			assertEquals(TaskEntity.EXCEL_HEADER_SHORT_DESCRIPTION, e.getColumnName());
		}
		try {
			// The name column is already in REQUIRED, so adding it again makes it appear twice.
			mapper.read(sheet(header("Short_description_en", TaskEntity.EXCEL_HEADER_NAME)), new HashMap<Integer, String>());
			fail("a column twice is refused");
		} catch (DuplicateColumnException e) {
			assertEquals(TaskEntity.EXCEL_HEADER_NAME, e.getKey());
		}
		try {
			// Plain text bytes are not an xlsx package and must give the format exception, not a
			// missing column.
			mapper.read("Task ID;Task name".getBytes("UTF-8"), new HashMap<Integer, String>());
			fail("text is no workbook");
		} catch (InvalidExcelFormatException e) {
			// refused
		}
	}

	@Test
	public void aRowWithAValueOfTheWrongTypeIsSkippedAndTheOthersRead() throws Exception {
		// A fixed instant lets the date read back be compared exactly.
		Date due = new Date(1700000000000L);
		Map<Integer, String> faulty = new HashMap<Integer, String>();
		// T2 has text in the due date column and T3 has "maybe" in the reject flag column. Only
		// T1, with finish type -1 and flag 1, is valid.
		Map<Integer, TaskEntity> tasks = mapper.read(sheet(header("Short_description_de", "Short_description_en"),
				new Object[] { "T1", "Visit", "anna", due, due, due, -1, 1, "Besuch", "Visit" },
				new Object[] { "T2", "Call", "anna", "tomorrow", due, due, 3, 0, "Anruf", "Call" },
				new Object[] { "T3", "Mail", "ben", due, due, due, 2, "maybe", "Post", "Mail" }), faulty);

		assertEquals(Arrays.asList(1), Arrays.asList(tasks.keySet().toArray()));
		assertEquals(2, faulty.size());
		// The message is also passed as the assertion text, so a failure shows what the mapper
		// reported.
		assertTrue(faulty.get(2), faulty.get(2).startsWith(TaskEntity.EXCEL_HEADER_DUE));
		assertTrue(faulty.get(3), faulty.get(3).startsWith(TaskEntity.EXCEL_HEADER_USER_REJECT_ENABLED));
		TaskEntity task = tasks.get(1);
		assertEquals("T1", task.getId());
		assertEquals(due, task.getDueTimestampFromExcel());
		assertEquals(-1, task.getFinishType());
		assertEquals(Boolean.TRUE, task.isUserRejectEnabled());
		assertEquals(2, task.getShortDescription().size());
		// The loop checks each language rather than relying on list order. The language code is
		// the column suffix after the short description prefix.
		for (I18nTextEntity text : task.getShortDescription()) {
			assertEquals(text.getLanguageCode().equals("de") ? "Besuch" : "Visit", text.getText());
		}
	}

	/**
	 * Tells the mapper to put the column suffix into language and the cell value into text.
	 */
	@KeyValuePair(keyField = "language", valueField = "text")
	public static class Label {
		String language;
		String text;
	}

	public static class Labelled {
		/**
		 * Columns starting with "Label_" fill this list; "Label_de" gives an element with language
		 * "de".
		 */
		@ExcelHeader("Label_")
		List<Label> labels;
	}

	@Test
	public void keyValueColumnsAreReadIntoAListOfElementsThatDoNotCompare() throws Exception {
		Map<Integer, String> faulty = new HashMap<Integer, String>();
		// Labelled has no required columns, so a sheet of only the label columns is valid.
		Map<Integer, Labelled> rows = new ExcelMapper<Labelled>(Labelled.class).read(sheet(new Object[] { "Label_de", "Label_en" },
				new Object[] { "Besuch", "Visit" }), faulty);

		assertEquals(faulty.toString(), 0, faulty.size());
		List<Label> labels = rows.get(1).labels;
		assertEquals(2, labels.size());
		// Elements follow column order: Label_de first, Label_en second.
		assertEquals("de", labels.get(0).language);
		assertEquals("Visit", labels.get(1).text);
	}
}
