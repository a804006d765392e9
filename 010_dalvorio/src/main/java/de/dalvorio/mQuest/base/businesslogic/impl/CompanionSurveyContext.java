/*
 * Holds the master and companion questionnaire names and dataset ids of one survey pair, filled
 * through setters by CompanionSurveyBL; getCompanionSurvey takes the master side from the
 * questioning state, while getMasterSurvey takes the companion side from it.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

public class CompanionSurveyContext {
	private String masterQuestionnaire;
	private String companionQuestionnaire;
	/**
	 * Both ids stay 0 until set; CompanionSurveyBL sets -1 when no relation property is stored.
	 */
	private int masterSurveyDataSetId;
	private int companionSurveyDataSetId;
	
	public CompanionSurveyContext() {
		
	}
	
	public String getMasterQuestionnaire() {
		return masterQuestionnaire;
	}
	public void setMasterQuestionnaire(String masterQuestionnaire) {
		this.masterQuestionnaire = masterQuestionnaire;
	}
	public String getCompanionQuestionnaire() {
		return companionQuestionnaire;
	}
	public void setCompanionQuestionnaire(String companionQuestionnaire) {
		this.companionQuestionnaire = companionQuestionnaire;
	}
	public int getMasterSurveyDataSetId() {
		return masterSurveyDataSetId;
	}
	public void setMasterSurveyDataSetId(int masterSurveyDataSetId) {
		this.masterSurveyDataSetId = masterSurveyDataSetId;
	}
	public int getCompanionSurveyDataSetId() {
		return companionSurveyDataSetId;
	}
	public void setCompanionSurveyDataSetId(int companionSurveyDataSetId) {
		this.companionSurveyDataSetId = companionSurveyDataSetId;
	}	
}
