/*
 * Declares report element reads for a project and report: a filtered page of element responses, a
 * count for paging, and an analytics summary scoped by a filter node.
 */
package de.dalvorio.mQuest.server.projectReporting;

import de.dalvorio.mQuest.projectReporting.model.AnalyticsSummary;
import de.dalvorio.mQuest.projectReporting.model.SelectedFilterTO;
import de.dalvorio.mQuest.questReport3g.ReportElementResponse;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractReportFilterNodeEntity;

import java.util.Collection;

public interface IReportElementReportingBean {

	Collection<ReportElementResponse> getReports(String projectId, String reportId, int startIndex, int limit, SelectedFilterTO filter);

	/**
	 * Takes no filter, unlike getReports.
	 */
	long countReportElements(String projectId, String reportId);

	AnalyticsSummary getSummary(String projectId, final AbstractReportFilterNodeEntity filterNode);
}
