/*
 * Adapts an IResultTableDataSource to the IResultTableData view: row count, single cells, result
 * ids and the header all come straight from the source, and getRowValues builds a whole row out of
 * those single-cell reads.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractResultTableData implements IResultTableData {
	public IResultTableDataSource resultTableDataSource;

	public AbstractResultTableData(final IResultTableDataSource resultTableDataSource) {
		this.resultTableDataSource = resultTableDataSource;
	}

	@Override
	public int getRowCount() {
		return this.resultTableDataSource.getResultCount();
	}

	public ResultVariant getVariantAt(int row, int col) {
		return this.resultTableDataSource.getValue(row, col);
	}

	@Override
	public List<ResultVariant> getRowValues(final int row) {
		// The column count comes from the source's header, so the list has one entry per header
		// column, filled left to right through getValue; nothing is cached here, so each call
		// reads every cell again.
		int columnCount = this.getResultTableHeader().getColumnCount();
		List<ResultVariant> rowData = new ArrayList<ResultVariant>(columnCount);
		for (int col = 0; col < columnCount; col++) {
			rowData.add(this.getVariantAt(row, col));
		}
		return rowData;
	}
	
	public IResultTableHeader getResultTableHeader() {
		return this.resultTableDataSource.getResultTableHeader();
	}

	@Override
	public long getResultId(int tableRowIdx) {
		return this.resultTableDataSource.getResultId(tableRowIdx);
	}

	public IResultTableDataSource getResultTableDataSource() {
		return resultTableDataSource;
	}
}
