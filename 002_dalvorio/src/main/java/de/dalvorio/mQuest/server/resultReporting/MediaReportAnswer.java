/*
 * Serializable holder for one media answer: its result id, file name, interview end time and
 * project id, plus hidden and file-exists flags, all reached through plain getters and setters.
 */
package de.dalvorio.mQuest.server.resultReporting;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * Ein Container für Daten einer einzelnen Medienantwort
 * </p>
 */
public class MediaReportAnswer implements Serializable {
	private static final long serialVersionUID = 6215381786989948857L;

	/**
	 * Boxed, so it stays null until set, unlike the two boolean flags, which default to false.
	 */
	private Long resultId;
	private String fileName;
	/**
	 * Stored and returned as the same Date object, so later changes to it show through.
	 */
	private Date interviewEndTime;
	private String projectId;
	private boolean hidden;
	private boolean fileExists;

	public boolean isFileExists() {
		return fileExists;
	}

	public void setFileExists(boolean fileExists) {
		this.fileExists = fileExists;
	}

	public Long getResultId() {
		return resultId;
	}

	public void setResultId(Long resultId) {
		this.resultId = resultId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getInterviewEndTime() {
		return interviewEndTime;
	}

	public void setInterviewEndTime(Date interviewEndTime) {
		this.interviewEndTime = interviewEndTime;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

}
