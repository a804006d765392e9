/*
 * Supplies cell values for a result table from results already loaded on the client, implementing
 * the multiple-table data source contract. The constructor indexes each container's main responses
 * by question id. It hands those tables, together with the server-side result ids in the same row
 * order, to a ResultsTableLogic that answers question columns and gathers media, heatmap and
 * marking-photo data. getValue routes each column by the header's ranges to identification,
 * global-variable, question or additional-data handling. The sub-table, cell-editing and ignore
 * operations answer with null, false, zero or nothing.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.ResultContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.questServerCore.helper.HeatmapQuestionPolygonsValue;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Used to provide the data displayed in the result table view.
 * 
 */
public class ResultSyncSource implements IQuestionnaireResultMultipleTableDataSource {

  /** Header object containing column header names and types. */
  private QuestionnnaireResultTableHeader tableHeader;

  /** The logic used to retrieve server-side result data. */
  private ResultsTableLogic tableLogic;

  /**
   * Row source: index i here is row i for getValue and getRowSequence, and it must keep the order
   * used when tableLogic was built.
   */
  private List<ResultContainer> resultsContainerList;

  /**
   * Read only by getCanceledCount.
   */
  private IBResults results;
  /**
   * Supplies the questionnaire version shown in the second identification column.
   */
  private QuestionnaireEntityWrapper qnnaireEntityWrapper;

  /**
   * Constructor.
   * 
   * @param tableHeader
   *          Table header object.
   * @param qnnaireEntityWrapper
   *          The questionnaire, result data will be loaded for.
   * @param results
   *          The results holding the canceled questionings count.
   * @param resultsContainerList
   *          List containing the result data.
   */
  public ResultSyncSource(QuestionnnaireResultTableHeader tableHeader,
      QuestionnaireEntityWrapper qnnaireEntityWrapper, IBResults results,
      List<ResultContainer> resultsContainerList) {

    // Built in step with serversideResultIds, one entry per container, so position i in both lists
    // belongs to the same result.
    List<Hashtable<Integer, IBResponse>> indexedResultResponseList = new ArrayList<Hashtable<Integer, IBResponse>>();
    final List<Long> serversideResultIds = new ArrayList<Long>();

    for (ResultContainer resultContainer : resultsContainerList) {
      final List<IBResponse> list = resultContainer.getResponseMainList();

      serversideResultIds.add(resultContainer.getServersideGeneratedId());

      // index responses by question id
      final Hashtable<Integer, IBResponse> hashTable = new Hashtable<Integer, IBResponse>();
      for (IBResponse response : list) {
        // A later response with the same question id replaces the earlier one, so each table holds
        // at most one response per question.
        hashTable.put(response.getQuestionId(), response);
      }
      indexedResultResponseList.add(hashTable);
    }

    tableLogic = new ResultsTableLogic(tableHeader, qnnaireEntityWrapper,
        serversideResultIds, indexedResultResponseList);

    this.tableHeader = tableHeader;
    this.resultsContainerList = resultsContainerList;
    this.results = results;
    this.qnnaireEntityWrapper = qnnaireEntityWrapper;
  }

  /**
   * Clears mediafile-lists.<br>
   */
  public void clearMediafileLists() {
    tableLogic.clearMediafileLists();
  }

  /**
   * @return map with all mediafiles by parent entry id
   */
  public Map<Long, List<String>> getMediafileLists() {
    return tableLogic.getMediafileLists();
  }

  /**
   * @return all heatmap responses
   */
  public Map<Long, List<HeatmapQuestionPolygonsValue>> getHeatmapQuestionResponseList() {
    return tableLogic.getHeatmapQuestionResponseList();
  }

  /**
   * @return all markingphoto responses
   */
  public Map<Long, List<HeatmapQuestionPolygonsValue>> getMarkingPhotoPolygonsQuestionResponseList()
  {
    return tableLogic.getMarkingPhotoPolygonsQuestionResponseList();
  }
  
  /**
   * @return the map of choiceType for each mediafile (image or audio)
   */
  public Map<String, Integer> getMediaQuestionChoiceTypeMap() {
    return tableLogic.getMediaQuestionChoiceTypeMap();
  }

  /**
   * @return  map containing the marking photo question rotations
   */
  public Map<String, Integer> getMarkingPhotoQuestionRotationMap() {
    return tableLogic.getMarkingPhotoQuestionRotationMap();
  }
  
  /**
   * @return The amount of rows of the whole returned data set.
   */
  public int getResultCount() {
    return tableLogic.getResultCount();
  }

  /**
   * {@inheritDoc}.
   */
  public ResultVariant getValue(int row, int col) {
    // The container for the row is read as an IBResult; a row outside the list throws from get, so
    // the null check below covers only a stored null.
    final IBResult result = (IBResult) resultsContainerList.get(row);
    if (null != result) {
      // Ranges are tested in order, each upper bound exclusive. For example, with 3 identification
      // columns, firstGlobalVarColumn 3 and 2 global columns, col 4 maps to global index 1 and col
      // 5 moves on to the next test.
      if (col < tableHeader.resultIdentColumnCount) {
        return getResultVariantForResultsIdent(result, col);
      } else if (col < tableHeader.firstGlobalVarColumn
          + tableHeader.globalVariableColumnCount) {
        final int index = col - tableHeader.firstGlobalVarColumn;
        return getResultVariantForGlobalVars(result, index);
      } else if (col < tableHeader.firstResultColumn
          + tableHeader.resultColumnsCount) {
        // Question columns pass the raw row and col to tableLogic, which resolves them against the
        // indexed responses.
        return tableLogic.getResultVariantForResult(row, col);
      } else {
        // Everything past the result block goes to additional data, which returns null for a
        // column it does not recognize.
        return getResultVariantForAddData(result, col);
      }
    }
    return null;
  }

