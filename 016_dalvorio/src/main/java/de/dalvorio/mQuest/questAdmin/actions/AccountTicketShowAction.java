/*
 * After login, fetches the account entity for the current mandator through QuestServerBD and shows
 * it in a LicenceDetailsDialog. A null result shows a not-activated message instead. On an
 * exception, getLicenceInfos logs it, shows an error dialog and returns null, so doAction then
 * also shows the not-activated message.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.LicenceDetailsDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Shows a dialog with informations of quest server account
 */
public class AccountTicketShowAction extends QuestAdminAction {

	private static Logger logger = Logger.getLogger(AccountTicketShowAction.class);

	/**
	 * All message keys in this class resolve through the QuestAdmin resource bundle.
	 */
	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

	public void doAction() {
		LoginAction loginAction = new LoginAction();
		if (!loginAction.loginIfNeeded()) {
			return;
		}

		QsAccountingEntity licenceInformation = getLicenceInfos();

		// Null comes either from the server returning no entity or from a failed fetch.
		if (licenceInformation != null) {
			showLicenceInformation(licenceInformation);
		} else {
			showNoActiveLicenceInfo();
		}
	}

	protected QsAccountingEntity getLicenceInfos() {
		QuestAdminApplication.setWaitCursor();
		try {
			QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());

			QuestAdminApplication.setStandardCursor();

			return questServerBD.getAccountEntityForCurrentMandator();

		} catch (final Exception ex) {
			logger.error("Error loading account-licence information", ex);
			QuestAdminApplication.setStandardCursor();

			showUnknownError();

		}

		// Reached only after an exception, since the try block returns directly.
		return null;
	}

	private void showLicenceInformation(final QsAccountingEntity accountingEntity) {

		LicenceDetailsDialog dialog = new LicenceDetailsDialog(QuestAdminApplication.getQuestAppFrame(), accountingEntity,
				bundle.getString("LICENCE_DETAILS_OVERVIEW_DESCRIPTION"));
		dialog.setVisible(true);

	}

	private void showNoActiveLicenceInfo() {
		JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(), bundle.getString("QUEST_SERVER_NOT_ACTIVATED"),
				bundle.getString("information"), JOptionPane.INFORMATION_MESSAGE);
	}

	private void showUnknownError() {
		JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(),
				bundle.getString("QUESTSERVER_CANNOT_FETCH_LICENCE_INFORMATION"), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
	}
}
