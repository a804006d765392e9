/*
 * Wizard that lets the user pick a questionnaire and edit its project settings on the server.
 * doSwitchSteps routes each state. BEGIN resets the panel and runs the inherited file selection.
 * VIEW_VALUES loads the settings for the questionnaire stored under "selectedQnnaireTo" and shows
 * them, and DO_COMMIT_CHANGES runs the inherited service execution. doServiceAction sends the
 * panel's result with updateProjectSettings, and settingsManagement carries that panel between
 * these steps.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.gui.qnnaireProject.QuestionnaireModeBL;
import de.dalvorio.mQuest.questAdmin.gui.qnnaireProject.QuestionnaireProjectSettingsPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.server.accounting.bl.AccountingLicenceResult;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class QuestionnaireProjectSettingsAction extends AbstractQuestionnaireSelectAndDoAction {

	private static final Logger log = Logger.getLogger(QuestionnaireProjectSettingsAction.class);
  
  /**
   * Own step numbers, above the base states 0 to 7.
   */
  private static final int VIEW_VALUES = 10;
  private static final int DO_COMMIT_CHANGES = 11;
  
  /**
   * Panel from the last VIEW_VALUES step; doServiceAction reads the edited settings from it, and
   * BEGIN clears it.
   */
  private WizardPanelInterface<ProjectSettingsTO> settingsManagement;
  
  public QuestionnaireProjectSettingsAction() {
    super();
  }

  @Override
  public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
    // With no panel or a null result nothing is sent, and the wizard still reports FINISH.
    if (settingsManagement != null) {
      ProjectSettingsTO newSettings = settingsManagement.getResult();
      if (newSettings != null) {
        IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
        
        try {
          questServerBD.updateProjectSettings(newSettings);
        } catch (CheckedException e) {
          // A failed update is logged and the wizard reports SERVICE_FAILED.
          log.error("Error updating project settings!", e);
          return SERVICE_FAILED;
        }
            
      }
    }
    
    return FINISH;
  }

  @Override
  protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
    int upComingStep = -1;
    
    switch (nextStep) {
    case BEGIN : {
      // Every return to BEGIN resizes the dialog, clears the panel and relabels the finish button.
      dialog.setSize(600, 420);
      settingsManagement = null;
      dialog.setButtonLabel(null, null, bundle.getString("qnnaire_project_settings_action_finish_label"), null);
      upComingStep = selectOutOfFileListService(dialog, data);
      break;
    }
    case COMM_ERROR: {
      upComingStep = commError(dialog, data);
      break;
    }
    case SERVICE_FAILED: {
      upComingStep = serviceFailedError(dialog, data);
      break;
    }
    case VIEW_VALUES: {
      upComingStep = viewValues(dialog, data);
      break;
    }
    case DO_COMMIT_CHANGES: {
      upComingStep = commitChanges(dialog, data);
      break;
    }
    // Unknown step numbers give -1, the value of UNDEFINED.
    default: {
      upComingStep = -1;
      break;
    }
    }
    
    return upComingStep;
  }
  
  private int viewValues(WizardDialog dialog, Hashtable<String, Object> data) {
    
    dialog.setButtonState(true, false, true, true);
    dialog.setWaitCursor();
    dialog.setActualStep(2);
    
    QuestionnaireTransferObject selectedQnnaire = 
      (QuestionnaireTransferObject)data.get("selectedQnnaireTo");
    
    // Without a selected questionnaire no new panel is set, so the dialog keeps its current panel
    // and settingsManagement keeps its value.
    if (selectedQnnaire != null) {  
      QuestionnaireProjectSettingsPanel settingsPanel = null;
      LoginDataQuestAdminImpl loginData = new LoginDataQuestAdminImpl();
      IQSSessionFacade questServerBD = new QuestServerBD(loginData);
      // When project management is available, the panel gets the stored settings, whether the
      // accounting check is ACCOUNT_OK, and whether test mode is available. Otherwise it gets no
      // settings and both flags are false.
      if (questServerBD.isProjectManagementAvailableForQuestionnaire(selectedQnnaire.getName())) {
        AccountingLicenceResult accountingCheck = questServerBD.hasActiveAccounting();
        ProjectSettingsTO settings = questServerBD.getProjectSettings(selectedQnnaire.getName());
        boolean accountOk = AccountingLicenceResult.ACCOUNT_OK.equals(accountingCheck);
        new QuestionnaireModeBL(questServerBD);
        settingsPanel = 
          new QuestionnaireProjectSettingsPanel(settings, dialog, accountOk,
              QuestionnaireModeBL.isTestModeAvailable(settings));
      } else {
        settingsPanel = 
          new QuestionnaireProjectSettingsPanel(null, dialog, false, false);
      }
      dialog.setUserPanel(settingsPanel, settingsPanel);
      settingsManagement = settingsPanel;
    }
    
    dialog.setStandardCursor();
    dialog.setVisible(true);
    
    // Buttons map to states: CANCEL ends, BACK restarts at BEGIN, FINISH commits, and any other
    // button shows the values again.
    if(dialog.getPressedButton()==WizardDialog.CANCEL) {
      return CANCEL;
    } else if(dialog.getPressedButton()==WizardDialog.BACK) {
      return BEGIN;
    } else if(dialog.getPressedButton()==WizardDialog.FINISH) {
      return DO_COMMIT_CHANGES;
    } else {
      return VIEW_VALUES;
    }
  }

  private int commitChanges(WizardDialog dialog, Hashtable<String, Object> data) {
    // Calls the superclass version directly, because the override below only returns VIEW_VALUES.
    return super.executeServiceAction(dialog, data);
  }
  
  @Override
  protected void setDialogTitle(WizardDialog dialog) {
    dialog.setTitle(bundle.getString("qnnaire_project_settings_management_title"));

  }

  @Override
  protected String[] getSteps() {
    // The step labels come from a single bundle entry, with "\n" passed as the separator.
    return bundle.getBundle().getStringArrayWithException("qnnaire_project_settings_management_steps", "\n");
  }

  /**
   * Returns VIEW_VALUES, so any call of executeServiceAction on this object yields the settings
   * view state. commitChanges reaches the inherited implementation through super.
   */
  @Override
  protected int executeServiceAction(WizardDialog dialog,
      Hashtable<String, Object> data) {
    return VIEW_VALUES;
  }

}
