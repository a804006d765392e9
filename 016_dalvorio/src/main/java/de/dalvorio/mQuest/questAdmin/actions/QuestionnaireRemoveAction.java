/*
 * Asks the user to confirm removal of the questionnaire held in the wizard data under
 * "selectedQnnaireTo", and deletes it on the server only if the user confirms. doServiceAction
 * shows the confirmation box and hands an OK answer to doDelete. doDelete calls the server with a
 * wait cursor showing, then returns either an error step code or the step returned by
 * finishMessage with a success text.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class QuestionnaireRemoveAction extends AbstractQuestionnaireSelectAndDoAction {
    private static final Logger LOGGER = Logger.getLogger(QuestionnaireRemoveAction.class);

    public QuestionnaireRemoveAction() {
    }

    @Override
    public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");

        // The wizard dialog stays shown but non-modal while the confirmation box is open, and is
        // made modal and hidden again afterwards. getName is called on the transfer object without
        // a check, so "selectedQnnaireTo" must already be set.
        dialog.setModal(false);
        dialog.show();

        int answer = JOptionPane.showConfirmDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString(
            "delete_file_list", qnnaireTO.getName()), CXResourceBundleEnumApp.QuestAdminI18N.getString("confirmation"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

        dialog.setModal(true);
        dialog.hide();

        // 0 is OK_OPTION, so Cancel and closing the box (CLOSED_OPTION, -1) both end up returning
        // 0.
        if (0 == answer) {
            LOGGER.debug("User has accepted to delete file(s)");

            return doDelete(dialog, data);
        }

        LOGGER.debug("User has NOT accepted to delete file(s)");

        return 0;

    }

    public int doDelete(WizardDialog dialog, Hashtable data) {
        LOGGER.debug("Deleting: " + data.get("FILENAMES"));
        QuestAdminApplication.setWaitCursor();

        QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");

        try {
            QuestServerBD q = new QuestServerBD(new LoginDataQuestAdminImpl());

            q.deleteQuestionnaire(qnnaireTO);
            QuestAdminApplication.setStandardCursor();
        } catch (Exception ex) {
            ELFThrowableHandler.checkForBaseException(ex);
            LOGGER.error("", ex);

            // Only a CXNetException of type 9004 passes its details on under SERVICE_ERROR_MSG and
            // yields step 4. Every other failure yields step 3, after being logged and given to
            // the ELF handler.
            if ((ex instanceof CXNetException) && ((CXNetException) ex).getExceptionType() == 9004) {
                data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());

                return 4;
            }

            return 3;
        } finally {
            QuestAdminApplication.setStandardCursor();
        }

        // if there were no exceptions, display msg and finish
        data.put("finishMessage", CXResourceBundleEnumApp.QuestAdminI18N.getString("delete_file_success")
                + qnnaireTO.getName());

        // This is reached only when deleteQuestionnaire returned normally; the finish message is
        // the success text with the questionnaire name appended.
        return finishMessage(dialog, data);
    }

    @Override
    protected void setDialogTitle(WizardDialog dialog) {
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminMenu.getString("questionnairemenu_remove_name"));
    }
}
