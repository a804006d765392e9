/*
 * Runs a wizard that exports a questionnaire's traffic count data as a CSV file.
 * executeServiceAction loads the selected questionnaire's head from the server and reads its
 * product_name element property. Only "traffic" continues to the destination file step; any other
 * value leads to an error panel. doSwitchSteps maps each step number to a handler whose return
 * value is the next step. The shared Hashtable carries the selected questionnaire under
 * "selectedQnnaireTo" and the chosen file under DEST_FILE between steps. The export runs as a
 * backend command that writes the CSV and passes its outcome to handleWorkflow.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.ResultManagementBD;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Creates the traffic counter csv file.
 */
public class CountDataExportAction extends AbstractQuestionnaireSelectAndDoAction {

	/**
	 * Step numbers for this wizard. They sit apart from 0, 3 and 4, which doSwitchSteps routes to
	 * the inherited selection and error handlers, so each value picks exactly one case.
	 */
	private static final int SELECT_DEST_FILE = 10;
	private static final int EXPORT = 11;
	private static final int NOT_A_TRAFFIC_QNNAIRE = 12;
	private static final int DEST_FILE_EXISTS = 13;
	private static final int EXPORT_OVERWRITE = 14;
	private static final int SUCCESS = 15;
	private static final int EXPORT_FAILED = 16;

	private static Logger logger = Logger.getLogger(Logger.class);

	/**
	 * Wizard data key for the chosen destination File. doSelectDestFile writes it, and the export,
	 * overwrite check and success message read it.
	 */
	private static final String DEST_FILE = "dest_file";

	/**
	 * Set by executeServiceAction to the questionnaire whose product type was checked.
	 */
	private QuestionnaireTransferObject questionnaire;

	/***************************************************************************
	 * @see de.dalvorio.mQuest.questAdmin.actions.AbstractQuestionnaireSelectAndDoAction#setDialogTitle(de.dalvorio.mQuest.questCore.gui.WizardDialog)
	 */
	protected void setDialogTitle(WizardDialog dialog) {
		dialog.setTitle(bundle.getString("export_traffic_count_data"));
	}

	/***************************************************************************
	 * @see de.dalvorio.mQuest.questAdmin.actions.AbstractWizardAction#doSwitchSteps(de.dalvorio.mQuest.questCore.gui.WizardDialog,
	 *      java.util.Hashtable, int)
	 */
	protected int doSwitchSteps(final WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
		int upComming = -1;

		// Each handler shows its panel or message and returns the following step. For example,
		// EXPORT on an existing file yields DEST_FILE_EXISTS, and answering Yes there yields
		// EXPORT_OVERWRITE, which writes the file.
		switch (nextStep) {
			case SELECT_DEST_FILE:
				upComming = doSelectDestFile(dialog, data);
				break;
			case EXPORT:
				upComming = export(dialog, data, false);
				break;
			case EXPORT_OVERWRITE:
				upComming = export(dialog, data, true);
				break;
			case DEST_FILE_EXISTS:
				upComming = getFileExistsAlternative(dialog, data);
				break;
			case NOT_A_TRAFFIC_QNNAIRE:
				upComming = showNoTrafficQnnaireError(dialog, data);
				break;
			case 3:
				upComming = commError(dialog, data);
				break;
			case 4:
				upComming = serviceFailedError(dialog, data);
				break;
			case SUCCESS:
				upComming = successMessage(dialog, data);
				break;
			case EXPORT_FAILED:
				upComming = exportFailed(dialog, data);
				break;
			case 0:
				upComming = selectOutOfFileListService(dialog, data);
				break;
			default:
				upComming = -1;
				break;
		}

		return upComming;
	}

	private int successMessage(final WizardDialog dialog, Hashtable<String, Object> data) {
		// SUCCESS is only returned after a FileWriter was opened on DEST_FILE, so the entry is set
		// here. The message shows only the file name, not its path.
		String successMessage = bundle.getString("export_success", ((File) data.get(DEST_FILE)).getName());
		JOptionPane.showMessageDialog(dialog, successMessage, bundle.getString("information"),
				JOptionPane.INFORMATION_MESSAGE);
		return 2;
	}

