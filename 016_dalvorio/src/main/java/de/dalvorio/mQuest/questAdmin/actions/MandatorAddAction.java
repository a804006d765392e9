/*
 * Lets a superuser create a new mandator through a one-step wizard. perform first asks for
 * credentials with the MANDATOR_ADMIN role, keeps them in loginData, and then starts
 * handleWorkflow with an empty data table. That loop runs step methods until one returns a stop
 * code. The name step puts the entered name into the table and moves to ADD, which queues an
 * AddCmd on the backend adapter and stops the loop with ASYNC. The command later reads the name
 * from the same table, calls the server with the stored login data, and reenters handleWorkflow
 * with FINISH, which ends at once.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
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
 * Adds a new Mandator here in QuestAdmin
 *   
 */
public class MandatorAddAction extends CXActionDescription {
  private static Logger logger = Logger.getLogger(MandatorAddAction.class);

  private CXResourceBundleEnumApp adminMenuBundle = CXResourceBundleEnumApp.QuestAdminMenu;
  private CXResourceBundleEnumApp adminBundle = CXResourceBundleEnumApp.QuestAdminI18N;

  /**
   * Set in perform before any command is queued, and read by AddCmd for the server call, so
   * perform must run before the command executes.
   */
  private AbstractLoginData loginData;

  /**
   * Step codes that steer handleWorkflow: UNDEFINED, CANCEL, FINISH and ASYNC end the loop, while
   * BEGIN and ADD each select a step method.
   */
  private final static int UNDEFINED = -1;
  private final static int BEGIN = 0;
  private final static int CANCEL = 1;
  private final static int FINISH = 2;

  private final static int ADD = 7;

  private final static int ASYNC = 11;

  /**
   * Key under which the entered name travels from the input step to AddCmd through the shared data
   * table.
   */
  private final static String MANDATOR_NAME = "mandatorName";

  /**
   * Konstruktor: setzt den Tooltip und den Namen
   */
  public MandatorAddAction() {
    this.setTooltip(adminMenuBundle.getString("addmandantmenu_tooltip"));
    this.setName(adminMenuBundle.getString("addmandantmenu_name"));
    this.setType(1);
  }
  
  /**
   * Erzeugt den WizardDialog und lässt das Hinzufügen des Mandanten ausführen.
   *  
   */
  public void perform() {
    LoginDataValidator loginAction = new LoginDataValidator();
    // A null result means the login dialog returned without a name or password, so the wizard is
    // never shown.
    this.loginData = loginAction.getValidLoginData(true, "MANDATOR_ADMIN", adminBundle.getString("superUserLogin"));
    if(this.loginData==null)
      return;
    
    // Create the WizardDialog
    WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
    // Set the array with all information for visualisation of actions and steps
    String[] steps = {adminBundle.getString("addMandator_steps")};
    dialog.setSteps(steps);
    // Set a title
    dialog.setTitle(adminBundle.getString("addMandator_title"));
    // Start the workflow
    this.handleWorkflow(BEGIN, dialog, new Hashtable<String, Object>());
  }
  
  /**
   * Verwaltet den Workflow und tätigt in jedem Step damit zusammenhängende Prüfungen.
   */
  public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable<String, Object> data) {
    int nextStep=startStep;
    
    // Example trace: BEGIN with an empty name shows an error and returns BEGIN, so the loop asks
    // again. A non-empty name returns ADD, and ADD returns ASYNC, which ends the loop; AddCmd
    // handles the rest.
    while (nextStep!=CANCEL && nextStep!=FINISH && nextStep!=UNDEFINED && nextStep!=ASYNC) {
      switch(nextStep) {
        case BEGIN :
          nextStep = getMandatorName(dialog, data);
          break;
          
        case ADD :
          nextStep = addMandator(dialog, data);
          break;
          
        default :
          // An unknown step code ends the loop instead of repeating it forever.
          nextStep = UNDEFINED;
          break;           
      }
    }
  }
  
  /**
   * Fügt einen Mandanten hinzu
   */
  private int addMandator(WizardDialog dialog, Hashtable<String, Object> data) {
    CXSwingBackEndAdapter.getBackendAdapter().processCommando(new AddCmd(dialog, data));
    // Returning ASYNC stops the loop so no further step runs here; the queued command continues
    // the workflow itself.
    return ASYNC;
  }
  
  /**
   * Liest den Namen ein
   */
  private int getMandatorName(WizardDialog dialog, Hashtable<String, Object> data) {
    //per default name is empty
    InputPanel nameInputPanel=new InputPanel();
    nameInputPanel.setLabel(adminBundle.getString("addMandator_enter"));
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
    if(dialog.getPressedButton()==WizardDialog.CANCEL){
      return CANCEL;
    }
      
    // Null or empty input keeps the user on this step, shows an error message, and returns to
    // BEGIN.
    if (null!=result && result.length()>0) {
      data.put(MANDATOR_NAME, result);
      return ADD;        
    } else {
      JOptionPane.showMessageDialog(dialog, adminBundle.getString("addMandator_empty"), adminBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
      return BEGIN;  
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
     * @param data contains the name of the mandator to add
     */
    public AddCmd(WizardDialog dialog, Hashtable<String, Object> data) {
      this.dialog = dialog;
      this.data = data;
      // The waiting screen is attached to the command through the inherited waitScreen field.
      this.waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(), adminBundle.getString("addMandator_wait"), adminBundle.getString("addMandator_wait"), true);
    }

    public void execute() {
      String mandatorName = (String) data.get(MANDATOR_NAME);
      // Without a stored name, nothing is sent to the server and the workflow is not reentered.
      if(mandatorName!=null){
        try {
          QuestAdminApplication.setWaitCursor();
          QuestServerBD questServerBD = new QuestServerBD(loginData);

          questServerBD.addMandator(mandatorName);

          JOptionPane.showMessageDialog(dialog, adminBundle.getString("addMandator_succesful"), adminBundle.getString("information"), JOptionPane.INFORMATION_MESSAGE);
          QuestAdminApplication.setStandardCursor();
          // Reentering with FINISH only ends the workflow, because the loop condition fails before
          // any step runs.
          handleWorkflow(FINISH, dialog, data);
        } catch (Exception e) {
          // Any caught exception goes to checkForBaseException first. If that returns, the
          // exception is rethrown wrapped with UNSPECIFIED_ERROR, and the finally block restores
          // the cursor in both cases.
          ELFThrowableHandler.checkForBaseException(e);
          throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, e, new Object[] { "Could not add mandator!" });
        } finally {
          QuestAdminApplication.setStandardCursor();
        }
      }
    }
  }

}
