package de.dalvorio.mQuest.server.resultReporting;

import java.util.Date;

/**
 * Unlike the question reports, this class is not Serializable. The int duration in milliseconds
 * covers at most about 24.8 days.
 */
public class ProjectSummary {
	/**
	 * The number of completed (synced) interviews for this questionnaire.
	 */
	private int completedInterviewCount;
	/**
	 * Null until it is set.
	 */
	private Date lastHandover;
	private int totalInterviewCount;
	/** The average interview length (from ResultSet.interviewStartTime to ResultSet.interviewEndTime) in miliseconds. */
	private int averageInterviewDuration;
	/** The first interview (based on the interviewEndTime) of this questionnaire ~(or null if no result so far). */
	private Date firstInterview;
	/** The last interview (based on the interviewEndTime) of this questionnaire ~(or null if no result so far). */
	private Date lastInterview;

	public int getCompletedInterviewCount() {
		return completedInterviewCount;
	}

	public void setCompletedInterviewCount(int completedInterviewCount) {
		this.completedInterviewCount = completedInterviewCount;
	}

	public Date getLastHandover() {
		return lastHandover;
	}

	public void setLastHandover(Date lastHandover) {
		this.lastHandover = lastHandover;
	}

	public int getTotalInterviewCount() {
		return totalInterviewCount;
	}

	public void setTotalInterviewCount(int totalInterviewCount) {
		this.totalInterviewCount = totalInterviewCount;
	}

	public int getAverageInterviewDuration() {
		return averageInterviewDuration;
	}

	public void setAverageInterviewDuration(int averageInterviewDuration) {
		this.averageInterviewDuration = averageInterviewDuration;
	}

	public Date getFirstInterview() {
		return firstInterview;
	}

	public void setFirstInterview(Date firstInterview) {
		this.firstInterview = firstInterview;
	}

	public Date getLastInterview() {
		return lastInterview;
	}

	public void setLastInterview(Date lastInterview) {
		this.lastInterview = lastInterview;
	}
}
