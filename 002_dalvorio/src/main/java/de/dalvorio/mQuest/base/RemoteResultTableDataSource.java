/*
 * Supplies result rows and metadata for a questionnaire from an IResultsManagementBean and writes
 * edited cells back through an IEditResultCellBean. The row count and data pages come from the
 * bean through the overridden hooks. Edits update the retrievedDataBuffer rows held by the base
 * class. A map of ResultMetaDataEntity keyed by persist id is built at construction and answers
 * row-sequence and ignore-flag lookups, falling back to a per-result bean call on a miss. Each
 * CheckedException from the bean is rethrown as UncheckedException with the same key.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.server.modifyResults.IEditResultCellBean;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.HashMap;
import java.util.List;

public class RemoteResultTableDataSource extends
		AbstractRemoteResultTableDataSourceBase implements
		IQuestionnaireResultTableDataSource {
	
	/**
	 * Built once per construction except in MODE_ID_SPECIFIC_EXPORT, where it stays null and every
	 * metadata lookup goes to the bean; duplicate persist ids keep the last entity listed.
	 */
	private HashMap<Long, ResultMetaDataEntity> resultMetaDataMap;
	
	public RemoteResultTableDataSource(IResultTableHeader tableHeader,
			RemoteResultDataSourceMode mode, IResultsManagementBean resultManagementBean, 
			IEditResultCellBean editResultCellBean, boolean fetchDeletedCols) {
		// This constructor passes no login data and always builds the metadata map, whatever the
		// mode.
		super(resultManagementBean, editResultCellBean, tableHeader, fetchDeletedCols, null, mode);
		
		initResultMetaDataEntityMap();
	}

	public RemoteResultTableDataSource(IResultTableHeader tableHeader,
			RemoteResultDataSourceMode mode,IResultsManagementBean resultManagementBD, 
			AbstractLoginData loginData, boolean fetchDeletedCols) {
		super(resultManagementBD, null, tableHeader, fetchDeletedCols, loginData, mode);
		// The export mode skips the up-front metadata query, so lookups in that mode are served
		// one result at a time.
		if (mode != RemoteResultDataSourceMode.MODE_ID_SPECIFIC_EXPORT) {
			initResultMetaDataEntityMap();
		}
	}

	
	@Override
	protected void initalizeRowCount() {
		try {
			// Only the key of the CheckedException is carried into the UncheckedException.
			this.rowCount = getResultManagementBean().getResultCount(qnnaireTo);
		} catch (CheckedException e) {
			throw new UncheckedException(e.getKey(), null);
		} 
	}
	
	@Override
	protected List<Object[]> getData(int offset, int fetchsize)
			throws CheckedException {
		// fetchDeletedCols, offset and fetchsize go to the bean unchanged, so the page size is set
		// entirely by the caller.
		return getResultManagementBean().getResultData(qnnaireTo, fetchDeletedCols, offset, fetchsize);
	}
	
	protected void initResultMetaDataEntityMap() {
		try {
			List<ResultMetaDataEntity> resultMetaDataList = getResultManagementBean().
					getResultMetaDataEntityList(qnnaireTo, false);
			// The map is created before the null check, so a null list leaves an empty map rather
			// than null; both cases fall back to the bean per result.
			this.resultMetaDataMap = new HashMap<Long, ResultMetaDataEntity>();
			if (resultMetaDataList != null) {
				for (ResultMetaDataEntity metaData : resultMetaDataList) {
					resultMetaDataMap.put(metaData.getPersistId(), metaData);
				}
			}
		} catch (CheckedException e) {
			throw new UncheckedException(e.getKey(), null);
		}
	}
	
	@Override
	public String setResultCellValue(Object newValue, Object curValue,
			int row, int col) throws CheckedException {
		String updatedValue = null;
		// The row's own questionnaire version is used, not the table's: for a row holding version
		// 3 the transfer object is (-1, table questionnaire name, 3, null), so the edit targets
		// that version.
		int qnnaireVersionOfRow = getQnnaireVersion(row);
		QuestionnaireTransferObject qnnnaireTOofRow = 
				new QuestionnaireTransferObject(-1, qnnaireTo.getName(), 
						qnnaireVersionOfRow, null);
		
		updatedValue = getEditResultCellBean().setEditableResultCell(
				qnnnaireTOofRow, getResultId(row), tableHeader.getColumnName(col), col, curValue, newValue);
		// The buffer takes the bean's returned value when there is one, otherwise newValue, so the
		// table shows what the bean reported; the caller still receives the raw return, possibly
		// null.
		if(updatedValue != null){
			retrievedDataBuffer.get(row)[col] = updatedValue;
		}else{
			retrievedDataBuffer.get(row)[col] = newValue;
		}
		
		return updatedValue;
	}
	// the questionnaire version is held in column 1 of each buffered row
	private int getQnnaireVersion(int row){
		return ((Number)retrievedDataBuffer.get(row)[1]).intValue();
	}
	
	@Override
	public int[] getRowSequence(int rowIdx) {
		long resultId = getResultId(rowIdx);
		try {
			ResultMetaDataEntity resultMetaDataEntity = getResultMetaDataEntity(resultId);
			// A result with no metadata yields a null sequence instead of an exception.
			if (resultMetaDataEntity == null) {
				return null;
			}
			return resultMetaDataEntity.getResponseSequence();
		} catch (CheckedException e) {
			throw new UncheckedException(e.getKey(), null);
		}
	}
	
	protected ResultMetaDataEntity getResultMetaDataEntity(long resultId) throws CheckedException {
		// Entities fetched on a miss are not added to the map, so repeated misses for the same id
		// each call the bean.
		if (resultMetaDataMap != null && resultMetaDataMap.containsKey(resultId)) {
			return resultMetaDataMap.get(resultId);
		}
		
		ResultMetaDataEntity resultMetaDataEntity = getResultManagementBean().getResultMetaDataEntity(qnnaireTo, resultId, false);
		return resultMetaDataEntity;
	}
	
	@Override
	public int getCanceledCount() {
		try {
			return getResultManagementBean().getCanceledResultCount(qnnaireTo);
		} catch (CheckedException e) {
			throw new UncheckedException(e.getKey(), null);
		}		
	}
	
	@Override
	public int getCanceledCount4QnnaireVersion() {
		try {
			return getResultManagementBean().getCanceledResultCount4QnnaireVersion(qnnaireTo);
		} catch (CheckedException e) {
			throw new UncheckedException(e.getKey(), null);
		}		
	}

	@Override
	public boolean isResultRowIgnored(int rowIdx) {
		try {
			long resultId = getResultId(rowIdx);
			ResultMetaDataEntity resultMetaDataEntity = getResultMetaDataEntity(resultId);
			// A result without metadata counts as not ignored.
			if (resultMetaDataEntity == null) {
				return false;
			}
			return resultMetaDataEntity.isIgnoreResult();
		} catch (CheckedException e) {
			throw new UncheckedException(e.getKey(), e, "could not get result meta data entity");
		}
	}

	@Override
	public void setResultIgnoreFlag(boolean ignore, int rowIdx) {
		ResultMetaDataEntity resultMetaDataEntity = null;
		boolean previousIgnore = false;
		try {
			long resultId = getResultId(rowIdx);
			resultMetaDataEntity = getResultMetaDataEntity(resultId);
			// The flag is changed on the same entity object the map holds before the bean update,
			// so a cached entry sees the change immediately.
			if (resultMetaDataEntity != null) {
				previousIgnore = resultMetaDataEntity.isIgnoreResult();
				resultMetaDataEntity.setIgnoreResult(ignore);
				getResultManagementBean().updateResultMetaDataEntity(resultMetaDataEntity);
			}
		} catch(Exception e) {
			if (resultMetaDataEntity != null) {
				resultMetaDataEntity.setIgnoreResult(previousIgnore);
			}
			
			// Checked failures keep their own key; all other exceptions are reported under
			// QSErrorKeys.UNSPECIFIED_ERROR.
			if (e instanceof CheckedException) {
				throw new UncheckedException(((CheckedException) e).getKey(), e, "could not set result meta data entity");
			} else {
				throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, e, "could not set result meta data entity");
			}
		}
	}
}
