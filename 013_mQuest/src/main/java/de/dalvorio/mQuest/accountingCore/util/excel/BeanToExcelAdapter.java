package de.dalvorio.mQuest.accountingCore.util.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Defines the contract for adapting the mapping procedure to the your specific
 * implementation. Implementors should define a row offset and a column offset,
 * which specifies the first "data row" and "data column". The data row should
 * always be present and define the first <b>data</b> row to occur in a sheet,
 * which is the first line it will not define any actual columns for specific
 * data. If the data occurs in the first row and the first column, the row
 * offset should be 0, and the column offset is 0 too.
 * <p>
 * Implementors should also define the row and column count to iterate over the
 * data cells.
 * </p>
 * <p>
 * In order to define columns, implementors can utilize an (optional) "header"
 * row, which is always rendered as one row directly above the data row, if
 * specified. A header row can define the column names.
 * </p>
 * <p>
 * For further information on how the adapter is used, see the <i>Visitor</i>
 * design pattern.
 * </p>
 *
 */
public interface BeanToExcelAdapter {

  /**
   * Must return the number of rows to map.
   *
   * @return The amount of rows to map.
   */
  public int getRowCount();

  /**
   * Must return the number of columns to map.
   *
   * @return The amount of columns to map.
   */
  public int getColumnCount();

  /**
   * Method which is called, when the mapping procedure starts with the definition for the workbook.
   * <p>
   * This can be used, to prepare the workbook for data insertion. If sheets should be created, preparation should be done in {@link #onStartMapping(Sheet)}.
   * </p>
   * <p>
   * This method is called before {@link #onStartMapping(Sheet)}.
   * </p>
   *
   * @param workbook
   *          The workbook to map.
   */
  public void onStartMapping(Workbook workbook);

  /**
   * Method which is called, when the mapping procedure starts.
   * <p>
   * This can be used, to prepare the sheet for data insertion. This is called for every sheet in the workbook.
   * </p>
   * <p>
   * This method is called after {@link #onStartMapping(Workbook)}.
   * </p>
   *
   * @param sheet
   *          The sheet to map.
   */
  public void onStartMapping(Sheet sheet);

  /**
   * Method which is triggered, when a new row is prepared.
   *
   * @param rowIndex
   *          The index of the current row.
   * @param row
   *          The current row.
   */
  public void onPrepareRow(int rowIndex, Row row);

  /**
   * Method which is triggered, when a new cell is prepared.
   *
   * @param rowIndex
   *          The index of the current row.
   * @param cellIndex
   *          The index of the cell to map.
   * @param cell
   *          The current prepared cell, which is returned.
   */
  public void onPrepareCell(int rowIndex, int cellIndex, Cell cell);

  /**
   * Returns the sheet row to start with. This is useful if row 0 does not contain any data. In
   * that case, there may be an offset, and reading should start at a specific row. This also
   * applies to any header rows (see {@link #hasHeader()}.
   *
   * @return The row to start reading.
   */
  public int getRowOffset();

  /**
   * Returns the sheet column to start with. This is useful if column 0 does not contain any data.
   * This also applies to any header columns.
   *
   * @return The column to start reading.
   */
  public int getColumnOffset();

  /**
   * Sets the data of the specified sheet cell at the given row and cell index.
   *
   * @param rowIndex
   *          Index of the current row.
   * @param cellIndex
   *          Index of the current cell (column).
   * @param cell
   *          The cell to manipulate.
   */
  public void setData(int rowIndex, int cellIndex, Cell cell);

  /**
   * Determines, if the sheet associated with this adapter has a header row.
   *
   * @return <code>true</code>, if there is a header (will be located one row above the data row of the sheet), <code>false</code> otherwise.
   */
  public boolean hasHeader();

  /**
   * Method which is triggered, when a new header row is prepared.
   * <p>
   * This will only be processed if {@link #hasHeader()} returns <code>true</code>.
   * </p>
   *
   * @param row
   *          The current row.
   */
  public void onPrepareHeaderRow(Row row);

  /**
   * Method which is triggered, when a new header cell is prepared.
   * <p>
   * This will only be processed if {@link #hasHeader()} returns <code>true</code>.
   * </p>
   *
   * @param cellIndex
   *          The index of the cell to map.
   * @param cell
   *          The current cell.
   */
  public void onPrepareHeaderCell(int cellIndex, Cell cell);

  /**
   * Sets the header of the specified sheet cell at the given index.
   * <p>
   * This will only be processed if {@link #hasHeader()} returns <code>true</code>.
   * </p>
   *
   * @param cellIndex
   *          The index of the current cell.
   * @param cell
   *          The cell to define as header.
   */
  public void setHeader(int cellIndex, Cell cell);

  /**
   * Method which is called when the mapping procedure has finished.
   * <p>
   * This can be used, if the sheet must be marked as complete or there is additional work to do for
   * this sheet. This should not be used to close any workbooks.
   * </p>
   *
   * @param sheet
   *          The sheet which has been mapped.
   */
  public void onCompleteMapping(Sheet sheet);

  /**
   * Method which is called when the mapping procedure has finished.
   * <p>
   * This can be used, if the sheet must be marked as complete or there is additional work to do for
   * this workbook.
   * </p>
   *
   * @param workbook
   *          The workbook which has been mapped.
   */
  public void onCompleteMapping(Workbook workbook);

}
