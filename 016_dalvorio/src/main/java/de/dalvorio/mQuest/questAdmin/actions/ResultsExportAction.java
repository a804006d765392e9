/*
 * Runs a Swing wizard that exports questionnaire results as CSV, Quantum, Excel or SPSS files, or
 * copies the questionnaire's media files into a directory. doAction puts the result header and
 * data into a Hashtable. handleWorkflow then loops over integer step codes: each step method shows
 * its panel in the one shared WizardDialog, records the user's choices in the Hashtable and
 * returns the next code. doExport hands an ExportActionCmd to the backend adapter and returns
 * ASYNC, which ends the loop; the command's execute runs the format's writer and re-enters
 * handleWorkflow with the outcome. The format index fields, renumbered by selectFilter, are shared
 * by all steps.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.AbstractRemoteResultTableDataSourceBase;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.QuestionnaireResultTableData;
import de.dalvorio.mQuest.base.RemoteResultTableDataSource;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningQuantumModel;
import de.dalvorio.mQuest.j2se.transformation.TransformationHelper;
import de.dalvorio.mQuest.j2se.util.MQuestFileUtil;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.MediaFilesDownloader;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.TimePeriod;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;
import de.dalvorio.mQuest.questCore.gui.OptionsPanel;
import de.dalvorio.mQuest.questCore.gui.TimePeriodSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Category;

/**
 * Export questionnaire results.
 * Multiple export formats supported :
 * CSV, Excel, SPSS, Quantum and media files
 *
 */

public class ResultsExportAction {

  // keys for the hashtable
  private static final String RESULT_TABLE_DATA       = "resultTableData";       // <- reference to table data structure
  /**
   * Keys of the Hashtable passed from step to step. The boolean options (replace line feeds,
   * export header, comments, UTF-8) are stored as flags by presence: a step stores an empty string
   * to switch an option on and removes the key to switch it off, and the export methods test only
   * for null.
   */
  private static final String RESULT_TABLE_HEADER     = "resultTableHeader";     // <- reference to table header (includes Questionnaire)
  private static final String FORMAT_DATA_TYPE        = "Format";                // <- int
  private static final String FORMAT_DATA_TYPE_STR    = "FormatLabel";           // <- string
  private static final String DEST_DIR_DATA_TYPE      = "destDir";               // <- File
  private static final String DEST_FILE_DATA_TYPE     = "destFile";              // <- File
  private static final String LANGUAGE_IDX_DATA_TYPE  = "LanguageIdx";           // <- int
  private static final String LANGUAGE_DATA_TYPE      = "Language";              // <- string
  private static final String EXPORT_COMMENTS_DATA_TYPE    = "exportComments";   // <- string
  private static final String EXPORT_IN_UTF8    = "exportCharset";               // <- string
  private static final String REPLACE_LINE_FEED_DATA_TYPE  = "replaceLineFeed";  // <- string
  private static final String MASK_IDX_DATA_TYPE           = "maskIdx";          // <- int
  private static final String MASK_DATA_TYPE               = "mask";             // <- string
  private static final String DELIMITER_IDX_DATA_TYPE      = "delimiterIdx";     // <- int
  private static final String DELIMITER_DATA_TYPE          = "delimiter";        // <- string
  private static final String EXPORT_HEADER_DATA_TYPE      = "exportHeader";     // <- string
  private static final String CDLS_DATA_TYPE               = "CDLs";             // <- Hashtable
  private static final String EXCEL_WARNING_DATA_TYPE      = "excelWarning";     // <- String
  private static final String PARTIAL_SUCESS_INFO_DATA_TYPE= "partialSucessInfo";// <- Collection
  private static final String TIME_PERIOD                  = "timePeriod";       // <- TimePeriod

  /**
   * log4j category used for error logs when an export fails and for debug traces; each debug call
   * is guarded by isDebugEnabled, so its message string is only built when debug logging is on.
   */
  private static Category cat = Category.getInstance(ResultsExportAction.class.getName());

  // the following constants represent
  // the steps in the export workflow
  private static final int UNDEFINED              = -1;
  /**
   * Step codes that every step method returns and handleWorkflow dispatches on. CANCEL, FINISH and
   * UNDEFINED end the loop and dispose the dialog; every other code selects the next step method.
   */
  private static final int BEGIN                  = 0;
  private static final int CANCEL                 = 1;
  private static final int FINISH                 = 2;
  private static final int SELECT_DEST_FILE       = 3;
  private static final int SELECT_DEST_DIR        = 4;
  private static final int EXPORT                 = 5;
  private static final int DEST_FILE_EXISTS       = 6;
  private static final int EXPORT_OVERWRITE       = 7;
  private static final int SUCCESS                = 8;
  private static final int SELECT_EXPORT_FORMAT   = 9;
  private static final int EXPORT_FAILED          = 10;
  private static final int FILE_READ_ONLY         = 11;
  private static final int PARTIAL_SUCCESS        = 12;
  private static final int SELECT_DELIMITER       = 13;
  private static final int SELECT_MASK            = 14;
  private static final int SELECT_OPTIONS         = 15;
  private static final int SELECT_LANGUAGE        = 16;
  private static final int SELECT_TIME_PERIOD     = 17;

  /**
   * Returned by doExport once the export command has been handed off. It ends the loop like
   * CANCEL, but the workflow goes on when ExportActionCmd.execute calls handleWorkflow with the
   * export's result code.
   */
  private static final int ASYNC                  = -999;


  // the supported formats, NOTE that the value is the same as the
  // indexes in the ChoicePanel.
  // CAUTION : Changes in the ChoicePanel have to be reflected here
  private int csvIdx = 0;
  /**
   * These fields hold positions in the format list, and a negative value keeps a format out of the
   * list. selectFilter overwrites each non-negative one with its actual position, in the order
   * CSV, Excel, SPSS, Quantum, media, XML. After its first run csvIdx is 0, excelIdx 1, spssIdx 2,
   * quantumIdx 3 and mediaIdx 4, while xmlIdx stays -1 and XML is not listed.
   */
  private int quantumIdx = 1;
  private int excelIdx = 2;
  private int spssIdx = 3;
  private int mediaIdx = 4;
  private int xmlIdx = -1;

  // if we want to ask the user if he wants to overwrite ALL files
  // then we use these two variables
  private static int ALL_OPTION = 1; // index of the "all" button
  /**
   * Button indexes of the four-button prompt in overwriteAllowed (yes, all, skip, cancel). They
   * are static and not final. overwriteAllowed sets them to 1 and 2 again before each prompt, and
   * exportMediaFromTempDir compares the returned index against them.
   */
  private static int SKIP_OPTION = 2; // index of the "skip" button
  
  // handle to the language resources
  static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;
  /**
   * bundle2 is read only for the Excel column limit text in exportExcel's warning; bundle supplies
   * all other labels and messages used by the steps.
   */
  static CXResourceBundleEnumCore bundle2 = CXResourceBundleEnumCore.QuestCore;

  /**
   * Delete all values from data and create new initial values.
   */
  private Hashtable resetToInitValues(Hashtable data) {

    // Only the result header and data survive a reset. Returning to the format list therefore
    // drops every earlier choice, such as delimiter, mask, language, options, destination, CDL
    // table and time period.
    IResultTableHeader resultTableHeader = (IResultTableHeader)data.get(ResultsExportAction.RESULT_TABLE_HEADER);
    IResultTableData resultTableData = (IResultTableData)data.get(ResultsExportAction.RESULT_TABLE_DATA);

    // Header and data are read before the clear, because they come only from doAction and every
    // later step needs them.
    data.clear();

    data.put(ResultsExportAction.RESULT_TABLE_HEADER, resultTableHeader);
    data.put(ResultsExportAction.RESULT_TABLE_DATA, resultTableData);
    // The export header flag is put back as present, so the header toggle in selectOptions starts
    // switched on for a new CSV export.
    data.put(ResultsExportAction.EXPORT_HEADER_DATA_TYPE, "");
    return data;
  }

  /**
   * Create and show wizard to export questionnaire results.
   */
  public void doAction(IResultTableHeader resultTableHeader, IResultTableData resultTableData) {

    // Both arguments are required because every step and every export method reads them back from
    // the Hashtable; a missing one is rejected here rather than failing in the middle of the
    // wizard.
    if (null == resultTableHeader || null == resultTableData)
      throw new IllegalArgumentException();

    // One modal dialog, owned by the application frame, is reused for every step: each step puts
    // its own panel in, calls show, and then reads the pressed button and the panel's result.
    WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
    dialog.setTitle(bundle.getString("export_title"));

    // data to transfer from step to step, the key is a string
    Hashtable data = new Hashtable();
    // the table data are provided
    data.put(ResultsExportAction.RESULT_TABLE_HEADER, resultTableHeader);
    data.put(ResultsExportAction.RESULT_TABLE_DATA,resultTableData);

    // BEGIN runs the same format selection as SELECT_EXPORT_FORMAT, and the dialog is first shown
    // there.
    handleWorkflow(ResultsExportAction.BEGIN, dialog, data);
  }

  /**
   * Manage the workflow inside the wizard.
   * On any call the workflow state is given plus all needed
   * data inside the hashtable.
   * @param startStep the beginning step
   * @param dialog the wizard dialog in which we display the current step
   * @param data the data transported from step to step
   */

