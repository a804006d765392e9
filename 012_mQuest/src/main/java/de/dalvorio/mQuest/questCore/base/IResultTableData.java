package de.dalvorio.mQuest.questCore.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.List;

/**
 * Interface defining the methods expected on a ResultTableData object. The subinterface of this table data object
 * provides additional methods for accessing result.
 * 
 */
public interface IResultTableData extends ISimpleTableData
{
    /**
     * Returns the values for a specific result-
     * @param row
     * @return a row of values for the specified questionnaire/result.
     *
     */
    public List<ResultVariant> getRowValues(int row);

    /**
     * Will return the result table header that describes the data in this result.
     * @return result table header matching this result table data-
     */
    public IResultTableHeader getResultTableHeader();

    /**
     * Will return the ID of the result in the specified row.
     * @param row
     * @return the result-ID in the specified row.
     */
    public long getResultId(int row);

    /**
     * Returns true if the result in row is marked in that the deleted-flag is set.
     * @param row
     * @return true if the result is marked as deleted.
     */
    public boolean isResultRowIgnored(int row);

    /**
     * Will return the dynamic chapter sequence (in case of dynamic chapters) for the result in the given row.
     * @param row
     * @return IDs of executed questions in dynamic chapters in the sequence they have been executed.
     */
    public int[] getRowSequence(int row);
}
