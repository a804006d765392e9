/*
 * Holds the step codes, data keys and shared choice steps used by the user wizard actions.
 * selectGroup fetches the group names from the server, shows them translated, and stores the
 * untranslated name of the picked entry. selectUser picks from a user list that an earlier step
 * placed in the data table. Both return the caller's next step on a valid pick, return CANCEL on
 * Cancel, and call themselves again when nothing is selected.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 *
 * UserBaseAction supplies base methods dealing with user identity 
 * management.
 */
public abstract class UserBaseAction {

    /**
     * Keys into the shared wizard data table.
     */
    protected static final String USERNAME_DATA_TYPE = "username";
    protected static final String USERLIST_DATA_TYPE = "userlist";
    protected static final String GROUP_DATA_TYPE = "group";

    private static Category cat = Category.getInstance(UserBaseAction.class.getName());

    protected static final String DELETEUSER_SERVICE = "de.dalvorio.mQuest.services.DeleteUserService";
    protected static final String ADDUSER_SERVICE = "de.dalvorio.mQuest.services.AddUserService";
    protected static final String LISTUSER_SERVICE = "de.dalvorio.mQuest.services.ListUserService";
    protected static final String LOGIN_SERVICE = "de.dalvorio.mQuest.services.LoginService";

    //generic workflow controls
    protected static final int UNDEFINED = -1;
    /**
     * Step codes passed between step methods; handleWorkflow loops in subclasses stop on FINISH
     * and CANCEL.
     */
    protected static final int BEGIN = 0;
    protected static final int CANCEL = 1;
    protected static final int FINISH = 2;
    protected static final int SERVICE_FAILED = 3;

    public int selectGroup(WizardDialog dialog, Hashtable<String, String> data, int nextStep) {
        IQSSessionFacade questServerBD =
            new QuestServerBD(new LoginDataQuestAdminImpl()) ;

        List<String> serverSideGroupNames = null;
        serverSideGroupNames = questServerBD.getGroups();

        // gather group info from user.
         Vector<String> items = new Vector<String>();
         // Items keep the server's order, so a selected index maps back to the same raw group
         // name.
         for (String groupname : serverSideGroupNames) {
            // translate group name (usually just the identical name from method getString)
            items.add(CXResourceBundleEnumApp.QuestAdminI18N.getString(groupname));
        }

        ChoicePanel choice = new ChoicePanel(items);
        choice.setSelectionMode(0);
        dialog.setUserPanel(choice, choice);
        dialog.setVisible(true);
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            return CANCEL;
        } else {
            int index = choice.getSelectedIndex();
            // With no selection the page is shown again by recursion, which fetches the groups
            // from the server anew.
            if (index == -1) {
                return selectGroup(dialog, data, nextStep);
            }
            // Stores the server-side group name, not the translated label.
            data.put(UserBaseAction.GROUP_DATA_TYPE, serverSideGroupNames.get(index));
            return nextStep;
        }
    }

    @SuppressWarnings("unchecked")
    public int selectUser(WizardDialog dialog, Hashtable data, int nextStep, int backStep) {
        Vector items = (Vector) data.get(UserBaseAction.USERLIST_DATA_TYPE);
        ChoicePanel choice = new ChoicePanel(items);
        choice.setSelectionMode(0);
        dialog.setUserPanel(choice, choice);
        dialog.show();
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            return CANCEL;
        } else if (dialog.getPressedButton() == WizardDialog.BACK) {
            return backStep;
        } else {
            int index = choice.getSelectedIndex();
            if (index == -1) {
                return selectUser(dialog, data, nextStep, backStep);
            }
            // Stores the chosen list entry as the user name for the following step.
            data.put(UserBaseAction.USERNAME_DATA_TYPE, items.get(index));
            return nextStep;
        }
    }
}
