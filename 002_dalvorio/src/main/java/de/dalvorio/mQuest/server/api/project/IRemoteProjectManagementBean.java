package de.dalvorio.mQuest.server.api.project;

/**
 * allows to modify project-settings from remote
 */
public interface IRemoteProjectManagementBean
{
	/**
	 * updates the existing project-settings for the predefined project-settings entry (qnnaire-name)
	 * 
	 * @param projectSettings
	 */
	void updateProjectSettings(ProjectSettingsRemoteTO projectSettings);
}
