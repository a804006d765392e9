package de.dalvorio.mQuest.questCore.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

/**
 * Minimal cell access by row and column. IResultTableData adds the result id, the deleted flag and
 * the dynamic chapter sequence per row.
 */
public interface ISimpleTableData 
{
	/**
	 * Returns the number of rows this table data object stores.
	 * @return number of rows
	 */
	public int getRowCount();
	
	/**
	 * Returns a cell in the table at row/col which is directly represented by a variant object
	 * @param row
	 * @param col
	 * @return the cell at row/col as ResultVariant object.
	 */
	public ResultVariant getVariantAt(final int row,final int col);
}