  public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {

    // the state after executing the current step, named next state
    int nextStep = startStep;
    // Each pass calls exactly one step method and takes its return value as the next step. For CSV
    // the sequence is BEGIN, SELECT_DELIMITER, SELECT_MASK, SELECT_OPTIONS, SELECT_DEST_FILE and
    // EXPORT, which returns ASYNC and stops the loop; execute later re-enters with SUCCESS, whose
    // message step returns FINISH.
    while ((nextStep != ResultsExportAction.CANCEL) &&
           (nextStep != ResultsExportAction.FINISH)  &&
           (nextStep != ResultsExportAction.UNDEFINED) &&
	   (nextStep != ASYNC)){

      switch (nextStep) {

        case ResultsExportAction.BEGIN :
	  nextStep = selectFilter(dialog, data);
	  break;
	case ResultsExportAction.SELECT_DEST_FILE :
	  nextStep = doSelectDestFile(dialog, data);
	  break;
	case ResultsExportAction.SELECT_DEST_DIR :
	  nextStep = doSelectDestDir(dialog, data);
	  break;
        // EXPORT and EXPORT_OVERWRITE differ only in the overwrite flag; EXPORT_OVERWRITE is
        // reached after the user agreed in getFileExistsAlternative to replace the existing file.
        case ResultsExportAction.EXPORT :
          nextStep = doExport(dialog, data, false);
	  break;
	case ResultsExportAction.DEST_FILE_EXISTS :
          nextStep = getFileExistsAlternative(dialog, data);
	  break;
	case ResultsExportAction.EXPORT_OVERWRITE :
	  nextStep = doExport(dialog, data, true);
	  break;
	case ResultsExportAction.SUCCESS :
	  nextStep = successMessage(dialog, data);
	  break;
	case ResultsExportAction.SELECT_EXPORT_FORMAT :
          nextStep=selectFilter(dialog, data);
	  break;
	case ResultsExportAction.EXPORT_FAILED :
	  nextStep = exportFailed(dialog, data);
       	  break;
        case ResultsExportAction.FILE_READ_ONLY :
          nextStep = fileReadOnly(dialog, data);
	  break;
	case ResultsExportAction.PARTIAL_SUCCESS :
	  nextStep = successInfoMessage(dialog, data);
	  break;
	case ResultsExportAction.SELECT_DELIMITER :
	  nextStep = selectDelimiter(dialog, data);
	  break;
	case ResultsExportAction.SELECT_MASK :
	  nextStep = selectMask(dialog, data);
	  break;
	case ResultsExportAction.SELECT_OPTIONS :
	  nextStep = selectOptions(dialog, data);
	  break;
	case ResultsExportAction.SELECT_LANGUAGE :
	  nextStep = selectLanguage(dialog, data);
	  break;
	case ResultsExportAction.SELECT_TIME_PERIOD :
	  nextStep = selectTimePeriod(dialog, data);
	  break;
	// An unknown code becomes UNDEFINED, which ends the loop instead of repeating the unknown step
	// forever.
	default :
          nextStep = UNDEFINED;
	} // switch
    } // while

    // Runs on every exit, including ASYNC, so the dialog is disposed while the export runs. The
    // re-entered loop uses the same dialog as parent of its messages and disposes it again when it
    // ends.
    dialog.dispose();
  } // handleWorkflow

  /**
   * Select the output file format :
   * CSV, QUANTUM, XML, SPSS ...
   * @see ChoicePanel
   */

  public int selectFilter(WizardDialog dialog, Hashtable data) {
    // all data known up to now are deleted
    data = this.resetToInitValues(data);
    dialog.setButtonState(false, true, false, true);

    // Labels are added in the same order in which the index fields are renumbered below, so each
    // list position the user picks maps back to exactly one format.
    Vector items = new Vector();

    // CAUTION :  Changes in one of the following if-statements HAS to be reflected to 'csvIdx = ' / ... !
    // this is done for
    // the feature that one may switch off special export formats
    // for the sake of visuality
    //  if a special exportFormat is available its index is set (again)
    int idx = -1;
    // idx counts the formats added so far, and each enabled format takes the next position. With
    // every index non-negative except xmlIdx, CSV gets 0, Excel 1, SPSS 2, Quantum 3 and media 4.
    if (this.csvIdx >= 0) {
      items.add(bundle.getString("export_CSV_Format"));
      idx ++;
      this.csvIdx = idx;
    }
    if (this.excelIdx >= 0) {
      items.add(bundle.getString("export_Excel_Format"));
      idx ++;
      this.excelIdx = idx;
    }
    if (this.spssIdx >= 0) {
      items.add(bundle.getString("export_SPSS_Format"));
      idx ++;
      this.spssIdx = idx;
    }

    if (this.quantumIdx >= 0) {
      items.add(bundle.getString("export_Quantum_Format"));
      idx ++;
      this.quantumIdx = idx;
    }

    if (this.mediaIdx >= 0) {
      items.add(bundle.getString("export_Media_Data"));
      idx ++;
      this.mediaIdx = idx;
    }

    if (this.xmlIdx >= 0) {
      items.add(bundle.getString("export_XML_Format"));
      idx ++;
      this.xmlIdx = idx;
    }

    ChoicePanel formatChoice = new ChoicePanel(items);
    formatChoice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dialog.setUserPanel(formatChoice, formatChoice);

    final ChoicePanel cp = formatChoice;
    final WizardDialog wd = dialog;
    JList itemList = formatChoice.getItemList();
    ListSelectionListener lsListener =
    new ListSelectionListener() {
      // Replaces the wizard's step captions with those of the highlighted format, so the user sees
      // the coming steps before confirming a choice.
      public void valueChanged(ListSelectionEvent e) {
	// show the wizard steps that belong to the selected format
	int formatIdx = cp.getSelectedIndex();
	// The comparisons use the index fields as renumbered above. An index of -1, which the list
	// reports when nothing is selected, matches none of the enabled formats and falls to the last
	// branch.
	if (formatIdx == csvIdx) {
          wd.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_csv", "\n"));
	}
	else if (formatIdx == quantumIdx) {
          wd.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_quantum", "\n"));
	}
	else if (formatIdx == excelIdx) {
          wd.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_excel", "\n"));
	}
	else if (formatIdx == spssIdx) {
          wd.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_spss", "\n"));
	}
	else if (formatIdx == mediaIdx) {
          wd.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_media", "\n"));
	} else {
          wd.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_xml", "\n"));
	}
	wd.repaint();
      }
    };
    itemList.addListSelectionListener(lsListener);

    // The listener is called once by hand, because no selection event has fired yet and the
    // captions must be filled before the dialog opens.
    lsListener.valueChanged(new ListSelectionEvent(itemList, 0, 0, false));

    // set the step back to reflect the step
    dialog.setActualStep(1);
    dialog.show();

    if (dialog.getPressedButton() == WizardDialog.CANCEL)
      return ResultsExportAction.CANCEL;

    int index = formatChoice.getSelectedIndex();

    // A confirmed dialog with no selection gives -1; the method then calls itself, resetting the
    // data again and showing the list once more.
    if (index == -1)
      // if no format has been selected
      return selectFilter(dialog, data);

    // Both the position and its label are stored; the label later forms the wait screen text and
    // the progress label of the media copy.
    data.put(ResultsExportAction.FORMAT_DATA_TYPE, new Integer(index));
    data.put(ResultsExportAction.FORMAT_DATA_TYPE_STR, items.get(index));

    // check if there are preconditions to get more information
    int rValue = doExportPreCheck(dialog, data);
    // if the check was not successful (user canceled...)
    // leave the workflow
    if (rValue != ResultsExportAction.EXPORT) {
      return rValue;
    }

    // continue with the first format specific step
    if (index == csvIdx) {
      dialog.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_csv", "\n"));
      return ResultsExportAction.SELECT_DELIMITER;
    } else if (index == quantumIdx) {
      dialog.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_quantum", "\n"));
      return ResultsExportAction.SELECT_OPTIONS;
    } else if (index == excelIdx) {
      dialog.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_excel", "\n"));
      return ResultsExportAction.SELECT_DEST_FILE;
    } else if (index == spssIdx) {
      dialog.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_spss", "\n"));
      return ResultsExportAction.SELECT_LANGUAGE;
    } else if (index == mediaIdx) {
      dialog.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_media", "\n"));
      return ResultsExportAction.SELECT_TIME_PERIOD;
    } else {
      dialog.setSteps(bundle.getBundle().getStringArrayWithException("export_steps_xml", "\n"));
      return ResultsExportAction.SELECT_DEST_FILE;
    }
  } // selectFilter

  private int showOnlyProfessional(WizardDialog dialog, Hashtable data) {

    JOptionPane.showMessageDialog(dialog,
                                  CXResourceBundleEnumApp.QuestCoreI18N.getString("onlyprofessional"),
				  CXResourceBundleEnumApp.QuestCoreI18N.getString("information"),
				  JOptionPane.INFORMATION_MESSAGE);
    return selectFilter(dialog, data);
  }

  /**
   * This method checks the current options of data.
   * the current (already choosen) exportformat is read from the hashtable
   * if need the user is queried about further options or clarifiation
   */

