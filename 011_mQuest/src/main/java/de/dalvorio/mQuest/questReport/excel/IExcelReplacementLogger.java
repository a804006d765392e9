package de.dalvorio.mQuest.questReport.excel;

/**
 * Provides a means for logging while creating an excel spreadsheet.
 */
public interface IExcelReplacementLogger {
    
    /**
     * Log replacement logs in specific report.
     *
     * @param log replacement string that will be logged
     */
    public void logReplacement(String log);
}
