/*
 * Carries a project name, a count of done interviews and a last result date. The constructor sets
 * all three at once, and the setters allow later changes.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.Date;

/**
 * Contains all summary data of one Survey for the Overview page.
 * 
 *
 */
public class ProjectOverviewData {
	
	private String projectName;

	/**
	 * doneInterviews is a primitive and always has a value, while lastResult is a Date reference
	 * and can be null.
	 */
	private int doneInterviews;
	
	private Date lastResult;


	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setDoneInterviews(int doneInterviews) {
		this.doneInterviews = doneInterviews;
	}

	public void setLastResult(Date lastResult) {
		this.lastResult = lastResult;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getDoneInterviews() {
		return doneInterviews;
	}

	public Date getLastResult() {
		return lastResult;
	}
	
	public ProjectOverviewData(String projectName, int doneInterviews, Date lastResult) {
		this.projectName = projectName;
		this.doneInterviews = doneInterviews;
		this.lastResult = lastResult;
	}
}