  private int doExportPreCheck(WizardDialog dialog, Hashtable data) {
    // Only the media and Quantum formats are checked; every other format, and a missing format
    // entry, passes through as EXPORT.
    if (null != data.get(ResultsExportAction.FORMAT_DATA_TYPE)) {
      int format = ((Integer)data.get(ResultsExportAction.FORMAT_DATA_TYPE)).intValue();
      if (format == mediaIdx) {
    	  int fileCount = -1;
    	  String qningName = getQuestionnaireName(data);
    	  // The media check counts the files that the media downloader lists for this
    	  // questionnaire name; with none, the user is told so and the wizard ends with FINISH
    	  // before any further step is shown.
    	  fileCount = MediaFilesDownloader.getInstance().getMediaFileListOfResults(qningName).size();
          if (fileCount < 1) {
        	  JOptionPane.showMessageDialog(dialog,
                      bundle.getString("export_no_media_files_found"),
                      bundle.getString("info"),
                      JOptionPane.INFORMATION_MESSAGE);
       	   return ResultsExportAction.FINISH;
          }
      } else if (format == quantumIdx) {
        Hashtable cdlTable = getQuestionnaireEntityWrapper(data).getCDLs();
        // check if there are any values to export
        IResultTableHeader resultTableHeader = (IResultTableHeader)data.get(ResultsExportAction.RESULT_TABLE_HEADER);
        IResultTableData resultTableData = (IResultTableData)data.get(ResultsExportAction.RESULT_TABLE_DATA);
        // The Quantum model is built from the result header, the data and the questionnaire's CDL
        // table only to test whether any column can be exported and whether at least one row
        // exists; if either is missing, the wizard ends.
        QuestioningQuantumModel quantumModel = new QuestioningQuantumModel(resultTableHeader, resultTableData, cdlTable);
        if (!quantumModel.hasExportColumns() || (quantumModel.getRowCount() < 1)) {
          JOptionPane.showMessageDialog(dialog,
                      bundle.getString("export_no_quantum_values"),
                      bundle.getString("info"),
                      JOptionPane.INFORMATION_MESSAGE);
          return ResultsExportAction.FINISH;
        }

        // The CDL table is stored after the reset in selectFilter, so exportQuantum finds it
        // later; choosing a format again drops it, and the check then runs once more.
        data.put(ResultsExportAction.CDLS_DATA_TYPE, cdlTable);
      }
    }
    return ResultsExportAction.EXPORT;
  }

  /*
   * ==========================================================
   * Export to CSV Steps
   * ==========================================================
   */
  public int selectDelimiter(WizardDialog dialog, Hashtable data) {
    // Step 2 of the CSV sequence. Going back from the mask step keeps the data, so a delimiter
    // stored earlier is preselected below.
    dialog.setActualStep(2);
    dialog.setButtonState(true, true, false, true);

    Vector items = new Vector();
    String[] selectable_delimiters = null;

    CXResourceBundleEnumApp wizzardBundle = CXResourceBundleEnumApp.export_wizzardI18N;
    try {
      // The resource holds a newline-separated list of delimiter ids. For an id x the list label
      // is read from csv_delimiter_x_display_text and the delimiter from
      // csv_delimiter_x_character. Labels are added in array order, so list positions match array
      // positions.
      selectable_delimiters =
        wizzardBundle.getBundle().getStringArrayWithException("csv_delimiter_selectable", "\n");
    for (int i=0; i < selectable_delimiters.length; i++) {
      String delimiter_display_text = wizzardBundle.getString("csv_delimiter_" + selectable_delimiters[i] +
                                                                 "_display_text");
      items.add(delimiter_display_text);
    }
    } catch (Exception ex) {
      // A missing list or key aborts the wizard through EXPORT_FAILED, which shows the export
      // error and then cancels.
      cat.error("Error exporting to CSV format", ex);
      return ResultsExportAction.EXPORT_FAILED;
    }

    ChoicePanel cp = new ChoicePanel(items);
    cp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    Integer delimiterIdx = (Integer) data.get(ResultsExportAction.DELIMITER_IDX_DATA_TYPE);
    if (delimiterIdx != null)
      cp.setSelectedIndex(delimiterIdx.intValue());

    dialog.setUserPanel(cp, cp);
    dialog.show();

    if (dialog.getPressedButton() == WizardDialog.CANCEL)
      return ResultsExportAction.CANCEL;

    // BACK leads to the format list, which resets all collected data.
    if (dialog.getPressedButton() == WizardDialog.BACK)
      return ResultsExportAction.SELECT_EXPORT_FORMAT;

    int index = cp.getSelectedIndex();
    // With no selection the method calls itself and rebuilds the panel; the mask step returns its
    // own code to the loop instead, with the same effect.
    if (index == -1)
      return selectDelimiter(dialog, data);

    // The stored delimiter is the character text read from the resource; the index is kept only to
    // preselect the item on a later visit.
    String delimiter_character =
      wizzardBundle.getString("csv_delimiter_" + selectable_delimiters[index] + "_character");



    data.put(ResultsExportAction.DELIMITER_DATA_TYPE, delimiter_character);
    data.put(ResultsExportAction.DELIMITER_IDX_DATA_TYPE, new Integer(index));

    return ResultsExportAction.SELECT_MASK;
  }

  /**
   * Step 3 of the CSV sequence, built like selectDelimiter but from the csv_masks_selectable list
   * and the csv_mask_x_display_text and csv_mask_x_character keys. The chosen text is later passed
   * to createCSVFile as its mask argument.
   */
  public int selectMask(WizardDialog dialog, Hashtable data) {
    dialog.setActualStep(3);
    dialog.setButtonState(true, true, false, true);

    Vector items = new Vector();

    String[] selectable_masks = null;

    CXResourceBundleEnumApp wizzardBundle = CXResourceBundleEnumApp.export_wizzardI18N;
    try {
      selectable_masks =
        wizzardBundle.getBundle().getStringArrayWithException("csv_masks_selectable", "\n");
    for (int i=0; i < selectable_masks.length; i++) {
      String mask_display_text = wizzardBundle.getString("csv_mask_" + selectable_masks[i] +
                                                                 "_display_text");
      items.add(mask_display_text);
    }
    } catch (Exception ex) {
      cat.error("Error exporting to CSV format", ex);
      return ResultsExportAction.EXPORT_FAILED;
    }

    ChoicePanel cp = new ChoicePanel(items);
    cp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    Integer maskIdx = (Integer) data.get(ResultsExportAction.MASK_IDX_DATA_TYPE);
    if (maskIdx != null)
      cp.setSelectedIndex(maskIdx.intValue());

    dialog.setUserPanel(cp, cp);
    dialog.show();

    if (dialog.getPressedButton() == WizardDialog.CANCEL)
      return ResultsExportAction.CANCEL;

    // Going back keeps the data, so the delimiter chosen before is preselected again.
    if (dialog.getPressedButton() == WizardDialog.BACK)
      return ResultsExportAction.SELECT_DELIMITER;

    int index = cp.getSelectedIndex();
    if (index == -1)
      return ResultsExportAction.SELECT_MASK;

    String mask_character =
      wizzardBundle.getString("csv_mask_" + selectable_masks[index] + "_character");
    data.put(ResultsExportAction.MASK_DATA_TYPE, mask_character);
    data.put(ResultsExportAction.MASK_IDX_DATA_TYPE, new Integer(index));

    return ResultsExportAction.SELECT_OPTIONS;
  }

