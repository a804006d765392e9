/*
 * Drives a wizard that exports a selected questionnaire's results to an Excel workbook.
 * doSwitchSteps dispatches on the step codes SELECT_OPTIONS through EXPORT. The language step
 * loads the questionnaire entity, then a template file and a destination file are picked, and the
 * EXPORT step hands control to the superclass. doServiceAction reads everything those steps put
 * into the shared data table and runs ExcelReportExporter. The chosen template and destination
 * paths are also stored as preferences in QuestAppRepository, so the next run starts from them.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questReport.excel.ExcelReportExporter;
import de.dalvorio.mQuest.questReport.excel.QuestServerExcelReportSourceImpl;
import de.dalvorio.mQuest.questReport.util.CXResourceBundleEnumReport;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ExcelReportCreatorAction extends AbstractQuestionnaireSelectAndDoAction {

	private static final Logger LOGGER = Logger.getLogger(ExcelReportCreatorAction.class);

	/**
	 * Step codes returned by the step methods and dispatched in doSwitchSteps; doSwitchSteps
	 * passes any other code to the superclass.
	 */
	private static final int SELECT_OPTIONS = 12;	
	private static final int SELECT_TEMPLATE_FILE = 13;
	private static final int SELECT_DEST_FILE = 14;
	private static final int EXPORT = 15;

	/**
	 * Keys of the shared wizard data table; the file entries hold File objects, whose toString
	 * gives the path that doServiceAction reads.
	 */
	private static final String DEST_FILE_DATA_TYPE = "destFile";
	private static final String TEMPLATE_FILE_DATA_TYPE = "templatetFile";

	/**
	 * Preference keys under which the last template and destination paths are kept between runs.
	 */
	private static final String CURRENT_REPORT_TEMPLATE = "excelReportTemplateFile";
	private static final String CURRENT_REPORT_DESTINATION = "excelReportDestFile";

	private static final String LANGUAGE_IDX_DATA_TYPE = "LANGUAGE_IDX_DATA_TYPE";
	private static final String LANGUAGE_DATA_TYPE = "LANGUAGE_DATA_TYPE";

	private static final String QNNAIRE_ENTITY_DATA_TYPE = "QNNAIRE_ENTITY_DATA_TYPE";

	CXResourceBundleEnumReport wizBundle = CXResourceBundleEnumReport.reportWizard;

	QuestAppRepository appRepository = new QuestAppRepository();

	enum Overwrite {
		YES, NO, CANCEL
	}

	/**
	 * Needs the template, destination, questionnaire entity and language entries set by the
	 * earlier steps. A missing file entry throws NullPointerException, which the Throwable branch
	 * wraps in an UncheckedException. Returns the step from finishMessage, or 1 when a
	 * CheckedException was handled.
	 */
	@Override
	public int doServiceAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
		int nextStep = 1;
		try {
			String templateFile = data.get(TEMPLATE_FILE_DATA_TYPE).toString();
			String destFile = data.get(DEST_FILE_DATA_TYPE).toString();

			QuestionnaireEntity qnnaireEntity = (QuestionnaireEntity) data
					.get(QNNAIRE_ENTITY_DATA_TYPE);
			String lang = (String) data.get(LANGUAGE_DATA_TYPE);

			// The system property excludeCanceledResults, default false, tells the report source
			// whether to leave out canceled results.
			ExcelReportExporter exporter = new ExcelReportExporter( new QuestServerExcelReportSourceImpl(
					new LoginDataQuestAdminImpl(), qnnaireEntity, lang, Boolean.parseBoolean( System.getProperty("excludeCanceledResults", "false") ) ));
			// doExport returns true when the export finished incomplete, which switches the finish
			// message to a warning.
			boolean finishedIncomplete = exporter.doExport(templateFile, destFile);

			if (finishedIncomplete) {
				data.put("finishMessageType", JOptionPane.WARNING_MESSAGE);
				data.put(
								"finishMessage",
								wizBundle.getString("REPORT_GENERATED_INCOMPLETE"));
			}
			else {
				data.put(
						"finishMessage",
						wizBundle.getString("REPORTGENERATEDSUCCESSFULLY"));
			}
			// Records the written file under successFile2Open in the data table.
			data.put("successFile2Open", destFile);
			nextStep = finishMessage(dialog, data);

		} catch (CheckedException e) {
			ELFThrowableHandler.checkForBaseException(e);
		} catch (UncheckedException e) {
			throw e;
		} catch (Throwable e) {
		      LOGGER.error("Error occured during exporting the results to xlsx", e);
		      throw new UncheckedException(QuestAdminELFKeys.UNSIGNED_EXCEPTION_EXCEL_EXPORT, e,
		          new Object[] {});
		}

		return nextStep;

	}

	/**
	 * Calls the superclass executeServiceAction directly, bypassing this class's override, which
	 * would only return SELECT_OPTIONS.
	 */
	private int doExport(WizardDialog dialog, Hashtable<String, Object> data) {
		return super.executeServiceAction(dialog, data);
	}

	/**
	 * Redirects any call of executeServiceAction into the language step by returning
	 * SELECT_OPTIONS.
	 */
	@Override
	protected int executeServiceAction(WizardDialog dialog,
			Hashtable<String, Object> data) {
		return SELECT_OPTIONS;
	}

	@Override
	protected int doSwitchSteps(WizardDialog dialog,
			Hashtable<String, Object> data, int nextStep) {

		int stepAfterNextStep;
		
		// Both file steps share doSelectFile, which branches on the step code.
		switch (nextStep) {

		case SELECT_OPTIONS:
			stepAfterNextStep = doOptions(dialog, data);
			break;
		case SELECT_TEMPLATE_FILE:
			stepAfterNextStep = doSelectFile(dialog, data, nextStep);
			break;
			
		case SELECT_DEST_FILE:
			stepAfterNextStep = doSelectFile(dialog, data, nextStep);
			break;

		case EXPORT:
			stepAfterNextStep = doExport(dialog, data);
			break;

		default:
			stepAfterNextStep = super.doSwitchSteps(dialog, data, nextStep);
			break;
		}
		
		return stepAfterNextStep;

	}

	/**
	 * Shows the questionnaire's languages in a single-selection list and stores the chosen ISO
	 * code and its list index. Returns 1 on cancel, 0 on back and SELECT_TEMPLATE_FILE otherwise.
	 * The entity is fetched from the server again each time the step is shown.
	 */
	private int doOptions(WizardDialog dialog, Hashtable<String, Object> data) {
		try {
			dialog.setButtonState(true, true, false, true);
			dialog.setActualStep(1);

			QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data
					.get("selectedQnnaireTo");

			QuestServerBD bd = new QuestServerBD(new LoginDataQuestAdminImpl(), false, true);

			QuestionnaireEntity qnnaireEntity = bd
					.getQuestionnaire(qnnaireTO);

			data.put(QNNAIRE_ENTITY_DATA_TYPE, qnnaireEntity);
			
			Questioning questioning = new QuestionnaireEntityWrapper( qnnaireEntity ).getQuestioning();
			Vector beautifiedLangs = new Vector<String>();		
			// Each element is a String array holding the ISO code at index 0 and the display name
			// at index 1; only the display names are listed.
			Vector langs =  I18NXMLHelper.getBeautifiedLanguages( questioning );
			
			Enumeration e = langs.elements();
			while( e.hasMoreElements() ) {
				String[] lang = (String[])e.nextElement();
				beautifiedLangs.add( lang[1] );
			}

			ChoicePanel formatChoice = new ChoicePanel(beautifiedLangs);
			formatChoice.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

			// Reselects the index saved on an earlier pass, e.g. when the user comes back from the
			// template step.
			Object o1 = data.get(LANGUAGE_IDX_DATA_TYPE);
			if (o1 != null)
				formatChoice.setSelectedIndex(((Integer) o1).intValue());

			dialog.setUserPanel(formatChoice, formatChoice);
			dialog.setActualStep(2);
			dialog.show();

			if (dialog.getPressedButton() == WizardDialog.CANCEL) {
				return 1;
			} else if (dialog.getPressedButton() == WizardDialog.BACK) {
				return 0;
			}

			int index = formatChoice.getSelectedIndex();
			// With nothing selected the step runs again through recursion, which also fetches the
			// entity again.
			if( index==-1 ) // no item selected but next button hit
				return doOptions(dialog, data);
			// The list was filled in the order of langs, so the selected index maps straight back
			// to its ISO code.
			String isoLang = ((String[])langs.get(index))[0];
			data.put(LANGUAGE_DATA_TYPE, isoLang);
			data.put(LANGUAGE_IDX_DATA_TYPE, new Integer(index));

		} catch (CheckedException e) {
			ELFThrowableHandler.checkForBaseException(e);
		} catch (UncheckedException e) {
			throw e;
		} catch (Throwable e) {
		      LOGGER.error("Error occured during exporting the results to xlsx", e);
		      throw new UncheckedException(QuestAdminELFKeys.UNSIGNED_EXCEPTION_EXCEL_EXPORT, e,
		          new Object[] {});
		}

		return SELECT_TEMPLATE_FILE;
	}

	@Override
	protected void setDialogTitle(WizardDialog dialog) {
		dialog
				.setTitle( wizBundle.getString("GENERATE_REPORT") );

	}

	/**
	 * Labels for the four wizard stages; the second label is a fixed English word, not a bundle
	 * entry.
	 */
	@Override
	protected String[] getSteps() {
		return new String[] {
				wizBundle.getString("SELECT_QUESTIONNAIRE"), "Options",
				wizBundle.getString("SELECT_TEMPLATE"),
				wizBundle.getString("SAVE_TO") };
	}

	/**
	 * Shows a file picker for the template or the destination, depending on step. Returns the next
	 * step, the previous step, 1, or step itself to show the same picker again when the input is
	 * empty or rejected.
	 */
	protected int doSelectFile(WizardDialog dialog,
			Hashtable<String, Object> data, int step) {
		dialog.setButtonState(true, true, false, true);

		String storage = "";
		String repEntry = "";
		int nextStep = step;
		int lastStep = 0;
		String label = "";
		int fileChooserType = 0;

		switch (step) {

		case SELECT_TEMPLATE_FILE:
			storage = TEMPLATE_FILE_DATA_TYPE;
			nextStep = SELECT_DEST_FILE;
			lastStep = SELECT_OPTIONS;
			label = "Template";
			repEntry = CURRENT_REPORT_TEMPLATE;
			dialog.setActualStep(3);
			break;

		case SELECT_DEST_FILE:
			storage = DEST_FILE_DATA_TYPE;
			label = bundle.getString("export_DestFile_Label");
			nextStep = EXPORT;
			lastStep = SELECT_TEMPLATE_FILE;
			dialog.setActualStep(4);
			dialog.setButtonState(true, false, true, true);
			repEntry = CURRENT_REPORT_DESTINATION;
			fileChooserType = 1;
			break;
		}
		FileSelectPanel fileSelectPanel = new FileSelectPanel(label, fileChooserType, dialog);
		fileSelectPanel.setAcceptAllFileFilterUsed(false);
		// Lists directories so the user can navigate, plus .xlsx and .xlsm files, matched
		// case-insensitively.
		FileFilter filter = new javax.swing.filechooser.FileFilter() {
			public String getDescription() {
				return "Excel (XLSX, XLSM)";
			}

			public boolean accept(File f) {
				return f.isDirectory()
						|| f.getName().toLowerCase().endsWith(".xlsx")
						|| f.getName().toLowerCase().endsWith(".xlsm");
			}
		};		
		fileSelectPanel.setFileFilter(filter);
		
		// The path already in the data table wins over the stored preference; with neither, the
		// picker starts empty.
		String path = "";
		if (data.get(storage) != null) {
			path = (data.get(storage).toString());
		} else if (appRepository.retrievePreference(repEntry) != null) {
			path = appRepository.retrievePreference(repEntry);
		}
		fileSelectPanel.setDefault( path );
		fileSelectPanel.setSelectedFileName( path );
		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
		dialog.setVisible(true);

		int button = dialog.getPressedButton();
		// Button code 3 goes back to lastStep and code 1 returns step 1.
		if (button == 3) {
			return lastStep;
		} else if (button == 1) {
			return 1;
		}

		String selectedFileName = (String) dialog.getResult();
		if (null == selectedFileName || selectedFileName.length() < 1) {
			return step;
		}

		if (step == SELECT_DEST_FILE) {
			// Appends .xlsx when the name has neither Excel extension, so report becomes
			// report.xlsx while Report.XLSM stays as it is.
			if ( !selectedFileName.toLowerCase().endsWith(".xlsx")
					&& !selectedFileName.toLowerCase().endsWith(".xlsm")) {
				selectedFileName += ".xlsx";
			}

			File destFile = new File(selectedFileName);
			// The preference and the data entry are stored before the overwrite check, so they
			// hold this file even if the user then declines.
			appRepository.storePreference(repEntry, destFile.getAbsolutePath());
			data.put(storage, destFile);
			if (destFile.exists()) {
				Overwrite overwrite = showOverwriteConfirm(dialog, destFile);
				if (overwrite == Overwrite.YES) {
					// checkCanWriteFileAndDeleteFile decides whether the export can proceed; on
					// false the same picker is shown again.
					if (checkCanWriteFileAndDeleteFile(dialog, destFile)) {
						return nextStep;
					} else {
						return step;
					}
				} else {
					// Declining or cancelling the overwrite shows the picker again rather than
					// leaving the wizard.
					return step;
				}
			}

		}
		else {
			File selectedFile = new File(selectedFileName);
			data.put(storage, selectedFile);
			// A missing template shows an error and repeats the step. Only an existing template's
			// path is saved as a preference, as typed rather than made absolute.
			if (!selectedFile.exists()) {
				JOptionPane.showMessageDialog(dialog, bundle
						.getString("File_does_not_exist"), bundle
						.getString("error"), javax.swing.JOptionPane.ERROR_MESSAGE);
				return step;
			}
			appRepository.storePreference(repEntry, selectedFileName);
		}
		return nextStep;
	}


	/**
	 * Maps the dialog answer 0 to YES, 1 to NO and anything else, including closing the dialog, to
	 * CANCEL.
	 */
	private Overwrite showOverwriteConfirm(WizardDialog dialog, File file) {
		String options = bundle.getString("export_dest_file_exists",
				file.getName())
				+ "\n"
				+ bundle.getString("export_dest_file_already_exists_options");
		int i = JOptionPane.showConfirmDialog(dialog, options, bundle
				.getString("warning"), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
		if (0 == i) {
			LOGGER.debug("User has accepted to overwrite file");
			return Overwrite.YES;
		} else if (1 == i) {
			LOGGER.debug("User has NOT accepted to overwrite file");
			return Overwrite.NO;
		} else {
			LOGGER.debug("User has aborted");
			return Overwrite.CANCEL;
		}
	}




}
