package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.QnnaireI18NTextModel;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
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

/**
 * Wizard importing translated texts from an Excel file into the open questionnaire. Each handler
 * returns the next step id. The data Hashtable carries the questioning, format, file and error
 * results between steps.
 */
public class QuestioningImporter extends AbstractQuestioningImportExport {

	// ////////////////////////////////////////
	// static fields
	// ////////////////////////////////////////

	private static Category cat = Category.getInstance(QuestioningImporter.class.getName());

	// ////////////////////////////////////////
	// constants
	// ////////////////////////////////////////

	private static final int SELECT_IMPORT_FILE = 11;
	/**
	 * Step ids start at 11, which keeps them apart from the bare codes -1 and 0 to 4 that
	 * handleWorkflow also dispatches on.
	 */
	private static final int IMPORT = 12;
	private static final int IMPORT_FILE_NOT_EXISTS = 13;

	private static final int IMPORT_WITHOUT_CHECK = 14;
	private static final int SUCCESS_WITH_ERRORS = 15;
	private static final int SELECT_IMPORT_FORMAT = 16;

	/**
	 * Index in the format choice list. The list holds a single entry, so 0 is the only valid
	 * index.
	 */
	private static final int FORMAT_I18N = 0;

	/**
	 * Keys into the data Hashtable shared by all steps.
	 */
	private static final String IMPORT_FILE = "destFile";
	private static final String IMPORT_ERRORS = "importErrors";
	private static final String FORMAT = "Format";
	private static final String FAILED_MESSAGE = "Failed message";

	// ////////////////////////////////////////
	// constructor
	// ////////////////////////////////////////

	public QuestioningImporter(EditorUIPanel uiPanel, MainPanel main) {
		super(uiPanel, main);
	}

	// ////////////////////////////////////////
	// methods
	// ////////////////////////////////////////

	public void doAction(Questioning questioning) {
		// Hashtable rejects null values, so a null questioning is refused up front.
		if (null == questioning)
			throw new IllegalArgumentException();
		WizardDialog dialog = new WizardDialog(QuestEditorApplication.getQuestAppFrame(), true);
		dialog.setTitle(bundle.getString("import_title"));
		Hashtable data = new Hashtable();
		data.put("questioning", questioning);
		handleWorkflow(SELECT_IMPORT_FORMAT, dialog, data);
	}

	/**
	 * Handles the workflow
	 * 
	 * @param startStep
	 *            the start action
	 * @param dialog
	 *            the dialog to display
	 * @param data
	 *            the data to use
	 */
	public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
		// Codes 0 and 3 are aliases of SELECT_IMPORT_FORMAT and SUCCESS_WITH_ERRORS. Code 4 shows
		// the failure dialog. Any unknown code ends the loop through -1.
		int nextStep = startStep;

