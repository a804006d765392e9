/*
 * Presents a questionnaire's current result header and its deleted-column header as one header
 * whose columns are numbered end to end. The current header's column count is read once in the
 * constructor and used as the split point. An index below it goes unchanged to the current header;
 * an index at or above it is reduced by that count and goes to the deleted header. Table-wide
 * lookups such as the duration, interviewer, handover or time columns come only from the current
 * header, so they always point into the first block. Several column-kind checks answer false for
 * the deleted block instead of asking the deleted header.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;

import java.util.List;

/**
 * Result table header for normal as well as deleted results. Used to take care of table headers for deleted questionnaire result columns.<br>
 * This wrapper resolves column-sequential access on a {@link IResultTableHeader} and a {@link QnnaireDeletedResultColumnTableHeader} instance<br>
 * creating a complete as possible table. For any column access, depending on the column index requested, data is served from the result table part <br>
 * or the deleted column part.
 * @see AbstractRemoteResultTableDataSource
 * @see IResultTableHeader
 */
public class QnnaireResultCompositeTableHeader implements IResultTableHeader {

  /**
   * Header of the current result table; its columns take composite indices 0 to resultTableColCnt
   * - 1.
   */
  private IResultTableHeader qnnaireResultTableHeader;
  /**
   * Header of the deleted columns; its own index 0 maps to composite index resultTableColCnt.
   */
  private QnnaireDeletedResultColumnTableHeader deletedResultColTableHeader;
  /**
   * Split point between the two blocks. It is fixed at construction, while getColumnCount asks
   * both headers on each call, so routing relies on the current header keeping this count.
   */
  private int resultTableColCnt = 0;

