/*
 * Lets a superuser delete a mandator through a wizard with a confirmation step. perform gets
 * credentials for the MANDATOR_ADMIN role and starts handleWorkflow with an empty data table. The
 * loop moves from name entry (BEGIN) to a confirmation prompt (SURE) and, on OK, to REMOVE, which
 * queues the inner command and stops with ASYNC. The command removes the mandator on the server
 * using the stored login data. When the removed name equals the mandator reported by a new
 * LoginDataQuestAdminImpl, it clears LoginAction's static credentials, and it then ends the
 * workflow with FINISH.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.gui.InputPanel;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Removes a Mandator
 *   
 */
public class MandatorRemoveAction extends CXActionDescription {
  private static Logger logger = Logger.getLogger(MandatorRemoveAction.class);

  private CXResourceBundleEnumApp adminMenuBundle = CXResourceBundleEnumApp.QuestAdminMenu;
  private CXResourceBundleEnumApp adminBundle = CXResourceBundleEnumApp.QuestAdminI18N;

  /**
   * Filled by perform and read by the inner command for the server call; a null result from the
   * validator stops perform before any step runs.
   */
  private AbstractLoginData loginData;

  /**
   * Step codes for handleWorkflow. UNDEFINED, CANCEL, FINISH and ASYNC end the loop, while BEGIN,
   * SURE and REMOVE select a step method.
   */
  private final static int UNDEFINED = -1;
  private final static int BEGIN = 0;
  private final static int CANCEL = 1;
  private final static int FINISH = 2;

  private final static int SURE = 3;

  private final static int REMOVE = 7;

  private final static int ASYNC = 11;

  /**
   * Key that links the name entered in getMandator to the confirmation prompt and to the command
   * through the shared data table.
   */
  private final static String SELECTED_MANDATOR = "mandatorName";

  /**
   * Konstruktor: setzt den Tooltip und den Namen
   */
  public MandatorRemoveAction() {
    this.setTooltip(adminMenuBundle.getString("removemandantmenu_tooltip"));
    this.setName(adminMenuBundle.getString("removemandantmenu_name"));
    this.setType(1);
  }

  /**
   * Erzeugt den WizardDialog und lässt das Entfernen vom Mandanten ausführen.
   */
  public void perform() {
    LoginDataValidator loginAction = new LoginDataValidator();
    this.loginData = loginAction.getValidLoginData(true, "MANDATOR_ADMIN", adminBundle.getString("superUserLogin"));
    // A null result means the login dialog returned without a name or password, so no wizard is
    // opened.
    if(this.loginData==null)
      return;

    // Create the WizardDialog
    WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
    // Set the array with all information for visualisation of actions and steps
    String[] steps = { adminBundle.getString("removeMandator_steps") };
    dialog.setSteps(steps);
    // Set a title
    dialog.setTitle(adminBundle.getString("removeMandator_title"));
    // Start the workflow
    this.handleWorkflow(BEGIN, dialog, new Hashtable<String, Object>());
  }

