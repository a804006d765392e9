/*
 * Runs a one-step wizard that reads an account id or offline activation key and activates the
 * current mandator at the accounting service. showAccountIdInput shows the AccountIdInput panel in
 * the WizardDialog, rejects empty input and hands the text to activateQuestServer. Before
 * activating, hasActive checks the licence already stored for the mandator: none lets activation
 * go ahead, a different one asks the user, and the same id only shows a notice. On success the new
 * licence details are shown in a LicenceDetailsDialog.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.LicenceDetailsDialog;
import de.dalvorio.mQuest.questAdmin.gui.LicenceDetailsPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 * This action activates a mQuest server at the accounting module of a QuestServer.
 */
public class QuestServerActivationAction extends AbstractQuestAdminServiceAction {
  /**
   * All texts of this action, including those of the nested input panel, come from this bundle.
   */
  private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

  @Override
  protected void setDialogTitle(WizardDialog dialog) {
    dialog.setTitle(bundle.getString("qs_account_id_title"));
  }

  @Override
  protected String[] getSteps() {
    return new String[] { bundle.getString("QUESTSERVER_ACTIVATION_STEPS") };
  }

  @Override
  protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
    int stepToDo;

    // Step 0 is the only real step; any other step number ends the wizard with FINISH.
    switch (nextStep) {
    case 0:
      stepToDo = showAccountIdInput(dialog, data);
      break;
    default:
      stepToDo = FINISH;
    }

