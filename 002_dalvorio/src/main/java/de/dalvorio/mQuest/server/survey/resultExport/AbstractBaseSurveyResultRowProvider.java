/*
 * Reads the answers to a single question out of a one-row result table and turns them into a shape
 * suited to each question kind: booleans for multiple choice, a string for a single answer or a
 * misc field, integers for rankings, and coordinates for drag and drop. Every reader asks the
 * header for the question's column names, maps each name to a column index and fetches row 0 from
 * the shared SingleDatasetTableDataSource. The constructor fixes the data source and a ResultType
 * that marks main results or sub results. This class itself returns no provider for dynamic
 * chapter iterations.
 */
package de.dalvorio.mQuest.server.survey.resultExport;

import de.dalvorio.mQuest.base.AbstractQuestionnaireBaseResultHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBaseSurveyResultRowProvider {


    public enum ResultType {
        MAIN_RESULT, SUB_RESULT;
    }

    /**
     * Shared with subclasses; every reader here takes both the header and all cell values from
     * this source.
     */
    protected SingleDatasetTableDataSource tableDataSource;

    private ResultType theProvidersResultType;

    public AbstractBaseSurveyResultRowProvider(SingleDatasetTableDataSource tableDataSource, ResultType theProvidersResultType) {
        this.tableDataSource = tableDataSource;
        this.theProvidersResultType = theProvidersResultType;
    }

    /**
     * Wraps AbstractQuestionnaireBaseResultHeader#getQuestionColumnNameList4Question()
     * um es in den Response-Methoden wiederverwenden zu koennen.
     * 
     * @param resultTableHeader
     * @param question
     * @return
     */
    List<String> getQuestionColumnNameList(AbstractQuestionnaireBaseResultHeader resultTableHeader, Question question) {
        List<String> questionColumnNameList = resultTableHeader.getQuestionColumnNameList4Question(question);
        return questionColumnNameList;
    }


    /**
     * Holt die Ergebniswerte bei einer Mehrfachantwortfrage (MCMS).
     * 
     * Liefert null, falls zur Frage keine Spalten vorhanden sind.
     * 
     * @param question
     * @return
     */
    public List<Boolean> getMCMSResponse(Question question) {
        AbstractQuestionnaireBaseResultHeader resultTableHeader = (AbstractQuestionnaireBaseResultHeader) tableDataSource.getResultTableHeader();
        List<String> questionColumnNameList = getQuestionColumnNameList(resultTableHeader, question);

        // A null column list means the header knows no columns for the question, which is reported
        // as null rather than as an empty list.
        if (questionColumnNameList != null) {
            List<Boolean> values = new ArrayList<Boolean>();
            for (String qnColName : questionColumnNameList) {
                int colIdx = resultTableHeader.getColumnIdx(qnColName);
                // Misc columns are left out here; getMiscResponseText reads them instead.
                if (!resultTableHeader.isMiscColumn(colIdx)) {
                    // Row 0 is the only row; SingleDatasetTableDataSource ignores the row argument
                    // anyway.
                    ResultVariant resultVariant = tableDataSource.getValue(0, colIdx);
                    if (resultVariant != null) {
                        // A null int counts as unchecked and 1 as checked; any other int, or a
                        // null variant, adds nothing, so the list can be shorter than the column
                        // list. Example: ints 1, null, 0 give [true, false, false].
                        if (resultVariant.getIntValue() == null) {
                            values.add(false);
                        }
                        else if (resultVariant.getIntValue() == 1)
                            values.add(true);
                        else if (resultVariant.getIntValue() == 0)
                            values.add(false);
                    }
                }
            }
            return values;
        }
        return null;
    }

    /**
     * Holt die Ergebniswerte bei einer Einfachantwortfrage (SCSQ). 
     * Rueckgabe geschieht als String
     * 
     * Liefert null, falls zur Frage keine Spalten vorhanden sind.
     * 
     * @param question
     * @return
     */
    public String getResponseText(Question question) {
        AbstractQuestionnaireBaseResultHeader resultTableHeader = (AbstractQuestionnaireBaseResultHeader) tableDataSource.getResultTableHeader();
        List<String> questionColumnNameList = getQuestionColumnNameList(resultTableHeader, question);
        if (questionColumnNameList != null) {
            // Only the first column of the question is read, so a question spread over several
            // columns yields just its first value.
            int colIdx = resultTableHeader.getColumnIdx(questionColumnNameList.get(0));
            ResultVariant resultVariant = tableDataSource.getValue(0, colIdx);
            // With SingleDatasetTableDataSource a null variant means no result objects are held;
            // that case gives an empty string, while a question without columns gives null.
            if (resultVariant != null)
                return resultVariant.getStringValue();
            else
                return "";
        }
        return null;
    }


    public String getMiscResponseText(Question question) {
        AbstractQuestionnaireBaseResultHeader resultTableHeader = (AbstractQuestionnaireBaseResultHeader) tableDataSource.getResultTableHeader();
        List<String> questionColumnNameList = getQuestionColumnNameList(resultTableHeader, question);

        if (questionColumnNameList != null) {
            // Returns the value of the first misc column, or null if its variant is null, without
            // looking at later columns; a question with no misc column also gives null.
            for (String column : questionColumnNameList) {
                int colIdx = resultTableHeader.getColumnIdx(column);
                if (resultTableHeader.isMiscColumn(colIdx)) {
                    ResultVariant resultVariant = tableDataSource.getValue(0, colIdx);
                    if (resultVariant != null) {
                        return resultVariant.getStringValue();
                    }
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Holt die Ergebnisse bei einer Ranking-Frage.
     * 
     * Liefert null, falls zur Frage keine Spalten vorhanden sind.
     * 
     * @param question
     * @return
     */
    public List<Integer> getRankResponse(Question question) {
        AbstractQuestionnaireBaseResultHeader resultTableHeader = (AbstractQuestionnaireBaseResultHeader) tableDataSource.getResultTableHeader();
        List<String> questionColumnNameList = getQuestionColumnNameList(resultTableHeader, question);

        if (questionColumnNameList != null) {
            List<Integer> values = new ArrayList<Integer>();
            for (String qnColName : questionColumnNameList) {
                int colIdx = resultTableHeader.getColumnIdx(qnColName);
                ResultVariant resultVariant = tableDataSource.getValue(0, colIdx);
                // Only positive ranks are kept, so null, zero or negative values drop out, and the
                // list keeps column order rather than rank order. Example: columns holding 2, 0, 1
                // give [2, 1].
                if (resultVariant != null && resultVariant.getIntValue() != null && resultVariant.getIntValue() > 0)
                    values.add(resultVariant.getIntValue());
            }
            return values;
        }
        return null;
    }

    /**
     * Holt die Ergebnisse bei einer Dragging-Frage.
     * 
     * @param question
     * @return
     */
    public Map<String, DragAndDropCoordinate> getDragAndDropResponse(Question question) {
        AbstractQuestionnaireBaseResultHeader resultTableHeader = (AbstractQuestionnaireBaseResultHeader) tableDataSource.getResultTableHeader();
        List<String> questionColumnNameList = getQuestionColumnNameList(resultTableHeader, question);
        // Columns are grouped by their name minus the last two characters, and that prefix keys
        // the map. Example: columns item_1 and item_2 holding 5 and 7 give item mapped to x 5, y
        // 7.
        Map<String, DragAndDropCoordinate> values = new HashMap<String, DragAndDropCoordinate>();
        for (String qnColName : questionColumnNameList) {
            int colIdx = resultTableHeader.getColumnIdx(qnColName);
            ResultVariant resultVariant = tableDataSource.getValue(0, colIdx);
            if (resultVariant != null) {
                String dadName = qnColName.substring(0, qnColName.length() - 2);
                // The first int seen for a prefix becomes X and the next one becomes Y, so the
                // header's column order decides which is which; a third int would overwrite Y.
                if (resultVariant.getIntValue() != null) {
                    DragAndDropCoordinate dragAndDropResponse = values.get(dadName);
                    if (dragAndDropResponse == null) {
                        dragAndDropResponse = new DragAndDropCoordinate();
                        dragAndDropResponse.setX(resultVariant.getIntValue());
                        values.put(dadName, dragAndDropResponse);
                    }
                    else {
                        dragAndDropResponse.setY(resultVariant.getIntValue());
                    }

                }
                else {
                    // A null int stores null for the prefix and replaces any coordinate already
                    // there; a later int for the same prefix then starts a new coordinate with
                    // that value as X.
                    values.put(dadName, null);
                }
            }
        }
        return values;
    }


    /**
     * Inner non-static class, so instances belong to a provider instance; both values stay 0 until
     * set.
     */
    public class DragAndDropCoordinate {
        private int x;
        private int y;


        public void setX(int x) {
            this.x = x;
        }


        public void setY(int y) {
            this.y = y;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }
    }

    /**
     * Liefert den Typ des Ergebnisproviders zurueck, also ob es sich um
     * Hauptergebnisse oder um Dynamik-Chapter (bzw. Unterergebnisse) handelt.
     * 
     * @return
     */
    public ResultType getProvidersResultType() {
        return theProvidersResultType;
    }

    public SingleDatasetTableDataSource getDatasource() {
        return tableDataSource;
    }


    /**
     * Returns null in this class; a subclass may override it to supply a provider for the chapter
     * named by varname and the given iteration.
     */
    public AbstractBaseSurveyResultRowProvider getDynChpSurveySubResultRowDataProvider(String varname, int dynChapterIterationId) {
        return null;
    }
}
