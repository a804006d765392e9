/*
 * Shows and edits one questionnaire project's settings in a wizard step. When no settings are
 * given, or the mode is 103 (which the code marks as a Monkey Test Questionnaire), it shows only a
 * message instead. The constructor builds the components first, then loads values from the given
 * ProjectSettingsTO and keeps that object as the baseline. Checkbox listeners toggle dependent
 * controls, and selecting live mode may open a QuestionnaireModeSwitchDialog that reports back
 * through switchedToLive. getResult compares the controls with the baseline and returns a changed
 * copy, or null when nothing differs; the read-only project link feeds a browser QR action and a
 * clipboard copy.
 */
package de.dalvorio.mQuest.questAdmin.gui.qnnaireProject;

import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.base.model.QuestionnaireModeSwitchCallback;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.QuestionnaireModeSwitchDialog;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.IButtonStateCallback;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * This panel offers the possibility to change a questionnaire project's settings.
 */
public class QuestionnaireProjectSettingsPanel extends JPanel 
implements WizardPanelInterface<ProjectSettingsTO>, QuestionnaireModeSwitchCallback 
{
	private static final long 			serialVersionUID 				= 1L;
	/**
	 * Prefix of the QR chart request; the project link is appended directly after it, so the
	 * prefix must keep ending with the chl parameter name and its equals sign.
	 */
	private static final String			GOOGLE_QR_CHART_API_URL 		= "http://chart.apis.google.com/chart?cht=qr&chs=350x350&chld=L&choe=UTF-8&chl=";
	
	private final CXResourceBundleEnumApp bundle							= CXResourceBundleEnumApp.QuestAdminI18N;

	// Componentes
	private JLabel 						questionnaireModeTitle;
	private JRadioButton 				liveModeRadioButton;
	private JRadioButton				testModeRadioButton;
	private QuestionnaireModeSwitchDialog switchModeDialog;
	private JCheckBox 					offlineAvailableCheckBox;
	private JCheckBox 					onlineAvailableCheckBox;
	private JCheckBox 					multiParticipationCheckBox;
	private JCheckBox 					onlyPersonalizedCheckBox;
	private JLabel 						projectUrlLabel;
	private JTextField 					projectUrlTextField;
	private JButton 					projectQrCodeButton;
	private JButton 					copyToClipboardButton;
	
	/**
	 * Baseline set by the constructor; it stays null in both message-only layouts, and
	 * hasAtLeastOneSettingChanged relies on that null to report no change.
	 */
	private ProjectSettingsTO 			settingsModel;
	
	/**
	 * When false, the live and test radio buttons are created but never added to the panel, and
	 * getSelectedQuestionnaireMode always reports demo (102).
	 */
	private boolean 					hasActiveLicence; 
	/**
	 * When false, the test button is disabled with a not-available text, yet it is still
	 * preselected if the loaded mode is 101.
	 */
	private boolean 					isTestModeAvailable;
	/* The action that shall happen after switching a questionnaire to live mode. */
	private int 						switchToLiveAction 				= 100;

	/**
	 * Constructor.
	 * 
	 * @param settings <code>ProjectSettingsTO</code>
	 * @param buttonCallback <code>IButtonStateCallback</code> {@link IButtonStateCallback}
	 */
	public QuestionnaireProjectSettingsPanel(ProjectSettingsTO settings, 
			IButtonStateCallback buttonCallback, 
			boolean hasActiveLicense, 
			boolean isTestModeAvailable)
	{
		// Three outcomes: null settings give a message plus a button state update, mode 103 gives
		// a different message, and anything else gives the full editor. In both message cases the
		// components and settingsModel stay null, so getResult returns null.
		if (settings != null)
		{	// Project settings are not available if the questionnaire is a Monkey Test Questionnaire
			if (settings.getQuestionnaireMode() == 103)
			{
				initNoProjectSettingsForMonkeyTestQuestionnaire();
			}
			else
			{
				// The flags must be assigned before initProjectSettingsPanel, because it reads
				// hasActiveLicence to choose which mode controls to add. The model is loaded
				// afterwards because it writes into the components that method creates.
				this.settingsModel = settings;
				this.hasActiveLicence = hasActiveLicense;
				this.isTestModeAvailable = isTestModeAvailable;
				initProjectSettingsPanel(settings);
				initProjectSettingsModel(settings);				
			}
		}
		else
		{	// Update the wizard buttons if there are no project settings 
			// buttonCallback is only used on this path, so it is only dereferenced when settings
			// is null.
			buttonCallback.setButtonState(true, false, false, true);
			initNoProjectSettingsAvailable();
		}
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.questCore.gui.WizardPanelInterface#getResult()
	 */
	public ProjectSettingsTO getResult()
	{
		// A null result tells the wizard that nothing was changed.
		ProjectSettingsTO newSettings = null;
		if (hasAtLeastOneSettingChanged())
		{
			// The copy constructor keeps every setting this panel does not edit, and the editable
			// ones are then overwritten from the controls. switchToLiveAction is written even if
			// the dialog never ran, in which case it is the default 100.
			newSettings = new ProjectSettingsTO(settingsModel);
			newSettings.setOfflineAvailable(offlineAvailableCheckBox.isSelected());
			newSettings.setOnlineAvailable(onlineAvailableCheckBox.isSelected());
			newSettings.setMultiParticipationEnabled(multiParticipationCheckBox.isSelected());
			newSettings.setPersonalizedActive(onlyPersonalizedCheckBox.isSelected());
			newSettings.setQuestionnaireMode(getSelectedQuestionnaireMode());
			newSettings.setSwitchToLiveAction(this.switchToLiveAction);
		}

		return newSettings;
	}

	/**
	 * Checks whether at least one of the settings has been changed by the user.
	 * If not, no new settings are returned as result.
	 * 
	 * @return <code>boolean</code>
	 */
	private boolean hasAtLeastOneSettingChanged()
	{
		// The null check covers both message-only layouts, where the checkboxes were never
		// created; the short-circuiting && keeps their isSelected from being reached. Example:
		// without a licence, a model in mode 100 is compared against 102, so a change is reported
		// even if no box was touched.
		return settingsModel != null &&
		(
			settingsModel.isOfflineAvailable()!= offlineAvailableCheckBox.isSelected()		 ||
			settingsModel.isOnlineAvailable() 			!= onlineAvailableCheckBox.isSelected() 		 ||
			settingsModel.isMultiParticipationEnabled()	!= multiParticipationCheckBox.isSelected() 		 ||
			settingsModel.isPersonalizedActive()			!= onlyPersonalizedCheckBox.isSelected()		 ||
			settingsModel.getQuestionnaireMode()			!= getSelectedQuestionnaireMode()
		);
	}
	/**
	 * The message shown in the panel if project settings are not available for a
	 * Monkey Test Questionnaire. 
	 */
	private void initNoProjectSettingsForMonkeyTestQuestionnaire()
	{
		String noSettingsAvailableMessage = bundle.getString("qnnaire_project_settings_management_noSettingsForMonkeyTestQuestionnaire");
		buildNoSettingsLayout(noSettingsAvailableMessage);
	}
 
	/**
	 * The message shown when no project settings are available.
	 */
	private void initNoProjectSettingsAvailable()
	{
		String noSettingsAvailableMessage = bundle.getString("qnnaire_project_settings_management_noSettingsAvailable");
		buildNoSettingsLayout(noSettingsAvailableMessage);
	}

	/**
	 * Builds the layout showing the given message instead of project settings.
	 * 
	 * @param noSettingsAvailableMessage <code>String</code>
	 */
	private void buildNoSettingsLayout(String noSettingsAvailableMessage) 
	{
		// A single full-width row: weightx 1.0 with horizontal fill lets the label take the panel
		// width, anchored to the left.
		setLayout(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 1;
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.insets = new Insets(0, 5, 5, 5);

		this.add(new JLabel(noSettingsAvailableMessage), gridConstraints);
	}
	
	/**
	 * Initializes the GUI components for the project settings.
	 */
	private void initProjectSettingsPanel(ProjectSettingsTO settings) 
	{
		this.questionnaireModeTitle 		= new JLabel();
		this.liveModeRadioButton 			= new JRadioButton(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_LIVE_MODE_DETAILS"));
		// Only the live button gets a listener, because only a switch to live goes through
		// QuestionnaireModeSwitchDialog.
		this.liveModeRadioButton.addActionListener(getSwitchToLiveModeAction());
		
		this.testModeRadioButton 			= new JRadioButton();
		
		// The group makes live and test mutually exclusive; once one is selected, the user cannot
		// clear both.
		ButtonGroup modeSelect = new ButtonGroup();
		modeSelect.add(this.testModeRadioButton);
		modeSelect.add(this.liveModeRadioButton);
		
		this.offlineAvailableCheckBox     	= new JCheckBox(bundle.getString("qnnaire_project_settings_label_offlineAvailable"));
		// Offline availability gates the personalized-only box, and online availability gates
		// multi-participation and the whole project link row.
		this.offlineAvailableCheckBox.addActionListener(getOfflineAvailablePersonalizedDependencyAction());
		this.onlineAvailableCheckBox 		= new JCheckBox(bundle.getString("qnnaire_project_settings_label_onlineAvailable"));
		this.onlineAvailableCheckBox.addActionListener(getOnlineAvailableMultiParticipationDependencyAction());
		this.multiParticipationCheckBox 	= new JCheckBox(bundle.getString("qnnaire_project_settings_label_multiParticipationAllowed"));
		this.onlyPersonalizedCheckBox 		= new JCheckBox(bundle.getString("qnnaire_project_settings_label_onlyPersonalizedActivated"));
		this.projectUrlLabel				= new JLabel(bundle.getString("qnnaire_project_settings_label_projectLink"));
		this.projectUrlTextField			= new JTextField();
		// Read-only: the link is composed in initProjectSettingsModel, and the QR and clipboard
		// actions read it back from this field.
		this.projectUrlTextField.setEditable(false);
		this.projectUrlTextField.setMinimumSize(new Dimension(300, 20));
		this.projectUrlTextField.setPreferredSize(new Dimension(300, 20));
		this.projectQrCodeButton 			= new JButton(bundle.getString("qnnaire_project_settings_action_generateQrCode_label"));
		this.projectQrCodeButton.addActionListener(getGeneratorQrCodeForProjectLinkAction());
		this.copyToClipboardButton			= new JButton(bundle.getString("qnnaire_project_settings_action_copyToClipboard_label"));
		this.copyToClipboardButton.addActionListener(getCopyToClipboardAction());
		
		setLayout(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
		// One column; each following row advances gridy by one and reuses these constraints,
		// changing mostly the insets.
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 1;
		gridConstraints.weightx = 1.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.insets = new Insets(0, 5, 5, 5);
		
		this.add(new JLabel(bundle.getString("qnnaire_project_settings_label_settings_for_qnnaire_prefix") + settings.getQuestionnaireName()), gridConstraints);
		
		gridConstraints.gridy++;
		this.add(new JSeparator(), gridConstraints);
		
		gridConstraints.gridy++;
		this.add(this.questionnaireModeTitle, gridConstraints);
		
		// A zero bottom inset keeps the live button close to the test button beneath it; the inset
		// is restored before the next row.
		gridConstraints.insets = new Insets(0, 5, 0, 5);		
		gridConstraints.gridy++;
		
		// Without a licence the radio buttons are left off the panel and a demo-mode label takes a
		// single row, so the later rows move up by one.
		if (hasActiveLicence)
		{
			this.add(this.liveModeRadioButton, gridConstraints);
			gridConstraints.insets = new Insets(0, 5, 5, 5);
			gridConstraints.gridy++;
			this.add(testModeRadioButton, gridConstraints);
		}
		else
		{
			gridConstraints.insets = new Insets(0, 5, 5, 5);
			this.add(new JLabel(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_DEMO_MODE_DETAILS")), gridConstraints);
		}
		
		gridConstraints.gridy++;
		this.add(new JSeparator(), gridConstraints);
		
		gridConstraints.gridy++;
		gridConstraints.insets = new Insets(0, 5, 5, 5);		
		this.add(this.offlineAvailableCheckBox, gridConstraints);
		
		gridConstraints.gridy++;
		// A left inset of 15 instead of 5 indents each dependent box under the option that enables
		// it.
		gridConstraints.insets = new Insets(0, 15, 5, 5);		
		this.add(this.onlyPersonalizedCheckBox, gridConstraints);
		
		gridConstraints.gridy++;
		gridConstraints.insets = new Insets(0, 5, 5, 5);
		this.add(this.onlineAvailableCheckBox, gridConstraints);
		
		gridConstraints.gridy++;
		gridConstraints.insets = new Insets(0, 15, 5, 5);
		this.add(this.multiParticipationCheckBox, gridConstraints);
		
		// Add project Url label, textfield, QR code button and copy to clipboard button
		JPanel projectLinkPanel = new JPanel(new GridBagLayout());
		// Nested grid: row 0 holds the label and a text field spanning two columns, and row 1
		// places both buttons starting under the field rather than under the label.
		GridBagConstraints linkPanelGridConstraints = new GridBagConstraints();
		linkPanelGridConstraints.gridx = 0;
		linkPanelGridConstraints.gridy = 0;
		linkPanelGridConstraints.gridwidth = 1;
		linkPanelGridConstraints.weightx = 1.0;
		linkPanelGridConstraints.fill = GridBagConstraints.NONE;
		linkPanelGridConstraints.anchor = GridBagConstraints.WEST;
		linkPanelGridConstraints.insets = new Insets(0, 5, 5, 5);
		
		projectLinkPanel.add(this.projectUrlLabel, linkPanelGridConstraints);
		linkPanelGridConstraints.gridx++;
		linkPanelGridConstraints.fill = GridBagConstraints.HORIZONTAL;
		linkPanelGridConstraints.gridwidth = 2;
		linkPanelGridConstraints.insets = new Insets(5, 5, 5, 5);
		projectLinkPanel.add(this.projectUrlTextField, linkPanelGridConstraints);
		
		linkPanelGridConstraints.gridy++;
		linkPanelGridConstraints.fill = GridBagConstraints.NONE;
		linkPanelGridConstraints.gridwidth = 1;
		linkPanelGridConstraints.weightx = 0.0;
		linkPanelGridConstraints.insets = new Insets(5, 5, 5, 5);
		projectLinkPanel.add(this.projectQrCodeButton, linkPanelGridConstraints);
		linkPanelGridConstraints.gridx++;
		projectLinkPanel.add(this.copyToClipboardButton, linkPanelGridConstraints);
		
		gridConstraints.gridy++;
		gridConstraints.insets = new Insets(0, 15, 5, 5);
		this.add(projectLinkPanel, gridConstraints);
	}
	
	private ActionListener getSwitchToLiveModeAction() 
	{
		return new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The dialog opens only when the loaded mode is not live (100) and the click
				// leaves live selected. It receives this panel as its
				// QuestionnaireModeSwitchCallback, through which switchedToLive records the chosen
				// action.
				if (settingsModel.getQuestionnaireMode() != 100 && liveModeRadioButton.isSelected())
				{
					switchModeDialog = new QuestionnaireModeSwitchDialog(QuestAdminApplication.getQuestAppFrame(), QuestionnaireProjectSettingsPanel.this);
					switchModeDialog.setVisible(true);
				} 
			}
		};
	}

	/**
	 * Offline available choice -enables or disables- dependent elements.
	 * 
	 * @return ActionListener 
	 */
	private ActionListener getOfflineAvailablePersonalizedDependencyAction() 
	{
		return new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Reads the clicked box itself, so the dependent control follows the box's new
				// state.
				boolean isOfflineAvailableSelected = ((JCheckBox) e.getSource()).isSelected();
				enableOfflineAvailableElements(isOfflineAvailableSelected);
			}
		};
	}
	
	/**
	 * Online available choice -enables or disables- dependent elements.
	 * 
	 * @return ActionListener 
	 */
	private ActionListener getOnlineAvailableMultiParticipationDependencyAction() 
	{
		return new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				boolean isOnlineAvailableSelected = ((JCheckBox) e.getSource()).isSelected();
				enableOnlineAvailableElements(isOnlineAvailableSelected);
			}
		};
	}
	
	/**
	 * Initializes the model backing the GUI components.
	 * 
	 * @param settings ProjectSettingsTO
	 */
	public void initProjectSettingsModel(ProjectSettingsTO settings) 
	{
		// Set Questionnaire Upload Mode Settings
		if (hasActiveLicence)
		{
			questionnaireModeTitle.setText(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_MODE_SELECT_TITLE"));
			// Example: a demo (102) model with a licence leaves both buttons unselected,
			// getSelectedQuestionnaireMode falls back to 100, and getResult returns a copy in live
			// mode.
			this.liveModeRadioButton.setSelected(settings.getQuestionnaireMode() == 100);
			this.testModeRadioButton.setSelected(settings.getQuestionnaireMode() == 101);
	
			if (isTestModeAvailable)
			{
				testModeRadioButton.setText(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_TEST_MODE_AVAILABLE_DETAILS"));
			}
			else
			{
				testModeRadioButton.setText(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_TEST_MODE_NOT_AVAILABLE_DETAILS"));
				testModeRadioButton.setEnabled(false);
			}
		}
		else 
		{
			questionnaireModeTitle.setText(bundle.getString("QUESTIONNAIRE_UPLOAD_SETTINGS_DEMO_MODE_TITLE"));
		}
			
		// Set offline and online available settings
		this.offlineAvailableCheckBox.setSelected(settings.isOfflineAvailable());
		// The project link is composed from QuestAppRepository's protocol, host and port, the /dr/
		// path, and the first entry of getProjectReferenceCodes as parameter c.
		this.onlineAvailableCheckBox.setSelected(settings.isOnlineAvailable());

		// Set Project URL
		this.projectUrlTextField.setText(
			QuestAppRepository.getProtocol()
			+ "://" + QuestAppRepository.getURL() 
			+ ":" + QuestAppRepository.getPort() 
			+ "/dr/" 
			+ "?c=" + settings.getProjectReferenceCodes()[0]);
		this.multiParticipationCheckBox.setSelected(settings.isMultiParticipationEnabled());
		this.onlyPersonalizedCheckBox.setSelected(settings.isPersonalizedActive());

		// setSelected does not fire ActionListeners, so the enable methods must be called here to
		// match the dependent controls to the loaded values.
		enableOnlineAvailableElements(this.onlineAvailableCheckBox.isSelected());
		enableOfflineAvailableElements(this.offlineAvailableCheckBox.isSelected());
	}
	
	/**
	 * Returns the questionnaire mode selected by the user: live (100) or test (101)
	 * with an active licence, demo (102) otherwise.
	 */
	private int getSelectedQuestionnaireMode()
	{
		// Without a licence the radio buttons were never shown, so their state is ignored. With
		// one, live takes precedence over test, and when neither is selected the result defaults
		// to live.
		if (hasActiveLicence)
		{
			if (liveModeRadioButton.isSelected())
			{
				return 100;
			}
			else if (testModeRadioButton.isSelected())
			{
				return 101;
			}
			
			return 100;
		}
		
		return 102;
	}

	/**
	 * Enables or disables dependent elements according to offline availability of questionnaires.
	 * 
	 * @param enabled boolean
	 */
	private void enableOfflineAvailableElements(boolean enabled) 
	{
		this.onlyPersonalizedCheckBox.setEnabled(enabled);
	}

	/**
	 * Enables or disables dependent elements according to online availability of questionnaires.
	 * 
	 * @param enabled boolean
	 */
	private void enableOnlineAvailableElements(boolean enabled) 
	{
		// Disabling the link row also disables the QR and clipboard buttons, so their listeners
		// only run while online availability is selected.
		this.multiParticipationCheckBox.setEnabled(enabled);
		this.projectUrlLabel.setEnabled(enabled);
		this.projectUrlTextField.setEnabled(enabled);
		this.projectQrCodeButton.setEnabled(enabled);
		this.copyToClipboardButton.setEnabled(enabled);
	}
	
	/**
	 * Enables the user to generate a QR code of the questionnaire project link.
	 * 
	 * @return ActionListener
	 */
	private ActionListener getGeneratorQrCodeForProjectLinkAction() 
	{
		return new ActionListener()
		{
			public void actionPerformed(ActionEvent event) 
			{
				String projectUrl = projectUrlTextField.getText();
				// An empty link ends the action silently, without the not-supported hint.
				if (projectUrl != null && projectUrl.length() > 0)
				{
					Desktop desktop = getDesktop();
					if (desktop != null)
					{
						try 
						{
							// Any failure here, whether building the URI from the concatenated
							// link or launching the browser, is printed and reported with the same
							// hint as a missing desktop.
							desktop.browse(new URI(GOOGLE_QR_CHART_API_URL + projectUrl));
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							showGenerateQrCodeNotSupported();
						}
					}
					else
					{
						showGenerateQrCodeNotSupported();
					}
				};
			}
		};
	}
	
	/**
	 * Tries to get a reference to the default desktop of the underlying operating system. 
	 * 
	 * @return Desktop, <code>null</code> if the desktop or browsing is not supported
	 */
	private Desktop getDesktop()
	{
		Desktop desktop = null;			
		
		// Returns null in two cases, no desktop support at all or a desktop that cannot browse;
		// the caller treats both the same way.
		if (Desktop.isDesktopSupported())
		{
			desktop = Desktop.getDesktop();
	
			if (!desktop.isSupported(Desktop.Action.BROWSE))
			{
				desktop = null;
			}
		}
		
		return desktop;
	}

	/**
	 * Shows a hint that generating a QR code for the questionnaire project link is not supported.
	 */
	private void showGenerateQrCodeNotSupported() 
	{
		JOptionPane.showMessageDialog(this, 
				bundle.getString("qnnaire_project_settings_info_generateQrCodeNotSupported_message"), 
				bundle.getString("qnnaire_project_settings_action_generateQrCode_label"), 
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Enables the user to copy the questionnaire project link to the system clipboard.
	 * 
	 * @return ActionListener
	 */
	private ActionListener getCopyToClipboardAction() 
	{
		return new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				String projectUrl = projectUrlTextField.getText();
				if (projectUrl != null && projectUrl.length() > 0)
				{
					// A new owner is created for each copy; its lostOwnership is empty, so losing
					// the clipboard to another application needs no handling.
					new MQuestClipboardOwner().setClipboardContents(projectUrl);
				}
			}
		};
	}

	/**
	 * This class allows text to be put on the clipboard.
	 */
	private class MQuestClipboardOwner implements ClipboardOwner 
	{
		public MQuestClipboardOwner() { }
		
		/**
		 * Empty implementation of the ClipboardOwner interface.
		 */
		public void lostOwnership(Clipboard aClipboard, Transferable aContents) {  }
		
		/**
		 * Place a String on the clipboard, and make this class the
		 * owner of the Clipboard's contents.
		 */
		public void setClipboardContents(String aString){
			StringSelection stringSelection = new StringSelection(aString);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Passing this as owner registers it for the lostOwnership notification.
			clipboard.setContents(stringSelection, this);
		}
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.model.QuestionnaireModeSwitchCallback#switchedToLive(int)
	 */
	public void switchedToLive(int switchAction) 
	{
		// The stored action reaches the caller only through getResult's copy, which exists only
		// when some compared setting differs.
		this.switchToLiveAction = switchAction;
	}
	
}
