package de.dalvorio.mQuest.questReport;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.questReport.util.ReportCreationWarningProtocol;

import java.util.List;

/**
 * The Interface IExporter specifies the methods, every class needs to implement,
 * who wants to do an export.
 */
public interface IExporter {
    
    /**
     * Add data to an exporter instance.
     *
     * @param data with calculated result  of sub reports
     */
    void addData(List<SubReportWrapper> data);
    
    /**
     * Create a new report.
     *
     * @throws CheckedException the checked exception
     */
    void createReport() throws CheckedException;

    /**
     * Set a warning protocol, to add warnings encountered during report creation.
     *
     * @param wp the new warning protocol
     */
    void setWarningProtocol(ReportCreationWarningProtocol wp);
}
