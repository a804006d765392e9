/*
 * Exposes one main survey result as a single-row table. The constructor builds a
 * SingleDatasetTableDataSource from the id-specific result values, and each value getter reads row
 * 0 of it at a column found through the result header. The questionnaire is wrapped once so that
 * its questioning's global variable names can be looked up later. Sub-results of dynamic chapters
 * are not built here: they are handed in through setSubResultProvider and then looked up by
 * variable name and iteration id.
 */
package de.dalvorio.mQuest.server.survey.resultExport;

import de.dalvorio.mQuest.base.AbstractQuestionnaireBaseResultHeader;
import de.dalvorio.mQuest.base.IResultTableDataSource;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.HashMap;

public class SurveyResultRowDataProvider extends AbstractBaseSurveyResultRowProvider {

    private QuestionnaireEntityWrapper questionnaireEntityWrapper;
    private QuestioningWrapper questioningWrapper;

    private QuestionnaireEntity questionnaireEntity;
    private AbstractQuestionnaireBaseResultHeader qnnaireResultTableHeader;
    private ResultMetaDataEntity resultMetaDataEntity;
    private long resultId;
    private String mandatorName;
    /**
     * Keyed first by variable name, then by dynamic chapter iteration id; stays null until
     * setSubResultProvider is called.
     */
    private HashMap<String, HashMap<Integer, AbstractBaseSurveyResultRowProvider>> subResultProvider;

    public SurveyResultRowDataProvider(QuestionnaireEntity questionnaireEntity, AbstractQuestionnaireBaseResultHeader qnnaireResultTableHeader, Object[] idSpecificResults, long resultId,
            ResultMetaDataEntity resultMetaDataEntity, String mandatorName) {
        // The base class gets no data source here; this constructor assigns the inherited
        // tableDataSource itself as its last step, and every getter below depends on that step.
        super(null, ResultType.MAIN_RESULT);
        this.resultId = resultId;
        this.mandatorName = mandatorName;
        this.qnnaireResultTableHeader = qnnaireResultTableHeader;
        this.questionnaireEntity = questionnaireEntity;
        this.questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
        // Only getGlobalVars uses this wrapper, to list the questioning's global variable names.
        this.questioningWrapper = new QuestioningWrapper(this.questionnaireEntityWrapper.getQuestioning());
        this.resultMetaDataEntity = resultMetaDataEntity;
        // Init Own TableDataSource
        tableDataSource = new SingleDatasetTableDataSource(qnnaireResultTableHeader, idSpecificResults, resultId, resultMetaDataEntity);

    }

    /**
     * Reads the start time cell of row 0 and returns getTime of its date value, or -1 when the
     * cell holds no value.
     */
    public long getStarttime() {
        long returnVal = -1;
        int col = qnnaireResultTableHeader.getStartTimeColumn();
        ResultVariant resultVariant = tableDataSource.getValue(0, col);
        if (resultVariant != null) {
            returnVal = resultVariant.getDateValue().getTime();
        }
        return returnVal;
    }

    /**
     * Same pattern as getStarttime, using the stop time column; -1 means the cell is empty.
     */
    public long getEndtime() {
        long returnVal = -1;
        int col = qnnaireResultTableHeader.getStopTimeColumn();
        ResultVariant resultVariant = tableDataSource.getValue(0, col);
        if (resultVariant != null) {
            returnVal = resultVariant.getDateValue().getTime();
        }
        return returnVal;
    }

    public long getHandover() {
        long returnVal = -1;
        // The cast requires the header passed to the constructor to be a
        // QuestionnnaireResultTableHeader; any other subtype throws ClassCastException here, as it
        // does in getInterviewer.
        QuestionnnaireResultTableHeader resultTableHeader = (QuestionnnaireResultTableHeader) qnnaireResultTableHeader;

        int col = resultTableHeader.getHandoverColumn();
        ResultVariant resultVariant = tableDataSource.getValue(0, col);

        if (resultVariant != null) {
            returnVal = resultVariant.getDateValue().getTime();
        }
        return returnVal;

    }

    public HashMap<String, String> getGlobalVars() {
        AbstractQuestionnaireBaseResultHeader resultTableHeader = qnnaireResultTableHeader;
        String[] glbVarnames = questioningWrapper.getGlobalVarNames();
        HashMap<String, String> glbVars = new HashMap<String, String>();
        // A name whose cell is empty is left out of the map rather than mapped to null, so callers
        // must handle a missing key.
        for (String glbVarname : glbVarnames) {
            int col = resultTableHeader.getColumnIdx(glbVarname);
            ResultVariant resultVariant = tableDataSource.getValue(0, col);
            if (resultVariant != null) {
                glbVars.put(glbVarname, resultVariant.getStringValue());
            }
        }
        return glbVars;
    }

    public IResultTableDataSource getTableDataSource() {
        return tableDataSource;
    }

    public QuestionnaireEntity getQuestionnaireEntity() {
        return questionnaireEntity;
    }

    public void setQuestionnaireEntity(QuestionnaireEntity questionnaireEntity) {
        this.questionnaireEntity = questionnaireEntity;
    }

    public AbstractQuestionnaireBaseResultHeader getQnnaireResultTableHeader() {
        return qnnaireResultTableHeader;
    }

    public ResultMetaDataEntity getResultMetaDataEntity() {
        return resultMetaDataEntity;
    }

    public String getMandatorName() {
        return mandatorName;
    }

    public long getResultId() {
        return resultId;
    }

    public String getInterviewer() {
        // Empty string, not null, is returned when the interviewer cell has no value.
        String returnVal = "";
        QuestionnnaireResultTableHeader resultTableHeader = (QuestionnnaireResultTableHeader) qnnaireResultTableHeader;
        int col = resultTableHeader.getInterviewerColumn();
        ResultVariant resultVariant = tableDataSource.getValue(0, col);
        if (resultVariant != null) {
            returnVal = resultVariant.getStringValue();
        }
        return returnVal;
    }

    /**
     * True only if the column exists, a value is present, its type is 2 and its int value is
     * exactly 1; an int value of 0 or 2 gives false.
     */
    public boolean isCanceled() {
        boolean returnVal = false;
        // column 2 holds the cancel flag; type 2 is an integer value
        boolean existsCancelColumn = tableDataSource.isCanceledColumn(2);
        if (existsCancelColumn) {
            ResultVariant resultVariant = tableDataSource.getValue(0, 2);
            if (resultVariant != null && resultVariant.getType() == 2) {
                returnVal = (resultVariant.getIntValue() == 1);

            }
        }
        return returnVal;
    }

    public HashMap<String, HashMap<Integer, AbstractBaseSurveyResultRowProvider>> getSubResultProvider() {
        return subResultProvider;
    }

    public void setSubResultProvider(HashMap<String, HashMap<Integer, AbstractBaseSurveyResultRowProvider>> subResultProvider) {
        this.subResultProvider = subResultProvider;
    }

    @Override
    public AbstractBaseSurveyResultRowProvider getDynChpSurveySubResultRowDataProvider(String varname, int dynChapterIterationId) {
        // Returns null in three cases: no map was set, the variable name has no entry, or that
        // name has no provider for the iteration. For example, with iterations 1 and 2 stored for
        // a name, id 3 gives null.
        if (subResultProvider != null) {
            HashMap<Integer, AbstractBaseSurveyResultRowProvider> map = subResultProvider.get(varname);
            if (map != null) {
                return map.get(dynChapterIterationId);
            }
        }

        return null;
    }

}
