/*
 * Exports the review data of one chosen questionnaire into a CSV file through a wizard.
 * doSwitchSteps dispatches integer step codes, and each handler returns the next one. Data shared
 * between steps lives in the Hashtable, mainly the selected questionnaire and the destination File
 * under DEST_FILE. After the inherited questionnaire selection, executeServiceAction jumps to the
 * file chooser, and an existing file leads to an overwrite question. The export itself runs as a
 * background command that reports its result step through handleWorkflow rather than by a return
 * value.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.ResultManagementBD;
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

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;

/**
 * Class to export review data of questionnaires as CSV.
 */
public class ReviewDataExportAction extends AbstractQuestionnaireSelectAndDoAction {
	
	/** internal wizard states */
	private static final int SELECT_DEST_FILE = 10;
	/**
	 * Codes 10 to 15 stay clear of the inherited steps 0, 3 and 4 handled in doSwitchSteps.
	 */
	private static final int EXPORT = 11;
	private static final int DEST_FILE_EXISTS = 12;
	private static final int EXPORT_OVERWRITE = 13;
	private static final int SUCCESS = 14;
	private static final int EXPORT_FAILED = 15;

	/** Wizard step data string */
	private static final String DEST_FILE = "dest_file";
	
	@Override
    protected void setDialogTitle(WizardDialog dialog) {
        dialog.setTitle(bundle.getString("export_review_data"));
    }
	