		// steps 1, 2 and -1 end the workflow
		while (nextStep != 1 && nextStep != 2 && nextStep != -1) {
			switch (nextStep) {
			case 0:
			case SELECT_IMPORT_FORMAT:
				nextStep = selectFilter(dialog, data);
				break;
			case SELECT_IMPORT_FILE:
				nextStep = doSelectDestFile(dialog, data);
				break;
			case IMPORT:
				nextStep = doImport(dialog, data);
				break;
			case IMPORT_FILE_NOT_EXISTS:
				nextStep = getFileNotExistsMessage(dialog, data);
				break;
			case 3:
			case SUCCESS_WITH_ERRORS:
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
	 * Select filter
	 * 
	 * @param dialog
	 *            the dialog to display
	 * @param data
	 *            the data to use
	 * @return int state to indicate next steps or end
	 */
	public int selectFilter(WizardDialog dialog, Hashtable data) {
		dialog.setButtonState(false, true, false, true);
		Vector items = new Vector();
		items.add(bundle.getString("import_I18N_Format"));

		final ChoicePanel formatChoice = new ChoicePanel(items);
		formatChoice.setSelectionMode(0);
		dialog.setUserPanel(formatChoice, formatChoice);

		final ChoicePanel cp = formatChoice;
		final WizardDialog wd = dialog;
		final JList itemList = formatChoice.getItemList();

		ListSelectionListener lsListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int formatIdx = cp.getSelectedIndex();

				if (formatIdx == FORMAT_I18N) {
					// An index of -1, meaning nothing is selected, leaves the step list unchanged.
					wd.setSteps(bundle.getBundle().getStringArrayWithException("import_steps_i18n", "\n"));
				}
				wd.repaint();
			}
		};
		itemList.addListSelectionListener(lsListener);
		// call listener for the first time for correctly displaying
		lsListener.valueChanged(new ListSelectionEvent(itemList, 0, 0, false));

		dialog.setActualStep(1);

		dialog.show();

		// Button 1 ends the whole wizard with code 1.
		if (dialog.getPressedButton() == WizardDialog.CANCEL)
			return 1;

		// hier war wohl nichts ausgewählt? Sonst keine Auswahl mehr möglich
		int index = formatChoice.getSelectedIndex();
		// Im Import erst die Art auswählen
		if (index == -1) {
			// The step is shown again on a fresh panel until a format is picked or button 1 is
			// pressed. Each retry adds a stack frame.
			return selectFilter(dialog, data);
		}
		data.put(FORMAT, new Integer(index));
		// Both branches are identical because only one format exists.
		if (index == FORMAT_I18N) {
			dialog.setSteps(bundle.getBundle().getStringArrayWithException("import_steps_i18n", "\n"));
			return SELECT_IMPORT_FILE;
		} else {
			dialog.setSteps(bundle.getBundle().getStringArrayWithException("import_steps_i18n", "\n"));
			return SELECT_IMPORT_FILE;
		}
	}

