/*
 * Checked subtype of ExcelMapperException, so handlers written for the base also catch it.
 */
package de.dalvorio.mQuest.server.excelMapper.exceptions;

public class InvalidExcelFormatException extends ExcelMapperException {

  private static final long serialVersionUID = 1L;
}
