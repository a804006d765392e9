package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.List;

/**
 * Row access to a questionnaire result table: each row's values, its result id, ignore flag and
 * sequence, plus the header describing its columns.
 */
public interface IResultTableData extends ISimpleTableData {

	
	public List<ResultVariant> getRowValues(int rowIndex);
	
	public IResultTableHeader getResultTableHeader();
	
	public long getResultId(int rowNumber);
	
	public boolean isResultRowIgnored(int rowNumber);

	public int[] getRowSequence(int rowNumber);

}
