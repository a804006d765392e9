/*
 * Groups a project's ProjectInfoData with its list of ProjectReportConfigurationEntity entries so
 * both can be passed around together.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;

public class ProjectDetailsContainer {
	
	private ProjectInfoData projectInfo;
	
	private List<ProjectReportConfigurationEntity> projectReportConfigurationList;
	
	/**
	 * Only the info is set here; the configuration list stays null until
	 * setProjectReportConfigurationList is called, so readers must handle null.
	 */
	public ProjectDetailsContainer(ProjectInfoData projectInfoData) {
		this.projectInfo = projectInfoData;
	}

	public ProjectInfoData getProjectInfo() {
		return projectInfo;
	}

	public void setProjectInfo(ProjectInfoData projectInfo) {
		this.projectInfo = projectInfo;
	}

	public List<ProjectReportConfigurationEntity> getProjectReportConfigurationList() {
		return projectReportConfigurationList;
	}

	public void setProjectReportConfigurationList(List<ProjectReportConfigurationEntity> projectReportConfigurationList) {
		this.projectReportConfigurationList = projectReportConfigurationList;
	}

}
