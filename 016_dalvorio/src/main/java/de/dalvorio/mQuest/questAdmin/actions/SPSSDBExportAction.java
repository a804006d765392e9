package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/**
 * Diese Klasse enthaelt den Code fuer den SPSS Datenbankexport.
 */

public class SPSSDBExportAction {
  /**
   * Key under which the selected file names are stored as a Vector.
   */
  private final static String FILENAME_DATA_KEY = "FILENAME";

  /** class level logger **/
  private static Category cat = Category.getInstance(SPSSDBExportAction.class.getName());

  /**
   * Service names passed to MQuestServiceManager. One lists the server-side files and the other
   * runs the export.
   */
  private final static String FILE_LIST_SERVICE = "de.dalvorio.mQuest.services.FileListService";
  private final static String SERVERSIDE_EXPORT_FILE_SERVICE = "de.dalvorio.mQuest.services.ExportService";

  /**
   * Workflow step IDs. CANCEL, FINISH and UNDEFINED end the loop in handleWorkflow.
   */
  private final static int UNDEFINED = -1;
  private final static int BEGIN = 0;
  private final static int CANCEL = 1;
  private final static int FINISH = 2;
  private final static int SERVICE_FAILED = 3;

  public void doAction() {
    LoginAction loginAction = new LoginAction();
    if (!loginAction.loginIfNeeded()) {
      return; // if login failed than return
    }
    // get the actual wizard dialog and manage all command steps
    WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
    try {
      // If the resource entry is missing, the steps are set to null and the wizard still opens.
      dialog.setSteps(CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("server_side_spss_export_steps", "\n"));
    }
    catch (Exception ex) {
      cat.error("No resource file entry for <prefix>export steps", ex);
      dialog.setSteps(null);
    }
    dialog.setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getString("server_side_spss_export_wiz_title"));
    dialog.setActualStep(1);
    // Every run starts with a fresh data table, so nothing is carried over from an earlier export.
    handleWorkflow(BEGIN, dialog, new Hashtable());
  }

  /**
   *
   * @param startStep : which part of the workflow will be performed first
   * @param	dialog			a WizardDialog instance from the calling object
   * @param	data								a hashtable for the storage of return values
   */
  public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
    int nextStep = startStep;
    // Only BEGIN and SERVICE_FAILED have handlers. doExport is called straight from selectFile,
    // and any other returned ID ends the loop.
    while(nextStep != CANCEL && nextStep != FINISH && nextStep != UNDEFINED) {
      switch(nextStep) {
        case BEGIN  :  {
          nextStep = selectFile(dialog, data);
          break;
        }
        case SERVICE_FAILED  :  {
          nextStep = serviceFailedError(dialog, data);
          break;
        }

        default:
          nextStep = UNDEFINED;
      }
    }
  }

  /**
   *
   * @param dialog : the dialog instance that controls the workflow
   * @param data : a hashtable for passing parameters between workflow steps
   * @return : the next workflow step
   */
  public int selectFile(WizardDialog dialog, Hashtable data) {
    dialog.setButtonState(false, false, true, true); // disable relevant buttons
    // show busy cursor while waiting for service
    QuestAdminApplication.setWaitCursor();
    ServiceManager manager = null;
    DataInputStream in = null;
    Vector fileList = new Vector();
    try {
      // call the service that lists the files
      String username = LoginAction.currentUser;
      String pwd = LoginAction.currentUserPwd;
      manager = new MQuestServiceManager(QuestAppRepository.getServicePath(), FILE_LIST_SERVICE, QuestAppRepository.getMandator(), username, pwd, MQuestVersionStrings.applFullVersionID);
      in = new DataInputStream(manager.doStreamService(null));
      try {
        // The stream has no count in front. Names are read until EOFException, which marks the
        // normal end of the list.
        while (true) {
          fileList.add(in.readUTF());
        }
      }
      catch (EOFException e) {
        QuestAdminApplication.setStandardCursor(); // we have to reset the mouse cursor first
      }
    }
    catch (Exception ex) {
      cat.error("", ex);
      QuestAdminApplication.setStandardCursor(); // we have to reset the mouse cursor first
      // Type 9004 means the service itself reported an error, and its details are shown by
      // serviceFailedError. Any other exception shows the connection error and cancels.
      if( ex instanceof CXNetException  && ((CXNetException) ex).getExceptionType() == 9004) {
        data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
        return SERVICE_FAILED;
      }
      else {
        return commmError(dialog, data);
      }
    }
    finally {
      // Close the manager on every path, including the returns from the catch block.
      if(null != manager) {
        manager.close();
      }
    }
    cat.debug("serverside items: " + fileList);
    // An empty list ends the wizard after a notice instead of showing an empty choice.
    if(fileList.size() == 0) {
      JOptionPane.showMessageDialog(dialog,
               CXResourceBundleEnumApp.QuestAdminI18N.getString("no_files"), CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
                                                                                                       JOptionPane.INFORMATION_MESSAGE);
      return CANCEL;
    }
    ChoicePanel fileListPanel = new ChoicePanel(fileList);
    // Single selection, so only one file name is sent to the export.
    fileListPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dialog.setUserPanel(fileListPanel, fileListPanel);
    dialog.show(); // show modal
    // Button 1 cancels. Any other button continues with the current selection.
    if ((dialog.getPressedButton()) == 1) {
      return CANCEL;
    }

    Vector selectedItems = new Vector((List) fileListPanel.getResult());
    cat.debug("selected items: " + selectedItems);
    // With nothing selected, BEGIN fetches the file list from the service again.
    if(selectedItems.size() == 0) {
      return BEGIN;
    }
    data.put(FILENAME_DATA_KEY, selectedItems);

    return doExport(dialog, data);
  }

  /**
   * @param dialog : the dialog that controls the workflow
   * @param data : a hashtable for passing data between workflow state actions
   * @return the next workflow step's ID
   */
  public int doExport(WizardDialog dialog, Hashtable data) {
    cat.debug("Exporting: " + data.get(FILENAME_DATA_KEY));
    QuestAdminApplication.setWaitCursor();
    ServiceManager manager = null;
    try {
      String username = LoginAction.currentUser;
      String pwd = LoginAction.currentUserPwd;
      manager = new MQuestServiceManager(QuestAppRepository.getServicePath(), SERVERSIDE_EXPORT_FILE_SERVICE, QuestAppRepository.getMandator(), username, pwd, MQuestVersionStrings.applFullVersionID);
      String data2send = null;
      // Names are joined by newlines. A single selected file is sent as just its name.
      data2send = getVectorAsStringsWithCRLF((Vector) data.get(FILENAME_DATA_KEY));
      cat.debug("data2send: " + data2send);
      // The reply is not used. Success means only that no exception was thrown.
      manager.doStringService(data2send);
      QuestAdminApplication.setStandardCursor(); // we have to reset the mouse cursor first
    }
    catch (Exception ex) {
      cat.error("", ex);
      QuestAdminApplication.setStandardCursor(); // we have to reset the mouse cursor first
      if( ex instanceof CXNetException && ((CXNetException) ex).getExceptionType() == 9004) {
        data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
        return SERVICE_FAILED;
      }
      else {
        return commmError(dialog, data);
      }
    }
    finally {
      if(null != manager) {
        manager.close();
      }
    }
    return successMessage(dialog, data);
  }

  /**
   * Method commmError.
   * A communication error occured, so a messagebox will be shown and the Wizard
   * will be closed
   * @param dialog of type WizardDialog
   * @param data of type Hashtable
   * @return int
   */
  private int commmError(WizardDialog dialog, Hashtable data) {
    JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("connection_error"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
    return CANCEL;
  }

  /**
   * Method serviceFailedError.
   * The action performed well, but the servicce threw an exception and wants
   * to tell the action about this event, so a messagebox will be shown and
   * the Wizard will be closed
   * @param dialog of type WizardDialog
   * @param data of type Hashtable
   * @return int
   */
  private int serviceFailedError(WizardDialog dialog, Hashtable data) {
    String detailMsg = (String) data.get("SERVICE_ERROR_MSG");
    String errorMsg = CXResourceBundleEnumApp.QuestAdminI18N.getString("service_error", detailMsg);
    JOptionPane.showMessageDialog(dialog, errorMsg, CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
    return CANCEL;
  }

  private int successMessage(WizardDialog dialog, Hashtable data) {
    JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("server_side_spss_export_success_mes", getVectorAsStringsWithCRLF((Vector) data.get(FILENAME_DATA_KEY))), CXResourceBundleEnumApp.QuestAdminI18N.getString("information"), JOptionPane.INFORMATION_MESSAGE);
    return FINISH;
  }
  /**
   * Joins the elements with "\n" and removes the final one. For example, [a, b] gives "a\nb", and
   * null or an empty Vector gives "".
   */
  private String getVectorAsStringsWithCRLF(Vector v) {
    String result = "";
    if(v != null) {
      for (Enumeration e = v.elements(); e.hasMoreElements();) {
        result += (String) e.nextElement() + "\n";
      }
      // cut last CRLF
      if(result.length() > 0) {
        result = result.substring(0, result.length() - 1);
      }
    }

    return result;
  }
}
