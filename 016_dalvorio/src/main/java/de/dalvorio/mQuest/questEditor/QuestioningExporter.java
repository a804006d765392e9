/*
 * Drives a Swing wizard that exports a questioning to one of several formats: report templates
 * from MQRTModel, an Excel translation sheet, a Quantum CSV mapping, an optional Excel result
 * report template and an applet zip. handleWorkflow loops over integer step codes. Each step
 * method shows its page in the one shared WizardDialog, keeps the user's choices in the shared
 * Hashtable and returns the next code. doExport hands the real work to DoQnnaireExportActionCmd on
 * the backend adapter. Its execute() picks the format's export method and resumes handleWorkflow
 * through SwingUtilities.invokeLater with the resulting code. The static format indices are set by
 * getExportFormats, which selectFilter calls, so all routing by format depends on that first page
 * having run.
 */
package de.dalvorio.mQuest.questEditor;

import org.apache.commons.io.IOUtils;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.util.FileUtil;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.questCore.ExcelReportTemplateExportModel;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.QnnaireI18NTextModel;
import de.dalvorio.mQuest.questCore.conversion.QuestioningRawChapterMaker;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.OptionsPanel;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.export.AbstractQnnaireExportAdapter;
import de.dalvorio.mQuest.questCore.export.MQRTModel;
import de.dalvorio.mQuest.questEditor.qnnaireExport.gui.QnnaireExportOptionsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Diese Klasse kapselt den Export eines gesamten Questionings in andere
 * Formate.
 */
public class QuestioningExporter extends AbstractQuestioningImportExport {
    /**
     * Log output goes to the logger category of AbstractQnnaireExportAdapter, so messages from
     * this class follow that category's configuration.
     */
    private static Logger logger = Logger.getLogger(AbstractQnnaireExportAdapter.class);

	/**
	 * Step codes returned by the step methods and dispatched in handleWorkflow. They must stay
	 * distinct from the literal codes: 0 for the start, 1, 2 and -1 for the end, 3 for the success
	 * message, 4 and 5 for failure messages, and -999 while the export runs in the background.
	 */
	private static final int SELECT_DEST_FILE = 11;
	private static final int EXPORT = 12;
	private static final int DEST_FILE_EXISTS = 13;
	private static final int EXPORT_OVERWRITE = 14;
	private static final int SELECT_EXPORT_FORMAT = 15;
	private static final int FILE_READ_ONLY = 16;
	private static final int SPECIFY_OPTIONS = 17;
	protected static final int SELECT_LANGUAGE = 18;
	private static final int SELECT_SEPERATOR = 19;
	private static final int SPECIFY_OPTIONS_FOR_QNNAIRE_EXPORT = 22;

	/**
	 * Selectors telling exportExcelExport which workbook model to build.
	 */
	private static final int EXCEL_EXPORT_I18N = 101;
	private static final int EXCEL_EXPORT_REPORT_TEMPLATE = 102;

	/**
	 * Template format that marks an Excel overview report. It adds the overview suffix to the
	 * default file name and triggers the header and footer pass after the report is written.
	 */
	private static final String EXCEL_OVERVIEW_TEMPLATE_FORMAT = "xls";

	/**
	 * List positions of the export formats. getExportFormats sets them each time it builds the
	 * format list; before that they are -1. They are static, so every exporter shares the latest
	 * assignment. A selected index at or below formatReport is a report template; the other
	 * formats are matched by equality.
	 */
	private static int formatI18n = -1;
	private static int formatQuantum = -1;
	private static int formatReport = -1;
	protected static int formatApplet = -1;
	private static int formatResultReportTemplate = -1;

	/**
	 * Keys of the shared wizard data table; the questioning itself is stored under the literal key
	 * "questioning".
	 */
	private static final String SEPERATOR = "seperator";
	private static final String DEST_FILE = "destFile";
	private static final String SEPERATOR_IDX = "seperatorIdx";
	private static final String LANGUAGE = "language";
	protected static final String FORMAT = "Format";
	private static final String LANGUAGE_IDX = "LanguageIdx";
	private static final String EXPORT_OPTIONS = "export-options";
	private static final String TEMPLATE = "template";
	private static final String TEMPLATEFORMAT = "templateformat";
	private static final String OPTIMIZATION_CHANGES = "optimizationChanges";
	
	private static final String VELOCITY_TEMPLATE_EXTENSION = ".vm";
	private static final String LANGUAGE_DELIM = "_";
	
	/**
	 * Integer.MIN_VALUE cannot collide with a real language index, which is zero or positive, so
	 * it stands for every language at once.
	 */
	public static final int ALL_LANGUAGES_INDICATOR = Integer.MIN_VALUE;

	public QuestioningExporter(EditorUIPanel uiPanel, MainPanel main) {
		super(uiPanel, main);
	}

	/**
	 * Rejects a null questioning because every later step reads it back from the data table. The
	 * table starts with only that entry, and the steps add their choices to it.
	 */
	public void doAction(final Questioning questioning) {
		if (null == questioning) {
			throw new IllegalArgumentException();
		}
		WizardDialog dialog = new WizardDialog(QuestEditorApplication
				.getQuestAppFrame(), true);
		dialog.setTitle(CXResourceBundleEnumApp.questEditorI18N
				.getString("export_title"));
		// The dialog is at least 700 by 645 pixels and centred on the application frame. This one
		// instance is reused by every step of the wizard.
		dialog.setMinimumSize(new Dimension(700, 645));
		dialog.setLocationRelativeTo(QuestEditorApplication.getQuestAppFrame());
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("questioning", questioning);

		// step 0 is the start of the wizard
		handleWorkflow(0, dialog, data);
	}