  /**
   * Builds one toggle per option of the chosen format and keys each toggle by the Hashtable key
   * that will hold its flag, so reading the result back is a lookup per key. The step number and
   * the BACK target depend on the format: CSV is step 4 and goes back to the mask, SPSS is step 3
   * and goes back to the language, and Quantum and Excel are step 2 and go back to the format
   * list.
   */
  private int selectOptions(WizardDialog dialog, Hashtable data) {
    dialog.setButtonState(true, true, false, true);
    Hashtable exportOptions = new Hashtable();

    int format = ((Integer)data.get(ResultsExportAction.FORMAT_DATA_TYPE)).intValue();

    // the step that is shown when the user presses "back"
    int lastStep = ResultsExportAction.SELECT_EXPORT_FORMAT;
    if (format == this.quantumIdx) {
      dialog.setActualStep(2);
    }
    if (format == this.csvIdx) {
      dialog.setActualStep(4);
      lastStep = ResultsExportAction.SELECT_MASK;
      String optionLabel = bundle.getString("export_CSV_ReplaceLineFeed");
      Object val = data.get(ResultsExportAction.REPLACE_LINE_FEED_DATA_TYPE);
      // Each toggle starts in the state stored in data, so a present key means on. Line-feed
      // replacement therefore starts off on a first visit, while the header toggle starts on
      // because of resetToInitValues.
      WizardToggleButtonModel model = new WizardToggleButtonModel(optionLabel, "", val!=null ? true : false);
      exportOptions.put(ResultsExportAction.REPLACE_LINE_FEED_DATA_TYPE, model);

      optionLabel = bundle.getString("export_CSV_ExportHeader");
      val = data.get(ResultsExportAction.EXPORT_HEADER_DATA_TYPE);
      model = new WizardToggleButtonModel(optionLabel, "", val != null ? true : false);
      exportOptions.put(ResultsExportAction.EXPORT_HEADER_DATA_TYPE, model);
    } else if (format == this.excelIdx) {
      dialog.setActualStep(2);
    } else if (format == this.spssIdx) {
      dialog.setActualStep(3);
      lastStep = ResultsExportAction.SELECT_LANGUAGE;
    }
    // UTF-8 output is offered only for CSV and Quantum; exportExcel and exportSPSS do not read
    // this flag.
    if (format == this.csvIdx || format == this.quantumIdx) {
      String optionLabel = bundle.getString("export_in_utf8");

      Object val = data.get(ResultsExportAction.EXPORT_IN_UTF8);
      WizardToggleButtonModel model = new WizardToggleButtonModel(optionLabel, "", val!=null ? true : false);
      exportOptions.put(ResultsExportAction.EXPORT_IN_UTF8, model);
    }




    OptionsPanel optionsPanel = new OptionsPanel(exportOptions);
    dialog.setUserPanel(optionsPanel, optionsPanel);
    dialog.show();

    // 1 == CANCEL
    if (dialog.getPressedButton() == WizardDialog.CANCEL)
      return ResultsExportAction.CANCEL;

    if (dialog.getPressedButton() == WizardDialog.BACK)
      return lastStep;

    // The panel's result holds the toggle models under the keys used above. A key without a model,
    // such as an option not offered for this format, is read as off and removed from data.
    exportOptions = (Hashtable)optionsPanel.getResult();

    WizardToggleButtonModel model = 
      (WizardToggleButtonModel)exportOptions.get(ResultsExportAction.REPLACE_LINE_FEED_DATA_TYPE);
    if (null != model && model.isSelected()) {
      data.put(ResultsExportAction.REPLACE_LINE_FEED_DATA_TYPE, "");
    } else {
      data.remove(ResultsExportAction.REPLACE_LINE_FEED_DATA_TYPE);
    }

    model = (WizardToggleButtonModel)exportOptions.get(ResultsExportAction.EXPORT_HEADER_DATA_TYPE);
    if (null != model && model.isSelected()) {
      data.put(ResultsExportAction.EXPORT_HEADER_DATA_TYPE, "");
    } else {
      data.remove(ResultsExportAction.EXPORT_HEADER_DATA_TYPE);
    }

    model = (WizardToggleButtonModel)exportOptions.get(ResultsExportAction.EXPORT_COMMENTS_DATA_TYPE);
    if (null != model && model.isSelected()) {
      data.put(ResultsExportAction.EXPORT_COMMENTS_DATA_TYPE, "");
    } else {
      data.remove(ResultsExportAction.EXPORT_COMMENTS_DATA_TYPE);
    }

    model = (WizardToggleButtonModel)exportOptions.get(ResultsExportAction.EXPORT_IN_UTF8);
    if (null != model && model.isSelected()) {
      data.put(ResultsExportAction.EXPORT_IN_UTF8, "");
    } else {
      data.remove(ResultsExportAction.EXPORT_IN_UTF8);
    }

    dialog.hide();
    // Every format that has an options step continues with the destination file.
    return ResultsExportAction.SELECT_DEST_FILE;

  }

  /*
   * ==========================================================
   * Export to SPSS
   * ==========================================================
   */

  public int selectLanguage(WizardDialog dialog, Hashtable data) {
    // Step 2 of the SPSS sequence: lists the questionnaire's languages and stores the ISO code of
    // the chosen one for exportSPSS.
    dialog.setButtonState(true, true, false, true);

    // all languages that are present in the questioning are entries
    // in the choicelist
    Questioning questioning =
      getQuestioning(data);
    Vector beautifiedLangs = new Vector();
    // Each element is a String array whose first entry is the ISO code and whose second is the
    // translated language name. Only the names are shown, and the chosen list position is later
    // used to look up the code in this same vector.
    Vector langs = I18NXMLHelper.getBeautifiedLanguages(questioning);
    Enumeration e = langs.elements();
    while (e.hasMoreElements()) {
      // get translated iso code and language
      String[] lang = (String[]) e.nextElement();
      // only the translated language name (lang[1]) is displayed
      beautifiedLangs.add(lang[1]);
    }
    ChoicePanel formatChoice = new ChoicePanel(beautifiedLangs);
    formatChoice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // An index stored by an earlier visit, for example before going back from the destination file
    // step, preselects that language.
    Object o = data.get(ResultsExportAction.LANGUAGE_IDX_DATA_TYPE);
    if (o!=null) {
      formatChoice.setSelectedIndex(((Integer)o).intValue());
    }

    dialog.setUserPanel(formatChoice, formatChoice);
	  dialog.setActualStep(2);
    
    dialog.show();

    if (dialog.getPressedButton() == WizardDialog.CANCEL)
      return ResultsExportAction.CANCEL;

    if (dialog.getPressedButton() == WizardDialog.BACK)
      return ResultsExportAction.SELECT_EXPORT_FORMAT;

    int index = formatChoice.getSelectedIndex();

    // With nothing selected the method calls itself and shows the list again.
    if (index == -1)
      // if no format has been selected
      return selectLanguage(dialog, data);

    // the iso representation (lang[0]) is written to the
    // data hastable
    String[] isoLang = (String[]) langs.get(index);
    // The ISO code goes to exportSPSS; the index serves only for preselection on a later visit.
    data.put(ResultsExportAction.LANGUAGE_DATA_TYPE, isoLang[0]);
    data.put(ResultsExportAction.LANGUAGE_IDX_DATA_TYPE, new Integer(index));

    return ResultsExportAction.SELECT_DEST_FILE;
  }

  /*
   *  Auxiliary routines
   */
  private Questioning getQuestioning(Hashtable data) {
    // The instanceof test is also false for a missing entry, so without a header this returns
    // null. The argument -1 is passed as it stands to getQuestionnaireWrapper by all three helpers
    // here.
    if (data.get(ResultsExportAction.RESULT_TABLE_HEADER) instanceof IResultTableHeader) {
      return ((IResultTableHeader)
              data.get(ResultsExportAction.RESULT_TABLE_HEADER)).
              getQuestionnaireWrapper(-1).getQuestioning();
    }
    return null;
  }

  /**
   * get the internal name of the questionnaire.
   */
  private String getQuestionnaireName(Hashtable data) {
	    // The name is used as the default destination file name, as the key for the downloader's
	    // media lookups and as the questionnaire argument of the server query for media files.
	    if (data.get(ResultsExportAction.RESULT_TABLE_HEADER) instanceof IResultTableHeader) {
	      return ((IResultTableHeader)
	              data.get(ResultsExportAction.RESULT_TABLE_HEADER)).
	              getQuestionnaireWrapper(-1).getName();
	    }
	    return null;
	  }


  /**
   * get the questionnaire data object that wrapps the questioning.
   */
  private IQuestionnaireEntityWrapper getQuestionnaireEntityWrapper(Hashtable data) {
    // Used by the Quantum pre-check to get the questionnaire's CDL table.
    if (data.get(ResultsExportAction.RESULT_TABLE_HEADER) instanceof IResultTableHeader) {
      return ((IResultTableHeader)
              data.get(ResultsExportAction.RESULT_TABLE_HEADER)).
              getQuestionnaireWrapper(-1);
    }
    return null;
  }

  /*
   * ==========================================================
   * Export for all formats : destfile/dir, overwrite and do export ...
   * ==========================================================
   */