    return stepToDo;
  }

  @Override
  public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
    // The step outcome is discarded, so this path returns FINISH whatever the user did in the
    // dialog.
    showAccountIdInput(dialog, data);
    return FINISH;
  }

  /**
   * Shows input component to enter the account id (or a valid offline activation key). Returns next step or ERROR if account id (or offline activation key)
   * is invalid or null,
   */
  private int showAccountIdInput(WizardDialog dialog, Hashtable<String, Object> data) {
    // ERROR equals 0, the step number that doSwitchSteps answers by showing this input again.
    final int ERROR = 0;

    dialog.setButtonState(false, false, true, true);
    final AccountIdInput inputPanel = new AccountIdInput();
    dialog.setUserPanel(inputPanel, inputPanel);
    dialog.setActualStep(1);
    dialog.setVisible(true);

    // Pressed-button index 0 submits the entered text; every other index returns CANCEL.
    switch (dialog.getPressedButton()) {
    case 0:
      String accountId = (String) dialog.getResult();
      // Only null or empty text is rejected here; text of only spaces passes on to activation.
      if ((accountId == null) || (accountId.length() <= 0)) {
        showInvalidInputDialog(dialog);
        return ERROR;
      }
      activateQuestServer(dialog, accountId);
      return FINISH;

    default:
      return CANCEL;
    }
  }

  private void showInvalidInputDialog(WizardDialog dialog) {
    JOptionPane.showMessageDialog(dialog, bundle.getString("error_empty_account_id"), bundle.getString("information"), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * The server call is made only when hasActive returns 0. That happens when no licence is stored,
   * or when the user answers Yes (YES_OPTION is 0) in the replace prompt. No (1), a communication
   * error (CANCEL, 1) and the same-id notice (-1) all skip it.
   */
  private void activateQuestServer(WizardDialog dialog, String accountIdOrOfflineActivationKey) {
    try {
      QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
      if (hasActive(dialog, accountIdOrOfflineActivationKey) == 0) { 
        QsAccountingEntity accountingEntity = questServerBD.activateMandatorAtAccountServer(accountIdOrOfflineActivationKey);
        showSuccessMessageDialog(accountingEntity);
      }
    } catch (CheckedException e) {
      // A CheckedException from the server is rethrown unchecked with the same key, so it leaves
      // the wizard instead of mapping to an error state.
      throw new UncheckedException(e.getKey(), null, new Object[]{null});
    }
  }

  protected void showSuccessMessageDialog(QsAccountingEntity accountingEntity) {
    LicenceDetailsDialog dialog = new LicenceDetailsDialog(QuestAdminApplication.getQuestAppFrame(), accountingEntity,
        bundle.getString("LICENCE_DETAILS_AFTER_ACTIVATION"));
    dialog.setVisible(true);
  }


  /**
   * Returns 0 to let activation proceed and a non-zero value otherwise; the finally block restores
   * the standard cursor on every path.
   */
  private int hasActive(WizardDialog dialog, String accountIdOrOfflineActivationKey) {
    QuestAdminApplication.setWaitCursor();
    try {
      QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
      final QsAccountingEntity existingLicence = questServerBD.getAccountEntityForCurrentMandator();
      if (existingLicence == null) {
        return 0;
      } else if (!existingLicence.getAccountId().equals(accountIdOrOfflineActivationKey)) {
        return showLicenceExists(dialog, questServerBD.getAccountEntityForCurrentMandator());
      } else { // same account id entered
        JOptionPane
            .showMessageDialog(dialog, bundle.getString("ACCOUNT_ID_ALREADY_ACTIVATED"), bundle.getString("information"), JOptionPane.INFORMATION_MESSAGE);
        return -1;
      }
    } catch (Exception ex) {
      QuestAdminApplication.setStandardCursor();
      return commError(QuestAdminApplication.getQuestAppFrame(), null);
    } finally {
      QuestAdminApplication.setStandardCursor();
    }
  }

  private int showLicenceExists(WizardDialog dialog, QsAccountingEntity accountingEntity) {
    Object[] params = { bundle.getString("error_account_ticket_exists"), new LicenceDetailsPanel(accountingEntity) };
    // Returns JOptionPane's answer. YES_OPTION (0) lets activation go ahead, while No or closing
    // the prompt gives a non-zero value.
    return JOptionPane.showConfirmDialog(dialog, params, bundle.getString("information"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * UserPanel, bei dem der Benutzer die Id f?r den Accountingservice eingibt.
   **/
  public class AccountIdInput extends JPanel implements WizardPanelInterface<String> {
    private static final long serialVersionUID = 445700742950983670L;

    /**
     * Sets both the text area's visible rows and the label's grid height.
     */
    private static final int NUMBER_OF_LINES = 3;

    /** Input area for the account id. */
    private JTextArea inputArea;

    public AccountIdInput() {
      super();
      initComponents();
    }

    /**
     * The label sits at grid row 0, spans three rows and has no vertical weight. The text area
     * starts at row 3, also spans three rows, fills both directions and takes all extra height
     * (weighty 1).
     */
    private void initComponents() {
      setLayout(new GridBagLayout());
      GridBagConstraints gridConstraints = new GridBagConstraints();

      gridConstraints.gridx = 0;
      gridConstraints.gridy = 0;
      gridConstraints.gridwidth = 1;
      gridConstraints.gridheight = NUMBER_OF_LINES;
      gridConstraints.weightx = 1.0;
      gridConstraints.weighty = 0.0;
      gridConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridConstraints.insets = new Insets(0, 5, 5, 5);
      add(new JLabel(bundle.getString("QUESTSERVER_ACTIVATION_HINT")), gridConstraints);

      gridConstraints.fill = GridBagConstraints.BOTH;
      gridConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridConstraints.gridheight = 3;
      gridConstraints.weighty = 1.0;
      gridConstraints.insets = new Insets(5, 5, 5, 5);
      gridConstraints.gridy += 3;
      this.inputArea = new JTextArea(NUMBER_OF_LINES, 0);
      this.inputArea.setBorder(new EtchedBorder());
      // Long input such as a key wraps across the rows instead of extending one line.
      this.inputArea.setLineWrap(true);
      add(this.inputArea, gridConstraints);
    }

    @Override
    public String getResult() {
      // The raw, untrimmed text becomes the dialog result checked in showAccountIdInput.
      return inputArea.getText();
    }
  }
}
