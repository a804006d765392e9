/*
 * Checked exception base with no added state, so one catch clause covers its subtypes.
 */
package de.dalvorio.mQuest.server.excelMapper.exceptions;

public class ExcelMapperException extends Exception {

  private static final long serialVersionUID = 1L;

}
