package de.dalvorio.mQuest.base;

/**
 * <P>
 * Interface for access to questionnaire results data whereby the data is not read from the database
 * at once but page by page.
 * </P>
 */
public interface IQuestionnaireResultTableData extends IResultTableData {

    /**
     * <P>
     * Returns the number of canceled survey results available in the table.
     * </P>
     * 
     * @return Teh number of canceled results.
     */
    public int getCanceledCount();

    /**
     * <P>
     * Returns the number of canceled surevy results available in the table for the questionnaire
     * version related to this table.
     * </p>
     * 
     * @return The number of canceled surevy results for the questionnaire version.
     */
    public int getCanceledCount4QnnaireVersion();

    /**
     * <P>
     * Updates the result ignore flag for a particular result row.
     * </P>
     * 
     * @param bIgnoreFlag
     *            The flag to be set.
     * @param iRow
     *            The result row for which to update the flag.
     */
    public void setResultIgnoreFlag(boolean bIgnoreFlag, int iRow);

}
