/*
 * Maps beans to and from the rows of a workbook's first sheet by reflection. The constructor fixes
 * the annotated fields once. read turns the header row into a name-to-column map, rejects
 * duplicate headers and missing required columns, then builds one bean per non-blank row,
 * converting each cell by its field's type; rows whose values don't convert are collected instead
 * of failing the read. write derives the column layout from the beans themselves, gathering key
 * columns over all of them, and writes one value per column and bean. Both paths share the
 * keyValuePair, get and set helpers.
 */
package de.dalvorio.mQuest.server.excelMapper;

import de.dalvorio.mQuest.server.excelMapper.annotations.ExcelHeader;
import de.dalvorio.mQuest.server.excelMapper.annotations.KeyValuePair;
import de.dalvorio.mQuest.server.excelMapper.exceptions.DuplicateColumnException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.ExcelMapperException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.InvalidExcelFormatException;
import de.dalvorio.mQuest.server.excelMapper.exceptions.MissingColumnException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads and writes beans as the rows of the first sheet of an Excel workbook: the first row holds
 * the headers, one column for each field annotated with {@link ExcelHeader}, read and set through the
 * bean's getter and setter where it has them. A collection field
 * whose elements carry {@link KeyValuePair} takes one column for each key, headed by the
 * annotation's value followed by the key (e.g. "Short_description_de").
 */
public class ExcelMapper<T> {

	private final Class<T> type;
	/**
	 * The annotated fields in the order getDeclaredFields gives them; this order sets the column
	 * order write creates and the order of the required-column checks in read.
	 */
	private final List<Field> fields = new ArrayList<Field>();