	private int exportFailed(final WizardDialog dialog, Hashtable<String, Object> data) {
		JOptionPane.showMessageDialog(dialog, bundle.getString("export_failed"), bundle.getString("error"),
				JOptionPane.ERROR_MESSAGE);
		return 1;
	}

	private int showNoTrafficQnnaireError(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, false, false, true);
		NoTrafficPanel noTrafficPanel = new NoTrafficPanel((QuestionnaireTransferObject) data.get("selectedQnnaireTo"));
		dialog.setUserPanel(noTrafficPanel, noTrafficPanel);
		dialog.show();

		int button = dialog.getPressedButton();

		// Button 3 returns step 0, the questionnaire selection; any other button returns 1.
		if (button == 3) {
			return 0;
		} else {
			return 1;
		}
	}

	private int doSelectDestFile(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, false, true, true);
		dialog.setActualStep(2);

		File destFile = null;

		FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("export_DestFile_Label"),
				1, dialog);
		fileSelectPanel.setAcceptAllFileFilterUsed(false);
		QuestionnaireTransferObject qnnaire = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
		// Proposes the questionnaire name plus ".csv", so a questionnaire named Traffic gives
		// Traffic.csv. With no selected questionnaire the field starts empty.
		fileSelectPanel.setSelectedFileName(qnnaire != null ? qnnaire.getName() + ".csv" : "");
		// Step 0 is the questionnaire selection, which is reached when button 3 is pressed.
		int lastStep = 0;
		fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
		dialog.show();

		int button = dialog.getPressedButton();

		if (button == 1) {
			return 1;
		} else {
			if (button == 3) {
				return lastStep;
			} else {
				final String destFileName = (String) dialog.getResult();

				// A blank name or a bare ".csv" is not a usable file name. When button 0 was
				// pressed, the same step is shown again so the user can enter a name.
				if (null == destFileName || destFileName.length() < 1 || destFileName.equals(".csv")) {
					if (button == 0) {
						return SELECT_DEST_FILE;
					}
				} else {
					// The name is taken as typed. Whether a file already exists there is checked
					// later by export, not here.
					destFile = new File(destFileName);
					data.put(DEST_FILE, destFile);
				}
			}
		}
		return EXPORT;
	}

	private int getFileExistsAlternative(final WizardDialog dialog, Hashtable<String, Object> data) {
		File file = (File) data.get(DEST_FILE);

		if (file != null && file.exists()) {
			String options = bundle.getString("export_dest_file_exists", file.getName()) + "\n"
					+ bundle.getString("export_dest_file_already_exists_options");
			// The wizard is made non-modal before being shown, so show() returns at once and the
			// wizard stays visible behind the confirm box. It is made modal again and hidden
			// afterwards, so later steps that call show() and then read the pressed button still
			// block.
			dialog.setModal(false);
			dialog.show();
			int i = JOptionPane.showConfirmDialog(dialog, options, bundle.getString("warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			dialog.setModal(true);
			dialog.hide();
			// Yes overwrites and No returns to the file choice. Cancel or closing the box, meaning
			// any other result, returns 1. A null or missing file returns step 0.
			if (JOptionPane.YES_OPTION == i) {
				return EXPORT_OVERWRITE;
			} else if (JOptionPane.NO_OPTION == i) {
				return SELECT_DEST_FILE;
			} else {
				return 1;
			}
		}
		return 0;
	}

	private int export(final WizardDialog dialog, Hashtable<String, Object> data, boolean overwrite) {
		File file = (File) data.get(DEST_FILE);

		// Without overwrite, an existing file is left untouched and the wizard first asks through
		// DEST_FILE_EXISTS. EXPORT_OVERWRITE passes true and skips this check.
		if (file != null && file.exists() && !overwrite) {
			return DEST_FILE_EXISTS;
		}

		// The export runs inside a backend command. Its result reaches the wizard through
		// handleWorkflow in execute, not through this method's return value.
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(new CXAbstractCommandoAdapter() {

			private void initWaitScreen() {
				waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(),
						bundle.getString("export_traffic_count_data"), dialog.getTitle() + ": "
								+ ((QuestionnaireTransferObject) data.get("selectedQnnaireTo")).getName() + " ...",
						false);
			}

			public void execute() {
				initWaitScreen();

				// set the cursor
				QuestAdminApplication.setWaitCursor();

				// download the CSV file
				int rValue = exportCSV(dialog, data, waitScreen);

				// set the cursor
				QuestAdminApplication.setStandardCursor();

				// Passes SUCCESS or EXPORT_FAILED on, so the wizard continues with the matching
				// message step.
				handleWorkflow(rValue, dialog, data);
			}
		});

		// Returned as soon as the command has been handed to the backend adapter.
		return 7;
	}

	private int exportCSV(final WizardDialog dialog, Hashtable data, IProgressCallback progress) {
		File file = (File) data.get(DEST_FILE);
		QuestionnaireTransferObject qnnaire = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
		ResultManagementBD resultManagement = new ResultManagementBD(new LoginDataQuestAdminImpl(), true);
		FileWriter fw = null;

		try {
			fw = new FileWriter(file);
			// The FileWriter has already created or truncated the file before the server is asked
			// for the CSV. The whole CSV comes back as one object and is written in a single call.
			fw.write(resultManagement.getTrafficCountCSV(qnnaire.getName()).toString());
			return SUCCESS;
		} catch (Throwable e) {
			logger.error("Traffic Data Export failed", e);
			return EXPORT_FAILED;
		} finally {
			IOUtils.closeQuietly(fw);
		}
	}

	/***************************************************************************
	 * @see de.dalvorio.mQuest.questAdmin.actions.AbstractWizardAction#doServiceAction(de.dalvorio.mQuest.questCore.gui.WizardDialog,
	 *      java.util.Hashtable)
	 */
	public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		return 2;
	}

	/***************************************************************************
	 * @see de.dalvorio.mQuest.questAdmin.actions.AbstractWizardAction#executeServiceAction(de.dalvorio.mQuest.questCore.gui.WizardDialog,
	 *      java.util.Hashtable)
	 */
	protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		// Also kept in the field. The server lookup of the questionnaire head uses only the
		// questionnaire's name.
		questionnaire = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
		QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
		QuestionnaireEntityWrapper qnnaireWrapper = new QuestionnaireEntityWrapper(questServerBD
				.getQuestionnaireHead(questionnaire.getName()));
		ElementPropertiesReader properties = new ElementPropertiesReader(qnnaireWrapper.getQuestioning()
				.getElementproperties());
		// A missing product_name defaults to an empty string, which, like any value other than
		// "traffic", leads to NOT_A_TRAFFIC_QNNAIRE. The comparison is case-sensitive, so
		// "Traffic" is rejected.
		String mQuestProduct = properties.getElementProperty("product_name", "");

		if (mQuestProduct.equals("traffic")) {
			return SELECT_DEST_FILE;
		}

		return NOT_A_TRAFFIC_QNNAIRE;
	}

	/***************************************************************************
	 * @see de.dalvorio.mQuest.questAdmin.actions.AbstractQuestionnaireSelectAndDoAction#getSteps()
	 */
	protected String[] getSteps() {
		// The step labels come from one bundle entry split at line breaks.
		return bundle.getBundle().getStringArrayWithException("export_steps_count_data", "\n");
	}

	/**
	 * Message-only wizard panel naming the questionnaire that is not a traffic questionnaire. It
	 * collects no input, so getResult returns null.
	 */
	private class NoTrafficPanel extends javax.swing.JPanel implements WizardPanelInterface<QuestionnaireTransferObject> {

		private static final long serialVersionUID = 1L;

		public NoTrafficPanel(QuestionnaireTransferObject qnnaire) {
			setLayout(new GridBagLayout());

			GridBagConstraints gridConstraints = new GridBagConstraints();
			gridConstraints.gridx = 0;
			gridConstraints.gridy = 0;
			gridConstraints.gridwidth = 1;
			gridConstraints.weightx = 1;
			gridConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridConstraints.anchor = GridBagConstraints.WEST;
			gridConstraints.insets = new Insets(0, 5, 5, 5);
			add(new JLabel(bundle.getString("export_traffic_count_data_not_a_traffic_qn", qnnaire.getName())),
					gridConstraints);
		}

		public QuestionnaireTransferObject getResult() {
			return null;
		}

	}

}
