/*
 * Extends the base question report with a list of media answers, which the getter returns as the
 * same reference the setter stored.
 */
package de.dalvorio.mQuest.server.resultReporting;

import java.util.List;

public class MediaQuestionReport extends BaseQuestionReport {
	private static final long serialVersionUID = -9179131555210822184L;

	private List<MediaReportAnswer> mediaAnswers;

	public List<MediaReportAnswer> getMediaAnswers() {
		return mediaAnswers;
	}

	public void setMediaAnswers(List<MediaReportAnswer> mediaAnswers) {
		this.mediaAnswers = mediaAnswers;
	}
	
}
