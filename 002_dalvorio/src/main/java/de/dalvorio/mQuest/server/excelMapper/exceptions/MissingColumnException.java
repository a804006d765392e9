package de.dalvorio.mQuest.server.excelMapper.exceptions;

/**
 * An Excel sheet lacks a column that is required.
 */
public class MissingColumnException extends ExcelMapperException {

  private static final long serialVersionUID = 1L;

  private final String columnName;

  public MissingColumnException(String columnName) {
    this.columnName = columnName;
  }

  public String getColumnName() {
    return columnName;
  }
}
