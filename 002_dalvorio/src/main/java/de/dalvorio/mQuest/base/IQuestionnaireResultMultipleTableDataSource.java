package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

/**
 * Extended data interface for multiple result data: multiply occurrences for each question unit.
 */
public interface IQuestionnaireResultMultipleTableDataSource extends IQuestionnaireResultTableDataSource {

    /**
     * <P>
     * Returns the number of iterations for the specified question for the specified result entry
     * (row) from the result table.
     * </P>
     * 
     * @param iRow
     *            The result row number.
     * @param sQuestionId
     *            The response identifier.
     * @return The number of iterations for the specified question, or -1 if this question does not
     *         exist for the specified result.
     */
    public int getIterationsCount(int iRow, String sQuestionId);

 
    /**
     * <P>
     * Returns the result value for the specified result value and question iteration. This returns
     * the actual value that would be used for processing the variable name.
     * </P>
     * 
     * @param iRow
     *            The result row.
     * @param sQuestionId
     *            The question identifier.
     * @param iIteration
     *            The iteration index.
     * @param iColumnIdx
     *            The primitive question's column index.
     * @return The actual question value.
     */
    public ResultVariant getValue(int iRow, String sQuestionId, int iIteration, int iColumnIdx);

    /**
     * <P>
     * Returns the order in which the answer options in a given response answer were clicked by the
     * user. For multiple choice questions, the first entry in the list represents the first
     * selected answer option, etc. For single choice questions, this always contains exactly one
     * entry, and for extended single choice questions, this contains zero or one entries.
     * </P>
     * 
     * @param iRow
     *            The result row.
     * @param sQuestionId
     *            The question identifier.
     * @param iIteration
     *            The iteration index.
     * @return The choice selection order of the question iteration.
     */
    public int[] getRowSequence(int iRow, String sQuestionId, int iIteration);
  
    /**
     * <P>
     * Tries to update a specific result value and persists it to the database.
     * </P>
     * 
     * @param sNewValue
     *            The result new value for the question response.
     * @param sOldValue
     *            The old value of the response column for the entry.
     * @param iRow
     *            The row number that will be updated in the table.
     * @param sQuestionId
     *            The identifier of the question that will be updated.
     * @param iIteration
     *            The iteration to be updated.
     * @param iColumnIdx
     *            The column index that will be updated.
     * @return the error message if the input value (sNewValue) could not be parsed to a number or
     *         it was smaller than the minimum number or it was greater than the maximum number with
     *         the used question
     */
    public String setResultCellValue(String sNewValue, String sOldValue, int iRow, String sQuestionId, int iIteration, int iColumnIdx);
}
