/*
 * Adds a point of Double values named averages to the inherited report answer fields.
 */
package de.dalvorio.mQuest.projectReporting.model;

public class DnDQuestReportAnswer extends QuestionReportAnswer {
	
	private DnDPointTO<Double> averages;

	public DnDPointTO<Double> getAverages() {
		return averages;
	}

	public void setAverages(DnDPointTO<Double> averages) {
		this.averages = averages;
	}
}
