/*
 * Wizard for viewing and editing the quota base values of a selected questionnaire. doSwitchSteps
 * routes step 0 to questionnaire selection and VIEW_VALUES to viewValues. viewValues loads the
 * values from the server into a QuotaManagementPanel and keeps that panel in quotaManagement. A
 * confirmed change leads to DO_COMMIT_CHANGES, whose commitChanges calls the superclass
 * executeServiceAction directly, bypassing this class's override. doServiceAction reads the shared
 * quotaManagement panel and sends its result back through updateQuotaVarValues.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.gui.quotas.QuotaManagementPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

public class QuotaManageAction extends AbstractQuestionnaireSelectAndDoAction {
    /**
     * Step codes private to this wizard, chosen so they do not collide with 0 to 5, which
     * doSwitchSteps passes to the superclass.
     */
    private static final int VIEW_VALUES = 10;

    private static final int DO_COMMIT_CHANGES = 11;

    private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

    /**
     * The panel from the latest viewValues call. It is cleared at step 0 so that a value left over
     * from an earlier questionnaire cannot be written back.
     */
    private IQuotaManagementCallback quotaManagement;

    @Override
    @SuppressWarnings("unchecked")
    public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        // Nothing is sent unless a panel exists, it reports a change, its result is non-null and a
        // questionnaire is selected. The method returns 2 in every one of these cases.
        if (quotaManagement != null && quotaManagement.hasAtLeastOneBaseValueChanged()) {
            List<QuotaBaseValueTO> result = quotaManagement.getResult();
            if (result != null) {
                QuestionnaireTransferObject selectedQnnaire = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");

                if (selectedQnnaire != null) {
                    IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());

                    questServerBD.updateQuotaVarValues(selectedQnnaire.getName(), result);
                }

            }
        }
        return 2;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
        int upComingStep = -1;
        switch (nextStep) {
            case 0: {
                quotaManagement = null;
                // Resets the labels and width of the third button on every return to selection;
                // the size is set again for VIEW_VALUES.
                dialog.setButtonLabel(null, null, bundle.getString("quota_wizard_close_button_no_change"), null);
                dialog.setButtonSize(2, 95, -1);

                upComingStep = super.selectOutOfFileListService(dialog, data);
                break;
            }
            case VIEW_VALUES: {
                dialog.setButtonSize(2, 95, -1);

                upComingStep = viewValues(dialog, data);
                break;
            }
            case DO_COMMIT_CHANGES: {
                upComingStep = commitChanges(dialog, data);
                break;
            }
            case 5: {
                upComingStep = super.dtdError(dialog, data);
                break;
            }
            case 3: {
                upComingStep = super.commError(dialog, data);
                break;
            }
            case 4: {
                upComingStep = super.serviceFailedError(dialog, data);
                break;
            }
            // Any step code not listed here, including 1 and 2, makes the method return -1.
            default:
                upComingStep = -1;
                break;
        }
        return upComingStep;
    }

    private int viewValues(WizardDialog dialog, Hashtable<String, Object> data) {
        dialog.setButtonState(true, false, true, true);
        dialog.setWaitCursor();
        dialog.setActualStep(2);

        QuestionnaireTransferObject selectedQnnaire = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");

        // Without a selected questionnaire no panel is installed, and quotaManagement keeps its
        // earlier value.
        if (selectedQnnaire != null) {
            IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
            List<QuotaBaseValueTO> quotaList = questServerBD.getQuotaVarValues(selectedQnnaire.getName());
            QuotaManagementPanel managementPanel = new QuotaManagementPanel(quotaList, dialog);

            dialog.setUserPanel(managementPanel, managementPanel);
            quotaManagement = managementPanel;

            // A null or empty list sets the third flag of setButtonState to false, unlike the call
            // at the start of this method.
            if (quotaList == null || quotaList.isEmpty()) {
                dialog.setButtonState(true, false, false, true);
            }
        }

        dialog.setStandardCursor();
        dialog.setVisible(true);

        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            return 1;
        }
        // cancel
        if (dialog.getPressedButton() == WizardDialog.BACK) {
            return 0;
        }
        // Confirm
        if (dialog.getPressedButton() == WizardDialog.FINISH) {
            // FINISH with unchanged values returns 1, like CANCEL. FINISH with changes that the
            // user then refuses falls through to VIEW_VALUES, so the panel is shown again.
            if (quotaManagement != null && quotaManagement.hasAtLeastOneBaseValueChanged()) {
                int confirm = JOptionPane.showConfirmDialog(dialog, bundle.getBundle().getString(
                    "quote_change_confirm_msg"), bundle.getBundle().getString("confirmation"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (confirm == JOptionPane.OK_OPTION) {
                    return DO_COMMIT_CHANGES;
                }
            } else {
                return 1;
            }
        }
        // Reached after a refused confirmation and after any button not tested above.
        return VIEW_VALUES;

    }

    private int commitChanges(WizardDialog dialog, Hashtable<String, Object> data) {
        return super.executeServiceAction(dialog, data);
    }

    @Override
    protected void setDialogTitle(WizardDialog dialog) {
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminMenu.getString("quote_manage_name"));
    }

    @Override
    protected String[] getSteps() {
        return bundle.getBundle().getStringArrayWithException("quote_manage_steps", "\n");
    }

    @Override
    protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
        // continue with viewing the quota values
        return VIEW_VALUES;
    }
}
