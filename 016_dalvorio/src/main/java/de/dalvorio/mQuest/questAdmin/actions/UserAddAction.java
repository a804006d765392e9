/*
 * Drives a wizard that creates a user on the server inside a chosen group. doAction logs in if
 * needed, builds the modal wizard and starts handleWorkflow at BEGIN. The loop then moves between
 * group selection, data entry and the service-failure step until a step returns FINISH, CANCEL or
 * an unknown code. The group, user name and password collect in one Hashtable that every step
 * reads and writes. doAddUser sends these values to the server, and the success message then
 * returns FINISH.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.AuthorizationPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UserAddAction extends UserBaseAction {

    /**
     * Data key for the entered password.
     */
    private static final String PWD_DATA_TYPE = "pwd";
    private static Logger logger = Logger.getLogger(UserAddAction.class);
    /**
     * Step code for the name and password page; it lies outside the base codes -1 to 3.
     */
    protected static final int ENTERDATA = 10;

    @SuppressWarnings("unchecked")
    public void doAction() {
        LoginAction loginAction = new LoginAction();
        // Returns without opening the wizard when no login could be established.
        if (!loginAction.loginIfNeeded()) {
            return;
        }

        WizardDialog dialog =
            new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
        try {
          dialog.setSteps(
              CXResourceBundleEnumApp
                  .QuestAdminI18N
                  .getBundle()
                  .getStringArrayWithException("adduser_steps", "\n"));
        } catch (Exception ex) {
           // A missing steps resource is logged, and the wizard still opens with null steps.
           logger.error("No resource file entry for <prefix>adduser_steps", ex);
           dialog.setSteps(null);
        }
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getString("adduser"));
        dialog.setActualStep(1);
        handleWorkflow(UserAddAction.BEGIN, dialog, new Hashtable<String, String>());
    }

    @SuppressWarnings("unchecked")
    public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
        int nextStep = startStep;
        while (nextStep != FINISH && nextStep != CANCEL && nextStep != -1) {
            switch (nextStep) {
                case BEGIN :
                    nextStep = selectGroup(dialog, data);
                    continue;
                case ENTERDATA :
                    nextStep = enterData(dialog, data);
                    continue;
                case SERVICE_FAILED :
                    nextStep = serviceFailedError(dialog, data);
                    continue;
                default :
                    nextStep = -1;
                    continue;
            }
        }
    }

    /**
     * Shows the name and password panel, prefilled from data. Cancel ends the workflow and Back
     * returns to group selection. Otherwise the input is stored, then either submitted or, if
     * invalid, the page is shown again with the password cleared.
     */
    public int enterData(WizardDialog dialog, Hashtable<String, String> data) {
        dialog.setActualStep(2);
        dialog.setButtonState(true, false, true, true);
        AuthorizationPanel authPanel = new AuthorizationPanel();
        //load present data
        authPanel.preset(
            data.get(UserAddAction.USERNAME_DATA_TYPE),
            data.get(UserAddAction.PWD_DATA_TYPE));
        dialog.setUserPanel(authPanel, authPanel);
        dialog.show();
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            return CANCEL;
        } else if (dialog.getPressedButton() == WizardDialog.BACK) {
            return BEGIN;
        } else {
            Hashtable<String, String> enteredData = (Hashtable) authPanel.getResult();
            // Entered values are stored before validation, so a repeated page keeps the user name
            // the user typed.
            data.put(UserAddAction.USERNAME_DATA_TYPE, enteredData.get(UserAddAction.USERNAME_DATA_TYPE));
            data.put(UserAddAction.PWD_DATA_TYPE, enteredData.get(UserAddAction.PWD_DATA_TYPE));
            if (authPanel.validateInput()) {
                return doAddUser(dialog, data);
            } else {
                // reset pwd
                data.put(PWD_DATA_TYPE, "");
                // Shows the page again by recursion, so each invalid attempt nests one more call
                // until the input is valid or the user presses Cancel or Back.
                return enterData(dialog, data);
            }
        }
    }

    /**
     * Shows group selection as wizard step 1 and continues to ENTERDATA once a group is picked.
     */
    public int selectGroup(WizardDialog dialog, Hashtable data) {
        dialog.setActualStep(1);
        dialog.setButtonState(false, true, false, true);
        return (super.selectGroup(dialog, data, UserAddAction.ENTERDATA));
    }

    /**
     * Creates the user through the server facade. A CheckedException is rethrown as an
     * UncheckedException carrying its key, and the normal cursor is restored on every path.
     */
    public int doAddUser(WizardDialog dialog, Hashtable<String, String> data) {
        QuestAdminApplication.setWaitCursor();
    	ServiceManager manager = null;
        try {
            final IQSSessionFacade questServerBD =
                new QuestServerBD(new LoginDataQuestAdminImpl());
            String newUsername = data.get(UserAddAction.USERNAME_DATA_TYPE);
            String newPassword = data.get(UserAddAction.PWD_DATA_TYPE);
            String groupname = data.get(UserAddAction.GROUP_DATA_TYPE);
            questServerBD.addNewUserIntoGroup(newUsername, newPassword, groupname);
        }catch (CheckedException e) {
            throw new UncheckedException(e.getKey(), null, new Object[] {});
        }
        finally {
            QuestAdminApplication.setStandardCursor();
            if (null != manager) {
            	manager.close();
            }
        }

        return successMessage(dialog, data);
    }

    private int commmError(WizardDialog dialog) {
        JOptionPane.showMessageDialog(dialog, (CXResourceBundleEnumApp.QuestAdminI18N.getString("connection_error")), (CXResourceBundleEnumApp.QuestAdminI18N.getString("error")), JOptionPane.ERROR_MESSAGE);
        return CANCEL;
    }

    /**
     * Reads the detail text from the SERVICE_ERROR_MSG entry of data, inserts it into the
     * service_error message, and ends the workflow with CANCEL.
     */
    private int serviceFailedError(WizardDialog dialog, Hashtable data) {
        String detailMsg = (String) data.get("SERVICE_ERROR_MSG");
        String errorMsg = CXResourceBundleEnumApp.QuestAdminI18N.getString("service_error", detailMsg);
        JOptionPane.showMessageDialog(dialog, errorMsg, (CXResourceBundleEnumApp.QuestAdminI18N.getString("error")), JOptionPane.ERROR_MESSAGE);
        return CANCEL;
    }

    /**
     * Confirms the creation with the new user name and returns FINISH, which stops handleWorkflow.
     */
    private int successMessage(WizardDialog dialog, Hashtable data) {
        JOptionPane.showMessageDialog(
            dialog,
            (CXResourceBundleEnumApp.QuestAdminI18N.getString("adduser_success", String.valueOf(data.get(UserAddAction.USERNAME_DATA_TYPE))) ),
            (CXResourceBundleEnumApp.QuestAdminI18N.getString("information") ),
            JOptionPane.INFORMATION_MESSAGE);
        return FINISH;
    }

}
