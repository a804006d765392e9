/*
 * Runs a wizard that uploads a questionnaire ZIP file to the server. The user picks a file, the
 * code checks its version, and it parses the file's questionnaire.xml. The user then enters a
 * server-side name and, only when accounting is active, picks a mode; the entity is then stored on
 * the server, and each store result or exception is turned into a message and a next-step code.
 * The steps share one Hashtable keyed by the string constants below, and also the accounting
 * result that getSteps caches. Because of that cache, getSteps must run before the name step or
 * the transfer reads it.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.MQuestVersion;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningmode;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.qnnaireProject.QuestionnaireModeBL;
import de.dalvorio.mQuest.questAdmin.gui.qnnaireProject.QuestionnaireUploadModeSelectPanel;
import de.dalvorio.mQuest.questAdmin.gui.qnnaireProject.QuestionnaireUploadSettings;
import de.dalvorio.mQuest.questAdmin.gui.qnnaireProject.QuestionnaireUploadSettingsPanel;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.persistence.MQFFile;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xml.DataModelReader;
import de.dalvorio.mQuest.questCore.xml.IDataModelReader;
import de.dalvorio.mQuest.server.accounting.bl.AccountingLicenceResult;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Provides an Action to display a dialog and uploads an existing Questionnaire (ZIP file) to the Server.
 * If the file is not a valid questionnaire, a warning pops up.
 * 
 */
public class QuestionnaireUploadAction extends AbstractQuestAdminServiceAction {

  /**
   * Keys into the shared wizard data: SOURCE_FILE holds a path String, SERVERSIDE_NAME the trimmed
   * server name, and QUESTIONNAIRE_MODE the Integer returned by the mode panel.
   */
  protected static final String SOURCE_FILE = "sourceFile";
  protected static final String SERVERSIDE_NAME = "serversideName";
  protected static final String QUESTIONNAIRE_MODE = "mode";
  
  /**
   * Key for the Integer from the mode panel's switch-to-live choice; doTransfer falls back to 100
   * when it is absent.
   */
  private static final String SWITCH_TO_LIVE_ACTION = "switchToLiveAction";

  protected static final int LIVE_QUESTIONNAIRE_UPLOAD = 100;
  protected static final int TEST_QUESTIONNAIRE_UPLOAD = 101;
  
  /**
   * Key for the parsed Questioning that validateSourceFile stores; checkDraftMode,
   * getDestinationName and getQuestionnaireEntityFromSourceFile cast it back without a null check,
   * so a successful validation must come first.
   */
  private static final String QUESTIONNAIRE = "qnnaireObj";
  
  private static Logger logger = Logger.getLogger(QuestionnaireUploadAction.class);
  
  protected int uploadIntend = LIVE_QUESTIONNAIRE_UPLOAD;

  /**
   * Set to true only by startDirectQuestionnaireUpload, and nothing here sets it back; getSteps
   * uses it to choose the "direct" step-label sets.
   */
  private boolean directQEUpload = false;
  /**
   * Null until getSteps runs; only the value ACCOUNT_OK enables the mode step and the per-upload
   * mode settings.
   */
  private AccountingLicenceResult hasActiveAccounting;
  
   
  //STEPS
  private static final int DESTNAME = 11;
  /**
   * Step codes dispatched by doSwitchSteps; 0 is the file-selection step, and any code not matched
   * here falls through to the inherited dispatcher.
   */
  private static final int TRANSFER = 12;
  private static final int SELECT_MODE = 13;


  @Override
  protected void setDialogTitle(WizardDialog dialog)
  {
    dialog.setTitle(CXResourceBundleEnumApp.QuestAdminMenu.getString("questionnairemenu_upload_name"));
  }