  /**
   * get the name of the destination file.
   */
  protected int doSelectDestFile(WizardDialog dialog, Hashtable data) {
    // Destination file step for all formats except media. The file name is first preset to the
    // questionnaire name and then replaced by the path of a file chosen earlier, if any, so moving
    // back and forth keeps that choice.
    dialog.setButtonState(true, false, true, true);

    File destFile = null;
    FileSelectPanel fileSelectPanel =
      new FileSelectPanel(bundle.getString("export_DestFile_Label"),1, dialog);
   	fileSelectPanel.setAcceptAllFileFilterUsed(false);

   	fileSelectPanel.setSelectedFileName(getQuestionnaireName(data));

    int lastStep = SELECT_OPTIONS;
    // preset a previously chosen destination file
    if (null != data.get(ResultsExportAction.DEST_FILE_DATA_TYPE)) {
      fileSelectPanel.setDefault(((File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE)).getPath());
    }

    // Each format sets the step number shown, a file filter for its file type and the BACK target;
    // CSV and Quantum keep the default target SELECT_OPTIONS. A stored format that matches none of
    // these indexes throws IllegalStateException; media never reaches this step, since it uses a
    // directory instead.
    if (null != data.get(ResultsExportAction.FORMAT_DATA_TYPE)) {

      int format = ((Integer)data.get(ResultsExportAction.FORMAT_DATA_TYPE)).intValue();
      if (format == this.csvIdx) {
        dialog.setActualStep(5);
        // set filter to 'CSV Files'
        fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
      } else if (format == this.quantumIdx) {
        dialog.setActualStep(3);
        // set filter to 'QUANTUM Files'
        fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.QUANTUM));
      } else if (format == this.excelIdx) {
        dialog.setActualStep(2);
        lastStep = SELECT_EXPORT_FORMAT;
        // set filter to 'Excel Files'
        fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.XLSX));
      } else if (format == this.spssIdx) {
        dialog.setActualStep(3);
        lastStep = SELECT_LANGUAGE;
        // set filter to 'SPSS Files'
        fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.SPSS));
      } else if (format == this.xmlIdx) {
        dialog.setActualStep(2);
        lastStep = SELECT_EXPORT_FORMAT;
        // set filter to 'XML Files'
        fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.XML));

      } else   {

        throw new IllegalStateException();
      }
    }

    dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
    dialog.show();

    // Button code 1 ends the wizard, 0 continues to the export, and any other code returns to
    // lastStep.
    int button = dialog.getPressedButton();
    if (button == 1)
      return ResultsExportAction.CANCEL;

    String destFileName = (String)dialog.getResult();

    // A name is accepted only if it is non-empty and not just one of the bare extensions .csv,
    // .txt, .xlsx, .sav or .xml. For example, results.csv is stored as the destination and, with
    // button 0, leads to EXPORT; .csv with button 0 shows this step again, while with another
    // button it still returns to lastStep.
    if  ((null != destFileName) && (destFileName.length() >= 1) &&
         ( ! destFileName.equals(".csv")) &&
         ( ! destFileName.equals(".txt")) &&
	 ( ! destFileName.equals(".xlsx")) &&
	 ( ! destFileName.equals(".sav")) &&
         ( ! destFileName.equals(".xml"))) {
      destFile = new File(destFileName);
      data.put(ResultsExportAction.DEST_FILE_DATA_TYPE, destFile);
    } else {
      if (button == 0) {
        return ResultsExportAction.SELECT_DEST_FILE;
      }
    }

    if (button == 0)
      return ResultsExportAction.EXPORT;

    return lastStep;
  }

  /**
   * get the name of the destination dir
   */
  protected int doSelectDestDir(WizardDialog dialog, Hashtable data) {
    // Destination step of the media export (step 3). The panel is set to directory selection with
    // its own title and approve button texts, and a directory chosen earlier is preset.
    dialog.setButtonState(true, false, true, true);

    File destDir = null;
    FileSelectPanel fileSelectPanel =
      new FileSelectPanel(bundle.getString("export_DestDir_Label"), 2, dialog);
    fileSelectPanel.setFileSelectionMode(1);
    fileSelectPanel.setDialogTitle(bundle.getString("select_DestDir_Title"));
    fileSelectPanel.setApproveButtonText(bundle.getString("select_DestDir_Button"));
    fileSelectPanel.setApproveButtonToolTipText(bundle.getString("select_DestDir_Button_ToolTipText"));
    
    int lastStep = SELECT_EXPORT_FORMAT;
    
    if (null != data.get(ResultsExportAction.DEST_DIR_DATA_TYPE)) {
      fileSelectPanel.setDefault(((File)data.get(ResultsExportAction.DEST_DIR_DATA_TYPE)).getPath());
    }

    dialog.setActualStep(3);
    dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
    dialog.show();

    // Code 1 cancels and code 3 returns to the time period step. Code 0 with a non-empty name
    // stores the directory and goes to EXPORT, code 0 without a name shows this step again, and
    // any other code goes to the format list.
    int button = dialog.getPressedButton();
    if (button == 1)
      return ResultsExportAction.CANCEL;
    if (button == 3)
      return ResultsExportAction.SELECT_TIME_PERIOD;

    String destDirName = (String)dialog.getResult();
    if ((null != destDirName) && (destDirName.length() >= 1)) {
      destDir = new File(destDirName);
      data.put(ResultsExportAction.DEST_DIR_DATA_TYPE, destDir);

    } else {
      if (button == 0) {
        return ResultsExportAction.SELECT_DEST_DIR;
      }
    }

    if (button == 0)
      return ResultsExportAction.EXPORT;

    return lastStep;
  }
  
  
  /**
   * get time period for which backuped media files will be exported
   */
  private int selectTimePeriod(WizardDialog dialog, Hashtable data) {
    // Step 2 of the media export. The period chosen earlier in this run is preset; on the first
    // visit the period stored in QuestAppRepository is used, so the last accepted period carries
    // over between wizard runs.
    dialog.setButtonState(true, true, false, true);

    TimePeriod timePeriod = (TimePeriod) data.get(TIME_PERIOD);
    timePeriod = timePeriod==null ? 
    		QuestAppRepository.getMediaExportTimePeriod() : timePeriod; 
    TimePeriodSelectPanel timePeriodSelectPanel = new TimePeriodSelectPanel(timePeriod);
    
    dialog.setActualStep(2);
    dialog.setUserPanel(timePeriodSelectPanel, timePeriodSelectPanel);
    dialog.show();
    // Popups opened by the panel are closed once the dialog has returned, whatever button was
    // pressed.
    timePeriodSelectPanel.closeAllPopups();

    timePeriod = (TimePeriod)dialog.getResult();
    Date fromDate = null;
    Date toDate = null;
    if (timePeriod!=null) {
    	fromDate = timePeriod.getFromDate();
    	toDate = timePeriod.getToDate();
    }
    
    // Cancel and back are handled before the dates are checked, so a reversed range does not block
    // leaving the step. Back returns to BEGIN, which resets data, including the period.
    int button = dialog.getPressedButton();
    if (button == 1) {
      return ResultsExportAction.CANCEL;
    }
    
    if (button == 3) {
        return ResultsExportAction.BEGIN;
      }

    // Either date may be missing; only a complete range whose end lies before its start is
    // rejected. For example, an end one day before the start shows the date error and repeats this
    // step, while an open end is accepted.
    if (toDate!=null && fromDate!=null && toDate.before(fromDate)) {
    	JOptionPane.showMessageDialog(dialog,
                bundle.getString("date_picker_error"),
                bundle.getString("error"),
                JOptionPane.ERROR_MESSAGE);
    	return ResultsExportAction.SELECT_TIME_PERIOD;
    }else {
    	data.put(ResultsExportAction.TIME_PERIOD, timePeriod);
    	// The accepted period, which may be null, is also written to the repository as the default
    	// for the next media export.
    	QuestAppRepository.setMediaExportTimePeriod(timePeriod);
    }

    return ResultsExportAction.SELECT_DEST_DIR;
  }



  /**
   * Makes sure the destination directory can take the files. An existing plain file of that name
   * sends the user back to directory selection, and a missing directory is created only after the
   * user agrees.
   */
  protected int checkExportDir(WizardDialog dialog, Hashtable data) {
    File dir = (File)data.get(ResultsExportAction.DEST_DIR_DATA_TYPE);

    if (dir.exists() && (! dir.isDirectory())) {
      if (cat.isDebugEnabled())
        cat.debug(dir.getPath() + " exists but no directory");

      JOptionPane.showMessageDialog(dialog,
                                    bundle.getString("export_dir_error", 
                                    		dir.getPath()),
                                    bundle.getString("error"),
                                    JOptionPane.ERROR_MESSAGE);
    return ResultsExportAction.SELECT_DEST_DIR;
    }

    if (! dir.exists()) {
      if (cat.isDebugEnabled())
        cat.debug("Directory " + dir.getPath() + " not exists");

      String options =
	bundle.getString("export_dest_dir_not_exists", dir.getPath()) + "\n" +
          bundle.getString("export_dest_dir_not_exists_options");

      // On a modal dialog show would block until the dialog closes, so the wizard is made
      // non-modal to stay visible behind the confirm dialog; afterwards it is made modal and
      // hidden again for the next step's show call.
      dialog.setModal(false);
      dialog.show();
      int i  = JOptionPane.showConfirmDialog(dialog,
                                             options,
                                             bundle.getString("warning"),
                                             JOptionPane.YES_NO_CANCEL_OPTION,
                                             JOptionPane.WARNING_MESSAGE);
      dialog.setModal(true);
      dialog.hide();

      // Yes goes on to create the directory, No returns to directory selection, and Cancel or
      // closing the dialog ends the wizard.
      if (JOptionPane.YES_OPTION != i) {
        if(JOptionPane.NO_OPTION == i) {
          if (cat.isDebugEnabled())
            cat.debug("User has NOT accepted to create dir");
    	     return ResultsExportAction.SELECT_DEST_DIR;
	      } else {
          if (cat.isDebugEnabled())
            cat.debug("User has aborted");
          return ResultsExportAction.CANCEL;
	      }
      }
    if (cat.isDebugEnabled())
      cat.debug("User has accepted to create directory");
    // mkdirs also creates missing parent directories; if it fails, the user is told and the wizard
    // ends instead of asking again.
    if (! dir.mkdirs()) {
      if (cat.isDebugEnabled())
        cat.debug("Can not create directory" + dir.getPath());

      JOptionPane.showMessageDialog(dialog,
                                          bundle.getString("export_dir_create_error", dir.getPath()),
                                          bundle.getString("error"),
                                          JOptionPane.ERROR_MESSAGE);
      return ResultsExportAction.CANCEL;
    }  
   }
    // An existing directory, or one just created, lets the export go ahead.
    return ResultsExportAction.EXPORT;
  }

  /**
   * Check the destination and start the export in a background thread.
   */
  protected int doExport(WizardDialog dialog,
                         Hashtable data,
                         boolean overwrite) {

    // For file exports, an existing destination file is sent to DEST_FILE_EXISTS unless
    // overwriting is already granted. Media exports reach this step without a destination file,
    // because the format list reset the data, so they skip this test.
    File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);
    int exportType = ((Integer)data.get(ResultsExportAction.FORMAT_DATA_TYPE)).intValue();
    if ((null != file)  &&  file.exists() && !overwrite) {
      if (cat.isDebugEnabled())
        cat.debug("File " + file.getPath() + " already exists");
      return ResultsExportAction.DEST_FILE_EXISTS;
    }

    // A directory is stored only on the media path. It is checked, and created if needed, before
    // the command is built, and any result other than EXPORT goes back to the loop.
    File dir = (File)data.get(ResultsExportAction.DEST_DIR_DATA_TYPE);
    if (null != dir) {
      int rvalue = checkExportDir(dialog,data);
      if (rvalue != ResultsExportAction.EXPORT)
        return rvalue;
    }

    // The command receives the shared data, the dialog, the overwrite flag and a wait text made of
    // the dialog title, a colon, the stored format label and an ellipsis.
    ExportActionCmd exportActionCmd =  new ExportActionCmd(data,dialog, overwrite,
                                                   dialog.getTitle() + ": " + data.get(ResultsExportAction.FORMAT_DATA_TYPE_STR) + " ...");

    // -> process the export command in a background thread
    CXSwingBackEndAdapter.getBackendAdapter().processCommando(exportActionCmd);
    // After the hand-off this ends the loop; the command's execute resumes the workflow with the
    // export's result code.
    return ResultsExportAction.ASYNC;
  }

  /**
   * Export in a background thread.
   *
   */

  class ExportActionCmd extends CXAbstractCommandoAdapter {
    /**
     * These are the same Hashtable and dialog as the wizard's, so the result steps started from
     * execute see every earlier choice and every entry the writers add.
     */
    private Hashtable<String, Object> data;
    private WizardDialog dialog;
    private boolean overwrite;

    /**
     *
     * @param data the data mapping
     * @param dialog the dialog of the wizzard, opened in each wizzard step
     * @param overwrite flag to determine if the user has the permission to overwrite an existing file
     * @param exportWaitString a string that is displayed within the waitscreen (i18n)
     */
    public ExportActionCmd(Hashtable<String, Object> data,
                           WizardDialog dialog,
                           boolean overwrite,
                           String exportWaitString) {

      this.data = data;
      this.dialog = dialog;
      this.overwrite = overwrite;

      // waitScreen is inherited from CXAbstractCommandoAdapter. It is also passed to the writers
      // as their IProgressCallback, so their progress updates appear on this screen.
      waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(),
                                     bundle.getString("export_title"),
                                     exportWaitString, false);
    }


    /**
     * Does nothing when no format is stored. Otherwise it switches the data source to export fetch
     * mode and runs the writer for the stored format. The finally block restores table view mode
     * and the standard cursor even if a writer throws, and then the method re-enters
     * handleWorkflow with the writer's result code.
     */
    public void execute() {
      if (null != data.get(ResultsExportAction.FORMAT_DATA_TYPE)) {
        int rValue;

        QuestAdminApplication.setWaitCursor();

        int format = ((Integer)data.get(ResultsExportAction.FORMAT_DATA_TYPE)).intValue();

        // Because of these casts, only QuestionnaireResultTableData backed by a
        // RemoteResultTableDataSource can be exported here; other implementations fail with
        // ClassCastException before the fetch mode is switched.
        QuestionnaireResultTableData resultTableData =
          (QuestionnaireResultTableData)data.get(ResultsExportAction.RESULT_TABLE_DATA);
        RemoteResultTableDataSource dataSource =
         (RemoteResultTableDataSource)resultTableData.getResultTableDataSource();
        // switch the data source to export fetch mode
        dataSource.setFetchMode(AbstractRemoteResultTableDataSourceBase.RemoteResultDataSourceMode.MODE_EXPORT);
        try {
        // The media writer is the only one without an overwrite flag; it asks about each existing
        // file instead.
        if (format == csvIdx) {
          rValue = exportCSV(dialog, data, overwrite,waitScreen);
        } else if (format == quantumIdx) {
          rValue = exportQuantum(dialog, data, overwrite, waitScreen);
        } else if (format == excelIdx) {
          rValue = exportExcel(dialog, data, overwrite, waitScreen);
        } else if (format == spssIdx) {
          rValue = exportSPSS(dialog, data, overwrite, waitScreen);
        } else if (format == mediaIdx) {
            rValue = exportMedia(dialog, data, waitScreen);
        } else if (format == xmlIdx) {
          rValue = exportXML(dialog, data, overwrite);
        } else {
          // An unknown format resets the cursor and throws. The finally block still restores the
          // fetch mode, and handleWorkflow is not re-entered.
          QuestAdminApplication.setStandardCursor();
          throw new IllegalStateException();
        }
        } finally {
        // back to default fetch mode
        dataSource.setFetchMode(AbstractRemoteResultTableDataSourceBase.RemoteResultDataSourceMode.MODE_TABLE_VIEW);
        QuestAdminApplication.setStandardCursor();
        }

        handleWorkflow(rValue, dialog, data);
      }
    }

  }

  /**
   * Export to a file that has the csv format.
   */
  private int exportCSV(WizardDialog dialog, Hashtable data, boolean overwrite, IProgressCallback progress) {
    // Reads the delimiter and mask chosen in the CSV steps and the option flags, each of which is
    // on when its key is present. Any exception from createCSVFile is logged and turned into
    // EXPORT_FAILED, so the workflow shows the error message.
    File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);

    String delimiter = (String) data.get(ResultsExportAction.DELIMITER_DATA_TYPE);
    String mask = (String) data.get(ResultsExportAction.MASK_DATA_TYPE);

    boolean replaceLineFeeds =
      (data.get(ResultsExportAction.REPLACE_LINE_FEED_DATA_TYPE) != null) ?
        true : false;

    boolean exportHeader =
      (data.get(ResultsExportAction.EXPORT_HEADER_DATA_TYPE) != null) ?
        true : false;

    boolean exportComments =
       (data.get(ResultsExportAction.EXPORT_COMMENTS_DATA_TYPE) != null) ?
         true : false;
    
    boolean exportInUTF8 = (data.get(ResultsExportAction.EXPORT_IN_UTF8) != null);
    // UTF-8 is used when the flag is present, and the helper's DEFAULT charset otherwise.
    TransformationHelper.ExportCharset actCharSet = exportInUTF8 ? TransformationHelper.ExportCharset.UTF8 : TransformationHelper.ExportCharset.DEFAULT;

    
    IResultTableHeader resultTableHeader = (IResultTableHeader)
      data.get(ResultsExportAction.RESULT_TABLE_HEADER);
    IResultTableData resultTableData = (IResultTableData)
      data.get(ResultsExportAction.RESULT_TABLE_DATA);

    try {
      TransformationHelper helper = new TransformationHelper();
      helper.createCSVFile(resultTableHeader, resultTableData,
                           file.getPath(),
                           delimiter, mask, replaceLineFeeds,
                           exportHeader, true, actCharSet, progress); 
      return ResultsExportAction.SUCCESS;
    } catch (Exception ex) {
      cat.error("Error exporting to CSV format", ex);
      return ResultsExportAction.EXPORT_FAILED;
    }
  }

  /**
   * Export to a file that has the SPSS format.
   */
  private int exportSPSS(WizardDialog dialog, Hashtable data, boolean overwrite, IProgressCallback progress) {
    // Writes the SPSS file and turns the helper's problem report into message lines for the
    // partial success dialog.
    File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);

    IResultTableHeader resultTableHeader = (IResultTableHeader)
      data.get(ResultsExportAction.RESULT_TABLE_HEADER);
    IResultTableData resultTableData = (IResultTableData)
      data.get(ResultsExportAction.RESULT_TABLE_DATA);

    String selectedLang = (String)data.get(ResultsExportAction.LANGUAGE_DATA_TYPE);

    Questioning questioning = getQuestioning(data);

    // When no language was chosen, the questioning's first language is used.
    if (selectedLang == null) {
      selectedLang = questioning.getLanguages().get(0);
    }
    boolean exportComments =
          (data.get(ResultsExportAction.EXPORT_COMMENTS_DATA_TYPE) != null) ?
            true : false;

    try {
      TransformationHelper helper = new TransformationHelper();
      List spssProblems = helper.createSPSSFile(resultTableHeader, resultTableData,
                                                file.getPath(), selectedLang, exportComments, progress);
      // The report is read as three vectors: skipped data cells, cut lines and missing values. No
      // report, or one with fewer than three entries, counts as full success.
      if (spssProblems == null || spssProblems.size() < 3) {
        return ResultsExportAction.SUCCESS;
      }
      Vector skipVector = (Vector)spssProblems.get(0);
      Vector cutVector = (Vector)spssProblems.get(1);
      Vector mvVector = (Vector)spssProblems.get(2);
      Vector allInfos = new Vector();

      // Each non-empty group adds a heading, then its entries reworded in place through the
      // resource texts, then a one-space separator line. Each skipped-cell entry is a String array
      // whose first element fills the cell text and whose second element is appended after a
      // space.
      if (skipVector!=null && skipVector.size()>0)
      {
        allInfos.add(bundle.getString("skipDataLineProblems"));
        for (int i=0; i<skipVector.size(); i++)
        {
          String[] errorcells = (String[])skipVector.get(i);
          skipVector.set(i, bundle.getString("cell", errorcells[0])+" " + errorcells[1]);
        }
        allInfos.addAll(skipVector);
        allInfos.add(" ");
      }
      if (cutVector!=null && cutVector.size()>0)
      {
        allInfos.add(bundle.getString("cuttedLineProblems"));
        for (int i=0; i<cutVector.size(); i++)
        {
          String newString = bundle.getString("line", (String)cutVector.get(i));
          cutVector.setElementAt(newString, i);
        }
        allInfos.addAll(cutVector);
        allInfos.add(" ");
      }
      if (mvVector!=null && mvVector.size()>0)
      {
        allInfos.add(bundle.getString("missingValueProblems"));
        for (int i=0; i<mvVector.size(); i++)
        {
          String newString = bundle.getString("spssVariable", (String)mvVector.get(i));
          mvVector.setElementAt(newString, i);
        }
        allInfos.addAll(mvVector);
        allInfos.add(" ");
      }
      
      // The trailing separator is dropped. For example, one skipped cell and nothing else gives a
      // heading, a cell line and a separator; after the removal two lines remain and the result is
      // PARTIAL_SUCCESS. With all three groups empty, the list stays empty and the result is
      // SUCCESS.
      if (allInfos.size()>0)
      {
        allInfos.remove(allInfos.size()-1);
      }
      
      if (allInfos.size()>0)
      {
        // The lines are stored for successInfoMessage, which shows them as problem details.
        data.put(PARTIAL_SUCESS_INFO_DATA_TYPE, allInfos);
        return ResultsExportAction.PARTIAL_SUCCESS;
      } 
      return ResultsExportAction.SUCCESS;

    } catch (Exception ex) {
      cat.error("Error exporting to SPSS format", ex);
      return ResultsExportAction.EXPORT_FAILED;
    }
  }

  /**
   * Export to a file that has the xml format.
   */
  private int exportXML(WizardDialog dialog, Hashtable data, boolean overwrite) {
    return 0;
  }

  /**
   * Export to a file that has the quantum format.
   */
  private int exportQuantum(WizardDialog dialog, Hashtable data, boolean overwrite, IProgressCallback progress) {
    // In the normal flow doExport starts the command with overwrite false only when the file did
    // not exist, so an existing file here comes from the overwrite path and is deleted first. If
    // the delete fails, the file is reported as read-only.
    File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);

    // an existing file is deleted first if overwriting is allowed
    if (file.exists()) {
      if (overwrite) {
        if (! file.delete())
          return ResultsExportAction.FILE_READ_ONLY;
      }
    }
    IResultTableHeader resultTableHeader = (IResultTableHeader)
      data.get(ResultsExportAction.RESULT_TABLE_HEADER);
    IResultTableData resultTableData = (IResultTableData)
      data.get(ResultsExportAction.RESULT_TABLE_DATA);
    // the CDLs collected in the pre-check
    Hashtable cdlTable = (Hashtable)data.get(ResultsExportAction.CDLS_DATA_TYPE);
    boolean exportInUTF8 = (data.get(ResultsExportAction.EXPORT_IN_UTF8) != null);
    TransformationHelper.ExportCharset actCharSet = exportInUTF8 ? TransformationHelper.ExportCharset.UTF8 : TransformationHelper.ExportCharset.DEFAULT;
    
    try {
      TransformationHelper tr = new TransformationHelper();
      tr.createQuantumFile(resultTableHeader, resultTableData,
                           cdlTable,
                           file.getPath(), actCharSet, progress);
      return ResultsExportAction.SUCCESS;
    } catch (Exception ex) {
      cat.error("Error exporting to quantum format", ex);
      return ResultsExportAction.EXPORT_FAILED;
    }
  }

  
  /**
   * Export the media files of the questionnaire into the destination directory.
   */
  private int exportMedia(WizardDialog dialog, Hashtable data, IProgressCallback progress) {
      // Media files go into the directory chosen in doSelectDestDir, not into a single file.
      File destDir = (File)data.get(ResultsExportAction.DEST_DIR_DATA_TYPE);
      
      return exportMediaFromTempDir(dialog, destDir, data, progress);
  }
  
  /**
   * select all media files (only retrieves backuped and not ignored media files),
   * download them into temporary directory and copy them to the destination directory
   */
  private int exportMediaFromTempDir(WizardDialog dialog, File destDir, Hashtable data, IProgressCallback progress) {

	  // Works in two phases. First it asks the server for the names of the media files in the
	  // chosen period that are not ignored and downloads them synchronously into the downloader's
	  // temporary directory. Then it copies each downloaded file into the destination directory,
	  // asking before an existing file is replaced. Missing dates are passed on as null.
	  TimePeriod timePeriod = (TimePeriod) data.get(TIME_PERIOD);
	  Date fromDate = null;
	  Date toDate = null;
	  if (timePeriod!=null) {
	  	fromDate = timePeriod.getFromDate();
	  	toDate = timePeriod.getToDate();
	  }
	  
      String qningName = getQuestionnaireName(data);
      MediaFilesDownloader mediaDownloader = MediaFilesDownloader.getInstance();
      List<String> mediaList = null;
      boolean error = false;
      // overwrite holds the last answer to the overwrite prompt, and -1 means no prompt has been
      // shown yet. Once it is ALL_OPTION, no further prompt appears for the rest of this export.
      int overwrite = -1;
      try {
       // fetch the list of available media files and download them
       QuestAdminApplication.setWaitCursor();
       // A new server access object with the admin login data runs the query. An empty result
       // tells the user so and ends the wizard with FINISH; this return, like the other returns in
       // this block, leaves the cursor reset to the finally block in execute.
       QuestServerBD questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
       mediaList = questServerBD.getNotIgnoredAvailableMediaFiles(qningName, fromDate, toDate);
       if (mediaList.size()==0) {  // no media files to be exported
  	     JOptionPane.showMessageDialog(dialog,
        	                           bundle.getString("export_no_media_files"),
        	                           bundle.getString("information"),
        	                           JOptionPane.INFORMATION_MESSAGE);
  	     return ResultsExportAction.FINISH;
       }
       // The downloader's callback is set to null, and the wait screen is passed as the progress
       // target of the synchronous download.
       mediaDownloader.setCallBack(null);
       mediaDownloader.updateMediaFilesSync(qningName, mediaList, progress);
      } catch (IllegalAccessException iae){
    		return ResultsExportAction.EXPORT_FAILED;
      } catch (UncheckedException ucex) {
    	  throw ucex;
      } catch (Exception ex) {
        mediaDownloader.handleExcpetion(ex);
        return ResultsExportAction.CANCEL;
      }
      
      try {
          File tmpMediaDir = mediaDownloader.getTmpMediaDir();
          // Progress restarts at zero for the copy phase, labelled with the same text as the wait
          // screen.
          progress.setProgressValue(0);
          progress.setWaitLabel(dialog.getTitle() + ": " + data.get(ResultsExportAction.FORMAT_DATA_TYPE_STR) + " ...");
          
          // i counts processed names from 1, and each name advances the progress once by integer
          // division: with three names the values are 33, 66 and 100. Rejected and skipped names
          // advance it before continue, so they still count.
          int i = 1;          
          int size = mediaList.size();
          for (String mediaFileName : mediaList) {
        	  File mediaFile = new File(tmpMediaDir, mediaFileName);
        	  // A name with no regular file in the temporary directory is passed over without an
        	  // error, but it still advances the progress.
        	  if (mediaFile.exists() && mediaFile.isFile()) {
                File destFile = null;
                try {
                  destFile = new File(destDir, mediaFileName);
                  // Both the destination and the source must resolve inside their directories. A
                  // name that leads outside, such as one with parent-directory segments, is
                  // logged, marks the export as failed and is not copied.
                  if (!isInsideDir(destDir, destFile) || !isInsideDir(tmpMediaDir, mediaFile)) {
                    cat.error("media file name " + mediaFileName + " points outside of the directory");
                    error = true;
                    progress.setProgressValue(100 * i++ / size);
                    continue;
                  }
                  if (destFile.exists()) {
                    // The existing destination file is stored under the file key so that
                    // overwriteAllowed can name it in its prompt.
                    data.put(ResultsExportAction.DEST_FILE_DATA_TYPE, destFile);
                    if (overwrite != ALL_OPTION) {
		    int option = overwriteAllowed(dialog, data);
		    overwrite = option;
		    }                  	
	    	    // Yes and All delete the old file before copying; if the delete fails, the
	    	    // read-only message is shown and the copy is then attempted. Skip leaves this file
	    	    // and asks again at the next existing file, since only ALL_OPTION suppresses the
	    	    // prompt. Any other answer, including Cancel or closing the prompt, stops the
	    	    // export with CANCEL.
	    	    if (overwrite==JOptionPane.YES_OPTION || overwrite==ALL_OPTION) {
		            // test for read only status :
		            // if we can remove the file from the disc
		            // we may overwrite it
		            try {
		              if (!destFile.delete()) throw new Exception();
		            }
		            catch (Exception ex) {
	        	          fileReadOnly(dialog, data);
		            }
			    } else if (overwrite==SKIP_OPTION) {
			    	progress.setProgressValue(100 * i++ / size);
			    	continue;
			    } else {
			    	return ResultsExportAction.CANCEL;
			    }
		        } 
                  // Copy errors are logged and remembered, and the loop goes on with the remaining
                  // files.
                  MQuestFileUtil.copyFile(mediaFile,destFile);
                } catch (Exception e) {
                  cat.error("cant copy file from "+mediaFile.getAbsolutePath()+" to "+destFile.getAbsolutePath());
                  error = true;
                }
      		  }
        	  
      	      int prog = (100 * i++ / size);
              progress.setProgressValue(prog);
          }
          
          // A single rejected or failed file makes the whole export EXPORT_FAILED, even though the
          // other files have been copied.
          if (error) {
              cat.error("not all media files could be exported");            	  
        	  return ResultsExportAction.EXPORT_FAILED;
          } else {
        	  return ResultsExportAction.SUCCESS;
          }
      } finally {
        // Restores the cursor on every exit from the copy phase, including the CANCEL return
        // inside the loop.
        QuestAdminApplication.setStandardCursor();    	  
      }
 
  }

  /**
   * Checks whether the given file lies within the given directory.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    // Compares canonical paths, so . and .. segments are resolved before the prefix test. The
    // separator is appended so that a sibling whose name begins with the directory name is not
    // taken as inside: with dir /data/out, /data/outside/a.jpg fails while /data/out/a.jpg passes.
    // The directory itself also fails, since its path lacks the trailing separator.
    String base = dir.getCanonicalPath();
    String path = file.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return path.startsWith(base);
  }
  

  /**
   * Export to a file that has the Excel format
   */
  private int exportExcel(WizardDialog dialog, Hashtable data, boolean overwrite, IProgressCallback progress) {
    // The same delete-before-write rule as in exportQuantum applies here.
    File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);

    // an existing file is deleted first if overwriting is allowed
    if (file.exists()) {
      if (overwrite) {
        if (! file.delete())
          return ResultsExportAction.FILE_READ_ONLY;
      }
    }
    IResultTableHeader resultTableHeader = (IResultTableHeader)
      data.get(ResultsExportAction.RESULT_TABLE_HEADER);
    IResultTableData resultTableData = (IResultTableData)
      data.get(ResultsExportAction.RESULT_TABLE_DATA);

    boolean exportComments =
       (data.get(ResultsExportAction.EXPORT_COMMENTS_DATA_TYPE) != null) ?
         true : false;

    try {
      TransformationHelper tr = new TransformationHelper();
      // The helper returns the number of worksheets written. Exactly one means full success. Any
      // other count, for example 3, builds a warning from the file name, the column limit text and
      // the count, and leads to PARTIAL_SUCCESS, where successInfoMessage shows it.
      int resultingSheetCnt = tr.createExcelFile(resultTableHeader, resultTableData,
                                file.getPath(), exportComments, progress);
      if (resultingSheetCnt == 1) {
        return ResultsExportAction.SUCCESS;
      } else {
        String message = bundle.getString("excel_more_than_one_shee_info",
                                          ((File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE)).getName(),
                                          bundle2.getString("excel_export_maxColumns"),
                                          String.valueOf(resultingSheetCnt));
        data.put(ResultsExportAction.EXCEL_WARNING_DATA_TYPE, message);
        return ResultsExportAction.PARTIAL_SUCCESS;
      }
    } catch (Exception ex) {
      cat.error("Error exporting to Excel format", ex);
      return ResultsExportAction.EXPORT_FAILED;
    }
  }
