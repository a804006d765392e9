/*
 * Bundles what a login yields: the session ID, an integer user group and the mandator's report
 * feature configuration. The two-argument constructor sets only the first two through their
 * setters. mandatorConfig stays null until setMandatorConfig is called.
 */
package de.dalvorio.mQuest.projectReporting.model;

public class UserLoginTO {
	private String sessionID;
	private int userGroup;
	private ReportMandatorConfig mandatorConfig;
	
	public UserLoginTO() {
	}
	
	public UserLoginTO(String sessionId, int userGroup) {
		this.setSessionID(sessionId);
		this.setUserGroup(userGroup);
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public int getUserGroup() {
		return userGroup;
	}
	public void setUserGroup(int userGroup) {
		this.userGroup = userGroup;
	}
	public ReportMandatorConfig getMandatorConfig() {
		return mandatorConfig;
	}

	public void setMandatorConfig(ReportMandatorConfig mandatorConfig) {
		this.mandatorConfig = mandatorConfig;
	}	
}
