/*
 * Menu action that, after login and a confirmation dialog, asks the quest server to synchronize
 * usage data for the current mandator and reports the outcome in a dialog. Menu labels come from
 * the menu bundle and dialog texts from the application-wide bundle. perform runs these steps in
 * order: login check, confirm dialog, server call, result message.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JOptionPane;

/**
 * Commands the synchronizing Usage Data.
 */

public class SynchronizeAccountingResultsDesc extends CXActionDescription {

	/** Access to Resource Bundle */    
	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;

	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	
	/**
	 * Access to the application wide resource bundle
	 */
	private static CXResourceBundleEnumApp resQAdmin = CXResourceBundleEnumApp.QuestAdminI18N;

	public SynchronizeAccountingResultsDesc() {
		setImage(imagesBundle.getString("synchronizeAccountingResults"));
		setTooltip(bundle.getString("synchronize_accounting_results_tooltip"));
		setName(bundle.getString("synchronize_accounting_results_menu"));
		setShortcut(bundle.getString("synchronize_accounting_results_mnemonic"));
		setType(1);
	}

	public void perform() {

		// login if needed
		LoginAction la = new LoginAction();
		// Ends the action without showing any dialog when loginIfNeeded reports false.
		if (!la.loginIfNeeded())
			return;
		
		int ret = JOptionPane.showConfirmDialog(QuestAdminApplication.getQuestAppFrame(),
				resQAdmin.getString("usage_sync_label"), resQAdmin.getString("usage_sync_title"), 
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE);

		// 0 is JOptionPane.OK_OPTION. Cancel returns 2 and closing the dialog returns -1, and both
		// end the action without contacting the server.
		if (0 == ret) {

			try {
				// A new facade is built on each run from new login data.
				QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());

				// This boolean alone chooses between the success message and the error message
				// below.
				boolean success = questServerBD.startSynchronizingUsageDataForCurrentMandator();

				if (success) {
					JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(),
							resQAdmin.getString("usage_sync_success"),
							resQAdmin.getString("usage_sync_success_title"),
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(),
							resQAdmin.getString("usage_sync_error"),
							resQAdmin.getString("usage_sync_error_title"),
							JOptionPane.ERROR_MESSAGE);
				}
				
			} catch (CheckedException e) {
				// A checked failure is rethrown as unchecked and keeps only its key, so perform
				// declares no checked exception.
				throw new UncheckedException(e.getKey(), null, new Object[] { null });
			}
		}
	}
}
