package de.dalvorio.mQuest.server.excelMapper.exceptions;

/**
 * An Excel sheet holds a column header twice.
 */
public class DuplicateColumnException extends ExcelMapperException {

  private static final long serialVersionUID = 1L;

  private final String key;

  public DuplicateColumnException(String key) {
    this.key = key;
  }

  /**
   * @return the header that stands twice
   */
  public String getKey() {
    return key;
  }
}
