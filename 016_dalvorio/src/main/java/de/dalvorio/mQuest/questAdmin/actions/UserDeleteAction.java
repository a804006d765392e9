/*
 * Runs the admin wizard that deletes a user. After an optional login, doAction opens a modal
 * WizardDialog and hands it to handleWorkflow, a loop that dispatches on an int step code. Each
 * step method returns the next code, so the flow goes from group selection, to fetching that
 * group's users from the server, to user selection, to the delete call and a success dialog. A
 * shared Hashtable carries data between steps under keys such as group, userlist, username and
 * SERVICE_ERROR_MSG. Codes 1, 2 and -1 end the loop, and code 3 shows a service error first.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UserDeleteAction extends UserBaseAction {

    private static Logger logger = Logger.getLogger(UserDeleteAction.class);

    // actions
    private static final int DELETE = 10;
    // steps
    private static final int SELECT_USER = 11;
    // other routines
    private static final int GET_USER_LIST = 12;


    /**
     * handle the procedure of deleting a user
     */
    public void doAction() {
        LoginAction loginAction = new LoginAction();
        if (!loginAction.loginIfNeeded()) { // user must login
            return;
        }
        // show info dialog
        WizardDialog dialog =
            new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
        try {
            dialog.setSteps(
                CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException("deleteuser_steps", "\n"));
        } catch (Exception ex) {
            // dialog can live without a steps display
            logger.error("No resource file entry for deleteuser_steps", ex);
            dialog.setSteps(null);
        }
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getString("deleteuser"));
        // start the workflow
        dialog.setActualStep(1);
        // Code 0 starts at group selection, and the empty table collects the choices and server
        // results along the way.
        handleWorkflow(0, dialog, new Hashtable());
    }


    /**
     * perform the actions that the user defines
     */
    public void handleWorkflow(int nextStep, WizardDialog dialog,
        Hashtable data) {
        // The loop ends only when a step yields 1, 2 or -1; an unknown code is first mapped to -1
        // and then stops the loop on the next pass.
        boolean processing = true;
        do {
            switch (nextStep) {
            case GET_USER_LIST :
                nextStep = getUserList(dialog, data);
                break;
            case SELECT_USER :
                nextStep = selectUser(dialog, data);
                break;
            case DELETE :
                nextStep = doDeleteUser(dialog, data);
                break;
            // Code 3 is set by getUserList or doDeleteUser on a CXNetException of type 9004; after
            // the error dialog it yields 1, which ends the loop.
            case 3 :
                nextStep = serviceFailedError(dialog, data);
                break;

            case 0 :
                nextStep = selectGroup(dialog, data);
                break;
            case 1 :
            case 2 :
            case -1 :
                processing = false;
                break;
            default :
                nextStep = -1;
            }
        } while (processing);
    }


    public int selectGroup(WizardDialog dialog, Hashtable data) {
        dialog.setActualStep(1);
        dialog.setButtonState(false, true, false, true);
        // Delegates to the inherited overload, passing GET_USER_LIST as the step that follows a
        // chosen group.
        return selectGroup(dialog, data, GET_USER_LIST);
    }


    public int selectUser(WizardDialog dialog, Hashtable data) {
        dialog.setActualStep(2);
        dialog.setButtonState(true, false, true, true);
        // Passes DELETE as the step after a user is chosen, and 0, the code of group selection, as
        // the other target.
        return selectUser(dialog, data, DELETE, 0);
    }


    /**
     * Get the user list from server.
     */
    public int getUserList(WizardDialog dialog, Hashtable data) {
        QuestAdminApplication.setWaitCursor();
        ServiceManager manager = null;
        try {
            IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
            // The group chosen earlier is read from the table; a null list leaves userlist unset,
            // yet the flow still goes on to SELECT_USER.
            List<String> userList =
                questServerBD.getUsersOfGroup((String)data.get(
                    "group"));
            if (userList != null) {
                Vector<String> vector = new Vector<String>();
                vector.addAll(userList);
                data.put(
                    "userlist",
                    vector);
            }
        } catch (Exception ex) {
            ELFThrowableHandler.checkForBaseException(ex);
            logger.error("", ex);
            // The cursor is reset here and not only in finally, because commmError below opens a
            // modal dialog before the finally block runs.
            QuestAdminApplication.setStandardCursor();
            // A CXNetException of type 9004 routes to code 3, with its details kept for
            // serviceFailedError; any other failure shows the connection error and ends the flow
            // with 1.
            if (ex instanceof CXNetException
                && ((CXNetException)ex).getExceptionType() == 9004) {
                data.put(
                    "SERVICE_ERROR_MSG",
                    ((CXNetException)ex).getDetails());
                return 3;
            }
            return commmError(dialog, data);
        } finally {
            QuestAdminApplication.setStandardCursor();

            if (null != manager) {
                manager.close();
            }

        }
        return SELECT_USER;
    }


    /**
     * Deletes the selected user on the server.
     */
    public int doDeleteUser(WizardDialog dialog, Hashtable data) {
        QuestAdminApplication.setWaitCursor();
        try {
            // The name stored under username in the shared table is the one removed on the server.
            String username = (String) data.get("username");

            IQSSessionFacade userManageBean = new QuestServerBD(new LoginDataQuestAdminImpl());
            userManageBean.removeUser(username);
        } catch (Exception ex) {
            ELFThrowableHandler.checkForBaseException(ex);
            logger.error("", ex);
            QuestAdminApplication.setStandardCursor();
            if (ex instanceof CXNetException
                && ((CXNetException)ex).getExceptionType() == 9004) {
                data.put(
                    "SERVICE_ERROR_MSG",
                    ((CXNetException)ex).getDetails());
                return 3;
            }
            return commmError(dialog, data);
        } finally {
            QuestAdminApplication.setStandardCursor();
        }
        // Reached only when removeUser did not throw; the success dialog returns 2, which ends the
        // workflow.
        return successMessage(dialog, data);
    }


    private int commmError(WizardDialog dialog, Hashtable data) {
        JOptionPane.showMessageDialog(
            dialog,
            CXResourceBundleEnumApp.QuestAdminI18N.getString("connection_error"),
            CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
            JOptionPane.ERROR_MESSAGE);
        return 1;
    }


    private int serviceFailedError(WizardDialog dialog, Hashtable data) {
        String detailMsg = (String)data.get("SERVICE_ERROR_MSG");
        String errorMsg =
            CXResourceBundleEnumApp.QuestAdminI18N.getString("service_error", detailMsg);
        JOptionPane.showMessageDialog(
            dialog,
            errorMsg,
            CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
            JOptionPane.ERROR_MESSAGE);
        return 1;
    }


    private int successMessage(WizardDialog dialog, Hashtable data) {
        JOptionPane.showMessageDialog(
            dialog,
            CXResourceBundleEnumApp.QuestAdminI18N
                .getString("deleteuser_success",
                    String.valueOf(data.get("username"))),
            CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
            JOptionPane.INFORMATION_MESSAGE);
        return 2;
    }

}
