/*
 * Start-screen command that opens the admin configuration dialog only after the stored admin
 * password is matched. When the command framework calls beforeExecuteGUISafe, the code reads the
 * encrypted password from the properties DAO and decrypts it. It then either asks for the password
 * through PasswordCheckDialog or skips the prompt when none is stored. A match opens
 * AdminConfigDialog, and a confirmed wrong entry shows an error message. execute and
 * afterExecuteGUISafe do nothing.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.startscreen;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.questCore.util.ImageLoader;
import de.dalvorio.mQuest.se.gui.AdminConfigDialog;
import de.dalvorio.mQuest.se.gui.PasswordCheckDialog;
import de.dalvorio.mQuest.se.gui.QuestClientNavigator;

import java.security.GeneralSecurityException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ShowAdminConfDialogCommando extends CXAbstractCommando {
	private QuestClientNavigator navigator;
	private JFrame parentFrame;
	private static final Logger logger = Logger.getLogger(ShowAdminConfDialogCommando.class);

	public ShowAdminConfDialogCommando(JFrame par, QuestClientNavigator nav) {
		this.parentFrame = par;
		this.navigator = nav;
	}

	/**
	 * Holds the dialog opened by the latest successful check; each successful run replaces it.
	 */
	private AdminConfigDialog configDialog = null;

	public void execute() {

	}
	
	/**
	 * The whole password check and dialog display happen here, since execute is empty.
	 */
	public void beforeExecuteGUISafe() {
		showAdminConfigDialog();
	}

	public void afterExecuteGUISafe() {

	}

	/*
	 * check if admin password is given and only show the admin config dialog
	 * when the password is known
	 */
	private void showAdminConfigDialog() {
		
		String storedPW = null;
		try {
			String encryptedPW = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.ADMIN_PASSWORD, true, true);
			// A null or empty stored value leaves storedPW null, which later means no password is
			// set.
			if ((encryptedPW != null) && !encryptedPW.equals("")) {
				storedPW = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(encryptedPW);
				// If decryption yields null, or throws below, the method logs and returns without
				// showing any dialog.
				if (storedPW == null) {
					logger.error("error on decrypting password");
					return;
				}
			}
		} catch (GeneralSecurityException e) {
			logger.error("error on decrypting password",e);			
			return;
		}

		String inputPassword = "";
		PasswordCheckDialog pwChecker = null;

		// The prompt appears only when the decrypted password is non-empty.
		if ((storedPW != null) && !storedPW.equals("")) {

			pwChecker = PasswordCheckDialog
			.getInstance(
					I18NTexts.getI18NText("ADMIN_CHECK_DESCRIPTION_TEXT") + "\n\n",
					I18NTexts.getI18NText("ADMIN_CHECK_SCREEN_TITLE"),
					ImageLoader.getImageIcon("unknown.png"),
					true, 135, 340);

			// A null result here counts as a mismatch in the check below.
			inputPassword = pwChecker.showPwChecker();
		} else {
			// do not ask for pw, if no pw has been defined yet
			storedPW = inputPassword;
		}
		
		// With no stored password both values are "", so equals succeeds and the dialog opens
		// without a prompt.
		if ((inputPassword != null)	&& (inputPassword.equals(storedPW))) {
			// open admin config dialog if inputPassword is correct
			configDialog = new AdminConfigDialog(
					I18NTexts
					.getI18NText("START_SCREEN_CONFIG_DIALOG_COMMAND_LABEL"),
					parentFrame, navigator);
			configDialog.setVisible(true);
		} else if ((pwChecker != null) && pwChecker.isConfirmed()) {
			// The error appears only when a prompt was shown and confirmed; otherwise the method
			// ends silently.
			JOptionPane.showMessageDialog(parentFrame, I18NTexts
					.getI18NText("ADMIN_CHECK_INCORRECT_LOGIN_MSG"),
					I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_TITLE"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