	/**
	 * Runs the wizard as a state machine until a terminal code comes back. It is entered from
	 * doAction and again from the background export command with that command's result code, so a
	 * wizard that reaches doExport runs this loop in two stretches.
	 */
	public void handleWorkflow(int startStep, WizardDialog dialog,
			Hashtable<String, Object> data) {
		int nextStep = startStep;
		// 1, 2 and -1 end the wizard, -999 means the export continues in the background
		while (nextStep != 1 && nextStep != 2 && nextStep != -1
				&& nextStep != -999) {
			switch (nextStep) {
			case 0:
				nextStep = selectFilter(dialog, data);
				break;
			case SELECT_EXPORT_FORMAT:
				nextStep = selectFilter(dialog, data);
				break;
			case DEST_FILE_EXISTS:
				nextStep = getFileExistsAlternative(dialog, data);
				break;
			case EXPORT_OVERWRITE:
				nextStep = doExport(dialog, data, true);
				break;
			case EXPORT:
				nextStep = doExport(dialog, data, false);
				break;
			case SELECT_SEPERATOR:
				nextStep = selectSeperator(dialog, data);
				break;
			case SELECT_LANGUAGE:
				nextStep = selectLanguage(dialog, data);
				break;
			case SELECT_DEST_FILE:
				nextStep = doSelectDestFile(dialog, data);
				break;
			case SPECIFY_OPTIONS:
				nextStep = specifyOptions(dialog, data);
				break;
			case SPECIFY_OPTIONS_FOR_QNNAIRE_EXPORT:
			    nextStep = specifyOptionsForQnnaireExport(dialog, data);
			    break;
			case 3:
				nextStep = successMessage(dialog, data);
				break;
			case 4:
				nextStep = exportFailed(dialog, data);
				break;
			case 5:
				nextStep = exportFailedFont(dialog, data);
				break;	
			case FILE_READ_ONLY:
				nextStep = fileReadOnly(dialog, data);
				break;
			// Any code without a case ends the wizard.
			default:
				nextStep = -1;
				break;
			}
		}
	}

