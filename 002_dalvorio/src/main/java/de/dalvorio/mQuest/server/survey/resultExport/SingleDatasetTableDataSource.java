/*
 * Presents one stored result, held as an object array indexed by column, as a table with exactly
 * one row, and turns each cell into a ResultVariant typed by the header's column metadata. Rows of
 * dynamic chapters are fetched on first request through the results management bean and the
 * questionnaire transfer object, then cached per chapter variable name in subResultData. Response
 * sequences come from the result metadata entity, for the main row directly and for chapter rows
 * through each sub-result's iteration index. The interface's editing and ignore-flag methods do
 * nothing here, and the counts are fixed at one result with no cancellations.
 */
package de.dalvorio.mQuest.server.survey.resultExport;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.AbstractQuestionnaireBaseResultHeader;
import de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.base.model.SubResultMetaDataEntity;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Eine Tabellensource, die nur einen Datensatz beinhaltet, dessen Werte ein
 * result-Objekt wiederspiegeln.
 * 
 * This source may also be used to be populated with sub/dynchapter
 * objet-tables.
 * 
 */
public class SingleDatasetTableDataSource implements IQuestionnaireResultMultipleTableDataSource {

    private long resultId;
    private AbstractQuestionnaireBaseResultHeader qnnaireResultTableHeader;
    /**
     * One value per header column, in header column order; when null, getValue returns null for
     * every column.
     */
    private Object[] resultsObjectsArray;
    private ResultMetaDataEntity resultMetaDataEntity;

    /**
     * Both this and qnnaireTO stay null when the short constructor is used, which turns off
     * loading of chapter rows.
     */
    private IResultsManagementBean resultManagementBean;
    private QuestionnaireTransferObject qnnaireTO;

    /**
     * maps subresult-names to list of objects-arrays. The list index is the
     * row index of the dynamic chapter iteration.
     */
    private Map<String, List<Object[]>> subResultData = new HashMap<String, List<Object[]>>();

    private static Logger logger = Logger.getLogger(SingleDatasetTableDataSource.class);
    
    public SingleDatasetTableDataSource(AbstractQuestionnaireBaseResultHeader qnnaireResultTableHeader, Object[] results, long resultId, ResultMetaDataEntity resultMetaDataEntity) {
        // Passes null for the bean and the transfer object, so chapter rows can never be loaded
        // and getIterationsCount reports 0 for every chapter.
        this(qnnaireResultTableHeader, results, resultId, resultMetaDataEntity, null, null);
    }

    /**
     * This ctor also takes an instance of resultmanagementbean and
     * questionnaireTO, which may be used by this object to lazy-load resultdata
     * for dynamic chapters
     */
    public SingleDatasetTableDataSource(AbstractQuestionnaireBaseResultHeader qnnaireResultTableHeader, Object[] results, long resultId, ResultMetaDataEntity resultMetaDataEntity,
            IResultsManagementBean resultManagementBean, QuestionnaireTransferObject qnnaireTO) {

        this.resultId = resultId;
        this.qnnaireResultTableHeader = qnnaireResultTableHeader;
        this.resultMetaDataEntity = resultMetaDataEntity;
        this.resultsObjectsArray = results;

        this.resultManagementBean = resultManagementBean;
        this.qnnaireTO = qnnaireTO;
    }

    public int getResultCount() {
        // Fixed at one to match the single held result; the cancellation counts below are likewise
        // fixed at zero.
        return 1;
    }

    public int getCanceledCount() {
        return 0;
    }

    public int getCanceledCount4QnnaireVersion() {
        return 0;
    }

    /**
     * Creates a ResultVariant for the value in the given column of the single
     * result row. Returns null, if no result objects are present.
     * 
     * @param row
     * @param col
     * @return
     */
    public ResultVariant getValue(int row, int col) {
        // The row argument is ignored because only one row exists. Example: with five values, col
        // 4 is read, while col 5 logs the column count and throws an UncheckedException.
        Object value = null;
        Object[] results = resultsObjectsArray;
        if (results != null) {
            if (results.length > col) {
                value = results[col];
            }
            else {
                String message = "Error accessing col [" + col + "], which not exists. colCount " + results.length;
                logger.error(message);
                throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, null, new Object[] { message });
            }
        }
        else {
            return null;
        }

        // The column's metadata decides how getResultVariant converts a non-null raw value.
        DBColumnMetaData dbColumnType = qnnaireResultTableHeader.getDBColumnType(col);

        ResultVariant resultVariant;
        if (value != null) {
            resultVariant = ResultVariant.getResultVariant(value, dbColumnType);
        }
        else {
            // A null cell still yields a ResultVariant rather than null: for a result column it is
            // tied to that column's question, and otherwise it is built from the null string
            // alone.
            if (qnnaireResultTableHeader.isResultColumn(col)) {
                Question question = qnnaireResultTableHeader.getQuestionWrapper(col).getQuestion();
                resultVariant = new ResultVariant(question, (String) value);
            }
            else {
                resultVariant = new ResultVariant((String) value);
            }
        }

