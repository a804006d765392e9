/*
 * Validator queried for one table cell by row and column, returning a String.
 */
package de.dalvorio.mQuest.questEditor;

public interface ITableModelValidator
{
 public String validateTableCell( Object options, int row, int col);
}
