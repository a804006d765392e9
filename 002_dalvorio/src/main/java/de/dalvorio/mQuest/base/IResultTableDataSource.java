package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;

/**
 * Basic data interface implemented by classes providing
 * questionnaire data that can represented in a table.  
 */
public interface IResultTableDataSource {
	
	/**
	 * Number of rows; row arguments to the other methods range from 0 to this count minus 1.
	 */
	public int getResultCount();
	
	public ResultVariant getValue(int row, int col);
	
	public IResultTableHeader getResultTableHeader();
	
	public long getResultId(int row);
	
	/**
	 * Order in which the answer options of the row's response were selected, first selection
	 * first.
	 */
	public int[] getRowSequence(int row);

		 /**
     * <P>
     * Returns if the specified result row is marked as "ignored".
     * </P>
     * 
     * @param iRow
     *            The result row.
     * @return <code>true</code> if the result is marked as ignored, otherwise
     *         <code>false</code>.
     */
    public boolean isResultRowIgnored(int iRow);
  
    /**
     * Returns a message when the new value is rejected.
     */
    public String setResultCellValue(Object sNewValue, Object sOldValue, int iRow, int iColumnIdx) throws CheckedException;
    
    /**
	 * Returns a resultManagementBean
	 */
	public IResultsManagementBean getResultManagementBean();
	
	
}
