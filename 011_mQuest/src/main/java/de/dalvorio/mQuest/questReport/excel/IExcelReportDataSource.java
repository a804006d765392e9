package de.dalvorio.mQuest.questReport.excel;

/**
 * The Interface IExcelReportDataSource.
 */
public interface IExcelReportDataSource {
	
	/**
	 * Gets the replace cell value according to {@link ReportReplaceMatcher}.
	 *
	 * @param replacement specific replacement
	 * @return the replace cell value
	 */
	Object getReplaceCellValue(ReportReplaceMatcher replacement);
	
	/**
	 * Finish excel report creation.
	 */
	void finish();
}