	@Override
	protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, final int nextStep) {

		int upComming = -1;

        switch (nextStep) {
            case 0:
                upComming = selectOutOfFileListService( dialog, data );
                break;
            case 3:
                upComming = commError(dialog, data);
                break;
            case 4:
                upComming = serviceFailedError(dialog, data);
                break;
            case SELECT_DEST_FILE:
            	upComming = doSelectDestFile(dialog, data);
            	break;
            case EXPORT:
            	upComming = export(dialog, data, false);
            	break;
            case DEST_FILE_EXISTS:
            	upComming = getFileExistsAlternative(dialog, data);
            	break;
            case EXPORT_OVERWRITE:
            	upComming = export(dialog, data, true);
            	break;
            case SUCCESS:
            	upComming = successMessage(dialog, data);
            	break;
            case EXPORT_FAILED:
            	upComming = exportFailed(dialog, data);
            	break;
            default:
                upComming = -1;
        }

        return upComming;
	}

	/**
	 * Returns step 2 after the user acknowledges the dialog; the file name in the text comes from
	 * the File under DEST_FILE, which must be set by then.
	 */
	private int successMessage(WizardDialog dialog, Hashtable<String, Object> data) {
		String successMessage = bundle.getString("export_success",
				((File) data.get(DEST_FILE)).getName());
		JOptionPane.showMessageDialog(dialog, successMessage,
				bundle.getString("information"),
				JOptionPane.INFORMATION_MESSAGE);
		return 2;
	}

	private int exportFailed(WizardDialog dialog, Hashtable<String, Object> data) {
		JOptionPane.showMessageDialog(dialog, bundle
				.getString("export_failed"), bundle.getString("error"),
				JOptionPane.ERROR_MESSAGE);
		// After the error notice the wizard continues with step 1.
		return 1;
	}

	private int doSelectDestFile(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, false, true, true);
        dialog.setActualStep(2);
        String destFileName = null;
        
        File destFile = null;

        FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("export_DestFile_Label"), 
        		1, dialog);
        fileSelectPanel.setAcceptAllFileFilterUsed(false);
        QuestionnaireTransferObject qnnaire = 
            (QuestionnaireTransferObject)data.get("selectedQnnaireTo");      
        // The suggested name is the questionnaire name plus ".csv", or empty if no questionnaire
        // is stored.
        fileSelectPanel.setSelectedFileName(
        		(qnnaire != null) ? qnnaire.getName() + ".csv" : "");
        int lastStep = 0;
        
        // Only CSV files are offered
        fileSelectPanel.setFileFilter(
        		new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
        
        dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
        dialog.show();
        int button = dialog.getPressedButton();
        if (button == 1)
        {
            return 1;
        }
        else if (button == 3)
        {
            // lastStep is 0, so button 3 leads back to the questionnaire selection.
            return lastStep;
        }
        
        destFileName = (String)dialog.getResult();
        
        // A blank name or a bare ".csv" is rejected; with button 0 the chooser is shown again. For
        // example, a result of ".csv" returns SELECT_DEST_FILE.
        if (null != destFileName 
        		&& destFileName.length() >= 1
        		&& ! destFileName.equals(".csv")) {
        	destFile = new File(destFileName);
        	data.put(DEST_FILE, destFile);
        } else if (button == 0) {
        	// no usable file name given: ask again
        	return SELECT_DEST_FILE;
        }
        
        return EXPORT;
	}

	private int getFileExistsAlternative(WizardDialog dialog, Hashtable<String, Object> data) {
		File file = (File)data.get(DEST_FILE);
		if (file != null && file.exists()) {
			String options = bundle.getString("export_dest_file_exists", file.getName()) 
					+ "\n" + bundle.getString("export_dest_file_already_exists_options");
			// The wizard is made non-modal while it is shown behind the confirmation, then made
			// modal and hidden again afterwards.
			dialog.setModal(false);
			dialog.show();
            int choice = JOptionPane.showConfirmDialog(dialog,
                    options,
                    bundle.getString("warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            dialog.setModal(true);
            dialog.hide();
            if (JOptionPane.YES_OPTION == choice) {
            	// overwrite the existing file
            	return EXPORT_OVERWRITE;
            } else if (JOptionPane.NO_OPTION == choice) {
            	return SELECT_DEST_FILE;
            } else {
            	// ESC or Cancel: no more ques
            	return 1;
            }
		} else {
			// If the file no longer exists at this point, the flow returns to step 0.
			return 0;
		}
	}
	
	private int export(final WizardDialog dialog, final Hashtable<String, Object> data, boolean overwrite) {
		File file = (File)data.get(DEST_FILE);
		// Without the overwrite flag an existing file diverts to DEST_FILE_EXISTS;
		// EXPORT_OVERWRITE calls this with true to skip that check.
		if (file != null 
		   && file.exists() 
		   && ! overwrite) {
			return DEST_FILE_EXISTS;
		}

		// run the export in the background
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(
				new CXAbstractCommandoAdapter() {

					private void initWaitScreen() {
						waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(), 
								ReviewDataExportAction.this.bundle.getString("export_review_data"), dialog.getTitle() + ": " +
								((QuestionnaireTransferObject)data.get("selectedQnnaireTo")).getName() 
								+ " ...", false);
					}
					
					// The cursor change wraps only the export; handleWorkflow then continues the
					// wizard with the step that exportCSV returned.
					public void execute() {
						initWaitScreen();
						QuestAdminApplication.setWaitCursor();
						int rvalue = ReviewDataExportAction.this.exportCSV(dialog, data, waitScreen);
						QuestAdminApplication.setStandardCursor();
						ReviewDataExportAction.this.handleWorkflow(rvalue, dialog, data);
					}
		});
		
		// Step 7 is returned at once while the command runs; the real outcome, SUCCESS or
		// EXPORT_FAILED, reaches handleWorkflow when exportCSV finishes.
		return 7;
	}

	private int exportCSV(WizardDialog dialog, @SuppressWarnings("rawtypes") Hashtable data, IProgressCallback progress) {
		File file = (File)data.get(DEST_FILE);
		QuestionnaireTransferObject qnnaire = 
			(QuestionnaireTransferObject)data.get("selectedQnnaireTo");
		ResultManagementBD resultManagement = new 
					ResultManagementBD(new LoginDataQuestAdminImpl(), true);
		
		FileWriter fw = null;
		try {
			// The whole CSV is fetched as one value and written in a single call. Any Throwable,
			// including a failure from the result service, yields EXPORT_FAILED, and the writer is
			// closed quietly either way.
			fw = new FileWriter(file);
			fw.write(resultManagement.getReviewDataCSV(qnnaire.getName()).toString());
		} catch (Throwable e) {
			return EXPORT_FAILED;
		}
		finally 
		{
			IOUtils.closeQuietly(fw);
		}
		return SUCCESS;
	}

	/**
	 * Returns step 2 directly; in this wizard the work starts from executeServiceAction and the
	 * file chooser instead.
	 */
	@Override
	public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		return 2;
	}

	@Override
	protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		return SELECT_DEST_FILE;
	}

	@Override
	protected String[] getSteps() {
		// Step labels come from one bundle entry split at newlines.
		return bundle.getBundle().getStringArrayWithException("export_steps_review_data", "\n");
	}	
}
