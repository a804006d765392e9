/*
 * A wizard step that lets the user choose live or test mode for a questionnaire upload and returns
 * the choice as an Integer: 100 for the live command, 101 for the test command. The constructor
 * stores the current mode and the test availability, then builds a title row and the radio
 * buttons, preselecting test only when the current mode is 101. Clicking live when the current
 * mode is not 100 opens a QuestionnaireModeSwitchDialog with this panel as callback.
 * switchedToLive stores that action for getSwitchToLiveAction.
 */
package de.dalvorio.mQuest.questAdmin.gui.qnnaireProject;

import de.dalvorio.mQuest.base.model.QuestionnaireModeSwitchCallback;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.QuestionnaireModeSwitchDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel shows the questionnaire upload settings step in the process of uploading a questionnaire template.
 */
public class QuestionnaireUploadModeSelectPanel extends JPanel 
implements WizardPanelInterface<Integer>, QuestionnaireModeSwitchCallback
{
	private static final long serialVersionUID = 3248306625040436658L;
	private static final int PANEL_INSET = 5;
	
	/**
	 * The action commands tie each radio button to a mode in getMode, since only the ButtonGroup,
	 * not the test button, is kept as a field.
	 */
	private static final String ACTION_CMD_TEST = "test";
	private static final String ACTION_CMD_LIVE = "live";
	
	private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

	private ButtonGroup modeSelect;

	private boolean isTestModeAvailable;
	private int currentQnnaireMode;
	/**
	 * The value returned by getSwitchToLiveAction as long as switchedToLive has not been called.
	 */
	private int switchToLiveAction = 100;

	private QuestionnaireModeSwitchDialog switchModeDialog;
	private JRadioButton liveModeRadioButton;
	
	/**
	 * Constructor.
	 * 
	 * @param isTestModeAvailable boolean
	 * @param currentQnnaireMode int
	 */
	public QuestionnaireUploadModeSelectPanel(
		boolean isTestModeAvailable, int currentQnnaireMode)
	{
		super();
		this.isTestModeAvailable = isTestModeAvailable;
		this.currentQnnaireMode = currentQnnaireMode;
		initComponents();
	}
	
	private void initComponents() 
	{
		setLayout(new GridBagLayout());
		initQuestionnaireModeTitle();
		initQuestionaireModeDetails();
	}
		
	/**
	 * Builds the panel title.
	 */
	private void initQuestionnaireModeTitle() 
	{
		String modeTitle = bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_MODE_SELECT_TITLE");
		
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
		gridConstraints.gridx = 0;
		// gridy starts at 1 and is incremented to 2 before use, so the title sits above the radio
		// rows that begin at 3; the empty rows 0 and 1 take no height in GridBagLayout.
		gridConstraints.gridy = 1;
		gridConstraints.gridwidth = 1;
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.insets = new Insets(PANEL_INSET, PANEL_INSET, PANEL_INSET, PANEL_INSET);
		gridConstraints.gridy++;
		add(new JLabel(modeTitle), gridConstraints);
		
	}
	
	/**
	 * Builds the mode details panel.
	 */
	private void initQuestionaireModeDetails() 
	{
		initQuestionnaireModeSelect();
	}
	
	/**
	 * Builds the mode select panel.
	 */
	private void initQuestionnaireModeSelect()
	{
		this.liveModeRadioButton = new JRadioButton(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_LIVE_MODE_DETAILS"));
		// Exactly one button starts selected: any mode other than 101, including 102, preselects
		// live. Because a ButtonGroup never lets the user clear its selection, getSelection in
		// getMode always has a button.
		this.liveModeRadioButton.setSelected(currentQnnaireMode != 101);
		this.liveModeRadioButton.setActionCommand(ACTION_CMD_LIVE);
		this.liveModeRadioButton.addActionListener(getSwitchToLiveModeAction());
		
		JRadioButton testModeRadioButton = new JRadioButton();
		testModeRadioButton.setActionCommand(ACTION_CMD_TEST);
		testModeRadioButton.setSelected(currentQnnaireMode == 101);

		if (isTestModeAvailable)
		{
			testModeRadioButton.setText(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_TEST_MODE_AVAILABLE_DETAILS"));
		}
		else
		{
			testModeRadioButton.setText(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_TEST_MODE_NOT_AVAILABLE_DETAILS"));
			// A disabled test button can still start selected when the current mode is 101.
			testModeRadioButton.setEnabled(false);
		}
		
		modeSelect = new ButtonGroup();
		modeSelect.add(testModeRadioButton);
		modeSelect.add(this.liveModeRadioButton);
		
		GridBagConstraints gridConstraints = getModeDetailsLayoutContraints();
		// A zero bottom inset keeps the two radio rows close together, and the hint row below gets
		// a top inset of 30 to set it apart.
		gridConstraints.insets = new Insets(0, 5, 0, 5);
		
		add(liveModeRadioButton, gridConstraints);
		gridConstraints.gridy++; 
		add(testModeRadioButton, gridConstraints);
		
		gridConstraints.gridy++;
		gridConstraints.insets = new Insets(30, 5, 5, 5);
		add(new JLabel(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_MODE_SWITCH_HINT")), gridConstraints);
	}
	
	private ActionListener getSwitchToLiveModeAction() 
	{
		return new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// currentQnnaireMode is fixed at construction, and a radio button fires an action
				// on every click, so each click on live for a non-live questionnaire opens the
				// dialog again.
				if (currentQnnaireMode != 100 && liveModeRadioButton.isSelected())
				{
					switchModeDialog = new QuestionnaireModeSwitchDialog(QuestAdminApplication.getQuestAppFrame(), QuestionnaireUploadModeSelectPanel.this);
					switchModeDialog.setVisible(true);
				} 
			}
		};
	}
	
	/**
	 * Returns the result, i.e. the questionnaire mode selected.
	 */
	public Integer getResult() 
	{
		return getMode();
	}
	
	private int getMode()
	{
		// The fallback of 100 is only reached if the selected button carries some other command;
		// with the two commands set above, one of the branches always matches.
		int mode = 100;
		
		if (ACTION_CMD_LIVE.equals(modeSelect.getSelection().getActionCommand()))
		{
			mode = 100;
		}
		else if (ACTION_CMD_TEST.equals(modeSelect.getSelection().getActionCommand()))
		{
			mode = 101;
		}
		
		return mode;
	}
	
	/**
	 * Returns the grid bag constraints.
	 * 
	 * @return GridBagConstraints
	 */
	private GridBagConstraints getModeDetailsLayoutContraints() 
	{
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 3;
		gridConstraints.gridwidth = 1;
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.insets = new Insets(PANEL_INSET, PANEL_INSET, PANEL_INSET, PANEL_INSET);
		return gridConstraints;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.model.QuestionnaireModeSwitchCallback#switchedToLive(int)
	 */
	public void switchedToLive(int switchAction) 
	{
		this.switchToLiveAction = switchAction;
	}
	
	public int getSwitchToLiveAction()
	{
		return this.switchToLiveAction;
	}
	
}
