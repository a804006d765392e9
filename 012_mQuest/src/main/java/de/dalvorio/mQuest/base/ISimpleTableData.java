package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

/**
 * Minimal table read access: row count and each cell's value.
 */
public interface ISimpleTableData {
	
	public int getRowCount();
	
	public ResultVariant getVariantAt(int row, int col);
	
}