/**
 * Display a (ok message : file exported ).
 */
  private int successMessage(WizardDialog dialog, Hashtable data) {
	  // Media exports name the destination directory in the message, and all other formats name
	  // the destination file, each as stored by its selection step. FINISH then ends the wizard.
	  int format = (Integer)data.get(ResultsExportAction.FORMAT_DATA_TYPE);
	  String successMessage;
	  if (format == mediaIdx) { 
		  successMessage = bundle.getString("export_dir_success",
	                ((File)data.get(ResultsExportAction.DEST_DIR_DATA_TYPE)).getName());
	  } else {
	      successMessage = bundle.getString("export_success",
	                                              ((File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE)).getName());	  
	  }
    JOptionPane.showMessageDialog(dialog,
                                  successMessage,
                                  bundle.getString("information"),
                                  JOptionPane.INFORMATION_MESSAGE);
    return ResultsExportAction.FINISH;
  }

  private int successInfoMessage(WizardDialog dialog, Hashtable data) {
    // An Excel warning, if present, takes precedence and is shown alone. Otherwise the SPSS
    // problem lines appear as details in a hint dialog with a single OK button, under the partial
    // success message that names the file.
    if (data.get(ResultsExportAction.EXCEL_WARNING_DATA_TYPE) != null) {
      JOptionPane.showMessageDialog(dialog,
                                    data.get(ResultsExportAction.EXCEL_WARNING_DATA_TYPE),
                                    bundle.getString("warning"),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      String exportPartialMessage = bundle.getString("export_partial_success",
	                                            ((File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE)).getName());
      Object[] buttons = {bundle.getString("prefs_okButton")};
      HintDialog.showOptionHintDialog(QuestAdminApplication.getQuestAppFrame(),
                                           exportPartialMessage, 
                                           JOptionPane.WARNING_MESSAGE,
                                           buttons, buttons[0],
                                           (List)data.get(ResultsExportAction.PARTIAL_SUCESS_INFO_DATA_TYPE),
                                           bundle.getString("export_problemDetails"),
                                           null);
    }
    return ResultsExportAction.FINISH;
  }


  /**
   * Ask the user if he wants to overwrite an existing file.
   */
 private int overwriteAllowed(WizardDialog dialog, Hashtable data) {
    // Returns the index of the chosen button: 0 for yes, 1 for all, 2 for skip and 3 for cancel,
    // or JOptionPane.CLOSED_OPTION (-1) when the prompt is closed. YES_OPTION is 0, so it matches
    // the first button. When the file does not exist, YES_OPTION is returned without asking.
    File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);

    if ((null != file)  &&  file.exists()) {
      if (cat.isDebugEnabled())
        cat.debug("File exists");

      // The wizard is made non-modal and shown for the same reason as in checkExportDir, so it
      // stays visible behind the prompt without blocking.
      dialog.setModal(false);
      dialog.show();

      Object options[] = {
	      bundle.getString("prefs_yesButton"),
	      bundle.getString("prefs_allButton"), 
	      bundle.getString("prefs_skipButton"), 
          bundle.getString("prefs_cancelButton")};
      // The static indexes are set to the positions of the all and skip buttons in the options
      // array, which exportMediaFromTempDir compares against.
      ALL_OPTION = 1;
      SKIP_OPTION = 2;
      int option  = JOptionPane.showOptionDialog(dialog,
	                                             bundle.getString("export_dest_mediafile_exists", file.getName()),
                                                   bundle.getString("warning"),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.WARNING_MESSAGE,
                                                   null, options, options[0]);
      dialog.setModal(true);
      dialog.hide();

      // The branches only log the answer; the caller acts on the returned index.
      if (JOptionPane.YES_OPTION == option) {
        if (cat.isDebugEnabled())
          cat.debug("User has accepted to overwrite file");
      } else if (ALL_OPTION == option) {
          if (cat.isDebugEnabled())
              cat.debug("User has accepted to overwrite all files");
      } else if (SKIP_OPTION == option) {    
	  if (cat.isDebugEnabled())
            cat.debug("User has NOT accepted to overwrite file");
      } else {
        if (cat.isDebugEnabled())
          cat.debug("User has aborted");
      }
      return option;
    }
    return JOptionPane.YES_OPTION;
  }
  
  /**
   * Ask the user if he wants to overwrite an existing file or select another one.
   */
  private int getFileExistsAlternative(WizardDialog dialog, Hashtable data){
	  
	  // Reached when doExport finds the destination file already present. Yes leads to
	  // EXPORT_OVERWRITE, No returns to the file step with the old path preset, and Cancel or
	  // closing the prompt ends the wizard. If the file has disappeared in the meantime, the
	  // wizard restarts at the format list, which drops all earlier choices.
	  if (cat.isDebugEnabled())
          cat.debug("File exists, reentry destination file name");

	  File file = (File)data.get(ResultsExportAction.DEST_FILE_DATA_TYPE);

	    if ((null != file)  &&  file.exists()) {
	      if (cat.isDebugEnabled())
	        cat.debug("File exists");

	      dialog.setModal(false);
	      dialog.show();

	      String options =
	      bundle.getString("export_dest_file_exists", file.getName()) + "\n" +
	        bundle.getString("export_dest_file_already_exists_options");

	      int i  = JOptionPane.showConfirmDialog(dialog,
	                                             options,
	                                             bundle.getString("warning"),
	                                             JOptionPane.YES_NO_CANCEL_OPTION,
	                                             JOptionPane.WARNING_MESSAGE);
	      dialog.setModal(true);
	      dialog.hide();

	      if (JOptionPane.YES_OPTION == i) {
	        if (cat.isDebugEnabled())
	          cat.debug("User has accepted to overwrite file");
	        return ResultsExportAction.EXPORT_OVERWRITE;
	      } else if (JOptionPane.NO_OPTION == i) {
	          if (cat.isDebugEnabled())
	              cat.debug("User has NOT accepted to overwrite file");

	          // again select the destfile
	          return ResultsExportAction.SELECT_DEST_FILE;
	      } else {
	        if (cat.isDebugEnabled())
	          cat.debug("User has aborted");
	        return ResultsExportAction.CANCEL;
	      }
	    }
	    else
	    	return ResultsExportAction.BEGIN;
  }

 
  /**
   * Shows the generic failure message and ends the wizard with CANCEL; the details appear only in
   * the log entry written by the export method.
   */
  private int exportFailed(WizardDialog dialog, Hashtable data) {
	String message = bundle.getString("export_failed");
	JOptionPane.showMessageDialog(dialog,
                                      message,
                                      bundle.getString("error"),
                                      JOptionPane.ERROR_MESSAGE);
     return ResultsExportAction.CANCEL;
    }

  /**
   * Used when an existing file could not be deleted before overwriting. As a workflow step it ends
   * the wizard with CANCEL; exportMediaFromTempDir also calls it directly just to show the
   * message.
   */
  private int fileReadOnly(WizardDialog dialog, Hashtable data) {
    JOptionPane.showMessageDialog(dialog,
                                        bundle.getString("export_file_readonly"),
                                        bundle.getString("error"),
                                        JOptionPane.ERROR_MESSAGE);
    return ResultsExportAction.CANCEL;
  }

}