  protected ResultVariant getResultVariantForGlobalVars(IBResult result, int colIndex) {
    String [] gvv = result.getGlobalvarValues();
    // A null or empty value array gives an empty-string cell for every global column; otherwise
    // colIndex is used directly as the array index.
    if(gvv!=null && gvv.length>0){
      ResultVariant variant = new ResultVariant(null, gvv[colIndex]);
      return variant;
    }
    else {
      return new ResultVariant(null,"");
    }
  }
  
  protected ResultVariant getResultVariantForAddData(IBResult result, int col) {
    if (col == tableHeader.interviewerColumn) {
      final ResultVariant variant = new ResultVariant(null, result
          .getInterviewer());
      return variant;
    } else if (col == tableHeader.startTimeColumn
        || col == tableHeader.stopTimeColumn
        || col == tableHeader.handoverColumn) {
      Date d = null;
      if (col == tableHeader.startTimeColumn) {
        d = new Date(result.getStarttime());
      }
      if (col == tableHeader.stopTimeColumn) {
        d = new Date(result.getEndtime());
      }
      if (col == tableHeader.handoverColumn) {
        // A handover time of -1 or below yields an empty-string cell instead of a date.
        if (result.getHandovertime() <= -1) {
          // handover-time not set
          return new ResultVariant("");
        } else {
          d = new Date(result.getHandovertime());
        }
      }

      final ResultVariant variant = new ResultVariant(d);
      return variant;
    } else if (col == tableHeader.durationColumn) {
      // Each time is truncated to whole seconds before subtracting. For example, start 10500 ms
      // and end 12400 ms give 10 and 12, so the cell shows 2 seconds.
      int startsec = (int) (result.getStarttime() / 1000);
      int endsec = (int) (result.getEndtime() / 1000);
      int sec = endsec - startsec;
      ResultVariant variant = new ResultVariant(Integer.valueOf(sec));
      return variant;
    } else {
      return null;
    }
  }

  protected ResultVariant getResultVariantForResultsIdent(IBResult result, int colIndex) {
    if (colIndex == 0) {
      long id = 0;
      // A server-side id of -1 or lower is shown as 0.
      if (result.getServersideGeneratedId() > -1) {
        id = result.getServersideGeneratedId();
      }
      return new ResultVariant(Long.valueOf(id));
    } else if (colIndex == 1) {
      // version
      return new ResultVariant(Integer.valueOf(qnnaireEntityWrapper
          .getVersion()));
    } else if (colIndex == 2) {
      // canceled flag
      int resultStatus = 0;
      // In the third column, status 8 gives 1 and every other status gives 0; when keeping
      // canceled results is disabled, that column yields null.
      if (tableHeader.keepCanceledResultsEnabled) {
        if (result.getStatus() == 8) {
          resultStatus = 1;
        }
        return new ResultVariant(Integer.valueOf(resultStatus));
      } else {
        return null;
      }
    }
    // Identification columns above index 2 have no value.
    return null;
  }

  public IResultTableHeader getResultTableHeader() {
    return tableHeader;
  }

  public long getResultId(int row) {
    return tableLogic.getResultId(row);
  }

  public String setResultCellValue(Object newValue, Object curValue, int row,
      int col) {
    return null;
  }

  public int[] getRowSequence(int rowIdx) {
    // The sequence comes from the row's container, so it follows the same row order as getValue.
    return resultsContainerList.get(rowIdx).getResultSequence();
  }

  public int getCanceledCount() {
    return results.getCanceledquestionings();
  }

  public int getCanceledCount4QnnaireVersion() {
    // Returns the same count as getCanceledCount; no separate per-version count is kept here.
    return getCanceledCount();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#isResultRowIgnored
   * (int)
   */
  public boolean isResultRowIgnored(int rowIdx) {
    // No row is ever reported as ignored, and setResultIgnoreFlag below changes nothing.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#setResultIgnoreFlag
   * (boolean, int)
   */
  public void setResultIgnoreFlag(boolean ignore, int row) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getResultManagementBean()
   */
  public IResultsManagementBean getResultManagementBean() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getIterationsCount
   * (int, java.lang.String)
   */
  public int getIterationsCount(int mainRow, String dynChapterVarName) {
    return 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getValue(int,
   * java.lang.String, int, int)
   */
  public ResultVariant getValue(int mainRow, String dynChapterVarName,
      int dynChapterRow, int col) {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#getRowSequence
   * (int, java.lang.String, int)
   */
  public int[] getRowSequence(int mainRow, String dynChapterVarName,
      int dynChapterRow) {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource#setResultCellValue
   * (java.lang.String, java.lang.String, int, java.lang.String, int, int)
   */
  public String setResultCellValue(String newValue, String curValue,
      int mainRow, String dynChapterVarName, int dynChapterRow, int col) {
    return null;
  }

}
