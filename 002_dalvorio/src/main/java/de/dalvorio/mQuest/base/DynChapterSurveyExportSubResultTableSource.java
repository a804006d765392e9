/*
 * Presents sub-results as table rows for the result export. Each row is backed by its own
 * SingleDatasetTableDataSource, and cell values, the row count and result ids are read through the
 * row's position in that list. Column 1 of each row carries the sub-result id, which getSubId
 * returns and getRowSequence uses to look up the response sequence in the supplied metadata map.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.model.SubResultMetaDataEntity;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;
import de.dalvorio.mQuest.server.survey.resultExport.SingleDatasetTableDataSource;

import java.util.List;
import java.util.Map;

/**
 * Table data source for question dependent sub-results
 */
public class DynChapterSurveyExportSubResultTableSource implements IResultTableDataSource{
	
	private List<SingleDatasetTableDataSource> singleDataSrcList;
	private DynChapterSubResultTableHeader dynChapterHeader;
	
	/**
	 * Keyed by sub-result id. getRowSequence needs an entry for every id found in column 1;
	 * otherwise get returns null and the call fails.
	 */
	private Map<Long, SubResultMetaDataEntity> subResultMetaDataMap;
	
	
	public  DynChapterSurveyExportSubResultTableSource(DynChapterSubResultTableHeader dynChapterHeader ,List<SingleDatasetTableDataSource> singleDataSrcList, Map<Long, SubResultMetaDataEntity> subResultMetaDataMap){
		this.singleDataSrcList = singleDataSrcList;
		this.dynChapterHeader = dynChapterHeader;
		this.subResultMetaDataMap  = subResultMetaDataMap;
	}
	
	public String setResultCellValue(Object newValue, Object curValue, int row, int col) throws CheckedException {
		return null;
	}

	public int[] getRowSequence(int rowIdx){
		// column 1 holds the sub-result id
		long subResultId = getValue(rowIdx, 1).getLongValue();
		SubResultMetaDataEntity subResultMetaDataEntity = subResultMetaDataMap.get(subResultId);	
		return subResultMetaDataEntity.getResponseSequence();
	}
	
	public boolean isResultRowIgnored(int rowIdx){
		return false;
	}
	
	public long getSubId(int row){
		return getValue(row, 1).getLongValue();
	}

	public int getResultCount() {
		return singleDataSrcList.size();
	}

	/**
	 * Each list entry holds a single row, so its row 0 is read; for example, row 3, col 1 reads
	 * entry 3 at (0, 1).
	 */
	public ResultVariant getValue(int row, int col) {
		return singleDataSrcList.get(row).getValue(0, col);
	}

	public IResultTableHeader getResultTableHeader() {
		return dynChapterHeader;
	}

	public long getResultId(int row) {
		return singleDataSrcList.get(row).getResultId(row);
	}
	
	public IResultsManagementBean getResultManagementBean() {
		return null;
	}
}