  public QnnaireResultCompositeTableHeader(IResultTableHeader qnnaireResultTableHeader,
      QnnaireDeletedResultColumnTableHeader deletedResultColTableHeader) {
    this.qnnaireResultTableHeader = qnnaireResultTableHeader;
    this.deletedResultColTableHeader = deletedResultColTableHeader;
    // Read once: with 10 current columns, composite column 12 routes to deleted column 2.
    resultTableColCnt = qnnaireResultTableHeader.getColumnCount();
  }
  
  
  @Override
  public List<Object> getAnswerCodes(int col) {
    // Routing used by every per-column getter below: with resultTableColCnt = 10, col 9 goes to
    // the current header as 9 and col 10 goes to the deleted header as 0. A negative col also
    // passes this test and reaches the current header unchanged.
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getAnswerCodes(col);
    }
    return deletedResultColTableHeader.getAnswerCodes(col - resultTableColCnt);
  }

  @Override
  public int getColumnDataType(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getColumnDataType(col);
    }
    return deletedResultColTableHeader.getColumnDataType(col - resultTableColCnt);
  }

  @Override
  public int getColumnIdx(String name) {
    // The current header is tried first, so a name present in both headers resolves to the current
    // column.
    int columnIdx = qnnaireResultTableHeader.getColumnIdx(name);
    if (columnIdx > -1) {
      // not in deletedResultColTableHeader
      return columnIdx;
    }
    int deletedColumnIdx = deletedResultColTableHeader.getColumnIdx(name);
    if (deletedColumnIdx > -1) {
      // The deleted index is shifted by the current count to match the routing of the index
      // getters, e.g. deleted index 3 with 10 current columns becomes 13.
      return resultTableColCnt + deletedColumnIdx;
    }
    // Not found in either header: the deleted header's negative result is returned as it is.
    return deletedColumnIdx;
  }

  @Override
  public int getColumnIdxForQuestion(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getColumnIdxForQuestion(col);
    }
    return deletedResultColTableHeader.getColumnIdxForQuestion(col - resultTableColCnt);
  }

  @Override
  public ColumnMetaData getColumnMetaData(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getColumnMetaData(col);
    }
    return deletedResultColTableHeader.getColumnMetaData(col - resultTableColCnt);
  }

  @Override
  public int getColumnType(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getColumnType(col);
    }
    return deletedResultColTableHeader.getColumnType(col - resultTableColCnt);
  }

  @Override
  public DBColumnMetaData getDBColumnType(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getDBColumnType(col);
    }
    return deletedResultColTableHeader.getDBColumnType(col - resultTableColCnt);
  }

  @Override
  public int getDurationColumn() {
    // Fixed-position columns are taken from the current header alone; their indices lie in the
    // first block and need no offset.
    return qnnaireResultTableHeader.getDurationColumn();
  }

  @Override
  public int getFirstAddDataColumn() {
    return qnnaireResultTableHeader.getFirstAddDataColumn();
  }

  @Override
  public int getFirstResultColumn() {
    return qnnaireResultTableHeader.getFirstResultColumn();
  }

  @Override
  public int getInterviewerColumn() {
    return qnnaireResultTableHeader.getInterviewerColumn();
  }

  @Override
  public int getMaxLength(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getMaxLength(col);
    }
    return deletedResultColTableHeader.getMaxLength(col - resultTableColCnt);
  }

  @Override
  public int getQuestionType(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getQuestionType(col);
    }
    return deletedResultColTableHeader.getQuestionType(col - resultTableColCnt);
  }

  @Override
  public int getChoiceType(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getChoiceType(col);
    }
    return deletedResultColTableHeader.getChoiceType(col - resultTableColCnt);
  }

  @Override
  public QuestionWrapper getQuestionWrapper(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getQuestionWrapper(col);
    }
    return deletedResultColTableHeader.getQuestionWrapper(col - resultTableColCnt);
  }

  @Override
  public QuestionWrapper getQuestionWrapper(int col, String lang) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getQuestionWrapper(col, lang);
    }
    return deletedResultColTableHeader.getQuestionWrapper(col - resultTableColCnt, lang);
  }

  @Override
  public String getReferencedCDL(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getReferencedCDL(col);
    }
    return deletedResultColTableHeader.getReferencedCDL(col - resultTableColCnt);
  }

  @Override
  public String getResultTableName() {

    return qnnaireResultTableHeader.getResultTableName();
  }

  @Override
  public int getHandoverColumn() {
    return qnnaireResultTableHeader.getHandoverColumn();
  }

  @Override
  public int getStartTimeColumn() {
    return qnnaireResultTableHeader.getStartTimeColumn();
  }

  @Override
  public int getStopTimeColumn() {
    return qnnaireResultTableHeader.getStopTimeColumn();
  }

  @Override
  public boolean hasExportColumns() {
    return qnnaireResultTableHeader.hasExportColumns();
  }

  @Override
  public boolean hasReferencedCDL(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.hasReferencedCDL(col);
    }
    return deletedResultColTableHeader.hasReferencedCDL(col - resultTableColCnt);
  }

  @Override
  public boolean isAddDataColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isAddDataColumn(col);
    }
    // Deleted columns are never reported as add-data columns; the deleted header is not asked.
    return false;
  }

  @Override
  public boolean isCommentColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isCommentColumn(col);
    }
    return false;
  }

  @Override
  public boolean isDurationColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isDurationColumn(col);
    }
    return false;
  }

  @Override
  public boolean isEditableColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isEditableColumn(col);
    }
    // Deleted columns are always reported as not editable, whatever the deleted header holds.
    return false;
  }

  @Override
  public boolean isGlobalVarColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isGlobalVarColumn(col);
    }
    // Unlike the add-data, comment, duration, editable, interviewer and handover-time checks, this
    // check is delegated for deleted columns too.
    return deletedResultColTableHeader.isGlobalVarColumn(col - resultTableColCnt);
  }

  @Override
  public boolean isIdentColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isIdentColumn(col);
    }
    return deletedResultColTableHeader.isIdentColumn(col - resultTableColCnt);
  }

  @Override
  public boolean isInterviewerColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isInterviewerColumn(col);
    }
    return false;
  }

  @Override
  public boolean isMiscColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isMiscColumn(col);
    }
    return deletedResultColTableHeader.isMiscColumn(col - resultTableColCnt);
  }

  @Override
  public boolean isResultColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isResultColumn(col);
    }
    return deletedResultColTableHeader.isResultColumn(col - resultTableColCnt);
  }

  @Override
  public int getColumnCount() {
    // Sums both headers' current counts, so valid composite indices run from 0 to this total minus
    // one.
    return qnnaireResultTableHeader.getColumnCount() + deletedResultColTableHeader.getColumnCount();
  }

  @Override
  public String getColumnName(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getColumnName(col);
    }
    return deletedResultColTableHeader.getColumnName(col - resultTableColCnt);
  }

  @Override
  public IQuestionnaireEntityWrapper getQuestionnaireWrapper(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.getQuestionnaireWrapper(col);
    }
    return deletedResultColTableHeader.getQuestionnaireWrapper(col - resultTableColCnt);
  }

  @Override
  public boolean isMediaFileColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isMediaFileColumn(col);
    }
    return deletedResultColTableHeader.isMediaFileColumn(col - resultTableColCnt);
  }

  @Override
  public boolean isHandoverTimeColumn(int col) {
    if (resultTableColCnt > col) {
      return qnnaireResultTableHeader.isHandoverTimeColumn(col);
    }
    return false;
  }
  
  /**
   * Decided by the split point alone: any index at or above resultTableColCnt counts as deleted,
   * and any index below it, negative ones included, counts as current.
   */
  public boolean isDeletedColumn(int col){
    if (resultTableColCnt > col) {
      return false;
    }
    return true;
  }

  /**
   * Callers that reach dynamic-chapter headers through this composite get false here and null from
   * the two methods below, so they must check before use.
   */
  public boolean hasSubDataTableHeader() {
    // not supported for qnnaires
    return false;
  }

  public List<IResultTableHeader> getSubDataTableHeaderList() {
    // not supported for qnnaires
    return null;
  }

  @Override
  public IResultTableHeader getSubResultTableHeaderByVarname(String dynChpVarname) {
    // not supported for qnnaires
    return null;
  }
}
