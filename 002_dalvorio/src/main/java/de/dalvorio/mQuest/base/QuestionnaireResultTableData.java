/*
 * Adds questionnaire-specific queries to the generic result table: it keeps the data source passed
 * to its constructor and forwards canceled counts, per-row ignore flags, response sequences and
 * cell edits to it. All but the cell edit first cast that source to
 * IQuestionnaireResultTableDataSource.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;

public class QuestionnaireResultTableData extends AbstractResultTableData implements
		IQuestionnaireResultTableData {
	
	public QuestionnaireResultTableData(IQuestionnaireResultTableDataSource resultTableDataSource) {
		super(resultTableDataSource);
	}
	
	public String setResultCellValue(Object newValue, Object curValue, int row, int col)
			throws CheckedException {
		
		return resultTableDataSource.setResultCellValue(newValue, curValue, row, col);
	}
	
	@Override
	public int getCanceledCount() {
		// The cast relies on the field still holding the source given to the constructor, which is
		// declared as IQuestionnaireResultTableDataSource.
		return ((IQuestionnaireResultTableDataSource)resultTableDataSource).getCanceledCount();
	}
	@Override
	public int getCanceledCount4QnnaireVersion(){
		return ((IQuestionnaireResultTableDataSource)resultTableDataSource).getCanceledCount4QnnaireVersion();
	}

	@Override
	public boolean isResultRowIgnored(int rowIdx) {
		return ((IQuestionnaireResultTableDataSource)resultTableDataSource).isResultRowIgnored(rowIdx);
	}
	
	@Override
	public void setResultIgnoreFlag(boolean ignore, int row) {
		((IQuestionnaireResultTableDataSource)resultTableDataSource).setResultIgnoreFlag(ignore, row);
	}
	
	@Override
	public int[] getRowSequence(int rowIdx) {
		return ((IQuestionnaireResultTableDataSource)resultTableDataSource).getRowSequence(rowIdx);
	}
}
