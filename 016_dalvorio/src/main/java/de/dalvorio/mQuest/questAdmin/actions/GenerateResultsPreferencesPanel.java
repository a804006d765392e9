/*
 * Builds the settings panel for generating test results, with one row each for a result count, a
 * log-file switch, a questionnaire language and a media-file switch. The constructor builds the
 * components and restores values from the previous data map. It then runs updateEnabledState,
 * which unticks any option whose prerequisite is absent and updates the wizard buttons through the
 * optional callback. getResult reads the controls back into a map under the public key constants,
 * translating the chosen display language back to its ISO code.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.questAdmin.monkeytest.MonkeyTestLogFileCreator;
import de.dalvorio.mQuest.questCore.gui.IButtonStateCallback;
import de.dalvorio.mQuest.questCore.gui.IValidatableWizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.resultgenerator.MonkeyTestResultGenerator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Prefrences panel for generating results
 *
 *
 */
public class GenerateResultsPreferencesPanel extends JPanel implements
    IValidatableWizardPanelInterface<Map<String, Object>> {

  /**
   * key for result count in {@link #getResult()}
   */
  public static final String GENERATE_RESULT_COUNT = "generateResultCount";

  /**
   * key for using media files in {@link #getResult()}
   */
  public static final String GENERATE_RESULT_USE_MEDIA_FILES = "generateResultUseMediaFiles";

  /**
   * key for log file in {@link #getResult()}
   */
  public static final String GENERATE_RESULT_LOG_FILE = "generateResultLogFile";

  /**
   * key for using log file in {@link #getResult()}
   */
  public static final String GENERATE_RESULT_USE_LOG_FILE = "generateResultUseLogFile";

  /**
   * key to store the newly chose language setting.
   */
  public static final String GENERATE_RESULT_QNNAIRE_LANGUAGE = "generateResultQnnaireLanguage";

  private static final Logger LOGGER =
      Logger.getLogger(GenerateResultsPreferencesPanel.class);

  private static final long serialVersionUID = 1L;

  /**
   * Shown in the count field at start; getResult substitutes 100 for a count that does not parse.
   */
  private static final String DEFAULT_RESULT_COUNT = "100";

  private static final ICXResourceBundleEnum BUNDLE =
      CXResourceBundleEnumApp.QuestAdminI18N;

  /**
   * Filled and returned by getResult; the same map instance is reused on each call.
   */
  private HashMap<String, Object> data;

  private CXTextField countTextField;

  private JCheckBox jcbUseMediaFiles;

  private JCheckBox jcbLogFile;

  /**
   * Log-file template; the log option can stay ticked only while this file exists.
   */
  private File templateFile = MonkeyTestLogFileCreator.getTemplateFile();

  /**
   * Cached result of anyMediaFilesExist; null until the first check.
   */
  private Boolean anyMediaFileExist = null;

  private JComboBox jlLanguageChooser;
  
  /**
   * Pairs holding the ISO code at index 0 and the display name at index 1, in the order shown in
   * the combo box.
   */
  private Vector<String[]> languages;

private IButtonStateCallback buttonCallback;

  /**
   * Constructor
   * @param previousData
   *           a map of previously stored data which is currently present.
   * @param beautifiedLanguages
   *           pairs of iso language code and beautified language name
   * @param buttonCallback
   *           callback to update the wizard button states, may be null
   */
  public GenerateResultsPreferencesPanel(Map<String, Object> previousData,
      Vector<String[]> beautifiedLanguages, IButtonStateCallback buttonCallback) {
	  this.buttonCallback = buttonCallback;
	this.languages = beautifiedLanguages;
    this.data = new HashMap<String, Object>();
    // Components must exist before previous values are written into them. updateEnabledState runs
    // last, so restored choices are checked against the template and media files.
    initComponents();
    updateFromPreviousSelection(previousData);
    updateEnabledState();
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {
    // Insets for the checkbox cells are 2 top, 1 left, and 5 bottom and right, versus 5 all round
    // for the other cells.
    int cbLeftInset = 1;
    int cbTopInset = 2;
    int insetWidth = 5;

    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // Each row puts its label at gridx 0 with weight 0 and its control at gridx 1 with weight 1,
    // then gridy advances to the next row.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

    // Both checkboxes rerun updateEnabledState on every toggle, so an impossible choice is undone
    // at once.
    ActionListener updateEnabledStateActionListener = new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
    	  updateEnabledState();
      }
    };

    JLabel countLabel =
        new JLabel(BUNDLE.getString("generate_results_count_label"));
    add(countLabel, gridBagConstraints);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.weightx = 1.0;
    CXComponentMetaData meta = new CXComponentMetaData();
    // The field metadata sets a minimum of 1 and no sign, so the count is entered as a positive
    // number.
    meta.setType(4);
    meta.setMinimumValue(1L);
    meta.setSigned(false);
    countTextField = new CXTextField(meta);
    countTextField.setText(DEFAULT_RESULT_COUNT);
    Dimension minimumSize = new Dimension(100, 20);
    countTextField.setMinimumSize(minimumSize);
    add(countTextField, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridx = 0;
    JLabel lblLogFile =
        new JLabel(BUNDLE.getString("generate_results_logFile_label"));
    add(lblLogFile, gridBagConstraints);
    gridBagConstraints.weightx = 1;
    gridBagConstraints.gridx++;
    gridBagConstraints.insets =
        new Insets(cbTopInset, cbLeftInset, insetWidth, insetWidth);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    jcbLogFile = new JCheckBox();
    jcbLogFile.setText(BUNDLE.getString("generate_results_logFile_activate"));
    jcbLogFile.addActionListener(updateEnabledStateActionListener);
    // Starts ticked only when the template file exists.
    jcbLogFile.setSelected(templateFile.exists());
    add(jcbLogFile, gridBagConstraints);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);

    Vector<String> beautifiedLanguageVector = getBeautifiedLanguageVector();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    JLabel lblLanguageSelection =
        new JLabel(BUNDLE.getString("generate_results_language_label"));
    add(lblLanguageSelection, gridBagConstraints);
    gridBagConstraints.weightx = 1;
    gridBagConstraints.gridx = 1;
    // The combo box is filled from languages in order, which getSelectedLanguage relies on to map
    // an index back to an ISO code.
    jlLanguageChooser = new JComboBox(beautifiedLanguageVector);
    add(jlLanguageChooser, gridBagConstraints);
    
    gridBagConstraints.weightx = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    JLabel lblGenerateMediaFiles =
        new JLabel(BUNDLE.getString("generate_results_mediaFiles_label"));
    add(lblGenerateMediaFiles, gridBagConstraints);
    gridBagConstraints.weightx = 1;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.insets =
        new Insets(cbTopInset, cbLeftInset, insetWidth, insetWidth);
    jcbUseMediaFiles = new JCheckBox();
    jcbUseMediaFiles.addActionListener(updateEnabledStateActionListener);
    add(jcbUseMediaFiles, gridBagConstraints);
    
  }

  private Vector<String> getBeautifiedLanguageVector() {
	Vector<String> result = new Vector<String>();
	for (String[] lang : languages) {
		result.add(lang[1]);
	}
	return result;
}

  /**
   * Returns the display name of the first pair whose ISO code equals string, or null when none
   * matches.
   */
  private String getBeautifiedLanguage(String string) {
	  String result = null;
	  for (String[] lang : languages) {
		if (lang[0].equals(string)) {
			result = lang[1];
			break;
		}
	}
	return result;
}

