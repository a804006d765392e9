/*
 * Builds a Swing panel that asks for the questionnaire's server-side name and, when accounting is
 * not active, adds a demo-mode title and a detail label below the input. Every part sits in one
 * GridBagLayout column: the name input at row 0, the title at row 2 and the details at row 3.
 * getResult reads the input panel's current value into a new QuestionnaireUploadSettings on each
 * call, so nothing is cached between calls.
 */
package de.dalvorio.mQuest.questAdmin.gui.qnnaireProject;

import de.dalvorio.mQuest.questCore.gui.InputPanel;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class QuestionnaireUploadSettingsPanel extends JPanel implements WizardPanelInterface<QuestionnaireUploadSettings>
{

  private static final long serialVersionUID = 4217659706285618182L;

  private static final int PANEL_INSET = 5;

  private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

  private InputPanel nameInputPanel;

  private boolean hasActiveAccounting;

  public QuestionnaireUploadSettingsPanel(boolean hasActiveAccounting)
  {
    super();
    // This must be assigned before initComponents, because the title and detail steps read the
    // flag while the panel is being built.
    this.hasActiveAccounting = hasActiveAccounting;
    initComponents();
  }

  private void initComponents()
  {
    setLayout(new GridBagLayout());

    initQuestionnaireProjectNameInput();

    initQuestionnaireModeTitle();

    initQuestionaireModeDetails();
  }

  public void setServerSideQuestionnaireNameInput(String input)
  {
    nameInputPanel.setInputTextField(input);
  }

  @Override
  public QuestionnaireUploadSettings getResult()
  {
    QuestionnaireUploadSettings settings = new QuestionnaireUploadSettings();
    // Each call creates a fresh settings object from the input's current value, via toString on
    // the input panel's result.
    settings.setServerSideQuestionnaireName(nameInputPanel.getResult().toString());
    return settings;
  }

  private void initQuestionnaireProjectNameInput()
  {
    nameInputPanel = new InputPanel();
    nameInputPanel.setLabel(bundle.getString("Save_questionnaire_as"));

    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 0;
    gridConstraints.gridwidth = 1;
    gridConstraints.weightx = 1.0;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.anchor = GridBagConstraints.WEST;
    // The name row has no insets, unlike the demo-mode labels, which get PANEL_INSET pixels on
    // every side.
    gridConstraints.insets = new Insets(0, 0, 0, 0);
    add(nameInputPanel, gridConstraints);
  }

  private void initQuestionnaireModeTitle()
  {
    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 1;
    gridConstraints.gridwidth = 1;
    gridConstraints.weightx = 1.0;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.anchor = GridBagConstraints.WEST;
    gridConstraints.insets = new Insets(PANEL_INSET, PANEL_INSET, PANEL_INSET, PANEL_INSET);

    // This replaces the row 1 set above, so the title goes to row 2 and row 1 stays empty;
    // GridBagLayout gives an empty row no height.
    gridConstraints.gridy = 2;

    // When accounting is active, nothing is added here, and the panel keeps only the name input
    // row.
    if(!hasActiveAccounting)
    {
      String modeTitle = bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_DEMO_MODE_TITLE");
      add(new JLabel(modeTitle), gridConstraints);
    }
  }

  private void initQuestionaireModeDetails()
  {
    if(!hasActiveAccounting)
    {
      initQuestionnaireDemoModeDetails();
    }
  }

  private void initQuestionnaireDemoModeDetails()
  {
    GridBagConstraints gridConstraints = getModeDetailsLayoutContraints();

    add(new JLabel(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_DEMO_MODE_DETAILS")), gridConstraints);
  }

  private GridBagConstraints getModeDetailsLayoutContraints()
  {
    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx = 0;
    // Row 3 places the details directly under the demo-mode title at row 2.
    gridConstraints.gridy = 3;
    gridConstraints.gridwidth = 1;
    gridConstraints.weightx = 1.0;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.anchor = GridBagConstraints.WEST;
    gridConstraints.insets = new Insets(PANEL_INSET, PANEL_INSET, PANEL_INSET, PANEL_INSET);
    return gridConstraints;
  }
}
