/*
 * Wraps a data source for dynamic chapter sub-result tables and passes cell edits, ignored-row
 * checks, row sequences and toString straight to it; the remote and the in-memory sub-result
 * sources both answer an edit with null and change nothing.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;

public class DynChapterSubResultTableData extends AbstractResultTableData {

	public DynChapterSubResultTableData(IResultTableDataSource datasource){
		super(datasource);
	}

	public String setResultCellValue(final Object newVal, final Object rowKeyValue, int tableRowIdx, int col) throws CheckedException {
		return this.resultTableDataSource.setResultCellValue(newVal, rowKeyValue, tableRowIdx, col);
	}

	@Override
	public boolean isResultRowIgnored(int rowIdx) {
		return this.resultTableDataSource.isResultRowIgnored(rowIdx);
	}

	@Override
	public int[] getRowSequence(int rowIdx) {
		return this.resultTableDataSource.getRowSequence(rowIdx);
	}

	@Override
	public String toString() {
		return this.resultTableDataSource.toString();
	}
}
