/*
 * Transfer object gathering the outputs of one project report: per-question reports, short-filter
 * data, a result count, the project id, a ProjectSummary and per-timestamp result counts. It holds
 * no logic; each setter replaces a reference and each getter returns it unchanged, so every field
 * except resultCount is null until set.
 */
package de.dalvorio.mQuest.projectReporting.model;

import de.dalvorio.mQuest.server.resultReporting.ProjectSummary;
import de.dalvorio.mQuest.server.resultReporting.ResultCountPerTimestampTO;

import java.util.List;

public class ProjectReportTO {
	private List<QuestionReportTO> questionReportTOList;
	private ProjectReportShortFilterTO shortFilterTO;
	/**
	 * Starts at 0L, so a report built without a count reads zero rather than needing a null check.
	 */
	private long resultCount = 0L;
	private String projectId;
	private ProjectSummary projectSummary;
	private ResultCountPerTimestampTO resultsPerTimestamp;

	public List<QuestionReportTO> getQuestionReportTOList() {
		// Returns the held list without copying, so edits by the caller change this transfer
		// object.
		return questionReportTOList;
	}

	public void setQuestionReportTOList(List<QuestionReportTO> reportList) {
		this.questionReportTOList = reportList;
	}

	public long getResultCount() {
		return resultCount;
	}

	public void setResultCount(long resultCount) {
		this.resultCount = resultCount;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * @return the shortFilterTO
	 */
	public ProjectReportShortFilterTO getShortFilterTO() {
		return shortFilterTO;
	}

	/**
	 * @param shortFilterTO the shortFilterTO to set
	 */
	public void setShortFilterTO(ProjectReportShortFilterTO shortFilterTO) {
		this.shortFilterTO = shortFilterTO;
	}

    /**
     * @param projectSummary the projectSummary to set
     */
    public void setProjectSummary(ProjectSummary projectSummary) {
        this.projectSummary = projectSummary;
    }

    /**
     * @return the projectSummary
     */
    public ProjectSummary getProjectSummary() {
        return projectSummary;
    }

    /**
     * @return the resultsPerTimestamp
     */
    public ResultCountPerTimestampTO getResultsPerTimestamp() {
        return resultsPerTimestamp;
    }

    /**
     * @param resultsPerTimestamp the resultsPerTimestamp to set
     */
    public void setResultsPerTimestamp(ResultCountPerTimestampTO resultsPerTimestamp) {
        this.resultsPerTimestamp = resultsPerTimestamp;
    }
}
