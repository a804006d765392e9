/*
 * Runs a wizard that downloads the backup archive of a selected questionnaire from the server into
 * a local .mqbak file. After selection, executeServiceAction sends the wizard to the options step.
 * There the user picks a destination file, which is kept in the shared Hashtable under FILE. An
 * existing file first leads to a Yes/No/Cancel question; otherwise the inherited
 * executeServiceAction continues the flow. CreateBackupCommand, run on the backend adapter,
 * fetches the archive over REST and writes it to the file. It then shows a success or error
 * message and calls handleWorkflow.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import com.sun.jersey.api.client.WebResource;

import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.RESTConnectionFactory;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;

public class CreateBackupAction extends AbstractQuestionnaireSelectAndDoAction {

	/**
	 * Wizard data key for the chosen destination File. It is also read back when the options step
	 * is shown again, to prefill the field.
	 */
	private static final String FILE = "file";

	/**
	 * Step numbers for this wizard, kept apart from 0, 3, 4 and 5, which doSwitchSteps routes to
	 * the inherited selection and error handlers.
	 */
	private static final int OPTIONS = 98;
	private static final int DO_CREATE_BACKUP = 1000;
	private static final int DEST_FILE_EXISTS = 1001;
	private static final int EXPORT_OVERWRITE = 1002;

	/**
	 * Set dialogs specific title
	 * 
	 * @param dialog Dialog to set title at
	 */
	@Override
	protected void setDialogTitle(WizardDialog dialog) {
		dialog.setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getString("CREATE_BACKUP_TITLE"));
	}

	/**
	 * Handles the showing of successive dialogs within the wizard
	 * 
	 * @param dialog
	 * @param data Data that needs to be preserved throughout the wizard
	 * @param nextStep Specifies which dialogs shall be shown within the wizard
	 * 
	 **************************************************************************/
	@Override
	protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {

		// The dialog size is set again on every step, before that step's panel is shown.
		dialog.setSize(new Dimension(650, 350));

		switch (nextStep) {
			case 0:
				nextStep = selectOutOfFileListService(dialog, data);
				break;
			case 3:
				nextStep = commError(dialog, data);
				break;
			case 5:
				nextStep = dtdError(dialog, data);
				break;
			case 4:
				nextStep = serviceFailedError(dialog, data);
				break;
			case OPTIONS:
				nextStep = showOptions(dialog, data);
				break;
			case DO_CREATE_BACKUP:
				nextStep = createBackup(dialog, data, false);
				break;
			case EXPORT_OVERWRITE:
				nextStep = createBackup(dialog, data, true);
				break;
			case DEST_FILE_EXISTS:
				nextStep = getFileExistsAlternative(dialog, data);
				break;
			default:
				nextStep = -1;
				break;
		}
		return nextStep;
	}

	/**
	 * Returns DEST_FILE_EXISTS for an existing file unless overwrite is set. Otherwise it calls
	 * the superclass executeServiceAction directly, because this class's override only returns
	 * OPTIONS and would lead back to the file choice.
	 */
	private int createBackup(WizardDialog dialog, Hashtable<String, Object> data, boolean overwrite) {
		File file = (File) data.get(FILE);

		if (file != null && file.exists() && !overwrite) {
			return DEST_FILE_EXISTS;
		} else {
			return super.executeServiceAction(dialog, data);
		}
	}

	private int getFileExistsAlternative(final WizardDialog dialog, Hashtable data) {
		File file = (File) data.get(FILE);

		if (file != null && file.exists()) {
			String options = bundle.getString("export_dest_file_exists", file.getName()) + "\n"
					+ bundle.getString("export_dest_file_already_exists_options");
			// The wizard is made non-modal so show() returns at once and the wizard stays visible
			// behind the confirm box. It is made modal again and hidden afterwards so later steps
			// block as before.
			dialog.setModal(false);
			dialog.setVisible(true);
			int i = JOptionPane.showConfirmDialog(dialog, options, bundle.getString("warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			dialog.setModal(true);
			dialog.setVisible(false);
			// Yes overwrites, No returns to the file choice, and any other result returns 1. A
			// file that is null or missing returns step 0.
			if (JOptionPane.YES_OPTION == i) {
				return EXPORT_OVERWRITE;
			} else if (JOptionPane.NO_OPTION == i) {
				return OPTIONS;
			} else {
				return 1;
			}
		}
		return 0;
	}

	private int showOptions(WizardDialog dialog, final Hashtable<String, Object> data) {
		dialog.setActualStep(2);
		dialog.setButtonState(true, false, true, true);

		FileSelectPanel fileSelectPanel = new FileSelectPanel(
				CXResourceBundleEnumApp.QuestAdminI18N.getString("BACKUP_ARCHIVE_FILE"), 1,
				dialog);
		// A file chosen earlier, for example before answering No to overwriting, is offered again.
		// Otherwise a name is built from the current time and the questionnaire name.
		if (null != data.get(FILE)) {
			fileSelectPanel.setDefault(((File) data.get(FILE)).getPath());
		} else {
			QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");

			if (qnnaireTO != null) {
				SimpleDateFormat simpleDayFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

				Date today = new Date();
				String dateString = simpleDayFormat.format(today);

				String questionnaireName = qnnaireTO.getName();
				// For a questionnaire named Survey, this gives a name of the form
				// yyyyMMdd_HHmmss_Survey.mqbak. Two backups only share a name if they are started
				// within the same second.
				String mqefFileName = MessageFormat.format("{0}_{1}.mqbak", dateString, questionnaireName);

				fileSelectPanel.setSelectedFileName(mqefFileName);
			}
		}

		fileSelectPanel.setFileFilter(new FileFilter() {

			public boolean accept(File file) {
				if (file == null) {
					return false;
				} else {
					// Directories are accepted so the chooser can navigate. The extension test
					// ignores case, so .MQBAK also matches.
					return file.getAbsolutePath().toLowerCase().endsWith(".mqbak") || file.isDirectory();
				}
			}

			public String getDescription() {
				return "mQuest Backup File (*.mqbak)";
			}

		});
		fileSelectPanel.setAcceptAllFileFilterUsed(false);
		fileSelectPanel.setDefault((String) data.get("sourceFile"));

		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
		dialog.setVisible(true);

		// CANCEL ends with 1 and BACK returns to step 0. Any other button stores the chosen path
		// under FILE.
		if (dialog.getPressedButton() == WizardDialog.CANCEL)
			return 1;
		else if (dialog.getPressedButton() == WizardDialog.BACK)
			return 0;

		// The path is stored as entered. The .mqbak extension is only added when the command
		// writes the file.
		data.put(FILE, new File((String) dialog.getResult()));
		return DO_CREATE_BACKUP;
	}

	/**
	 * Starts downloading the backup archive of the selected questionnaire in the background.
	 * 
	 * @param dialog
	 * @param data
	 * @return
	 */
	public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		// The wait cursor is set before the command is handed over. The command reports its own
		// end through handleWorkflow(2, ...).
		QuestAdminApplication.setWaitCursor();
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(new CreateBackupCommand(dialog, data));
		return 2;
	}

	/***************************************************************************
	 * 
	 * @see de.dalvorio.mQuest.questAdmin.actions.AbstractWizardAction#executeServiceAction(de.dalvorio.mQuest.questCore.gui.WizardDialog,
	 *      java.util.Hashtable)
	 */
	protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		// Leads from questionnaire selection straight to the options step. createBackup calls the
		// superclass version instead.
		return OPTIONS;
	}

	/**
	 * Backend command that keeps the dialog and wizard data it needs when execute runs. The
	 * waiting screen is created in the constructor, so it already exists before execute.
	 */
	private class CreateBackupCommand extends CXAbstractCommandoAdapter {

		private WizardDialog dialog;
		private Hashtable data;

		public CreateBackupCommand(WizardDialog dialog, Hashtable data) {
			this.dialog = dialog;
			this.data = data;

			waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(),
					CXResourceBundleEnumApp.QuestAdminI18N.getString("CREATE_BACKUP_TITLE"),
					CXResourceBundleEnumApp.QuestAdminI18N.getString("CREATE_BACKUP_PROGRESS"), true);
		}

		/**
		 * Downloads the backup archive of the selected questionnaire via REST
		 * and stores it in the chosen file.
		 ***************************************************************************/
		public void execute() {
			QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
			File file = (File) data.get(FILE);

			// Without a file nothing is downloaded and handleWorkflow is not called.
			if (file != null) {
				// A name like archive becomes archive.mqbak. A name that already ends in .mqbak,
				// in any letter case, is kept.
				if (!file.getName().toLowerCase().endsWith(".mqbak")) {
					file = new File(file.getAbsolutePath() + ".mqbak");
				}

				AbstractLoginData loginData = new LoginDataQuestAdminImpl();
				String baseUrl = loginData.getProtocol() + "://" + loginData.getHost() + ":" + loginData.getPort() + "/";
				baseUrl += "ServiceGateway/";

				WebResource resource = RESTConnectionFactory.getWebResource(baseUrl, loginData);
				// The archive is requested as a stream, so IOUtils.copyLarge can copy it to disk
				// in buffered chunks rather than holding it whole in memory.
				InputStream backupArchiveStream = resource.path("backup").path("questionnaires").path(qnnaireTO.getName())
						.get(InputStream.class);

				// try-with-resources closes the response and file streams. Only an IOException during the copy
				// shows the error message, and exceptions from the GET above are not caught here.
				try (backupArchiveStream; FileOutputStream fos = new FileOutputStream(file)) {
					IOUtils.copyLarge(backupArchiveStream, fos);
					JOptionPane.showMessageDialog(dialog,
							CXResourceBundleEnumApp.QuestAdminI18N.getString("CREATE_BACKUP_SUCCESS"),
							CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
							JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(dialog,
							CXResourceBundleEnumApp.QuestAdminI18N.getString("CREATE_BACKUP_ERROR"),
							CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
				}

				// Called after both the success message and the IOException message, with 2 as the
				// result in either case.
				handleWorkflow(2, dialog, data);
			}
		}
	}

}