	/**
	 * Shows the format list and routes to the first format-specific step. getExportFormats runs
	 * first because it assigns the format indices that both the selection listener and the routing
	 * below compare against.
	 */
	public int selectFilter(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(false, true, false, true);
		Vector<String> items = getExportFormats();
		final ChoicePanel formatChoice = new ChoicePanel(items);
		formatChoice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.setUserPanel(formatChoice, formatChoice);

		int format = -1;
		// Reselects the earlier format when the user returns here with Back.
		if (data.containsKey(FORMAT)) {
			format = Integer.parseInt(data.get(FORMAT).toString());
			formatChoice.setSelectedIndex(format);
		}

		final ChoicePanel cp = formatChoice;
		final WizardDialog wd = dialog;
		JList itemList = formatChoice.getItemList();
		// Keeps the dialog's step labels matching the highlighted format before the user confirms
		// the choice.
		ListSelectionListener lsListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int formatIdx = cp.getSelectedIndex();
				if (formatIdx <= formatReport) {
					wd
							.setSteps(CXResourceBundleEnumApp.questEditorI18N
									.getBundle().getStringArrayWithException(
											"export_steps_pdf", "\n"));
				}
				if (formatIdx == formatI18n) {
					wd
							.setSteps(CXResourceBundleEnumApp.questEditorI18N
									.getBundle().getStringArrayWithException(
											"export_steps_i18n", "\n"));
				}
				if (formatIdx == formatQuantum) {
					wd
							.setSteps(CXResourceBundleEnumApp.questEditorI18N
									.getBundle().getStringArrayWithException(
											"export_steps_quantum", "\n"));
				}
				if (formatIdx == formatResultReportTemplate) {
					wd
							.setSteps(CXResourceBundleEnumApp.questEditorI18N
									.getBundle()
									.getStringArrayWithException(
											"export_steps_resultReportTemplate",
											"\n"));
				}
				wd.repaint();
			}
		};
		itemList.addListSelectionListener(lsListener);
		// A double click records pressed button code 2 and hides the dialog, so show() below
		// returns and the clicked format is taken as the choice.
		itemList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					dialog.setPressedButton(2);
					dialog.setVisible(false);
				}
			}
		});
		// Fires the listener once by hand so the step labels match the preselected entry before
		// the dialog appears.
		lsListener.valueChanged(new ListSelectionEvent(itemList, 0, 0, false));

		dialog.setActualStep(1);
		dialog.show();

		// cancel pressed
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return 1;
		}

		int index = formatChoice.getSelectedIndex();
		// With nothing selected, the page is shown again by recursion until the user chooses a
		// format or presses Cancel.
		if (index == -1) {
			return selectFilter(dialog, data);
		}
		// Switching to another format drops every earlier choice except the questioning, because
		// language, file, separator and options belong to the old format.
		if (index != format) {
			data = resetToInitValues(data);
		}
		data.put(FORMAT, new Integer(index));

		// Report templates occupy the first list positions in the order of
		// MQRTModel.getAllTemplateNames, so the list index doubles as the template index stored
		// under TEMPLATE. Templates with option groups get the options page before the language
		// page.
		if (index <= formatReport) {
			data.put(TEMPLATE, index);
			data.put(TEMPLATEFORMAT, MQRTModel.getFormat(index));
			dialog
					.setSteps(CXResourceBundleEnumApp.questEditorI18N
							.getBundle().getStringArrayWithException(
									"export_steps_pdf", "\n"));
			if (!MQRTModel.getTemplateModel(index).hasOptionGroups()) {
			    return SELECT_LANGUAGE;
			}
			else {
			    return SPECIFY_OPTIONS_FOR_QNNAIRE_EXPORT;
			}
		} else if (index == formatI18n) {
			dialog
					.setSteps(CXResourceBundleEnumApp.questEditorI18N
							.getBundle().getStringArrayWithException(
									"export_steps_i18n", "\n"));
			return SELECT_DEST_FILE;
		} else if (index == formatQuantum) {
			dialog
					.setSteps(CXResourceBundleEnumApp.questEditorI18N
							.getBundle().getStringArrayWithException(
									"export_steps_quantum", "\n"));
			return SELECT_SEPERATOR;
		} else if (index == formatResultReportTemplate) {
			dialog
					.setSteps(CXResourceBundleEnumApp.questEditorI18N
							.getBundle()
							.getStringArrayWithException(
									"export_steps_resultReportTemplate", "\n"));
			return SELECT_LANGUAGE;
		} else {
			dialog
					.setSteps(CXResourceBundleEnumApp.questEditorI18N
							.getBundle().getStringArrayWithException(
									"export_steps_pdf", "\n"));
			return SELECT_DEST_FILE;
		}

	}

	/**
	 * Builds the list shown by selectFilter and, as a side effect, assigns the static format
	 * indices in list order.
	 */
	protected Vector<String> getExportFormats() {
		Vector<String> items = new Vector<String>();
		int idx = 0;
		List<String> templateNames = MQRTModel.getAllTemplateNames();
		items.addAll(templateNames);
		// Points idx at the last template entry so that formatReport is its position. With three
		// templates idx becomes 2 and formatI18n 3. With none, formatReport becomes -1 and
		// formatI18n lands on 0.
		idx = idx + templateNames.size() - 1;
		formatReport = idx++;
		items.add(CXResourceBundleEnumApp.questEditorI18N
				.getString("export_I18N_Format"));
		formatI18n = idx++;
		items.add(CXResourceBundleEnumApp.questEditorI18N
				.getString("export_Quantum_Mapping"));
		formatQuantum = idx++;
		// The result report template entry appears only when the configured flag is true.
		// Otherwise formatResultReportTemplate keeps its earlier value, which is -1 unless an
		// earlier build set it.
		boolean licensedResultReportTemplates = CXResourceBundleEnumApp.editorExportOptions
				.getObject4KeyParts(Boolean.class,
						"excel_report_template_export_enabled")
				.booleanValue();
		if (licensedResultReportTemplates) {
			items
					.add(CXResourceBundleEnumApp.questEditorI18N
							.getString("export_Result_Report_Template"));
			formatResultReportTemplate = idx++;
		}

		// formatApplet takes the position after the last entry without adding an item. With three
		// templates and the result report template enabled it is 6; with that entry disabled it is
		// 5.
		formatApplet = idx++;
		return items;
	}

	/**
	 * Clears the table in place and puts back only the questioning. The same table is returned, so
	 * every holder of it sees the reset.
	 */
	private Hashtable<String, Object> resetToInitValues(
			Hashtable<String, Object> data) {
		Object questioning = data.get("questioning");
		data.clear();
		data.put("questioning", questioning);
		return data;
	}

	/**
	 * Shows the questioning's languages and stores both the chosen code and its list index. The
	 * index goes to the report adapter, while the code is used for file names, the result report
	 * template and the applet.
	 */
	public int selectLanguage(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, true, false, true);
		Questioning questioning = (Questioning) data.get("questioning");
		Vector beautifiedLangs = new Vector();
		// Only display names are listed. After the choice, the code is taken from langs at the
		// same position.
		Vector langs = I18NXMLHelper.getBeautifiedLanguages(questioning);
		Enumeration e = langs.elements();
		while (e.hasMoreElements()) {
			String[] lang = (String[]) e.nextElement();
			beautifiedLangs.add(lang[1]); // 0 is abrev 1 is full text
		}

		ChoicePanel formatChoice = new ChoicePanel(beautifiedLangs);
		formatChoice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Object languageIdx = data.get(LANGUAGE_IDX);
		if (languageIdx != null) {
			formatChoice.setSelectedIndex(((Integer) languageIdx).intValue());
		}
		dialog.setUserPanel(formatChoice, formatChoice);
		// Target of the Back button, adjusted per format below.
		int lastStep = SELECT_EXPORT_FORMAT;
		if (null != data.get(FORMAT)) {
			int format = ((Integer) data.get(FORMAT)).intValue();
			// Report templates go back to the options page only when the template has option
			// groups, mirroring the routing in selectFilter.
			if (format <= formatReport) {
				dialog.setActualStep(3);
				int templateIndex = Integer.parseInt(data.get(TEMPLATE).toString());
				if(MQRTModel.getTemplateModel(templateIndex).getOptionGroups().size() == 0) {
				    lastStep = SELECT_EXPORT_FORMAT;
				}
				else {
				    lastStep = SPECIFY_OPTIONS_FOR_QNNAIRE_EXPORT;
				}
			} else if (format == formatQuantum) {
				dialog.setActualStep(3);
				lastStep = SELECT_SEPERATOR;
			} else if (format == formatApplet) {
				dialog.setActualStep(1);
				dialog.setButtonState(false, true, false, true);
			} else if (format == formatResultReportTemplate) {
				dialog.setActualStep(2);
			} else {
				throw new IllegalStateException();
			}
		}
		dialog.show();
		int index = formatChoice.getSelectedIndex();
		// With no selection, only Cancel and Back leave the page; any other button shows it again.
		if (index == -1) {
			// cancel pressed
			if (dialog.getPressedButton() == WizardDialog.CANCEL) {
				return 1;
			}
			// back pressed
			if (dialog.getPressedButton() == WizardDialog.BACK) {
				return lastStep;
			}
			return selectLanguage(dialog, data);
		}
		// The choice is stored before the buttons are checked, so pressing Back after selecting
		// still keeps the language for the next visit.
		String isoLang = ((String[]) langs.get(index))[0]; // 0 is
		// abrev 1
		// is name
		data.put(LANGUAGE, isoLang);
		data.put(LANGUAGE_IDX, new Integer(index));

		// cancel pressed
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return 1;
		}
		// back pressed
		if (dialog.getPressedButton() == WizardDialog.BACK) {
			return lastStep;
		}
		return SELECT_DEST_FILE;
	}

	/**
	 * Offers two toggles, "report" and "quest-details", both selected by default. Models from an
	 * earlier visit are reused, so their state survives Back and Next.
	 */
	public int specifyOptions(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, true, false, true);
		Hashtable options = null;
		if (data.containsKey(EXPORT_OPTIONS)) {
			options = (Hashtable) data.get(EXPORT_OPTIONS);
		}
		Hashtable<String, WizardToggleButtonModel> exportOptions = new Hashtable<String, WizardToggleButtonModel>();
		WizardToggleButtonModel model;
		String optionLabel;
		int format = ((Integer) data.get(FORMAT)).intValue();
		if (options != null && options.containsKey("report")) {
			model = (WizardToggleButtonModel) options.get("report");
		} else {
			optionLabel = CXResourceBundleEnumApp.questEditorI18N
					.getString("export_option_label_include_project_data");
			model = new WizardToggleButtonModel(optionLabel, "", true);
		}
		exportOptions.put("report", model);

		if (options != null && options.containsKey("quest-details")) {
			model = (WizardToggleButtonModel) options.get("quest-details");
		} else {
			optionLabel = CXResourceBundleEnumApp.questEditorI18N
					.getString("export_option_label_include_question_detail");
			model = new WizardToggleButtonModel(optionLabel, "", true);
		}
		exportOptions.put("quest-details", model);

		data.put(EXPORT_OPTIONS, exportOptions);
		OptionsPanel optionsPanel = new OptionsPanel(exportOptions);
		dialog.setUserPanel(optionsPanel, optionsPanel);
		dialog.setActualStep(2);
		dialog.show();

		// cancel pressed
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return 1;
		}
		// back pressed
		if (dialog.getPressedButton() == WizardDialog.BACK) {
			return SELECT_EXPORT_FORMAT;
		}
		return SELECT_LANGUAGE;
	}

	/**
	 * Builds one toggle per option key across all option groups of the chosen template. Models
	 * from an earlier visit are reused by key; new ones start selected. All groups share one
	 * table, so a key repeated across groups keeps the model put last.
	 */
	public int specifyOptionsForQnnaireExport(WizardDialog dialog,
	        Hashtable<String, Object> data) {
	    dialog.setButtonState(true, true, false, true);
	    Hashtable<String, WizardToggleButtonModel> options = null;
	    if (data.containsKey(EXPORT_OPTIONS)) {
	        options = (Hashtable<String, WizardToggleButtonModel>)data.get(EXPORT_OPTIONS);
	    }
	    
	    Hashtable<String, WizardToggleButtonModel> exportOptions = new Hashtable<String, WizardToggleButtonModel>();
	    int templateID = Integer
				.parseInt(data.get(TEMPLATE).toString());
	    MQRTModel mqrtModel = MQRTModel.getTemplateModel(templateID);
	    List<MQRTModel.GroupMap> groups = mqrtModel.getOptionGroups();
	    for (MQRTModel.GroupMap group : groups) {
            for (MQRTModel.OptionMap optionMap : group.getOptionList()) {
                WizardToggleButtonModel model;
	            if (options != null && options.containsKey(optionMap.getKey())) {
	                model = options.get(optionMap.getKey());
	            } else {
	                model = new WizardToggleButtonModel(
	                        optionMap.getName(), optionMap.getKey(), true);
	            }
	            exportOptions.put(optionMap.getKey(), model);
            }
        }
	    data.put(EXPORT_OPTIONS, exportOptions);
	    // A preset chosen on an earlier visit wins over the template's default preset.
	    HashMap<String, List<String>> presets = mqrtModel.getPresets();
	    String defaultPreset = null;
	    if (data.containsKey("preset")) {
	        defaultPreset = data.get("preset").toString();
	    }
	    else {
	        defaultPreset = mqrtModel.getDefaultPreset();
	    }
        QnnaireExportOptionsPanel optionsPanel = new QnnaireExportOptionsPanel(
                exportOptions, presets, defaultPreset, groups);
        dialog.setUserPanel(optionsPanel, optionsPanel, BorderLayout.CENTER);
        dialog.setActualStep(2);
        dialog.show();
        // The preset is saved before the buttons are checked, so Back and a later return keep it.
        data.put("preset", optionsPanel.getPreset());

        // cancel pressed
        if (dialog.getPressedButton() == WizardDialog.CANCEL) {
            return 1;
        }
        // back pressed
        if (dialog.getPressedButton() == WizardDialog.BACK) {
            return SELECT_EXPORT_FORMAT;
        }
        return SELECT_LANGUAGE;
	}

	/**
	 * Reads the selectable separator ids from the export wizard bundle. Each id names two further
	 * keys: one for the display text and one for the character written to the file. A bundle
	 * failure routes to step 4, the export-failed message, which ends the wizard.
	 */
	public int selectSeperator(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setActualStep(2);
		dialog.setButtonState(true, true, false, true);

		Vector items = new Vector();
		String[] selectableSeperators = null;
		CXResourceBundleEnumApp wizzardBundle = CXResourceBundleEnumApp.export_wizzardI18N;

		try {
			selectableSeperators = wizzardBundle
					.getBundle()
					.getStringArrayWithException("csv_delimiter_selectable", "\n");
			for (int i = 0; i < selectableSeperators.length; i++) {
				String seperatorDisplayText = wizzardBundle
						.getString("csv_delimiter_" + selectableSeperators[i]
								+ "_display_text");
				items.add(seperatorDisplayText);
			}
		} catch (Exception ex) {
		    logger.error("Error exporting to CSV format", ex);
			return 4;
		}
		ChoicePanel cp = new ChoicePanel(items);
		cp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Reselects the separator chosen on an earlier visit.
		Integer seperatorIdx = (Integer) data.get(SEPERATOR_IDX);
		if (seperatorIdx != null) {
			cp.setSelectedIndex(seperatorIdx.intValue());
		}
		dialog.setUserPanel(cp, cp);

		dialog.setActualStep(2);
		dialog.show();

		// cancel pressed
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return 1;
		}
		// back pressed
		if (dialog.getPressedButton() == WizardDialog.BACK) {
			return SELECT_EXPORT_FORMAT;
		}
		int index = cp.getSelectedIndex();
		// Once Cancel and Back are handled, having no selection shows the page again.
		if (index == -1) {
			return selectSeperator(dialog, data);
		}

		// Looks up the character by the id at the chosen position: an id X yields the key
		// csv_delimiter_X_character. The index is kept as well so a return visit can preselect it.
		String seperatorCharacter = wizzardBundle
				.getString("csv_delimiter_" + selectableSeperators[index]
						+ "_character");
		data.put(SEPERATOR, seperatorCharacter);
		data.put(SEPERATOR_IDX, new Integer(index));

		return SELECT_DEST_FILE;
	}

	/**
	 * Asks for the output file, prefilled with the earlier choice or a default name. For each
	 * format it sets the step number, the Back target, the file filter and the expected extension.
	 * The extension's length sets the minimum accepted name length.
	 */
	protected int doSelectDestFile(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, false, true, true);
		File destFile = null;
		String destFileName = null;

		FileSelectPanel fileSelectPanel = new FileSelectPanel(
				CXResourceBundleEnumApp.questEditorI18N
						.getString("export_DestFile_Label"),
				1, dialog);
		fileSelectPanel.setAcceptAllFileFilterUsed(false);
		int lastStep = SELECT_EXPORT_FORMAT;
		if (null != data.get(DEST_FILE)) {
			fileSelectPanel.setDefault(((File) data.get(DEST_FILE)).getPath());
			fileSelectPanel
					.setSelectedFileName(data.get(DEST_FILE).toString());
		} else {
			fileSelectPanel.setSelectedFileName(getDefaultDestFileName(data));
		}
		String extension = "";
		if (null != data.get(FORMAT)) {
			int format = ((Integer) data.get(FORMAT)).intValue();
			// Report templates take the filter and the extension from the template's own format.
			if (format <= formatReport) {
				dialog.setActualStep(4);
				lastStep = SELECT_LANGUAGE;
				String templateformat = data
						.get(TEMPLATEFORMAT).toString();
				fileSelectPanel
						.setFileFilter(new MQuestFileFilter(MQuestFileFilter
								.getType(templateformat)));
				extension = MQuestFileFilter.fitExtension(templateformat);
			} else if (format == formatI18n) {
				dialog.setActualStep(2);
				// back leads to the start of the wizard
				lastStep = 0;
				fileSelectPanel
						.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.EXCEL));
				extension = ".xls";
			} else if (format == formatQuantum) {
				dialog.setActualStep(3);
				lastStep = SELECT_SEPERATOR;
				fileSelectPanel
						.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
				extension = ".txt";
			} else if (format == formatApplet) {
				dialog.setActualStep(2);
				lastStep = SELECT_LANGUAGE;
				fileSelectPanel
						.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.ZIP));
				extension = ".zip";
			} else if (format == formatResultReportTemplate) {
				dialog.setActualStep(3);
				lastStep = SELECT_LANGUAGE;
				fileSelectPanel
						.setFileFilter(new MQuestFileFilter(
								MQuestFileFilter.MQuestFileFilterTypes.XLSX));
				extension = ".xlsx";
			} else {
				throw new IllegalStateException();
			}
		}
		dialog.setUserPanel(fileSelectPanel, fileSelectPanel);

		dialog.show();

		// A name is kept only when, trimmed, it is longer than the extension plus one character.
		// With .xls (length 4) it needs at least 6 characters. A shorter name leaves any earlier
		// DEST_FILE in place.
		Object result = dialog.getResult();
		if (result != null
				&& result.toString().trim().length() > extension.length() + 1) {
			destFileName = (String) result;
			destFile = new File(destFileName);
			data.put(DEST_FILE, destFile);
		}
		// cancel pressed
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return 1;
		}
		// Finish without an acceptable name returns to this page. Back goes to the format's
		// previous step, and other buttons continue to the export.
		if (dialog.getPressedButton() == WizardDialog.FINISH) {
			if (null == destFileName
					|| destFileName.trim().length() < extension.length() + 1) {
				return SELECT_DEST_FILE;
			}
		} else if (dialog.getPressedButton() == WizardDialog.BACK) {
			return lastStep;
		}
		return EXPORT;
	}

	/**
	 * Builds the default name from the questionnaire file name without extension plus a suffix
	 * from the exportSuffixes bundle. For a report in language de, the name gets _de, and an Excel
	 * overview template also gets the overview suffix. The result report template gets no suffix.
	 */
	private String getDefaultDestFileName(Hashtable<String, Object> data) {
		CXResourceBundle suffixBundle = CXResourceBundle.getBundle("exportSuffixes");
		String fileName = getQuestionnaireFileName(true);
		if (fileName != null && data.get(FORMAT) != null) {
			int format = ((Integer) data.get(FORMAT)).intValue();
			if (format <= formatReport) {
				fileName = fileName.concat("_" + (String) data.get(LANGUAGE));
				if (((String) data.get(TEMPLATEFORMAT))
						.equals(EXCEL_OVERVIEW_TEMPLATE_FORMAT)) {
					fileName = fileName.concat(suffixBundle.getString("overview"));
				}
			} else if (format == formatI18n) {
				fileName = fileName.concat(suffixBundle.getString("translation"));
			} else if (format == formatQuantum) {
				fileName = fileName.concat(suffixBundle.getString("ffAsciiMapping"));
			} else if (format == formatApplet) {
				fileName = fileName.concat("_" + (String) data.get(LANGUAGE));
				fileName = fileName.concat(suffixBundle.getString("applet"));
			}
		}
		return fileName;
	}

	/**
	 * Uses the name of the model's store file, optionally with its extension cut. Without a store
	 * file it uses the localized Untitled text. exportQnnaireExport asks for the full name.
	 */
	private String getQuestionnaireFileName(boolean cutExtension) {
		String fileName = "";
		File store = main.getModel().getStore();
		if (store != null) {
			fileName = store.getName();
			if (cutExtension) {
				fileName = FileUtil.cutExtension(fileName);
			}
		} else {
			fileName = CXResourceBundleEnumApp.questEditorI18N
					.getString("Untitled");
		}
		return fileName;
	}

	/**
	 * Starts the export. An existing file needs an explicit overwrite, which
	 * getFileExistsAlternative asks for and sends back here as EXPORT_OVERWRITE.
	 */
	protected int doExport(WizardDialog dialog, Hashtable<String, Object> data,
			boolean overwrite) {
		File file = (File) data.get(DEST_FILE);
		if (file.exists() && (!overwrite)) {
			logger.debug("File " + file.getPath() + " already exists");
			return DEST_FILE_EXISTS;
		}

		Integer format = (Integer) data.get(FORMAT);
		// Translation and applet exports first need storeChanges to succeed; if it does not, the
		// wizard ends with code 1.
		if (format.intValue() == formatI18n || format.intValue() == formatApplet) {
			if (!storeChanges(dialog, data))
				return 1;
		}

		// The backend adapter runs the command, whose execute() re-enters handleWorkflow with the
		// export result. Returning -999 lets the current loop end in the meantime.
		DoQnnaireExportActionCmd exportActionCmd = new DoQnnaireExportActionCmd(
				data, dialog, overwrite);
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(
				exportActionCmd);

		// the export continues in the background
		return -999;
	}

	/**
	 * Runs a report template export through the template's adapter and maps the outcome to a step
	 * code. It returns 3 on success, FILE_READ_ONLY when the file cannot be opened, 5 when the
	 * adapter reports a missing font, and 4 for anything else.
	 */
	private int exportQnnaireExport(Hashtable<String, Object> data,
			boolean overwrite) {
		
		File file = (File) data.get(DEST_FILE);
		Questioning questioning = (Questioning) data.get("questioning");

		try {
			String outputFileName = file.getPath();
			int template = Integer
					.parseInt(data.get(TEMPLATE).toString());
			int languageIdx = Integer.parseInt(data.get(LANGUAGE_IDX).toString());
			
			String format = data.get(TEMPLATEFORMAT).toString();			

			// Turns the toggle models into plain option-key to selected-flag pairs for the
			// adapter.
			HashMap<String, Boolean> parameters = new HashMap<String, Boolean>();
			Hashtable exportOptions = (Hashtable) data.get(EXPORT_OPTIONS);
			if (exportOptions != null) {
				Enumeration<String> e = exportOptions.keys();
				while (e.hasMoreElements()) {
					String optionName = e.nextElement();
					WizardToggleButtonModel model = (WizardToggleButtonModel) exportOptions
							.get(optionName);
					parameters.put(optionName, model.isSelected());
				}
			}
			
			MQRTModel model = MQRTModel.getTemplateModel(template);
			AbstractQnnaireExportAdapter exportAdapter = model.getExportAdapter();
			// The empty list is stored in data before doReport, so entries the adapter adds reach
			// successMessage, which lists them as changes.
			List<String> optimizationChanges = new Vector<String>();
			data.put(OPTIMIZATION_CHANGES, optimizationChanges);
			exportAdapter.doReport(getQuestionnaireFileName(false), outputFileName, format, 
					questioning, languageIdx, parameters, main.getModel(), model, optimizationChanges);
			// Excel overview files get a second pass that reopens the written file and adds the
			// header and footer for the chosen language.
			Object templateFormat = data.get(TEMPLATEFORMAT);
			if (templateFormat != null && EXCEL_OVERVIEW_TEMPLATE_FORMAT.equals(templateFormat.toString())) {
				addHeaderAndFooterToWorkbook(outputFileName, questioning, languageIdx);
			}
		} catch (FileNotFoundException ex) {
			logger.error("Error exporting, file is in use: " + file.getPath(), ex);
			return FILE_READ_ONLY;
		} catch (AbstractQnnaireExportAdapter.FontNotFoundException e) {
		    logger.error("no Font found", e);
		    return 5;
		} catch (Throwable ex) {
            logger.error("Error while exporting with qnnaire exporter", ex);
			return 4;
		} 
		return 3;
	}
	
	/**
	 * Builds an Excel workbook in memory, either the translation sheet or the result report
	 * template. It adds the header and footer, names the first sheet and writes the workbook to
	 * the destination. The result codes follow exportQnnaireExport: 3, FILE_READ_ONLY or 4.
	 */
	private int exportExcelExport(int excelExportFormat,
			Hashtable<String, Object> data, boolean overwrite) {
		File file = (File) data.get(DEST_FILE);
		Questioning questioning = (Questioning) data.get("questioning");
		try {
			Workbook workbook = null;
			switch (excelExportFormat) {
			case EXCEL_EXPORT_I18N:
				// The translation model gets the questionnaire file's name, taken from the main
				// panel's file path.
				File mqfFile = new File(main.getFilePath());
				String name = mqfFile.getName();
				QnnaireI18NTextModel i18nModel = new QnnaireI18NTextModel(
						questioning, name);
				List<String> lockedLangList = null;
				workbook = i18nModel.getI18NTextExport(lockedLangList);
				break;
			case EXCEL_EXPORT_REPORT_TEMPLATE:
				String lang = (String) data.get(LANGUAGE);
				ExcelReportTemplateExportModel reportTemplateModel = new ExcelReportTemplateExportModel(
						main.getModel().getRawQuestioning(), lang);
				workbook = reportTemplateModel.getResultReportTemplate();
				break;
			}
			// A missing workbook is turned into an exception so the catch below maps it to step 4.
			if (workbook == null) {
				throw new IllegalStateException("Cannot create Workbook");
			}
			// Called without a language, so the header joins the title in every language.
			createDocumentHeaderAndFooter(workbook, questioning); // add
																// header/footer
			String sheetName = questioning.getProjectName();
			if (sheetName == null || "".equals(sheetName)) {
				sheetName = "questionnaire";
			}
			workbook.setSheetName(0, sheetName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				workbook.write(out);
			} catch (IOException ioEx) {
			    logger.error("Error writing HSSFWorkbook", ioEx);
			    throw ioEx;
			} finally {
				// A failure while closing is only logged, so the export still counts as
				// successful.
				if (null != out) {
					try {
						out.close();
					} catch (IOException ex) {
					    logger.error("Ignoring IOException closing OutputStream after writing HSSFWorkbook");
					}
				}
			}
		} catch (FileNotFoundException ex) {
		    logger.error("Error exporting, file is in use: " + file.getPath(), ex);
			return FILE_READ_ONLY;
		} catch (Throwable ex) {
            logger.error("Error exporting to XLS format", ex);
            return 4;
		}
		return 3;

	}

	/**
	 * Writes the Quantum mapping by merging a Velocity template with wrappers of the questioning
	 * and the chosen separator. Returns 3 on success and 4 on any failure, including a missing
	 * template.
	 */
	private int exportQuantum(Hashtable<String, Object> data, boolean overwrite) {
		
		File file = (File) data.get(DEST_FILE);

		String seperator = (String) data.get(SEPERATOR);
		ICXResourceBundleEnum res = CXResourceBundleEnumCore.QuestCore;
		String quantumCardExport = res.getString("quantum_card_export");
		boolean hasQuantumCards = false;
		// Only the exact text true in the QuestCore bundle selects the card template, which uses
		// the questioning as it is. Otherwise the raw questioning from QuestioningRawChapterMaker
		// feeds the plain template.
		if (quantumCardExport != null) {
			if (quantumCardExport.equals("true")) {
				hasQuantumCards = true;
			}
		}
		Template template = null;
		FileWriter fileWriter = null;
		try {
			VelocityLogger log = new VelocityLogger(logger);
			String templateName = "";
			Questioning questioning;
			if (hasQuantumCards) {
				questioning = (Questioning) data.get("questioning");
				templateName = "quantum-card-csv";
			} else {
				QuestioningRawChapterMaker qMaker = new QuestioningRawChapterMaker();
				questioning = qMaker.getRawQuestioning(
						(Questioning) data.get("questioning"), null);
				templateName = "quantum-csv";
			}
			// define the template to use
			String language = I18NXMLHelper.determineDefaultLanguage();
			String filename = "";
			if (language != null) {
				filename = templateName + LANGUAGE_DELIM + language
						+ VELOCITY_TEMPLATE_EXTENSION;
				try {
					template = Velocity.getTemplate(filename);
				} catch (ResourceNotFoundException e) {
					// ok, templatefile not found -> try the next one
					template = null;
				}
			}
			if (template == null) {
				filename = templateName + VELOCITY_TEMPLATE_EXTENSION;
				template = Velocity.getTemplate(filename);
			}
			// Opened with append false, so an existing file is truncated before writing.
			fileWriter = new FileWriter(file, false);
			VelocityContext context = new VelocityContext();
			QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
			context.put("questWrapperList", qningWrapper
					.getQuestWrappersWithExternId());
			context.put("addDataWrapperList", qningWrapper.getAddDataWrappers());
			context.put("globalVarWrapperList", qningWrapper.getGlobalVarWrappers());
			context.put("seperator", seperator);
			// The template reads the three wrapper lists and the separator under these context
			// names.
			template.merge(context, fileWriter);
			fileWriter.flush();
		} catch (Exception e) {
		    logger.error("Error exporting to Quantum format", e);
			return 4;
		} finally{
			// The writer is closed in every case; a failure while closing is logged without
			// changing the returned code.
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (IOException e) {
			    logger.error("Error exporting to Quantum format", e);
			}
		}
		return 3;
	}
	
	/**
	 * Delegates to AppletExporter; its return value is used directly as the next wizard step.
	 */
	private int exportApplet(Hashtable<String, Object> data,
			boolean overwrite) {
		File dest = (File) data.get(DEST_FILE);
		String lang = (String) data.get(LANGUAGE);
		AppletExporter exporter = new AppletExporter(uiPanel, main);
		return exporter.exportToZip(dest, lang);
	}
	
	/**
	 * Reports success and offers to open the file. If the adapter recorded optimization changes, a
	 * hint dialog lists them, with the footer text only when the expandedLoops option was
	 * selected; answer 1 there ends the wizard. Otherwise a plain yes/no question is asked.
	 */
	private int successMessage(WizardDialog dialog,
			Hashtable<String, Object> data) {
        Map<String, WizardToggleButtonModel> options = (Map<String, WizardToggleButtonModel>) data
                .get(EXPORT_OPTIONS);
        Boolean expandLoops = false;
        if (options != null && options.containsKey("expandedLoops")) {
            WizardToggleButtonModel wizardToggleButtonModel = options.get("expandedLoops");
            expandLoops = wizardToggleButtonModel.isSelected();
        }
	    List<String> modified = (List<String>) data.get(OPTIMIZATION_CHANGES);
		CXResourceBundleEnumApp exportBundle = CXResourceBundleEnumApp.questReportExportI18N;
		int result = -1;
		if (modified != null && modified.size()>0) {
            String message = bundle
                    .getString("export_success_with_open_option_and_details",
                    new String[] { ((File) data.get(DEST_FILE)).getName() });
		    String footerText = "";
		    if(expandLoops){
		        footerText = exportBundle.getString("changes_hint_footer");
		    }
            result = HintDialog.showOptionHintDialog(dialog, message,
                    1, modified,
                    exportBundle.getString("changes_hint_header"), footerText);
            if (1 == result) {
                return 1;
            }
		} else {
    		String message = bundle
    				.getString("export_success_with_open_option",
    						new String[] { ((File) data.get(DEST_FILE)).getName() });

    		result = JOptionPane.showConfirmDialog(
    				dialog,
    				message,
    				bundle.getString("Hinweis"),
    				JOptionPane.YES_NO_OPTION,
    				JOptionPane.QUESTION_MESSAGE);
		}
		// JOptionPane.OK_OPTION and YES_OPTION are both 0, so Yes opens the file with the
		// configured fileStarterCmd followed by the quoted canonical path. A failure to start it
		// is only logged.
		if (JOptionPane.OK_OPTION == result) {
			// open the file
			File file = (File) data.get(DEST_FILE);
			String fileStarterCmd = CXResourceBundleEnumCore.QuestCore
					.getString("fileStarterCmd")
					+ " ";
			try {
				String fileString = "\"" + file.getCanonicalPath() + "\"";
				Runtime.getRuntime().exec(fileStarterCmd + fileString);
			} catch (IOException e) {
			    logger.warn("opening of exported file failed", e);
			}
		}
		// Code 2 ends the wizard after a completed export.
		return 2;
	}

	/**
	 * Asks whether to overwrite the existing file. Yes leads to EXPORT_OVERWRITE and No back to
	 * file selection; Cancel, or closing the box, ends the wizard.
	 */
	private int getFileExistsAlternative(WizardDialog dialog,
			Hashtable<String, Object> data) {
		logger.debug("File exists, reentry destination file name");
		String options = CXResourceBundleEnumApp.questEditorI18N.getString(
				"export_dest_file_exists", ((File) data.get(DEST_FILE))
						.getName())
				+ "\n"
				+ CXResourceBundleEnumApp.questEditorI18N
						.getString("export_dest_file_already_exists_options");
		// Turning modality off lets show() return at once, so the wizard stays visible behind the
		// confirmation box. Modality is restored and the dialog hidden before the next step shows
		// it again.
		dialog.setModal(false);
		dialog.show();
		int i = JOptionPane.showConfirmDialog(dialog, options,
				CXResourceBundleEnumApp.questEditorI18N.getString("Warning"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		dialog.setModal(true);
		dialog.hide();
		if (JOptionPane.YES_OPTION == i) {
			logger.debug("User has accepted to overwrite file");
			return EXPORT_OVERWRITE;
		} else if (JOptionPane.NO_OPTION == i) {
			logger.debug("User has NOT accepted to overwrite file");
			return SELECT_DEST_FILE;
		} else {
			logger.debug("User has aborted");
			return 1;
		}
	}

	/**
	 * Shows the generic failure message; returning 1 then ends the wizard.
	 */
	private int exportFailed(WizardDialog dialog,
			Hashtable<String, Object> data){
		JOptionPane.showMessageDialog(
				dialog,
				CXResourceBundleEnumApp.questEditorI18N.getString("export_failed"),
				CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
				JOptionPane.ERROR_MESSAGE);
		return 1;
	}
	/**
	 * Shown when the report adapter reports a missing font (code 5); the wizard then ends.
	 */
	private int exportFailedFont(WizardDialog dialog,
			Hashtable<String, Object> data){
		JOptionPane.showMessageDialog(
				dialog,
				CXResourceBundleEnumApp.questEditorI18N.getString("export_failed_font"),
				CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
				JOptionPane.ERROR_MESSAGE);
		return 1;
	}

	/**
	 * A destination that cannot be opened for writing sends the user back to pick another file.
	 */
	private int fileReadOnly(WizardDialog dialog,
			Hashtable<String, Object> data) {
		JOptionPane.showMessageDialog(dialog,
				CXResourceBundleEnumApp.questEditorI18N
						.getString("export_file_readonly"),
				CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
				JOptionPane.ERROR_MESSAGE);
		return SELECT_DEST_FILE;
	}

	/**
	 * Background command that runs the chosen export and hands its result code back to the wizard.
	 * It holds the shared data table, the dialog and the overwrite flag, and its constructor sets
	 * up the waiting screen.
	 */
	class DoQnnaireExportActionCmd extends CXAbstractCommandoAdapter {
		private Hashtable<String, Object> data;
		private WizardDialog dialog;
		private boolean overwrite;

		public DoQnnaireExportActionCmd(Hashtable<String, Object> data,
				WizardDialog dialog, boolean overwrite) {
			this.data = data;
			this.dialog = dialog;
			this.overwrite = overwrite;
			waitScreen = new WaitingScreen(QuestEditorApplication
					.getQuestAppFrame(), CXResourceBundleEnumApp.questEditorI18N
					.getString("QUEST_EDITOR_TITLE"),
					CXResourceBundleEnumApp.questEditorI18N
							.getString("export_title..."), true);
		}

		/**
		 * Dispatches in the same order as selectFilter, checking the template range first. An
		 * index matching no format restores the cursor and throws, so the wizard is not resumed.
		 */
		public void execute() {
			QuestEditorApplication.setWaitCursor();
			int rValue;
			int format = ((Integer) data.get(FORMAT)).intValue();
			if (format <= formatReport) {
				rValue = exportQnnaireExport(data, overwrite);
			} else if (format == formatI18n) {
				rValue = exportExcelExport(EXCEL_EXPORT_I18N, data, overwrite);
			} else if (format == formatQuantum) {
				rValue = exportQuantum(data, overwrite);
			} else if (format == formatApplet) {
				rValue = exportApplet(data, overwrite);
			} else if (format == formatResultReportTemplate) {
				rValue = exportExcelExport(EXCEL_EXPORT_REPORT_TEMPLATE,
						data, overwrite);
			} else {
				QuestEditorApplication.setStandardCursor();
				throw new IllegalStateException();
			}

			// The cursor is restored before the wizard resumes, so the result dialogs show the
			// normal cursor.
			QuestEditorApplication.setStandardCursor();
			final int actualStep = rValue;
			// continue the wizard on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					handleWorkflow(actualStep, dialog, data);
				}
			});
		}
	}

	
	/**
	 * fills all sheets of workbook with a representative header & footer
	 * with standard settings
	 * @param logFile file with workbook
	 * @param qning questioning element of mquest
	 */
	public static void addHeaderAndFooterToWorkbook(String logFile, Questioning qning) {
		// Uses the title joined over every language as the header.
		addHeaderAndFooterToWorkbook(logFile, qning, ALL_LANGUAGES_INDICATOR);
	}
	
	/**
	 * fills all sheets of workbook with a representative header & footer
	 * with standard settings
	 * @param logFile file with workbook
	 * @param qning questioning element of mquest
	 * @param languageIdx index of questioningheader language or {@link #ALL_LANGUAGES_INDICATOR}
	 */
	public static void addHeaderAndFooterToWorkbook(String logFile, Questioning qning, int languageIdx) {
		// Reopens a written binary .xls file with HSSFWorkbook, adds the header and footer, and
		// writes the workbook back to the same path. The caller's result code does not depend on
		// this pass.
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis=new FileInputStream(new File(logFile));
			Workbook wb=new HSSFWorkbook(fis);
			if(wb!=null){
				createDocumentHeaderAndFooter(wb, qning, languageIdx);
			}
			fos=new FileOutputStream(logFile);
			wb.write(fos);
		} catch (Exception e) {
			// catch all so writing the header will never cause an exception
			logger.error("Error while writing header to xls workbook!",e);
		}finally{
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(fos);
		}
	}
	
	/**
	 * creates the header and footer for the workbook page. Currently a header with questionnaire titile (if set)
	 * and footer with page number will be created.
	 * @param wb workbook
	 * @param qning
	 */
	private static void createDocumentHeaderAndFooter(Workbook wb, Questioning qning) {
		createDocumentHeaderAndFooter(wb, qning, ALL_LANGUAGES_INDICATOR);
	}
	
	/**
	 * creates the header and footer for the workbook page. Currently a header with questionnaire titile (if set)
	 * and footer with page number will be created.
	 * @param wb workbook
	 * @param qning
	 * @param languageId id of wanted language. can be Integer.MIN_VALUE for 'all languages'.
	 */
	private static void createDocumentHeaderAndFooter(Workbook wb, Questioning qning, int languageId) {
		// Takes the header from the text property exportDocumentTitle: one language's text when
		// languageId is a valid index, otherwise all non-empty texts joined by slashes. Without
		// the property, or without any non-empty text, sheets get no header.
		QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
		Textproperty textProperty = qningWrapper.getTextProperty("exportDocumentTitle");
		String headerText = null;
		if (textProperty != null) {
			List<I18Ntext> i18Ntexts = textProperty.getI18Ntext();
			if (languageId != ALL_LANGUAGES_INDICATOR && languageId < i18Ntexts.size()) {
				I18Ntext i18Ntext = i18Ntexts.get(languageId);
				headerText = i18Ntext.getContent();
			} else {
				// For example, the texts Survey, an empty one and Umfrage give Survey / Umfrage.
				// The trailing separator is cut only when something was appended.
				StringBuffer buffer = new StringBuffer();
				for (I18Ntext i18nText : i18Ntexts) {
					String content = i18nText.getContent();
					if (content != null && content.length() > 0) {
						buffer.append(content).append(" / ");
					}
				}
				if (buffer.length() > " / ".length()) {
					buffer.delete(buffer.length() - " / ".length(), buffer.length());
					headerText = buffer.toString();
				}
			}
		}
		for (int i = 0; i < wb.getNumberOfSheets(); i++) {
			Sheet sheet = wb.getSheetAt(i);
			if (headerText != null) {
				sheet.getHeader().setCenter(headerText);
			}
			// Every sheet gets a right-aligned footer built from HSSF page field codes, showing
			// the page number over the page count.
			sheet.getFooter().setRight(HSSFFooter.page() + " / " + HSSFFooter.numPages());
		}
	}
	
}
