/*
 * Runs a wizard that imports translated texts from an Excel .xls file into the questioning of the
 * main model. handleWorkflow is a state loop: each step method shows a page or message on the
 * shared WizardDialog, stores choices in the data Hashtable under string keys, and returns the
 * next step code. Codes 1, 2 and -1 end the loop. The usual path is format choice, then file
 * choice, then import, then a success or failure message. The import first runs on a copy of the
 * questioning, and is repeated on the real questioning only when that trial succeeds; the tree
 * nodes are then refreshed.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.QnnaireI18NTextModel;
import de.dalvorio.mQuest.qe.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.qe.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.qe.questCore.gui.HintDialog;
import de.dalvorio.mQuest.qe.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Category;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class QuestioningImporter extends AbstractQuestioningImportExport {
	private static Category cat = Category.getInstance(QuestioningImporter.class.getName());

	/**
	 * Step codes for handleWorkflow. The literals 0 (start), 1 (cancel), 2 (finished), 3 (success)
	 * and 4 (failure) are also used as step codes.
	 */
	private static final int SELECT_IMPORT_FILE = 11;
	private static final int IMPORT = 12;
	private static final int IMPORT_FILE_NOT_EXISTS = 13;
	private static final int IMPORT_WITHOUT_CHECK = 14;
	private static final int SUCCESS_WITH_ERRORS = 15;
	private static final int SELECT_IMPORT_FORMAT = 16;

	/**
	 * Index of the only entry in the format list.
	 */
	private static final int FORMAT_I18N = 0;

	/**
	 * Keys into the data Hashtable, which carries state between the steps of one run.
	 */
	private static final String IMPORT_FILE = "destFile";
	private static final String IMPORT_ERRORS = "importErrors";

	private static final String	FORMAT = "Format";
	private static final String	FAILED_MESSAGE = "Failed message";

	public QuestioningImporter(EditorUIPanel uiPanel, MainPanel main) {
		super(uiPanel, main);		
	}
	
	public void doAction(Questioning questioning) {
		if (null == questioning) { throw new IllegalArgumentException(); }
		
		WizardDialog dialog = new WizardDialog(QuestEditorApplication.getQuestAppFrame(), true);
		dialog.setTitle(bundle.getString("import_title"));
		
		Hashtable data = new Hashtable();
		data.put("questioning", questioning);
		
		// Step 0 starts at the format choice. The call returns only after the loop reaches an
		// ending code.
		handleWorkflow(0, dialog, data);
	}

	public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
		int nextStep = startStep;
		// steps 1, 2 and -1 end the workflow
		while (1 != nextStep && 2 != nextStep && -1 != nextStep) {
			// Step 0 and SELECT_IMPORT_FORMAT both lead to the format page. Any unknown code
			// becomes -1 and ends the loop.
			switch (nextStep) {
				case 0:
					nextStep = selectFilter(dialog, data);
					break;

				case SELECT_IMPORT_FORMAT:
					nextStep = selectFilter(dialog, data);
					break;

				case IMPORT:
					nextStep = doImport(dialog, data);
					break;

				case SELECT_IMPORT_FILE:
					nextStep = doSelectDestFile(dialog, data);
					break;

				case IMPORT_FILE_NOT_EXISTS:
					nextStep = getFileNotExistsMessage(dialog, data);
					break;

				// Full success (3) and partial success share this step. successMessage shows error
				// details only if IMPORT_ERRORS holds a non-empty Vector.
				case SUCCESS_WITH_ERRORS:
					nextStep = successMessage(dialog, data);
					break;
					
				case 3:
					nextStep = successMessage(dialog, data);
					break;

				case 4:
					nextStep = importFailed(dialog, data);
					break;
					
				default:
					nextStep = -1;
					break;
			}
		}
	}

		/**
		 * Returns 1 when button 1 is pressed. With no selection it shows itself again. Otherwise
		 * it stores the selected index under FORMAT and returns SELECT_IMPORT_FILE.
		 */
		public int selectFilter(WizardDialog dialog, Hashtable data) {
			dialog.setButtonState(false, true, false, true);
			
			Vector items = new Vector();
			items.add(bundle.getString("import_I18N_Format"));
			ChoicePanel formatChoice = new ChoicePanel(items);
			formatChoice.setSelectionMode(0);
			dialog.setUserPanel(formatChoice, formatChoice);
			
			final ChoicePanel cp = formatChoice; 
			final WizardDialog wd = dialog;
			JList itemList = formatChoice.getItemList();

			ListSelectionListener lsListener = new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e){
					final int formatIdx = cp.getSelectedIndex();
					if (formatIdx == 0) {
						wd.setSteps(bundle.getBundle().getStringArrayWithException("import_steps_i18n", "\n"));		
					}
					wd.repaint();
				}
			};
			itemList.addListSelectionListener(lsListener);
			// Calls the listener once by hand, so the step list is set before the dialog is first
			// shown.
			lsListener.valueChanged(new ListSelectionEvent(itemList, 0,0,false));

			dialog.setActualStep(1);
			dialog.show();
			if (dialog.getPressedButton() == 1) {
				return 1;
			}
	
			int index = formatChoice.getSelectedIndex();
			if (index == -1) {
				// Each confirm with nothing selected adds one recursive call, which reopens the
				// same page.
				return selectFilter(dialog, data);
			}

			data.put(FORMAT, new Integer(index));
	
			// Both branches set the same steps and return the same code, because the I18N format
			// is the only one offered.
			if (index == FORMAT_I18N) {
				dialog.setSteps(bundle.getBundle().getStringArrayWithException("import_steps_i18n", "\n"));
				return SELECT_IMPORT_FILE;
			}
			
			dialog.setSteps(bundle.getBundle().getStringArrayWithException("import_steps_i18n", "\n"));
			return SELECT_IMPORT_FILE;
		}
		
		/**
		 * Returns 1 on button 1 and lastStep on button 3. It returns SELECT_IMPORT_FILE when a
		 * confirmed name is too short. Otherwise it stores the file under IMPORT_FILE and returns
		 * IMPORT.
		 */
		protected int doSelectDestFile(WizardDialog dialog, Hashtable data) {
			dialog.setButtonState(true, false, true, true);
			File importFile = null;

			FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("import_File_Label"), 0, dialog);
			fileSelectPanel.setAcceptAllFileFilterUsed(false);
			// Target of the back button. The I18N branch below changes it to 0, which is the
			// format step.
			int lastStep = SELECT_IMPORT_FORMAT;
			
			// default
			if (null != data.get(IMPORT_FILE)) {
				// Pre-fills the field with the file chosen earlier, so going back and forth keeps
				// the choice.
				fileSelectPanel.setDefault(((File)data.get(IMPORT_FILE)).getPath());
			}
			
			String extension = "";
			if (null != data.get(FORMAT)) {				
				int format = ((Integer)data.get(FORMAT)).intValue();
				if (format == FORMAT_I18N) {					
					dialog.setActualStep(2);
					lastStep = 0;
					fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.EXCEL));
					extension = ".xls";
				} else {
					// Any other stored format index is rejected.
					throw new IllegalStateException();	
				}
			}
			dialog.setUserPanel(fileSelectPanel, fileSelectPanel);

			dialog.show();

			if (dialog.getPressedButton() == 1) {
				return 1;
			}
			
			if (dialog.getPressedButton() == 0) {
				String importFileName = (String)dialog.getResult();
				//if invalid field not save value
				if                                    (null == importFileName 
					|| importFileName.trim().length() < extension.length() + 1) {
					// With extension ".xls", a trimmed name must have at least 5 characters. For
					// example, ".xls" (4 characters) shows the page again, while "a.xls" (5
					// characters) passes.
					return SELECT_IMPORT_FILE;
				}
				importFile = new File(importFileName);
				data.put(IMPORT_FILE, importFile);				
			}
			
			if (dialog.getPressedButton() == 3) {
				// Back is checked after the file was stored, so the choice survives going back.
				return lastStep;
			}
			
			return IMPORT;
		}
	
		protected int doImport(WizardDialog dialog, Hashtable data) {
			File file = (File)data.get(IMPORT_FILE);
			
			// A missing file leads to an error message and then back to file selection.
			if (!file.exists()) {
				if (cat.isDebugEnabled()) cat.debug("File " + file.getPath() + " not exists");
				return IMPORT_FILE_NOT_EXISTS;
			}
			
			if (null != data.get(FORMAT)) {
				QuestEditorApplication.setWaitCursor();
				int format = ((Integer)data.get(FORMAT)).intValue();
				if (format == FORMAT_I18N) {
					// first try with copy
					Questioning questioningCopy = MQFModel.copyQuestioning(main.getModel().getQuestioning());
					int rValue = importI18N(dialog, data, questioningCopy, true);
					// Only full success (3) or SUCCESS_WITH_ERRORS repeats the import on the
					// model's questioning. Codes 1 and 4 are returned unchanged.
					if( rValue == 3 || rValue == SUCCESS_WITH_ERRORS ) {
						// now do the import for real on the original tree
						rValue = importI18N(dialog, data, main.getModel().getQuestioning(), false);
						// Refreshes the tree after the real import so that the new texts are
						// shown.
						main.updateAllNodes();
					}
					QuestEditorApplication.setStandardCursor();
					return rValue;
				} else {
					QuestEditorApplication.setStandardCursor();
					throw new IllegalStateException();	
				}
			}
			throw new IllegalStateException();	
		}
			
		/**
		 * Returns 1 for cancel, 3 for success, SUCCESS_WITH_ERRORS, or 4 for failure. On failure
		 * the reason is left in data under FAILED_MESSAGE or IMPORT_ERRORS, where importFailed
		 * reads it.
		 */
		private int importI18N(WizardDialog dialog, Hashtable data, Questioning questioning, boolean preImportTest) {
			if (!storeChanges(dialog, data)) {
				return 1;
			}

			try {
				File file = (File)data.get(IMPORT_FILE);

				//Nur filename verwenden
				File	mqfFile	= new File( main.getFilePath());
	
				// Only the name of the main model's file is passed on, not its directory.
				String	name	= mqfFile.getName();
				QnnaireI18NTextModel i18nModel = new QnnaireI18NTextModel(questioning, name);			

				HSSFWorkbook wb = null;
				// try-with-resources closes the input stream once the workbook has been built, on
				// success or on error.
				try(FileInputStream fileInputStream = new FileInputStream(file)) {
					POIFSFileSystem fs = new POIFSFileSystem(fileInputStream);
					wb = new HSSFWorkbook(fs);
				} catch(Exception ex) {
					cat.error("Error importing i18n texts - invalid file");
					data.put(FAILED_MESSAGE, bundle.getString("import_failed_invalid_file"));
					return 4;
				}
				
				// Called first with true. If it returns 2, it is called again with false. The
				// remaining codes are mapped as follows: 0 gives 3, 1 gives SUCCESS_WITH_ERRORS,
				// and 4, 5, 6 or any other value gives 4.
				int importResult = i18nModel.setI18NTextImport(wb, true);
				if( importResult == 2 ) {
					// Only the trial run asks the user. The real run goes ahead without asking,
					// because the user has already agreed.
					if( preImportTest ) {
						// ask the user whether to go on; cancel leaves the questioning unchanged
						if( getTryImportConfirm(dialog, data) == false ){
							return 1;
						}
					}
					// now import the stuff
					importResult = i18nModel.setI18NTextImport(wb, false);
				} 

						
				if( importResult == 0 ) {
					return 3;
				} else if( importResult == 1 ) {
					data.put(IMPORT_ERRORS, i18nModel.getImportMessages());
					return SUCCESS_WITH_ERRORS;
				} else {
					if( importResult == 4) {
						cat.error("Error importing i18n texts - invalid header rows");
						data.put(FAILED_MESSAGE, bundle.getString("import_failed_invalid_file"));
					} else if( importResult == 5) {
						cat.error("Error importing i18n texts - no valid language");
						data.put(FAILED_MESSAGE, bundle.getString("import_failed_no_languages"));
					} else if( importResult == 6) {
						cat.error("Error importing i18n texts - invalid chapter names");
						// Code 6 stores a list of errors instead of a message, so importFailed
						// shows the details dialog.
						data.put(IMPORT_ERRORS, i18nModel.getImportErrors());
					} else {
						cat.error("Error importing i18n texts");
						// The empty message still sets the key, so importFailed shows the generic
						// failure text.
						data.put(FAILED_MESSAGE, "");
					}
					return 4;
				}	
			} catch (Throwable ex) {
				// Any Throwable inside the import becomes failure code 4, with the exception text
				// as the message.
				cat.error("Error importing i18n texts", ex);
				data.put(FAILED_MESSAGE, ex.toString());
				return 4;
			}
		}
	
		private boolean getTryImportConfirm(WizardDialog dialog, Hashtable data) {
			// The dialog is made non-modal so that show returns at once and the wizard stays
			// visible behind the confirm box. Modality is restored afterwards.
			dialog.setModal(false);
			dialog.show();
			int i = JOptionPane.showConfirmDialog(
				dialog,
				bundle.getString("changenum_differs"),
				bundle.getString("Warning"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
			dialog.hide();
			dialog.setModal(true);
			
			// JOptionPane.OK_OPTION is 0, so only OK continues the import.
			return (0 == i);
		}
		
		/**
		 * Shows either the partial-success dialog with error details or a plain success message.
		 * It always returns 2, which ends the workflow.
		 */
		private int successMessage(WizardDialog dialog, Hashtable data) {
			String message = null;
			Vector errorIds = (Vector)data.get(IMPORT_ERRORS);
			String[] importFileName = {((File)data.get(IMPORT_FILE)).getName()};
			if( errorIds != null && errorIds.size() > 0 ) {
				Object buttons[] = {bundle.getString("Ok")};
				message = bundle.getString("import_partial_success", importFileName);			
				HintDialog.showOptionHintDialog(
											dialog,
											message, 
											2, 
											buttons,
											buttons[0],
											errorIds,
											bundle.getString("import_message_details"),
											null);
			} else {
				message = bundle.getString("import_success", importFileName);
				JOptionPane.showMessageDialog(dialog, message, bundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
			}
			return 2;
		}

		private int getFileNotExistsMessage(WizardDialog dialog, Hashtable data) {
			if (cat.isDebugEnabled()) cat.debug("File not exists, reentry import file name");
			// Message anzeigen
			JOptionPane.showMessageDialog(
				dialog,
				bundle.getString(
					"import_file_not_exists",
					new String[] { ((File) data.get(IMPORT_FILE)).getName()}),
				bundle.getString("Error"),
				JOptionPane.ERROR_MESSAGE);

			// Returns to file selection, where the missing file's path is pre-filled.
			return SELECT_IMPORT_FILE;		
		}
		

		/**
		 * Can show both the details dialog and the message box when both keys are set. It always
		 * returns 1.
		 */
		private int importFailed(WizardDialog dialog, Hashtable data) {
			if (data.get(IMPORT_ERRORS) != null) {
				Vector	errorMessages = (Vector)data.get(IMPORT_ERRORS);
				String	headerText = bundle.getString("import_failed_details");
				String	footerText = "";
				
				HintDialog diag = new HintDialog(dialog, headerText, errorMessages, footerText);
				diag.setVisible(true);
			}
			if (data.get(FAILED_MESSAGE) != null) {
				String message = bundle.getString("import_failed");
				// The stored message is appended directly to the localized prefix, without any
				// separator.
				message += (String)data.get(FAILED_MESSAGE);
				JOptionPane.showMessageDialog(dialog, message, bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}

			return 1;
		}
}