/**
 * Each key is applied only when present, and previousData must not be null. Values are cast to
 * Boolean and Integer, so another type stored there throws ClassCastException. An ISO code not
 * found in languages leaves the combo box on its default item.
 */
@SuppressWarnings("boxing")
  private void updateFromPreviousSelection(Map<String, Object> previousData) {

    if (previousData.containsKey(GENERATE_RESULT_USE_LOG_FILE)) {
      jcbLogFile.setSelected((Boolean) previousData
          .get(GENERATE_RESULT_USE_LOG_FILE));
    }

    if (previousData.containsKey(GENERATE_RESULT_USE_MEDIA_FILES)) {
      jcbUseMediaFiles.setSelected((Boolean) previousData
          .get(GENERATE_RESULT_USE_MEDIA_FILES));
    }

    if (previousData.containsKey(GENERATE_RESULT_COUNT)) {
      countTextField.setText(((Integer) previousData
          .get(GENERATE_RESULT_COUNT)).toString());
    }
    
    if (jlLanguageChooser != null && previousData.containsKey(GENERATE_RESULT_QNNAIRE_LANGUAGE)) {
      String language = (String) previousData
          .get(GENERATE_RESULT_QNNAIRE_LANGUAGE);
      String beautifiedLanguage = getBeautifiedLanguage(language);
      if (beautifiedLanguage != null) {
    	  jlLanguageChooser.setSelectedItem(beautifiedLanguage);
      }
    }
  }

  private void updateEnabledState() {
    // Unticks the log option and reports the missing template path when the template file is
    // absent.
    if (!templateFile.exists() && jcbLogFile.isSelected()) {
      jcbLogFile.setSelected(false);
      JOptionPane
          .showMessageDialog(this, BUNDLE
              .getString("generate_results_logFile_template_missing",
                  new String[] { templateFile.getAbsolutePath() }),
              CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
              JOptionPane.ERROR_MESSAGE);
    }
    // Passes the log choice as the second button flag and its opposite as the third, so those two
    // buttons swap availability with the checkbox.
    boolean enableLogControls = jcbLogFile.isSelected();
    if (buttonCallback != null) {
		buttonCallback.setButtonState(true, enableLogControls, !enableLogControls, true);
    }
    // Media files are looked up only once the option is ticked; when none is found, the tick is
    // removed and an error is shown.
    if (jcbUseMediaFiles.isSelected() && !anyMediaFilesExist()) {
      jcbUseMediaFiles.setSelected(false);
      JOptionPane.showMessageDialog(this, BUNDLE
          .getString("generate_results_media_files_missing"),
          CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
          JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * Reports whether at least one dummy media file from MonkeyTestResultGenerator can be found as
   * media/<name> through the system class loader. The first hit ends the search and its stream is
   * closed. The answer is cached, so later calls neither search again nor notice files added
   * later.
   */
  private boolean anyMediaFilesExist() {
    if (anyMediaFileExist == null) {
      for (String mediaDummy : MonkeyTestResultGenerator
          .ALL_DUMMY_MEDIA_FILES) {
        InputStream resource =
            ClassLoader
                .getSystemResourceAsStream("media/".concat(mediaDummy));
        if (resource != null) {
          try {
            resource.close();
          }
          catch (IOException e) {
            LOGGER.warn("Could not close media resource stream", e);
          }
          anyMediaFileExist = true;
          break;
        }
      }
    }

    // No file was found, so the cache stores false.
    if (anyMediaFileExist == null) {
      anyMediaFileExist = false;
    }
    return anyMediaFileExist;
  }

  /**
   * Writes the current control values into data and returns it. A count that cannot be parsed,
   * e.g. from an empty field, is logged and replaced by 100.
   */
  @SuppressWarnings("boxing")
  @Override
  public Map<String, Object> getResult() {
    data.put(GENERATE_RESULT_USE_LOG_FILE, jcbLogFile.isSelected());
    data.put(GENERATE_RESULT_USE_MEDIA_FILES, jcbUseMediaFiles.isSelected());
    if (jlLanguageChooser != null) {
    	data.put(GENERATE_RESULT_QNNAIRE_LANGUAGE,  getSelectedLanguage());
    }
    
    String countString = countTextField.getUnformattedText().trim();
    Integer count = null;
    try {
      count = Integer.parseInt(countString);
    }
    catch (NumberFormatException nfe) {
      LOGGER
          .error(
              "NumberFormatException in result count. Assuming result count = 100",
              nfe);
      count = 100;
    }
    data.put(GENERATE_RESULT_COUNT, count);
    return data;
  }

  /**
   * Maps the combo box index to the ISO code at index 0 of the matching pair.
   */
  private Object getSelectedLanguage() {
	int selectedIndex = jlLanguageChooser.getSelectedIndex();
	String[] language = this.languages.get(selectedIndex);
	return language[0];
}
/**
 * Always returns null, so this panel reports no input as invalid.
 */
@Override
  public String validateInputs() {
    String validationError = null;

    return validationError;
  }

}
