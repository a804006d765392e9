/*
 * Reads one dynamic chapter's sub-results from the results management bean in pages, using the
 * inherited row buffer; the chapter varname taken from the header selects both the row count and
 * the page queries. Rows hold the main result id in column 0 and the sub id in column 1, and
 * editing or ignoring rows is not supported.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.base.model.SubResultMetaDataEntity;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;

import java.util.List;
import java.util.Map;

public class DynChapterRemoteSubResultTableSource extends AbstractRemoteResultTableDataSourceBase {


	/**
	 * Export mode makes the base constructor run init, so the row count and the first page are
	 * fetched during construction; with 50 header columns each page is 1000000 / 50 = 20000 rows.
	 */
	public DynChapterRemoteSubResultTableSource(final DynChapterSubResultTableHeader dynChapterHeader,
			final IResultsManagementBean resultManagementBean) {
		// sub-results can't be modified, so editResultCellBean is null
		// as is fetchDeletedResults, loginData
		// mode of ResultDataSource is export, so the full result data is fetched
		super(resultManagementBean, null, dynChapterHeader, false, null, RemoteResultDataSourceMode.MODE_EXPORT);
	}

	@Override
	protected void initalizeRowCount() {
		try{
			String varname = getVarname();
			rowCount = getResultManagementBean().getSubTableRowCount(qnnaireTo, varname);
		}catch(CheckedException e){
			throw new UncheckedException(e.getKey(), null, new Object[0]);
		}
	}

	@Override
	protected List<Object[]> getData(int offset, int fetchsize)
			throws CheckedException {
		IResultsManagementBean resultManagementBean = getResultManagementBean(); // fetch remote bean
		String varname = getVarname();

		return resultManagementBean.getSubResultData(qnnaireTo, varname, offset, fetchsize);
	}

	private String getVarname() {
		return ((DynChapterSubResultTableHeader)this.tableHeader).getDynamicChapter().getVarname();
	}

	@Override
	public String setResultCellValue(Object newValue, Object curValue, int row,
			int col) throws CheckedException {
		// sub-results can't be modified
		return null;
	}

	/**
	 * Looks up the main result's metadata by the id in column 0, keeps only the sub-results for
	 * this chapter's varname and picks the one keyed by the sub id in column 1; missing metadata
	 * yields null.
	 */
	@Override
	public int[] getRowSequence(int rowIdx) {
		long resultId = getResultId(rowIdx);
		try{
			ResultMetaDataEntity resultMetaDataEntity = getResultManagementBean().getResultMetaDataEntity(qnnaireTo, resultId, false);
			if(resultMetaDataEntity == null){
				return null;
			}

			Map<Long, SubResultMetaDataEntity> subResultMetaDataMap = resultMetaDataEntity.getSubResultMetaDataMapByVarnameFilter(getVarname());
			SubResultMetaDataEntity subResultMetaDataEntity = subResultMetaDataMap.get(getSubId(rowIdx));
			return subResultMetaDataEntity.getResponseSequence();
		}catch(CheckedException e){
			throw new UncheckedException(e.getKey(), null, new Object[0]);
		}
	}

	@Override
	public boolean isResultRowIgnored(int rowIdx) {
		// sub-results can't be ignored
		return false;
	}

	public long getSubId(int row) {
		return this.getValue(row, 1).getLongValue();
	}

}
