package de.dalvorio.mQuest.accountingCore.util.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * A convenience facility to map business beans to an excel based spreadsheet,
 * which allows for easier export of data in order to further analyze it, or
 * import it into other systems, which can handle a .xlsx file.
 *
 */
public class BeanToExcelMapper {

  /**
   * Adapter to allow for individual mapping based on the given data.
   */
  private BeanToExcelAdapter adapter;

  /**
   * Creates a new mapper, using the given adapter.
   *
   * @param adapter
   *          Adapter to use for the mapping procedure.
   */
  public BeanToExcelMapper(BeanToExcelAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Executes the mapping operation.
   * 
   * @param sheet
   *          The sheet to write to.
   */
  public void map(Sheet sheet) {
    // Workbook start precedes sheet start, and the completion callbacks run in reverse order.
    adapter.onStartMapping(sheet.getWorkbook());
    adapter.onStartMapping(sheet);
    int rowOffset = adapter.getRowOffset();
    final int columnOffset = adapter.getColumnOffset();
    final int rowCount = adapter.getRowCount();
    final int columnCount = adapter.getColumnCount();
    // With a header, the header takes the row at the row offset and data starts one row lower. For
    // example, an offset of 2 puts the header on sheet row 2 and the first data row on row 3. The
    // header is written even when the row count is 0.
    if (adapter.hasHeader()) {
      initHeader(sheet, rowOffset, columnOffset, columnCount);
      // Shift the row to start from, so that the data cells start at the
      // correct row
      rowOffset++;
    }
    // Write the actual data
    for (int row = rowOffset; row < rowCount + rowOffset; row++) {
      // Existing rows and cells are reused, so content already in the sheet stays unless the
      // adapter overwrites it.
      final Row sheetRow = getExistingOrCreateRow(sheet, row);
      // Indices passed to the adapter are relative to the first data row and column, so the first
      // data cell is always (0, 0) whatever the offsets or header.
      adapter.onPrepareRow(row - rowOffset, sheetRow);
      for (int column = columnOffset; column < columnCount + columnOffset; column++) {
        final Cell currentCell = getExistingOrCreateCell(sheetRow, column);
        adapter.onPrepareCell(row - rowOffset, column - columnOffset, currentCell);
        adapter.setData(row - rowOffset, column - columnOffset, currentCell);
      }
    }
    adapter.onCompleteMapping(sheet);
    adapter.onCompleteMapping(sheet.getWorkbook());
  }

  /**
   * Initializes the header row of a sheet.
   * 
   * @param sheet
   *          The sheet to specify the header for.
   * @param startAtRow
   *          The row to begin with.
   * @param columnOffset
   *          The index of the first column to start at.
   * @param columnCount
   *          The number of columns to define.
   */
  private void initHeader(Sheet sheet, int startAtRow, int columnOffset, int columnCount) {
    Row headerRow = getExistingOrCreateRow(sheet, startAtRow);
    adapter.onPrepareHeaderRow(headerRow);
    for (int column = columnOffset; column < columnCount + columnOffset; column++) {
      Cell headerCell = getExistingOrCreateCell(headerRow, column);
      adapter.onPrepareHeaderCell(column - columnOffset, headerCell);
      adapter.setHeader(column - columnOffset, headerCell);
    }
  }

  /**
   * Retrieves an existing row, or returns a newly created row.
   * 
   * @param sheet
   *          The sheet to operate on.
   * @param rowIndex
   *          The index of the row to get.
   * @return The retrieved row, or a new row instance.
   */
  private Row getExistingOrCreateRow(Sheet sheet, int rowIndex) {
    Row row = sheet.getRow(rowIndex);
    if (row == null) {
      row = sheet.createRow(rowIndex);
    }
    return row;
  }

  /**
   * Retrieves an existing cell from the given row, or creates a new cell.
   * 
   * @param row
   *          The row to retrieve the cell from.
   * @param cellIndex
   *          The index of the cell to get.
   * @return The newly created or existing cell.
   */
  private Cell getExistingOrCreateCell(Row row, int cellIndex) {
    Cell cell = row.getCell(cellIndex);
    if (cell == null) {
      cell = row.createCell(cellIndex);
    }
    return cell;
  }

}
