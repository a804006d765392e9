package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 *  Abstract superclass for actions which execute a service asynchronously in background
 */
public abstract class AbstractQuestAdminServiceAction extends QuestAdminAction {

	private final static Logger LOGGER = Logger.getLogger(AbstractQuestAdminServiceAction.class);

	protected IProgressCallback progressCallback;

	protected TabbedPaneUIPanel uiPanel = null;

	public AbstractQuestAdminServiceAction() {
		super();
	}

	@Override
	public void doAction() {
		doAction(null);
	}

	/**
	 * Shows the wizard dialog and starts the workflow without a login
	 */
	public void doActionWithNoLogin(final TabbedPaneUIPanel uiPanel) {
		// we do not want to login so we have to initialize the UI here
		this.uiPanel = uiPanel;
		WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
		dialog.setLocationRelativeTo(dialog.getOwner());
		try {
			String[] steps = getSteps();
			dialog.setSteps(steps);
		} catch (final Exception ex) {
			LOGGER.error("No resource file entry for <prefix>select and do steps", ex);
			dialog.setSteps((String[]) null);

		}

		setDialogTitle(dialog);

		dialog.setActualStep(1);
		final Hashtable<String, Object> data = new Hashtable<String, Object>();
		this.handleWorkflow(0, dialog, data);
	}

	/**
	 * Logs in if needed and starts the workflow for this action
	 */
	public void doAction(final TabbedPaneUIPanel uiPanel) {
		LoginAction loginAction = new LoginAction();
		if (!loginAction.loginIfNeeded()) {
			return;
		}
		// show dialog
		doActionWithNoLogin(uiPanel);
	}

	public void handleWorkflow(final int startStep, final WizardDialog dialog, final Hashtable<String, Object> data) {
		int nextStep = startStep;
		// 7: the service action is still executing in background
		while (nextStep != 1 && nextStep != 2 && nextStep != -1
				&& nextStep != 7) {
			try {
				nextStep = doSwitchSteps(dialog, data, nextStep);
			} catch (final OutOfMemoryError memErr) {
				QuestAdminApplication.setStandardCursor();
				LOGGER.error("Out of memory error in action", memErr);
				JOptionPane.showMessageDialog(dialog,
						CXResourceBundleEnumCore.messagesI18N.getString("mem_error"),
						CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if (nextStep == 2) {
			doFinishAction(dialog, data);
		}
	}

	/**
	 * @param nextStep dialog steps
	 * @return next step
	 */
	protected int doSwitchSteps(final WizardDialog dialog, final Hashtable<String, Object> data, final int nextStep) {
		int nextStepAfterProgress;
		switch (nextStep) {
		case 3: // COMM_ERROR
			nextStepAfterProgress = commError(dialog, data);
			break;
		case 4: // service failed
			nextStepAfterProgress = serviceFailedError(dialog, data);
			break;
		case 5: // DTD_ERROR
			nextStepAfterProgress = dtdError(dialog, data);
			break;
		default:
			nextStepAfterProgress = -1;
			break;
		}
		return nextStepAfterProgress;
	}

	/**
	 * Executed after FINISH button was pressed
	 */
	protected void doFinishAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
		// do nothing
	}

	/**
	 * Sets the dialog title
	 *
	 * @param dialog -
	 */
	protected abstract void setDialogTitle(WizardDialog dialog);

	/**
	 * @return the wizard steps
	 */
	protected abstract String[] getSteps();

	protected int executeServiceAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
		DoServiceActionCmd cmd = new DoServiceActionCmd(data, dialog);
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
		return 7;
	}

	/**
	 * Executes the main logic of this action
	 */
	public abstract int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data);

	/**
	 * Helper commando which executes the service action in background
	 */
	public class DoServiceActionCmd extends CXAbstractCommandoAdapter {

		protected Hashtable<String, Object> data;

		protected WizardDialog dialog;

		/**
		 * Constructor
		 *
		 * @param data -
		 * @param dialog -
		 */
		public DoServiceActionCmd(final Hashtable<String, Object> data, final WizardDialog dialog) {
			this.data = data;
			this.dialog = dialog;
			waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(), "QuestServer", dialog.getTitle() + " ...", true);
			progressCallback = waitScreen;
		}

		/**
		 * Main logic of command
		 */
		public void execute() {
			final int val = doServiceAction(dialog, data);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					handleWorkflow(val, dialog, data);
				}
			});
		}
	}
}