	/**
	 * Select the target file
	 * 
	 * @param dialog
	 *            the dialog to display
	 * @param data
	 *            the data to use
	 * @return int state to indicate next steps or end
	 */
	protected int doSelectDestFile(WizardDialog dialog, Hashtable data) {
		dialog.setButtonState(true, false, true, true);
		File importFile = null;
		FileSelectPanel fileSelectPanel = new FileSelectPanel(bundle.getString("import_File_Label"), 0,
				dialog);
		fileSelectPanel.setAcceptAllFileFilterUsed(false);
		// Schritt zurückspringen, wenn Pfad nicht verändert werden kann
		int lastStep = SELECT_IMPORT_FORMAT;
		// vorhandene Voreinstellung setzen, falls noch nicht importiert wurde
		if (null != data.get(IMPORT_FILE))
			fileSelectPanel.setDefault(((File) data.get(IMPORT_FILE)).getPath());
		String extension = "";
		// Without a stored format, the extension stays "" and no file filter is set. Any format
		// other than FORMAT_I18N throws.
		if (null != data.get(FORMAT)) {
			int format = ((Integer) data.get(FORMAT)).intValue();
			switch (format) {
			case FORMAT_I18N:
				dialog.setActualStep(2);
				lastStep = SELECT_IMPORT_FORMAT;
				fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.EXCEL));
				extension = ".xls";
				break;
			default:
				throw new IllegalStateException();
			}
		}
		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
		dialog.show();
		if (dialog.getPressedButton() == WizardDialog.CANCEL)
			return 1;
		if (dialog.getPressedButton() == WizardDialog.FINISH) {
			String importFileName = (String) dialog.getResult();
			// Only the length is checked, not the suffix. With ".xls" the trimmed name needs at
			// least 5 characters, e.g. "a.xls", or this step is shown again.
			if (null == importFileName || importFileName.trim().length() < extension.length() + 1)
				return SELECT_IMPORT_FILE;
			importFile = new File(importFileName);
			data.put(IMPORT_FILE, importFile);
		}
		// evtl. noch zurückspringen
		if (dialog.getPressedButton() == WizardDialog.BACK)
			return lastStep;
		return IMPORT;
	}

	/**
	 * Do the import of selected file
	 * 
	 * @param dialog
	 *            the dialog to display
	 * @param data
	 *            the data to use
	 * @return int state to indicate next steps or end
	 */
	protected int doImport(WizardDialog dialog, Hashtable data) {
		File file = (File) data.get(IMPORT_FILE);
		// A missing file leads to a message and then back to file selection.
		if (!file.exists()) {
			if (cat.isDebugEnabled())
				cat.debug("File " + file.getPath() + " not exists");
			return IMPORT_FILE_NOT_EXISTS;
		}
		if (null != data.get(FORMAT)) {
			QuestEditorApplication.setWaitCursor();
			// first test import; if identifier not equal, ask user, if he
			// wants to override current items
			int format = ((Integer) data.get(FORMAT)).intValue();
			if (format == FORMAT_I18N) {
				// A test import on a copy runs first. Only when it succeeds, with 3 or
				// SUCCESS_WITH_ERRORS, is the live questioning imported, so a failed import leaves
				// the model untouched. The live run passes false, so the user is not asked a
				// second time.
				Questioning questioningCopy = MQFModel.copyQuestioning(main.getModel().getQuestioning());
				int rValue = importI18N(dialog, data, questioningCopy, true);
				if (rValue == 3 || rValue == SUCCESS_WITH_ERRORS) {
					rValue = importI18N(dialog, data, main.getModel().getQuestioning(), false);
					main.updateAllNodes();
				}
				QuestEditorApplication.setStandardCursor();
				return rValue;
			}
			QuestEditorApplication.setStandardCursor();
			throw new IllegalStateException();
		}
		throw new IllegalStateException();
	}

	/**
	 * Import questioning
	 * 
	 * @param dialog
	 *            the dialog to display
	 * @param data
	 *            the data to use
	 * @param questioning
	 *            the questioning
	 * @return int state to indicate next steps or end
	 */
	private int importI18N(WizardDialog dialog, Hashtable data, Questioning questioning, boolean preImportTest) {
		// If storeChanges returns false, the wizard ends with code 1.
		if (!storeChanges(dialog, data))
			return 1;
		try {
			// Import der Übersetzungen aus Datei
			File file = (File) data.get(IMPORT_FILE);
			File mqfFile = new File(main.getFilePath());
			String name = mqfFile.getName();
			QnnaireI18NTextModel i18nModel = new QnnaireI18NTextModel(questioning, name);
			HSSFWorkbook wb = null;
			try {
				// Any failure to open the file as an Excel workbook maps to the failure step 4
				// with the invalid-file message.
				POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
				wb = new HSSFWorkbook(fs);
			} catch (Exception ex) {
				cat.error("Error importing i18n texts - invalid file");
				data.put(FAILED_MESSAGE, bundle.getString("import_failed_invalid_file"));
				// ERROR bringt Dialog
				return 4;
			}
			// 2 repräsentiert FILE_CHECK_NEEDED, alle anderen Returns sind
			// bereits eindeutig
			int importResult = i18nModel.setI18NTextImport(wb, true);
			if (importResult == 2) {
				// Only the test run asks for confirmation. The live run repeats the import without
				// the check straight away.
				if (preImportTest) {
					if (!getTryImportConfirm(dialog, data))
						return 1;
					importResult = i18nModel.setI18NTextImport(wb, false);
				} else {
					importResult = i18nModel.setI18NTextImport(wb, false);
				}
			}
			// Model result 0 maps to success 3, and 1 maps to partial success with messages. Every
			// other result ends in failure step 4.
			if (importResult == 0) {
				return 3;
			} else if (importResult == 1) {
				data.put(IMPORT_ERRORS, i18nModel.getImportMessages());
				return SUCCESS_WITH_ERRORS;
			} else if (importResult == 4) {
				cat.error("Error importing i18n texts - invalid header rows");
				data.put(FAILED_MESSAGE, bundle.getString("import_failed_invalid_file"));
			} else if (importResult == 5) {
				cat.error("Error importing i18n texts - no valid language");
				data.put(FAILED_MESSAGE, bundle.getString("import_failed_no_languages"));
			} else if (importResult == 6) {
				cat.error("Error importing i18n texts - invalid chapter names");
				// Code 6 stores an error list instead of FAILED_MESSAGE, so importFailed shows the
				// list dialog. Other codes show the failure message without detail.
				data.put(IMPORT_ERRORS, i18nModel.getImportErrors());
			} else {
				cat.error("Error importing i18n texts");
				data.put(FAILED_MESSAGE, "");
			}
			return 4;
		} catch (Throwable ex) {
			cat.error("Error importing i18n texts", ex);
			data.put(FAILED_MESSAGE, ex.toString());
			return 4;
		}
	}

	/**
	 * show confirmdialog if languagetexts should be taken over
	 * 
	 * @param wizard
	 *            the dialog
	 * @param data
	 *            the data (not used)
	 * @return true if user wants to take over texts
	 */
	private boolean getTryImportConfirm(WizardDialog wizard, Hashtable data) {
		// A modal show would block until the wizard closed. Made non-modal, the wizard stays
		// visible behind the confirm dialog, and modality is restored afterwards.
		wizard.setModal(false);
		wizard.show();
		int i = JOptionPane.showConfirmDialog(wizard, bundle.getString("changenum_differs"),
				bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		wizard.hide();
		wizard.setModal(true);
		// Only OK counts as consent; cancelling or closing the dialog returns false.
		return 0 == i;
	}

	/**
	 * after successful import, show message dialog with warning list if there
	 * are warnings
	 * 
	 * @param dialog
	 *            the dialog
	 * @param data
	 *            the data to use
	 * @return int state to end the workflow
	 */
	private int successMessage(WizardDialog dialog, Hashtable data) {
		String message = null;
		Vector errorIds = (Vector) data.get(IMPORT_ERRORS);
		String[] importFileName = { ((File) data.get(IMPORT_FILE)).getName() };
		// IMPORT_ERRORS is filled on partial success, which switches this to the warning dialog
		// with details.
		if (errorIds != null && errorIds.size() > 0) {
			Object[] buttons = { bundle.getString("Ok") };
			message = bundle.getString("import_partial_success", importFileName);
			// call message dialog
			HintDialog.showOptionHintDialog(dialog, message, JOptionPane.WARNING_MESSAGE,
					buttons, buttons[0], errorIds, bundle.getString("import_message_details"),
					null);

		} else {
			message = bundle.getString("import_success", importFileName);
			JOptionPane.showMessageDialog(dialog, message, bundle.getString("Information"),
					JOptionPane.INFORMATION_MESSAGE);
		}
		// Code 2 ends the workflow loop.
		return 2;
	}

	/**
	 * if file not exists, confirmdialog with message
	 * 
	 * @param dialog
	 *            the dialog to display
	 * @param data
	 *            the data to use
	 * @return int state to indicate errors
	 */
	private int getFileNotExistsMessage(WizardDialog dialog, Hashtable data) {
		if (cat.isDebugEnabled())
			cat.debug("File not exists, reentry import file name");
		JOptionPane.showMessageDialog(dialog, bundle.getString("import_file_not_exists",
				new String[] { ((File) data.get(IMPORT_FILE)).getName() }),
				bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
		// Back to file selection, where the missing path is prefilled from data.
		return SELECT_IMPORT_FILE;
	}

	/**
	 * 
	 * dialog, if import failed -> information of cause by failed message, if
	 * exist
	 * 
	 * @param dialog
	 *            the dialog
	 * @param data
	 *            the data to use
	 * @return return next step
	 */
	private int importFailed(WizardDialog dialog, Hashtable data) {
		// Both dialogs may appear one after another. With neither key set, nothing is shown.
		if (data.get(IMPORT_ERRORS) != null) {
			Vector<String> errorMessages = (Vector) data.get(IMPORT_ERRORS);
			String headerText = bundle.getString("import_failed_details");
			String footerText = "";
			HintDialog diag = new HintDialog(dialog, headerText, errorMessages,
					footerText);
			diag.setVisible(true);
		}
		if (data.get(FAILED_MESSAGE) != null) {
			String message = bundle.getString("import_failed");
			// The failure detail is appended directly to the generic text, with no separator.
			message += (String) data.get(FAILED_MESSAGE);
			JOptionPane.showMessageDialog(dialog, message, bundle.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
		}
		// A failure always ends the wizard.
		return 1;
	}
}