  /**
   * Verwaltet den Workflow und tätigt in jedem Step damit zusammenhängende Prüfungen.
   */
  public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable<String, Object> data) {
    int nextStep = startStep;
    // Example trace: BEGIN with a non-empty name returns SURE; SURE with OK returns REMOVE; REMOVE
    // returns ASYNC and the loop ends. Cancel at either prompt returns CANCEL.
    while (nextStep != CANCEL && nextStep != FINISH && nextStep != UNDEFINED && nextStep != ASYNC) {
      switch (nextStep) {
        case BEGIN :
          nextStep = getMandator(dialog, data);
          break;
        case SURE :
          nextStep = getSureRemoveMandator(dialog, data);
          break;
        case REMOVE :
          nextStep = removeMandator(dialog, data);
          break;
        default :
          // An unknown step code ends the loop instead of repeating it forever.
          nextStep = UNDEFINED;
          break;
      }
    }
  }

  /**
   * Entfernt einen Mandanten
   */
  private int removeMandator(WizardDialog dialog, Hashtable<String, Object> data) {
    CXSwingBackEndAdapter.getBackendAdapter().processCommando(new AddCmd(dialog, data));
    // Returning ASYNC ends the loop here; the command finishes the workflow when its execute runs.
    return ASYNC;
  }

  /**
   * Liest den Namen ein
   */
  private int getMandator(WizardDialog dialog, Hashtable<String, Object> data) {
    // per default name is empty
    InputPanel nameInputPanel = new InputPanel();
    nameInputPanel.setLabel(adminBundle.getString("removeMandator_enter"));
    String tempString = "";

    nameInputPanel.setInputTextField(tempString);

    // set the Panel
    dialog.setUserPanel(nameInputPanel, nameInputPanel);

    // set the button status and the default button
    dialog.setActualStep(1);
    dialog.setButtonState(false, false, true, true);

    // display the WizardDialog
    dialog.setVisible(true);
    // The cancel check comes before the name check, so cancelling with an empty field does not
    // show the empty-name error.
    String result = (String) dialog.getResult();

    // Check which buttons were pressed
    if (dialog.getPressedButton() == WizardDialog.CANCEL) {
      return CANCEL;
    }

    if (null != result && result.length() > 0) {
      data.put(SELECTED_MANDATOR, result);
      return SURE;
    } else {
      // Empty input shows the add wizard's empty-name message and returns to BEGIN, so the name is
      // asked for again.
      JOptionPane.showMessageDialog(dialog, adminBundle.getString("addMandator_empty"), adminBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
      return BEGIN;
    }
  }

  private int getSureRemoveMandator(WizardDialog dialog, Hashtable<String, Object> data) {
    if (logger.isDebugEnabled())
      logger.debug("Mandator exists, really sure to remove mandator?");

    // ask the user to confirm the removal
    String options = adminBundle.getString("removeMandator_sure", (String) data.get(SELECTED_MANDATOR));
    // For a modal dialog, setVisible(true) blocks until the dialog is hidden. Modality is dropped
    // first so the wizard stays visible behind the confirmation prompt while this method
    // continues; afterwards it is made modal again and hidden.
    dialog.setModal(false);
    dialog.setVisible(true);
    int i = JOptionPane.showConfirmDialog(dialog, options, adminBundle.getString("warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    dialog.setModal(true);
    dialog.setVisible(false);
    // Any answer other than OK, including closing the prompt, leads to CANCEL.
    if (JOptionPane.OK_OPTION == i) {
      if (logger.isDebugEnabled())
        logger.debug("User has accepted to remove mandator \"" + data.get(SELECTED_MANDATOR) + "\"");
      return REMOVE;
    } else {
      if (logger.isDebugEnabled())
        logger.debug("User has aborted");
      return CANCEL;
    }
  }

  /**
   * AsnyCommand Adapter
   * 
   */
  class AddCmd extends CXAbstractCommandoAdapter {
    private WizardDialog dialog;
    private Hashtable<String, Object> data;

    /**
     * Constructor for AddCmd
     * 
     * @param dialog displays in which dialog this Command works
     * @param data contains the name of the mandator to remove
     */
    public AddCmd(WizardDialog dialog, Hashtable<String, Object> data) {
      this.dialog = dialog;
      this.data = data;
      // The waiting screen is attached through the inherited waitScreen field.
      this.waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(), adminBundle.getString("removeMandator_wait"), adminBundle.getString("removeMandator_wait"), true);
    }

    public void execute() {
      String mandatorName = (String) data.get(SELECTED_MANDATOR);
      // Without a stored name, nothing is sent to the server and the workflow is not reentered.
      if (mandatorName != null) {
        try {
          QuestAdminApplication.setWaitCursor();
          QuestServerBD questServerBD = new QuestServerBD(loginData);

          questServerBD.removeMandator(mandatorName);

          JOptionPane.showMessageDialog(dialog, adminBundle.getString("removeMandator_succesful"), adminBundle.getString("information"), JOptionPane.INFORMATION_MESSAGE);
          QuestAdminApplication.setStandardCursor();

          // This local variable shadows the loginData field used for the server call above; only
          // its getMandator result is used, for the comparison below.
          LoginDataQuestAdminImpl loginData = new LoginDataQuestAdminImpl();
          String loggedInMandator = (loginData!=null)?loginData.getMandator():null;
          // On a match, both static credentials become null, which loginIfNeeded treats as not
          // logged in, so its next call opens the login dialog again. mandatorName is known to be
          // non-null here.
          if(mandatorName.equals(loggedInMandator)){
            LoginAction.currentUser=null;
            LoginAction.currentUserPwd=null;
          }
          
          // Reentering with FINISH only ends the workflow, because the loop condition fails at
          // once.
          handleWorkflow(FINISH, dialog, data);
        } catch (Exception e) {
          // Any caught exception goes to checkForBaseException first; if that returns, it is
          // rethrown wrapped with UNSPECIFIED_ERROR, and the cursor is restored in finally.
          ELFThrowableHandler.checkForBaseException(e);
          throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, e, new Object[] { "Could not remove mandator!" });
        } finally {
          QuestAdminApplication.setStandardCursor();
        }
      }
    }
  }
}
