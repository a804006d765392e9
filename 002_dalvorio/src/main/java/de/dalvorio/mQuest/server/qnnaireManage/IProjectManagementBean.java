/*
 * Declares the project management operations: reading and updating project settings, creating
 * project configurations and projects from a questionnaire, deleting by name, and listing
 * projects, their info, languages and mode. Each of the three project-creating methods reports its
 * outcome as a StoreQnnaireResultTypeTO rather than throwing.
 */
package de.dalvorio.mQuest.server.qnnaireManage;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.model.ProjectInfosTO;
import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireHeadEntity;
import de.dalvorio.mQuest.server.model.ProjectEntity;

import java.util.List;

public interface IProjectManagementBean {

	public ProjectSettingsTO getProjectSettings(String projectName);

	/**
	 * Only this update and no other method here declares CheckedException.
	 */
	public void updateProjectSettings(ProjectSettingsTO settingsTO) throws CheckedException;

	/**
	 * Deprecated overload taking the head entity; the overload below takes a QuestionnaireEntity.
	 */
	@Deprecated
	public void createProjectConfiguration(QuestionnaireHeadEntity questionnaireHead);

	public void createProjectConfiguration(QuestionnaireEntity questionnaireHead);

	public void createReferenceCode(int referenceCount);

	public void deleteProjectByName(String projectName);

	public StoreQnnaireResultTypeTO createProject(String name, QuestionnaireEntity questionnaire);

	/**
	 * Same result type as createProject, for the monkey test and new demo portal user variants as
	 * well.
	 */
	public StoreQnnaireResultTypeTO createProjectForMonkeyTest(String name, QuestionnaireEntity questionnaire);

	public StoreQnnaireResultTypeTO createProjectForNewDemoPortalUser(String name, QuestionnaireEntity questionnaire);

	public List<ProjectEntity> getProjects();

	public List<ProjectInfosTO> getProjectInfos();

	public ProjectInfosTO getProjectInfo(long projectId);

    @Deprecated
	public boolean isProjectManagementAvailableForQuestionnaire(String name);

	public List<String> getAvailableLanguagesForProject(String projectName);

	/**
	 * @return the configured mode of the project
	 */
	public int getModeOfProject(String projectName);

	/**
	 * Sets all projects to the LIVE mode.
	 */
	public void switchAllProjectsToLiveMode();
}