	public ExcelMapper(Class<T> type) {
		this.type = type;
		// Only fields declared by the class itself are taken, not inherited ones; setAccessible
		// lets get and set fall back to the field when the bean has no public getter or setter.
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(ExcelHeader.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
	}

	/**
	 * @param faultyRows receives the row index and the reason of each row that could not be read
	 * @return the beans of the rows that could be read by their row index, in row order
	 */
	public Map<Integer, T> read(byte[] content, Map<Integer, String> faultyRows) throws IOException, ExcelMapperException {
		Sheet sheet;
		try {
			// Any failure to open the bytes as a workbook, whatever its cause, is reported as
			// InvalidExcelFormatException.
			sheet = WorkbookFactory.create(new ByteArrayInputStream(content)).getSheetAt(0);
		} catch (Exception e) {
			throw new InvalidExcelFormatException();
		}
		Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
		Row header = sheet.getRow(0);
		// getLastCellNum is one past the last cell index, so col covers every header cell; a sheet
		// without row 0 gets no columns, so any required field then throws MissingColumnException.
		// Empty header cells are skipped, and a repeated non-empty name throws
		// DuplicateColumnException.
		for (int col = 0; header != null && col < header.getLastCellNum(); col++) {
			String name = header.getCell(col) == null ? "" : header.getCell(col).toString().trim();
			if (name.length() > 0 && columns.put(name, col) != null) {
				throw new DuplicateColumnException(name);
			}
		}
		for (Field field : fields) {
			ExcelHeader excelHeader = field.getAnnotation(ExcelHeader.class);
			// A key/value field counts as present when at least one column starts with its header,
			// e.g. "Short_description_de" for the header "Short_description_".
			if (!excelHeader.optional() && keyColumns(field, columns).isEmpty()) {
				throw new MissingColumnException(excelHeader.value());
			}
		}
		Map<Integer, T> beans = new LinkedHashMap<Integer, T>();
		// Row 0 is the header, so data starts at index 1; the sheet index, not a running count,
		// keys both maps, so the bean from the second sheet row has key 1.
		for (int rowIdx = 1; rowIdx <= sheet.getLastRowNum(); rowIdx++) {
			Row row = sheet.getRow(rowIdx);
			// Missing rows and rows of only blank or whitespace cells are skipped without a
			// faulty-row entry.
			if (row == null || isBlank(row)) {
				continue;
			}
			try {
				T bean = type.newInstance();
				for (Field field : fields) {
					for (Map.Entry<String, Integer> column : keyColumns(field, columns).entrySet()) {
						Cell cell = row.getCell(column.getValue());
						// Blank cells leave the field at whatever the bean's no-argument
						// constructor gave it.
						if (cell != null && cell.getCellTypeEnum() != CellType.BLANK) {
							set(bean, field, column.getKey(), cell);
						}
					}
				}
				beans.put(rowIdx, bean);
			} catch (IllegalArgumentException e) {
				// A conversion error from value, e.g. "Count: abc" for a non-numeric int column,
				// drops the whole row and records it; reading goes on with the next row.
				faultyRows.put(rowIdx, e.getMessage());
			} catch (ReflectiveOperationException e) {
				// Reflection failures, such as a bean class without an accessible no-argument
				// constructor, are not row problems, so they abort the read.
				throw new IllegalStateException(e);
			}
		}
		return beans;
	}

	private static boolean isBlank(Row row) {
		for (Cell cell : row) {
			// A cell counts as filled only if its formatted text is not whitespace, so a cell
			// holding an empty string does not make the row non-blank.
			if (cell.getCellTypeEnum() != CellType.BLANK && new DataFormatter().formatCellValue(cell).trim().length() > 0) {
				return false;
			}
		}
		return true;
	}

	/** @return the beans as a workbook (xlsx) */
	public byte[] write(List<T> beans) throws IOException {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		CellStyle dateStyle = workbook.createCellStyle();
		dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
		// the columns: each field's header, or one for each key its elements hold
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Field field : fields) {
			String header = field.getAnnotation(ExcelHeader.class).value();
			if (keyValuePair(field) == null) {
				columns.put(header, field);
				continue;
			}
			// Keys are collected over all beans and sorted, so every row gets the same columns;
			// beans holding keys "en" and "de" give header+"de" then header+"en".
			TreeSet<String> keys = new TreeSet<String>();
			for (T bean : beans) {
				for (Object element : elements(bean, field)) {
					keys.add(String.valueOf(get(element, keyValuePair(field).keyField())));
				}
			}
			for (String key : keys) {
				columns.put(header + key, field);
			}
		}
		Row headerRow = sheet.createRow(0);
		int col = 0;
		for (String header : columns.keySet()) {
			headerRow.createCell(col++).setCellValue(header);
		}
		for (int rowIdx = 0; rowIdx < beans.size(); rowIdx++) {
			// Bean i goes to sheet row i + 1, below the header.
			Row row = sheet.createRow(rowIdx + 1);
			col = 0;
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				Object value = get(beans.get(rowIdx), column.getValue());
				KeyValuePair pair = keyValuePair(column.getValue());
				if (pair != null) {
					// The key is recovered by cutting the field's header off the column name, the
					// reverse of how the column was built above.
					String key = column.getKey().substring(column.getValue().getAnnotation(ExcelHeader.class).value().length());
					value = null;
					// When several elements share the key, the last one in iteration order wins; a
					// bean without the key leaves the cell empty.
					for (Object element : elements(beans.get(rowIdx), column.getValue())) {
						if (key.equals(String.valueOf(get(element, pair.keyField())))) {
							value = get(element, pair.valueField());
						}
					}
				}
				Cell cell = row.createCell(col++);
				// Dates get the date style, numbers go in as doubles, booleans as 1 or 0 and enums
				// by name, the forms value accepts when reading back; a null value leaves an empty
				// cell.
				if (value instanceof Date) {
					cell.setCellValue((Date) value);
					cell.setCellStyle(dateStyle);
				} else if (value instanceof Number) {
					cell.setCellValue(((Number) value).doubleValue());
				} else if (value instanceof Boolean) {
					cell.setCellValue((Boolean) value ? 1 : 0);
				} else if (value instanceof Enum) {
					cell.setCellValue(((Enum<?>) value).name());
				} else if (value != null) {
					cell.setCellValue(value.toString());
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		workbook.close();
		return out.toByteArray();
	}

	/** @return the columns of the field by header: its own, or one for each key of its key/value elements */
	private Map<String, Integer> keyColumns(Field field, Map<String, Integer> columns) {
		String header = field.getAnnotation(ExcelHeader.class).value();
		Map<String, Integer> keyColumns = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> column : columns.entrySet()) {
			// A plain field matches its header exactly; a key/value field matches every longer
			// header that starts with its own, and the rest of the name is the key.
			if (keyValuePair(field) == null ? column.getKey().equals(header)
					: column.getKey().startsWith(header) && column.getKey().length() > header.length()) {
				keyColumns.put(column.getKey(), column.getValue());
			}
		}
		return keyColumns;
	}

	/** @return the KeyValuePair of the field's element type, null if it is no collection of such elements */
	private static KeyValuePair keyValuePair(Field field) {
		Class<?> element = elementType(field);
		return element == null ? null : element.getAnnotation(KeyValuePair.class);
	}

	private static Class<?> elementType(Field field) {
		// Only a parameterized collection field has an element type; a raw collection or a
		// non-collection gives null and is treated as a plain field everywhere.
		if (!Collection.class.isAssignableFrom(field.getType()) || !(field.getGenericType() instanceof ParameterizedType)) {
			return null;
		}
		return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
	}

	@SuppressWarnings("unchecked")
	private void set(T bean, Field field, String header, Cell cell) throws ReflectiveOperationException {
		KeyValuePair pair = keyValuePair(field);
		if (pair == null) {
			Object value = value(field.getType(), header, cell);
			try {
				// getMethod finds only a public setter whose parameter is exactly the field's
				// type; otherwise the field is set directly.
				type.getMethod("set" + property(field), field.getType()).invoke(bean, value);
			} catch (NoSuchMethodException e) {
				field.set(bean, value);
			}
			return;
		}
		Collection<Object> elements = (Collection<Object>) field.get(bean);
		if (elements == null) {
			// a collection of the field's kind: only a sorted set needs its elements comparable
			elements = SortedSet.class.isAssignableFrom(field.getType()) ? new TreeSet<Object>()
					: Set.class.isAssignableFrom(field.getType()) ? new LinkedHashSet<Object>() : new ArrayList<Object>();
			// The new collection is stored on the bean before elements are added, so later key
			// columns of the same row add to it.
			field.set(bean, elements);
		}
		// Each key column adds one element whose key field gets the column's key and whose value
		// field gets the cell's formatted text, both set directly by field name.
		Object element = elementType(field).newInstance();
		set(element, pair.keyField(), header.substring(field.getAnnotation(ExcelHeader.class).value().length()));
		set(element, pair.valueField(), new DataFormatter().formatCellValue(cell));
		elements.add(element);
	}

	/** @return the cell's value as the type asks for; throws IllegalArgumentException naming the column if it is none */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object value(Class<?> target, String header, Cell cell) {
		// The formatted, trimmed text serves String fields as Excel shows them and is the text
		// named in any error message.
		String text = new DataFormatter().formatCellValue(cell).trim();
		try {
			if (target == String.class) {
				return text;
			}
			if (target == Date.class) {
				// Only a numeric cell holding a valid Excel date serial converts; a date typed as
				// text is rejected.
				if (cell.getCellTypeEnum() != CellType.NUMERIC || !DateUtil.isValidExcelDate(cell.getNumericCellValue())) {
					throw new IllegalArgumentException();
				}
				return cell.getDateCellValue();
			}
			if (target == boolean.class || target == Boolean.class) {
				if (cell.getCellTypeEnum() == CellType.BOOLEAN) {
					return cell.getBooleanCellValue();
				}
				// Besides Excel booleans, only the text 0 or 1 is accepted, the form write
				// produces.
				if (!text.matches("[01]")) {
					throw new IllegalArgumentException();
				}
				return text.equals("1");
			}
			if (target == long.class || target == Long.class) {
				// Numeric cells are cast, dropping any fraction (2.9 becomes 2); text is parsed,
				// and NumberFormatException is an IllegalArgumentException.
				return cell.getCellTypeEnum() == CellType.NUMERIC ? (long) cell.getNumericCellValue() : Long.parseLong(text);
			}
			if (target == int.class || target == Integer.class) {
				return cell.getCellTypeEnum() == CellType.NUMERIC ? (int) cell.getNumericCellValue() : Integer.parseInt(text);
			}
			if (target.isEnum()) {
				return Enum.valueOf((Class<Enum>) target, text);
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			// Every conversion failure, including IllegalStateException from reading a cell as the
			// wrong type, becomes "header: text", which read records as the row's reason.
			throw new IllegalArgumentException(header + ": " + text);
		}
		// A field type with no branch above escapes read instead of marking the row faulty.
		throw new IllegalStateException("no Excel mapping for " + target);
	}

	/** @return the field's value, through its getter where the bean has one */
	private static Object get(Object bean, Field field) {
		try {
			// A get getter is tried before an is getter; either must be public and take no
			// arguments.
			for (String prefix : new String[] { "get", "is" }) {
				try {
					return bean.getClass().getMethod(prefix + property(field)).invoke(bean);
				} catch (NoSuchMethodException e) {
					// no getter of this form
				}
			}
			return field.get(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String property(Field field) {
		// E.g. the field "firstName" gives "FirstName", for setFirstName and getFirstName.
		return Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
	}

	private static Object get(Object bean, String fieldName) {
		try {
			// getDeclaredField looks only at the element's own class, so key and value fields must
			// be declared there.
			Field field = bean.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Collection<?> elements(Object bean, Field field) {
		Collection<?> elements = (Collection<?>) get(bean, field);
		// A null collection reads as empty, so write treats it like one holding no keys.
		return elements == null ? new ArrayList<Object>() : elements;
	}

	private static void set(Object bean, String fieldName, Object value) throws ReflectiveOperationException {
		Field field = bean.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(bean, value);
	}
}
