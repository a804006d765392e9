/*
 * Serves per-iteration data of dynamic chapters for one main result row, on top of the row-level
 * data of RemoteResultTableDataSource. Iteration counts and raw sub-table rows each sit in a cache
 * keyed by the main row and the chapter variable name. When a pair is not held, the loader
 * resolves the row's result id and asks the results management bean. getValue reads a cell from
 * the cached rows and converts it with the column type from the chapter's sub-result header.
 * getRowSequence reads the response sequence from the result's metadata instead of a cache.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.cache.DoubleKeyValueCache;
import de.dalvorio.mQuest.base.cache.LoadDoubleKeyCacheEntryTask;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.base.model.SubResultMetaDataEntity;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Data-Source for iterations (dynamic chapters) of a {@link QuestionnaireTO}. This class can be used to load and manage data for one chapter.
 * 
 * @see RemoteResultTableDataSource
 * 
 */
public class QuestionnaireResultMultipleTableDataSource extends RemoteResultTableDataSource implements
    IQuestionnaireResultMultipleTableDataSource {

  private static final Logger LOGGER = Logger.getLogger(QuestionnaireResultMultipleTableDataSource.class);

  /**
   * Iteration count per pair of main row and chapter variable name, filled from the server-side
   * sub-table row count for that row's result id.
   */
  private DoubleKeyValueCache<Integer, String, Integer> iterationCountCache = new DoubleKeyValueCache<Integer, String, Integer>(
      new LoadDoubleKeyCacheEntryTask<Integer, String, Integer>() {
        @Override
        public Integer loadCacheEntry(Integer mainRow, String dynChapterVarName) {

          long resultId = QuestionnaireResultMultipleTableDataSource.this.getResultId(mainRow);

          try {
            return QuestionnaireResultMultipleTableDataSource.this.getResultManagementBean().getSubTableRowCount(
                qnnaireTo, dynChapterVarName, resultId);
          }
          catch (CheckedException e) {
            // The override declares no checked exception, so the failure is rethrown unchecked
            // with the same error key; the original exception is not passed on.
            throw new UncheckedException(e.getKey(), null);
          }
        }
      });

  /**
   * Raw sub-table rows per pair of main row and chapter, fetched for only that row's result id.
   * Each Object[] is one iteration, indexed by sub-table column.
   */
  private DoubleKeyValueCache<Integer, String, List<Object[]>> dataCache = new DoubleKeyValueCache<Integer, String, List<Object[]>>(
      new LoadDoubleKeyCacheEntryTask<Integer, String, List<Object[]>>() {
        @Override
        public List<Object[]> loadCacheEntry(Integer mainRow, String dynChapterVarName) {

          long resultId = getResultId(mainRow);

          try {
            return getResultManagementBean().getIdSpecificSubResultData(qnnaireTo, Arrays.asList(resultId), null,
                dynChapterVarName, -1, -1);
          }
          catch (CheckedException e) {
            throw new UncheckedException(e.getKey(), null);
          }
        }
      });

  public QuestionnaireResultMultipleTableDataSource(final IResultTableHeader tableHeader,
      final RemoteResultDataSourceMode mode, final IResultsManagementBean resultManagementBD,
      final AbstractLoginData loginData, final boolean fetchDeletedCols) {
    super(tableHeader, mode, resultManagementBD, loginData, fetchDeletedCols);
  }

  /**
   * @see de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getIterationsCount(int, java.lang.String)
   * 
   */
  @Override
  public int getIterationsCount(final int mainRow, final String dynChapterVarName) {
    // Unboxes the cached Integer; when the pair is not yet held, the value comes from the cache's
    // loader and so from the server.
    return iterationCountCache.getCacheEntry(mainRow, dynChapterVarName);
  }

  /**
   * @see de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getValue(int, java.lang.String, int, int)
   * 
   */
  @Override
  public ResultVariant getValue(final int mainRow, final String dynChapterVarName, final int dynChapterRow, final int col) {

    List<Object[]> data = dataCache.getCacheEntry(mainRow, dynChapterVarName);

    Object value = null;
    // A null list, or an iteration index that is negative or not below the list size, leaves value
    // null instead of failing, so the cell is converted from null.
    if ((data != null) && (data.size() > dynChapterRow) && (dynChapterRow >= 0)) {
      Object[] rowData = data.get(dynChapterRow);
      // A column past the row's width is logged and thrown, unlike a missing row.
      if (rowData.length <= col) {
        String message = "Error accessing col [" + col + "] in sub-table [" + dynChapterVarName
            + "], which doesn't exist. colCount " + rowData.length;
        LOGGER.error(message);
        throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, null, message);
      }
      value = rowData[col];
    }

    // col indexes the sub-table row, so its type is taken from the chapter's sub-result header at
    // the same index.
    DBColumnMetaData dbColumnType = tableHeader.getSubResultTableHeaderByVarname(dynChapterVarName)
        .getDBColumnType(col);
    ResultVariant resultVariant = ResultVariant.getResultVariant(value, dbColumnType);

    return resultVariant;
  }

  /**
   * @see de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getRowSequence(int, String, int)
   * 
   */
  @Override
  public int[] getRowSequence(int mainRow, final String dynChapterVarName, final int dynChapterRow) {

    // Unlike the two cache-backed methods, this reads the result's metadata again on each call.
    long resultId = getResultId(mainRow);

    try {
      int[] sequence = null;

      TreeMap<Long, SubResultMetaDataEntity> subResultMetaDataMap = null;
      ResultMetaDataEntity resultMetaDataEntity = getResultMetaDataEntity(resultId);

      if (resultMetaDataEntity != null) {
        subResultMetaDataMap = resultMetaDataEntity.getSubResultMetaDataMapByVarnameFilter(dynChapterVarName);
      }

      // Yields null when there is no metadata, no map for the chapter, or dynChapterRow is not
      // below the map size. With three iterations, rows 0 to 2 pass the check and are looked up
      // under keys 0L to 2L.
      if ((subResultMetaDataMap != null) && (subResultMetaDataMap.size() > dynChapterRow)) {
        // map keys are Long, so the row index has to be boxed as Long
        sequence = subResultMetaDataMap.get(Long.valueOf(dynChapterRow)).getResponseSequence();
      }

      return sequence;
    }
    catch (CheckedException e) {
      // Metadata loading failures are rethrown unchecked with the same key.
      throw new UncheckedException(e.getKey(), null);
    }
  }

  /**
   * @see de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#setResultCellValue(java.lang.String, java.lang.String, int, String,
   * int, int)
   * 
   */
  @Override
  public String setResultCellValue(final String newValue, final String curValue, final int mainRow,
      final String dynChapterVarName, final int dynChapterRow, final int col) {
    return null;
  }

}
