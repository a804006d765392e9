/*
 * Decides whether a questionnaire offers a test mode, based on its project settings. The instance
 * method fetches the settings by server-side questionnaire name through the session facade and
 * passes them to the static check. Callers that already hold the settings can call the static
 * check directly.
 */
package de.dalvorio.mQuest.questAdmin.gui.qnnaireProject;

import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

public class QuestionnaireModeBL {

    /**
     * Set once by the constructor and used for every settings lookup.
     */
    private IQSSessionFacade questServerBD = null;
    
	public QuestionnaireModeBL(IQSSessionFacade questServerBD) {
        this.questServerBD = questServerBD;
    }
	
    public boolean isTestModeAvailable(String serverSideQuestionnaireName) {
        ProjectSettingsTO projectSettings = questServerBD.getProjectSettings(serverSideQuestionnaireName);
        return isTestModeAvailable(projectSettings);
    }

    public static boolean isTestModeAvailable(ProjectSettingsTO projectSettings) {
        boolean isTestModeAvailable = false;
        if(projectSettings != null){
            int questionnaireMode = projectSettings.getQuestionnaireMode(); 
            
            // Only modes 101 and 102 allow test mode. Any other value, for example 100, yields
            // false.
            switch (questionnaireMode){
                case 101:
                case 102:    
                    isTestModeAvailable = true;
                    break;
                default:
                    isTestModeAvailable = false;
                    break;
            }
            
        }else{
            // no project settings available: test mode is allowed
            isTestModeAvailable = true;
        }
        return isTestModeAvailable;
    }
}