  @Override
  protected String[] getSteps() {
    // Each call makes a server round trip and refreshes hasActiveAccounting as a side effect;
    // getDestinationName calls this up to three times per display.
    LoginDataQuestAdminImpl loginData = new LoginDataQuestAdminImpl();
    IQSSessionFacade questServerBD = new QuestServerBD(loginData);
    this.hasActiveAccounting = questServerBD.hasActiveAccounting();
    
    // Chooses one of four label keys by direct mode and accounting, e.g. a direct upload without
    // ACCOUNT_OK gives "uploadsteps_direct_demo"; each entry is split at newlines into step
    // labels.
    if(directQEUpload)
      if(hasActiveAccounting == AccountingLicenceResult.ACCOUNT_OK)
        return CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("uploadsteps_direct","\n");
      else
        return CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("uploadsteps_direct_demo","\n");
    else
      if(hasActiveAccounting == AccountingLicenceResult.ACCOUNT_OK)
        return CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("uploadsteps","\n");
      else
        return CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("uploadsteps_demo","\n");
  }

  @Override
  protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int currentStep) {
    try
    {
      int nextStep;
      // Each handler returns the next step code, and the caller feeds it back in as currentStep.
      switch (currentStep) {
          case 0:
            nextStep = getSourceFile(dialog, data);
            break;
          case DESTNAME:
            nextStep = getDestinationName(dialog, data);
            break;
          case TRANSFER:
            // The transfer itself goes through the inherited executeServiceAction; this class's
            // doServiceAction override leads to doTransfer.
            nextStep = super.executeServiceAction(dialog, data);
            break;
          case SELECT_MODE:
            nextStep = getQuestionnaireMode(dialog, data);
            break;
          default:
            nextStep = super.doSwitchSteps(dialog, data, currentStep);
            break;
       } 
      return nextStep;
    }
    catch (OutOfMemoryError memErr)
    {
      // The whole questionnaire file is read into one byte array during transfer, so a large file
      // can exhaust memory; the cursor is reset here because the failing step may have left the
      // wait cursor on.
      logger.error("Out of memory error in QuestionnaireUpload", memErr);
      QuestAdminApplication.setStandardCursor();
      JOptionPane.showMessageDialog(dialog, 
          CXResourceBundleEnumCore.messagesI18N.getString("mem_error"),
          CXResourceBundleEnumCore.QuestCoreI18N.getString("error"),
          JOptionPane.ERROR_MESSAGE);
      // Returns the same code as a cancel.
      return 1;
    }
  }

  private int getSourceFile(WizardDialog dialog, Hashtable<String, Object> data) {
    dialog.setButtonState(false, true, false, true);

    FileSelectPanel fileSelectPanel = new FileSelectPanel(
        CXResourceBundleEnumApp.QuestAdminI18N.getString("Select_srcFile_Label"), 
        0,dialog);
    fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.QUESTIONNAIRE));
    fileSelectPanel.setAcceptAllFileFilterUsed(false);
    // Pre-fills the previous choice when the user comes back to this step; on the first visit the
    // value is null.
    fileSelectPanel.setDefault((String) data.get(SOURCE_FILE));
    dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
    dialog.setActualStep(1);
    dialog.setVisible(true);
    File sourceFile = null;
    
    if (dialog.getPressedButton() == WizardDialog.CANCEL)
      return 1;
    
    if (dialog.getPressedButton() == WizardDialog.NEXT)
    {
      if (((String) dialog.getResult()).length() < 1)
        return 0;
      
      sourceFile = new File((String) dialog.getResult());
      // A directory or missing path skips to the "does not exist" message and returns 0 to ask
      // again.
      if (sourceFile.exists() && !sourceFile.isDirectory())
      {
        QuestAdminApplication.setWaitCursor();
        
        // The version check runs before any parsing, so an incompatible file never reaches
        // validateSourceFile.
        if(!MQuestVersion.checkIfQningVersionIsAllowed(sourceFile, MQuestVersionStrings.applFullVersionID))
        {
          QuestAdminApplication.setStandardCursor();
          // The dialog is made non-modal so setVisible(true) returns instead of blocking, and it
          // can serve as the message's parent; afterwards it is hidden and made modal again so the
          // next step's setVisible blocks. The same pattern recurs below.
          dialog.setModal(false);
          dialog.setVisible(true);
          JOptionPane.showMessageDialog(dialog,
              CXResourceBundleEnumCore.messagesI18N.getString("error_open_not_compatible_version"), 
              CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
              JOptionPane.ERROR_MESSAGE);
          dialog.setVisible(false);
          dialog.setModal(true);
          return 0;
        }
        
        logger.debug("Selected: " + sourceFile.getPath());
        // The path is stored before validation so the error message can show it.
        data.put(SOURCE_FILE, sourceFile.getPath());
        
        // On success validateSourceFile has also put the parsed Questioning into data, which the
        // name step needs.
        if (validateSourceFile(sourceFile, data))
        {
            QuestAdminApplication.setStandardCursor();
            return DESTNAME;
        } else {
          QuestAdminApplication.setStandardCursor();
          dialog.setModal(false);
          dialog.setVisible(true);
          int i = JOptionPane.showConfirmDialog(dialog,
              CXResourceBundleEnumApp.QuestAdminI18N.getString("not_a_valid_questionnaire", (String) data.get(SOURCE_FILE)),
              CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
              JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
          dialog.setVisible(false);
          dialog.setModal(true);
          // OK (option 0) goes back to file selection; Cancel or closing the dialog aborts with 1.
          if (0 == i)
          {
            logger.debug("User has choosen to select another file");
            return 0;
          }
          else
          {
            logger.debug("User has choosen to abort");
            return 1;
          }
        }
      }
      else
      {
        dialog.setModal(false);
        dialog.setVisible(true);
        JOptionPane.showMessageDialog(dialog,
            CXResourceBundleEnumApp.QuestAdminI18N.getString("File_does_not_exist"), 
            CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
            JOptionPane.ERROR_MESSAGE);
        dialog.setVisible(false);
        dialog.setModal(true);
        return 0;
      }
    }
    // Any other button, such as BACK, also yields 1.
    return 1;
  }
  
  
  
  /** call the action for this known project file, requiring user to login
   * 
   * @param sourceFile
   * @param tabbedPaneUIPanel
   */
  public void startDirectQuestionnaireUpload(File sourceFile,
      TabbedPaneUIPanel tabbedPaneUIPanel)
  {  	
    // Aborts silently when the login is not completed.
    LoginAction loginAction = new LoginAction();
    if(!loginAction.loginIfNeeded())
    	return;
    
    Hashtable<String, Object> data = new Hashtable<String, Object>();

    this.uiPanel = tabbedPaneUIPanel;
    
    // Must be set before getSteps below so the direct label set is chosen.
    directQEUpload = true;

    // Validation stores the Questioning first; the absolute path is kept only for a valid file.
    if (validateSourceFile(sourceFile, data))
      data.put(SOURCE_FILE, sourceFile.getAbsolutePath());
    else
    {
      JOptionPane.showMessageDialog(tabbedPaneUIPanel,
          CXResourceBundleEnumApp.QuestAdminI18N.getString("not_a_valid_questionnaire", sourceFile.getAbsolutePath()),
          CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
    dialog.setLocationRelativeTo(dialog.getOwner());
    // getSteps can fail on a missing resource entry or on its server call; the wizard then runs
    // with no step labels.
    try
    {
      String[] steps = getSteps();
      dialog.setSteps(steps);
    } catch (Exception ex)
    {
      logger.error("No resource file entry for <prefix>select and do steps", ex);
      dialog.setSteps(null);
    }
    setDialogTitle(dialog);
    dialog.setActualStep(1);
    
    // Starts at the name step, so file selection is skipped; the BACK button on that step still
    // returns 0, the file-selection step.
    handleWorkflow(DESTNAME, dialog, data);
  }

  /** shows a hint about the amount multiplier for questionnaires with more than 100 questions */
  @Deprecated
  private void showAccountingActiveDialog(Component parent, Questioning questioning)
  {
    // Shown only above 100 questions; the factor is rounded up, e.g. 250 questions gives ceil(2.5)
    // = 3, and the shown value is capped at 10, so 1200 questions shows 10.
    if (questioning != null && questioning.getQuestion() != null && questioning.getQuestion().size() > 100)
    {
      int questionCount = questioning.getQuestion().size();
      int factor = (int) Math.ceil(questionCount / 100.0);
      JOptionPane.showMessageDialog(parent,
          CXResourceBundleEnumApp.QuestAdminI18N.getString("questaccount_amount_multiplier_hint",
              String.valueOf(questionCount), String.valueOf(factor < 10 ? factor : 10)),
          CXResourceBundleEnumApp.QuestAdminI18N.getString("Information"),
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /** asks the user whether a questionnaire in draft mode should still be uploaded
   * 
   * @return false if the user declined the upload
   */
  protected boolean checkDraftMode(WizardDialog dialog, Hashtable<String, Object> data)
  {
    // A questionnaire not in DRAFT passes without a prompt; in DRAFT, hint option 1 counts as
    // declining. The cursor is reset on every path.
    Questioning qning = (Questioning) data.get(QUESTIONNAIRE);
    if (qning.getMode() == Questioningmode.DRAFT)
    {
      dialog.setModal(false);
      dialog.setVisible(true);
      String message = CXResourceBundleEnumApp.QuestAdminI18N.getString("upload_qning_in_draft_modus");
      String details = CXResourceBundleEnumApp.QuestCoreI18N.getString("questioning_mode_switch_details");
      int selectedOption = HintDialog.showOptionHintDialog(dialog, message, 2, details,
          CXResourceBundleEnumApp.QuestCoreI18N.getString("Hilfe"),
          CXResourceBundleEnumApp.QuestCoreI18N.getString("questioning_mode_switch_details_footer"));
      dialog.setVisible(false);
      dialog.setModal(true);
      if (selectedOption == 1)
      {
        QuestAdminApplication.setStandardCursor();
        return false;
      }
    }
    QuestAdminApplication.setStandardCursor();
    return true;
  }

  private int getDestinationName(WizardDialog dialog, Hashtable<String, Object> data) {
    // Suggests the questionnaire's own project name, trimmed, as the server-side name.
    String serverSideName = ((de.dalvorio.mQuest.jaxb.questioning.Questioning) data
        .get(QUESTIONNAIRE)).getProjectName().trim();

    boolean accountingActive = hasActiveAccounting == AccountingLicenceResult.ACCOUNT_OK;
    
    QuestionnaireUploadSettingsPanel uploadSettingsPanel = new QuestionnaireUploadSettingsPanel(accountingActive);
    uploadSettingsPanel.setServerSideQuestionnaireNameInput(serverSideName);

    dialog.setUserPanel(uploadSettingsPanel, uploadSettingsPanel);

    // With accounting there is a mode step after this one, so this is shown as the second-to-last
    // step; e.g. with three labels it is step 2, without accounting step 3.
    if(accountingActive)
    {
      dialog.setActualStep(getSteps().length - 1);
    } else
    {
      dialog.setActualStep(getSteps().length);
    }
    dialog.setButtonState(getSteps().length > 1, accountingActive, !accountingActive, true);
    
    dialog.setVisible(true);

    QuestionnaireUploadSettings uploadSettings = (QuestionnaireUploadSettings) dialog
        .getResult();
    // Cancel and Back are checked before the entered name is used, so their result is ignored.
    if (dialog.getPressedButton() == WizardDialog.CANCEL)
    {
      return 1;
    }
    if (dialog.getPressedButton() == WizardDialog.BACK)
    {
      return 0;
    }

    String serverSideQuestionnaireName = uploadSettings.getServerSideQuestionnaireName();

    // A blank name or a name over 30 characters after trimming shows an error and repeats this
    // step; e.g. "  Survey  " is stored as "Survey".
    if (null != serverSideQuestionnaireName && serverSideQuestionnaireName.trim().length() > 0)
    {
      serverSideQuestionnaireName = serverSideQuestionnaireName.trim();
      uploadSettingsPanel.setServerSideQuestionnaireNameInput(serverSideQuestionnaireName);
      if (serverSideQuestionnaireName.length() > 30)
      {
        String[] arg = {String.valueOf(30)};
        JOptionPane.showMessageDialog(dialog,
            CXResourceBundleEnumApp.QuestAdminI18N.getString("upload_qningName_tooLong", arg),
            CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
            JOptionPane.ERROR_MESSAGE);
        return DESTNAME;
      } else
      {
        data.put(SERVERSIDE_NAME, serverSideQuestionnaireName);
      }
    } else
    {
      JOptionPane.showMessageDialog(dialog,
          CXResourceBundleEnumApp.QuestAdminI18N.getString("upload_qningName_empty"),
          CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
          JOptionPane.ERROR_MESSAGE);
      return DESTNAME;
    }

    // With accounting the mode selection comes next; without it the upload starts at once.
    return accountingActive?SELECT_MODE:TRANSFER;
  }

  private int getQuestionnaireMode(WizardDialog dialog,
      Hashtable<String, Object> data)
  {
    LoginDataQuestAdminImpl loginData = new LoginDataQuestAdminImpl();
    IQSSessionFacade questServerBD = new QuestServerBD(loginData);
    String serverSideName = ((String) data.get(SERVERSIDE_NAME)).trim();
    // Null settings mean the server has no project under this name, and the current mode then
    // defaults to 100.
    ProjectSettingsTO projectSettings = questServerBD.getProjectSettings(serverSideName);
    
    int currentMode = projectSettings == null 
        ? 100
        : projectSettings.getQuestionnaireMode();
    
    QuestionnaireUploadModeSelectPanel modeSelectPanel = new QuestionnaireUploadModeSelectPanel(
        QuestionnaireModeBL.isTestModeAvailable(projectSettings), currentMode);
    dialog.setUserPanel(modeSelectPanel, modeSelectPanel);
    dialog.setActualStep(getSteps().length);
    dialog.setButtonState(getSteps().length > 1, false, true, true);
    
    dialog.setVisible(true);
    
    // The mode and switch-to-live choice are stored before the button is checked, so they are in
    // data even after Cancel or Back.
    int projectMode = (Integer) dialog.getResult();
    int switchToLiveAction = modeSelectPanel.getSwitchToLiveAction();
    
    data.put(QUESTIONNAIRE_MODE, projectMode);
    data.put(SWITCH_TO_LIVE_ACTION, switchToLiveAction);
    
    if (dialog.getPressedButton() == WizardDialog.CANCEL)
    {
      return 1;
    }
    if (dialog.getPressedButton() == WizardDialog.BACK)
    {
      // Back returns to the name step, not to file selection.
      return DESTNAME;
    }
    
    return TRANSFER;
  
  }
  
  @Override
  public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {

    // Passing null makes doTransfer build the entity from the selected source file.
    return doTransfer(dialog, data, null);
  }

  /**
   * Callers may pass a ready entity; otherwise one is read from SOURCE_FILE. Either way, the name
   * and mode are overwritten from the wizard data before storing.
   */
  protected int doTransfer(
      WizardDialog dialog, 
      Hashtable<String, Object> data, 
      QuestionnaireEntity qnnaireEntity) 
  {
    logger.debug("transfering file");
    QuestAdminApplication.setWaitCursor();
    // Both values are null when the mode step was skipped; they are only read in the accounting
    // branch.
    Integer projectMode = (Integer) data.get(QUESTIONNAIRE_MODE);
    Integer switchToLiveAction = (Integer) data.get(SWITCH_TO_LIVE_ACTION);
    try
    {
      QuestionnaireEntity qe = qnnaireEntity;
      
      if(qe == null)
        qe = getQuestionnaireEntityFromSourceFile(data);
      
      // Replaces the project name that getQuestionnaireEntityFromSourceFile set with the name the
      // user entered.
      qe.setName((String) data.get(SERVERSIDE_NAME));
      
      // Without ACCOUNT_OK the mode is always 102 and no switch-to-live action is set; with it, a
      // missing action defaults to 100.
      if(hasActiveAccounting == AccountingLicenceResult.ACCOUNT_OK)
      {
        qe.setMode(projectMode);
        qe.setSwitchToLiveAction(switchToLiveAction==null?100:switchToLiveAction.intValue());
      }
      else
      {
        qe.setMode(102);
      }
      
      IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
      // The name match ignores case, so "Survey" matches an existing "SURVEY". Yes continues to
      // the store, No returns to the name step, and Cancel aborts; closing the prompt acts like
      // Yes. Only the first match is considered.
      List<QuestionnaireTransferObject> questionnaireHeadList = questServerBD.getQuestionnaireHeadList();
      for (QuestionnaireTransferObject qtoHead: questionnaireHeadList) {
        if (qtoHead.getName().equalsIgnoreCase(qe.getName())) {
          // questionnaire does already exist
          final int messageType = JOptionPane.QUESTION_MESSAGE;
          final String options = CXResourceBundleEnumApp.QuestAdminI18N.getString("already_exists_on_server", (String) data.get(SERVERSIDE_NAME)) + "\n"
             + CXResourceBundleEnumApp.QuestAdminI18N.getString("already_exists_on_server_options_version_equal");
          int choice = JOptionPane.showConfirmDialog(dialog, options,
                  CXResourceBundleEnumApp.QuestAdminI18N.getString("warning"),
                  JOptionPane.YES_NO_CANCEL_OPTION, messageType);
          if (choice == JOptionPane.NO_OPTION) {
            return DESTNAME;
          } else if (choice == JOptionPane.CANCEL_OPTION) {
            return 1;
          }
          break;
        }
      }
      
      // The server's result type decides the next step; only SUCCESSFUL falls through to the
      // success message below.
      StoreQnnaireResultTypeTO storeReturnType = storeQnnaireOnServer(qe, questServerBD);
      switch (storeReturnType.getType()) {
      // The server reports this version as already existing; the user is asked whether to make it
      // the head version.
      case QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS:
        // offer to make the questionnaire that already exists the head version.
        return versionAlreadyExistsMakeHeadVersion(dialog, data, questServerBD, qe.getQuestionnaireTransferObject());
      // Both "already exists" variants show a message and return 2, the same code the success path
      // returns.
      case QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS_BUT_DIFFERS: 
        JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("already_exists_on_server_same_version_but_differs", qe.getName(), String.valueOf(qe.getVersion())), CXResourceBundleEnumApp.QuestAdminI18N.getString("warning"),
            JOptionPane.WARNING_MESSAGE);
        return 2;
      case QUESTIONNAIRE_UPDATE_NOT_POSSIBLE_VERSION_ALREADY_EXISTS_AS_HEAD: 
        JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("already_exists_on_server_same_version", qe.getName(), String.valueOf(qe.getVersion())), CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
            JOptionPane.INFORMATION_MESSAGE);
        return 2;
      // The incompatible column changes are listed in the hint dialog's details.
      case QUESTIONNAIRE_UPDATED_ERROR_SCHEMA_INCOMPATIBEL: 
          HintDialog.showOptionHintDialog(
              QuestAdminApplication.getQuestAppFrame(),
              CXResourceBundleEnumApp.QuestAdminI18N.getString("questionnaire_update_column_type_changed"),
              JOptionPane.OK_OPTION,
              new String[]{"Ok"}, "Ok", 
              storeReturnType.getFilteredDiffs(),
              "Incompatible: ",
              null);
          return 2;
      case QUESTIONNAIRE_UPDATED_ERROR_UUID_NOT_EQUAL: 
        JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("questionnaire_update_uuid_is_not_equal"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
            JOptionPane.ERROR_MESSAGE);
        return 1;
      // An invalid name returns to the name step so the user can enter another one.
      case INVALID_NAME:
        JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("INVALID_QNNAIRE_NAME"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
            JOptionPane.ERROR_MESSAGE);
        return DESTNAME;
      case SUCCESSFUL: //ignore, just go on after switch-block
          break;
      default:
        // Any other result type is shown as its toString text through the generic service-error
        // dialog.
        data.put("SERVICE_ERROR_MSG", storeReturnType.toString());
        return serviceFailedError(dialog, data);
      }
    } catch (Exception ex)
    {
      // Runs before the type checks below.
      ELFThrowableHandler.checkForBaseException(ex);
      if (ex instanceof IOException)
      {
        logger.error("Exception during transfer:", ex);
        return fileErrorMessage(dialog, data, ex);
      }

      else if (ex instanceof CXNetException)
      {
        
        CXNetException netException = (CXNetException) ex;
        // Server-side numbers 2028 and 2029 map to specific localized messages that name the
        // source file; other CXNetExceptions fall through to the type check.
        if(netException.getServerSideExceptionNumber() == 2028)
        {
          data.put("SERVICE_ERROR_MSG", CXResourceBundleEnumApp.QuestAdminI18N.getString(
              "error_upload_to_itself", (String) data.get(SOURCE_FILE)));
          return serviceFailedError(dialog,data);
        }else if(netException.getServerSideExceptionNumber() == 2029)
        {
          data.put("SERVICE_ERROR_MSG", CXResourceBundleEnumApp.QuestAdminI18N.getString(
              "error_file_locked", (String) data.get(SOURCE_FILE)));
          return serviceFailedError(dialog,data);
        } 
        // other server-side failures: pass the details on
        else if(netException.getExceptionType() == 9004)
        {
          // For exception type 9004 the server's details are passed on in data and 4 is returned
          // without a dialog here.
          logger.error("Serverside exception number = " +((CXNetException) ex).getServerSideExceptionNumber());
          data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
          return 4;
        }

      }

      // IO failures are handled above; every other exception, including unmatched CXNetExceptions,
      // ends in the communication-error dialog.
      logger.error("Exception during transfer:", ex);
      return commError(dialog, data);
    } finally
    {
      // Restores the cursor on every exit, including the early returns from the prompts and the
      // switch.
      QuestAdminApplication.setStandardCursor();
    }
    logger.debug("file transfered!");
    QuestAdminApplication.setStandardCursor();
    // doFinishAction shows this message through finishMessage.
    data.put("finishMessage", CXResourceBundleEnumApp.QuestAdminI18N
        .getString("File_transfer_success"));
    return 2;
  }

  protected StoreQnnaireResultTypeTO storeQnnaireOnServer(
      QuestionnaireEntity qe, 
      IQSSessionFacade questServerBD) 
  {
    // A separate method so that subclasses can change how the entity is stored.
    StoreQnnaireResultTypeTO storeReturnType = questServerBD.storeQuestionnaire(qe);
    return storeReturnType;
  }

  @Override
  protected void doFinishAction(WizardDialog dialog,
      Hashtable<String, Object> data) {
    finishMessage(dialog, data);
  }
  
  /** Get the questionnary entity for the questionnaire where the currently selected source file points to.
   * 
   * @param data contains a reference to the (XML) Questioning in QUESTIONNAIRE object
   * @return the questionnaire entity from the current source file
   */
  protected QuestionnaireEntity getQuestionnaireEntityFromSourceFile(Hashtable<String, Object> data) throws IOException
  {
    // The MQF file is opened first, then its underlying file is read whole into memory; version
    // and UUID come from the Questioning parsed at validation.
    MQFFile sourceFile = null;
    FileInputStream fin = null;
    QuestionnaireEntity qe = null;
      try
      {
        sourceFile = new MQFFile(new File((String) data.get(SOURCE_FILE)));
        sourceFile.open();
        fin = new FileInputStream(sourceFile.getFile());
        // The array is sized from the file length, so the whole file is held in memory at once;
        // this is where doSwitchSteps' OutOfMemoryError handling matters.
        byte[] qnnaireData = new byte[(int)sourceFile.getFile().length()];
        fin.read(qnnaireData);
        qe = new QuestionnaireEntity();
        qe.setQsdata(qnnaireData);
        qe.setVersion(((Questioning) data.get(QUESTIONNAIRE)).getChangenum());
        qe.setUuid(((Questioning) data.get(QUESTIONNAIRE)).getUuid());
        
        // The name is taken by parsing the stored bytes again through the wrapper; doTransfer
        // later replaces it with the server-side name.
        final String projectName = new QuestionnaireEntityWrapper(qe).getQuestioning().getProjectName();
        qe.setName(projectName);
      } finally
      {
        // A failure to close the stream is only logged, and the MQF file is still closed
        // afterwards.
        try
        {
          if (null != fin)
            fin.close();
        } catch (IOException ioEx)
        {
          logger.error("Ignoring IOException closing source file", ioEx);
        }
        if (null != sourceFile)
          sourceFile.close();
      }
    return qe;
  }

  private int versionAlreadyExistsMakeHeadVersion(WizardDialog dialog,
      Hashtable<String, Object> data, IQSSessionFacade questServerBD,
      QuestionnaireTransferObject qto) {
    // On Yes the existing version becomes the head and a confirmation follows; on No nothing
    // changes. Either way 2 is returned.
    int choice = JOptionPane.showConfirmDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("questionnaire_version_already_exists_set_to_head", qto.getName(), String.valueOf(qto.getVersion())),
        CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (choice == JOptionPane.YES_OPTION) {
      questServerBD.setQnnaireToHead(qto);
      JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("questionnaire_version_set_to_head_successful", qto.getName(), String.valueOf(qto.getVersion())),
          CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
          JOptionPane.INFORMATION_MESSAGE);
    }
    return 2;
  }
  
  private boolean validateSourceFile(File file, Hashtable<String, Object> data) {
    Questioning actualQuestioning = null;
    InputStream in = null;
    ZipFile zipFile = null;
    try
    {
      // Any failure, such as a file that is not a ZIP or XML that cannot be parsed, is logged and
      // reported as false.
      zipFile = new ZipFile(file);
      ZipEntry questFile = zipFile.getEntry("questionnaire.xml");
      // Only an entry named exactly "questionnaire.xml" counts; if it is missing, the file is not
      // a questionnaire.
      if (null != questFile)
      {
        in = zipFile.getInputStream(questFile);
        IDataModelReader<Questioning> reader = new DataModelReader();
        actualQuestioning = reader.read(in, Questioning.class, true);
        // Storing the parsed Questioning is the side effect that later steps depend on.
        data.put(QUESTIONNAIRE, actualQuestioning);
        return true;
      } else
      {
        logger.debug("Zip file does not contain a questionnaire");
        return false;
      }

    } catch (Exception ex)
    {
      logger.error("", ex);
      return false;
    } finally
    {
      try
      {
        // The entry stream is closed before the ZIP file; errors while closing are logged and do
        // not change the result.
        if (null != in)
          in.close();
        if (null != zipFile)
          zipFile.close();
      } catch (Exception zipEx)
      {
        logger.error("Ignoring exception when closing zip file", zipEx);
      }
    }
  }
}