        return resultVariant;
    }

    /**
     * {@inheritDoc}
     */
    public IResultTableHeader getResultTableHeader() {
        return qnnaireResultTableHeader;
    }

    /**
     * {@inheritDoc}
     */
    public long getResultId(int row) {
        // The same id is returned for any row, since the table holds one result.
        return resultId;
    }

    /**
     * {@inheritDoc}
     */
    public int[] getRowSequence(int row) {
        // The row argument is ignored; the main result's response sequence is returned as the
        // metadata entity holds it.
        int[] responseSequence = resultMetaDataEntity.getResponseSequence();
        return responseSequence;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isResultRowIgnored(int row) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void setResultIgnoreFlag(boolean ignore, int row) {
        // nothing to do here
    }

    /**
     * {@inheritDoc}
     */
    public String setResultCellValue(Object newValue, Object curValue, int row, int col) throws CheckedException {
        // nothing to do here
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public IResultsManagementBean getResultManagementBean() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int getIterationsCount(int mainRow, String dynChapterVarName) {
        // Zero when the chapter has no metadata or no rows could be loaded.
        List<Object[]> subResultData = getSubResultData(dynChapterVarName);
        return subResultData == null ? 0 : subResultData.size();
    }

    /**
     * {@inheritDoc}
     */
    public ResultVariant getValue(int mainRow, String dynChapterVarName, int dynChapterRow, int col) {

        // Rows come from the per-chapter cache, which is filled on first use, and the chapter's
        // own header is looked up from the main header by variable name.
        List<Object[]> subResultData = getSubResultData(dynChapterVarName);
        IResultTableHeader dynChapterResultTableHeader = qnnaireResultTableHeader.getSubResultTableHeaderByVarname(dynChapterVarName);

        Object value = null;
        // A chapter row at or beyond the iteration count gives null, while a column beyond the
        // width of the iteration throws; null cells are then converted the same way as in
        // getValue(row, col).
        if (subResultData != null && subResultData.size() > dynChapterRow) {

            Object[] iteration = subResultData.get(dynChapterRow);
            if (iteration.length > col) {
                value = iteration[col];
            }
            else {
                String message = "Error accessing col [" + col + "] in dynamic chapter [" + dynChapterVarName + "]. " + "the column doesn't exist";
                logger.error(message);
                throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, null, new Object[] { message });
            }
        }
        else {
            return null;
        }

        DBColumnMetaData dbColumnType = dynChapterResultTableHeader.getDBColumnType(col);

        ResultVariant resultVariant;
        if (value != null) {
            resultVariant = ResultVariant.getResultVariant(value, dbColumnType);
        }
        else {
            if (dynChapterResultTableHeader.isResultColumn(col)) {
                Question question = dynChapterResultTableHeader.getQuestionWrapper(col).getQuestion();
                resultVariant = new ResultVariant(question, (String) value);
            }
            else {
                resultVariant = new ResultVariant((String) value);
            }
        }
        return resultVariant;
    }

    /**
     * {@inheritDoc}
     */
    public int[] getRowSequence(int mainRow, String dynChapterVarName, int dynChapterRow) {
        // The map from zero-based row to metadata is rebuilt on each call: iteration index 1
        // becomes row 0 and index 3 becomes row 2. Entries arrive in ascending persist id order,
        // so when two share an iteration index the higher id wins.
        TreeMap<Integer, SubResultMetaDataEntity> subResultMetaDataMap = new TreeMap<Integer, SubResultMetaDataEntity>();
        if (resultMetaDataEntity != null) {
            TreeMap<Long, SubResultMetaDataEntity> metaDataByPersistId = resultMetaDataEntity.getSubResultMetaDataMapByVarnameFilter(dynChapterVarName);
            if (metaDataByPersistId != null) {
                for (SubResultMetaDataEntity meta : metaDataByPersistId.values()) {
                    int iterationIndex = meta.getIterationIndex();
                    int rowIndex = iterationIndex - 1;
                    subResultMetaDataMap.put(rowIndex, meta);
                }
            }
        }
        SubResultMetaDataEntity subResultMetaDataEntity = subResultMetaDataMap.get(dynChapterRow);
        // An unknown row or missing metadata yields an empty array, not null.
        int[] sequence = subResultMetaDataEntity == null ? new int[] {} : subResultMetaDataEntity.getResponseSequence();
        return sequence;
    }

    /**
     * {@inheritDoc}
     */
    public String setResultCellValue(String newValue, String curValue, int mainRow, String dynChapterVarName, int dynChapterRow, int col) {
        // Chapter cells cannot be edited here; null is returned and nothing changes.
        return null;
    }

    /**
     * @param varName
     * @return list of objects-arrays or null, if varName isn't present in the
     *         underlying metadata or no data was loaded; a failed load throws.
     */
    private List<Object[]> getSubResultData(String varName) {
        List<Object[]> idSpecificSubResultData = null;
        if (varName != null) {

            // The chapter must appear in the result metadata; otherwise null is returned before
            // the cache or the bean is consulted.
            TreeMap<Long, SubResultMetaDataEntity> subMetaData = resultMetaDataEntity.getSubResultMetaDataMapByVarnameFilter(varName);
            if (subMetaData == null || subMetaData.isEmpty()) {
                return null;
            }

            idSpecificSubResultData = subResultData.get(varName);
            // Loads only on a cache miss, and only when both the bean and the transfer object were
            // supplied; the request is limited to this result's id.
            if (idSpecificSubResultData == null && resultManagementBean != null && qnnaireTO != null) {
                try {
                    idSpecificSubResultData = resultManagementBean.getIdSpecificSubResultData(qnnaireTO, Arrays.asList(new Long[] { resultId }), null, varName, -1, -1);
                    // A null load is not cached, so the next call asks the bean again.
                    if (idSpecificSubResultData != null) {
                        subResultData.put(varName, idSpecificSubResultData);
                    }
                } catch (CheckedException e) {
                    // The failure is logged with its cause and raised to the caller.
                    String message = "could not load result-data for dyn-chapter [" + varName + "]";
                    logger.error(message, e);
                    throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, e, new Object[] { message });
                }
            }
        }
        return idSpecificSubResultData;
    }
    
    public boolean isCanceledColumn(int col) {
        // The literal is the receiver, so a null column name gives false instead of an exception.
        return "Canceled".equals(qnnaireResultTableHeader.getColumnName(col));
    }

}
