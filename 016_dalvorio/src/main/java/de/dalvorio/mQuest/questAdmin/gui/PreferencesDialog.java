/*
 * Shows a dialog for editing the connection settings of one quest server: a settings profile,
 * mandator, host URL, server port, client port and an SSL switch. The constructor builds the form,
 * adjusts the text fields and then loads the stored values through QuestAppRepository, in that
 * order, because each step needs the components made by the one before. Picking a profile fills
 * the fields from a preset, while typing in a field or toggling SSL moves the chooser to the
 * manual profile. OK compares the form with the stored values for server index 0. Only when
 * something differs and the owner is a CXMainFrame does it close that frame's result panels and
 * write the new values before hiding.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.CXCheckBox;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.QuestServerAdminSettings;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class PreferencesDialog extends javax.swing.JDialog {
	
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(PreferencesDialog.class);
	
	/**
	 * Action command set on the profile chooser; the shared listener treats it as a deliberate
	 * profile pick and loads that profile's preset.
	 */
	private static final String EXPLICIT_PROFILE_CHANGE_CMD = "switchToSelected";
	/**
	 * Action command set on the SSL check box; the shared listener treats it as a manual edit and
	 * moves the chooser to the manual profile.
	 */
	private static final String IMPLICIT_PROFILE_CHANGE_CMD = "switchToManual";
	
	/**
	 * Creates new form PreferencesDialog 
	 */
	public PreferencesDialog(Frame parent, boolean modal) {
		// Each later call needs what the one before it sets up: initComponents creates every
		// field, initMyComponents adjusts the text fields, and initPrefs fills them with stored
		// values.
		super(parent, modal);
		initComponents();
		initMyComponents();
		initPrefs();
		
		// Bind escape button to cancel-button.
		getRootPane().setDefaultButton(okButton);
		// The stroke fires on key release, and it is bound for the whole window, so Escape works
		// whichever field has focus; the "cancel" key must match the NAME given to the action
		// below.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancel");
		final Action cancelAction = new AbstractAction("cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		};
		// Registering under the action's own NAME keeps the action-map key equal to the input-map
		// entry above; a mismatch would leave Escape doing nothing.
		getRootPane().getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);
	}

	/** 
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		prefPanel = new javax.swing.JPanel();
		mandatorLabel = new javax.swing.JLabel();
		mandatorTextField = new CXTextField();
		urlLabel = new javax.swing.JLabel();
		urlTextField = new CXTextField();
		portLabel = new javax.swing.JLabel();
		
		CXComponentMetaData portMetaData = new CXComponentMetaData();
		// Both port fields share these settings: at most five characters, which is enough for any
		// port number up to 65535, and a minimum value of 0.
		portMetaData.setType(4);
		portMetaData.setMaxLength(5);
		portMetaData.setMinimumValue(0L);
		portTextField = new CXTextField(portMetaData);
		
		clientPortLabel = new JLabel();
    
		CXComponentMetaData clientPortMetaData = new CXComponentMetaData();
		clientPortMetaData.setType(4);
		clientPortMetaData.setMaxLength(5);
		clientPortMetaData.setMinimumValue(0L);
		clientPortTextField = new CXTextField(clientPortMetaData);
    
		sslOnLabel = new JLabel();
		sslOnCheckBox = new CXCheckBox();
    
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		settingsProfileLabel = new JLabel();
		settingsProfileChooser = new CXComboBox();

		getContentPane().setLayout(new java.awt.GridBagLayout());
		setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getString("Preferences_title"));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});
	
		prefPanel.setLayout(new java.awt.GridBagLayout());
    
		// Row counter for the form grid: the profile row is 0, followed by mandator 1, URL 2, port
		// 3, client port 4 and SSL 5. Labels go in column 0 and inputs in column 1.
		int y = 0;
    	settingsProfileLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("questserver_settings_profile_label")); // NOI18N
		GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		prefPanel.add(settingsProfileLabel, gridBagConstraints2);

		CXComponentMetaData meta = new CXComponentMetaData();
		meta.setNullable(false);
		// A new chooser is built here with non-nullable meta data, and it is the instance that
		// gets the model, the listener and a place in the panel.
		settingsProfileChooser = new de.dalvorio.core.gui.CXComboBox(meta);
		// The model maps each profile key to its localized label; getSelectedKey later hands back
		// the key, not the label.
		settingsProfileChooser.setModel(getSettingsProfileModel());
		settingsProfileChooser.setHighlightEdited(false);
		settingsProfileChooser.setMinimumSize(new java.awt.Dimension(120, 26));
		settingsProfileChooser.setPreferredSize(new java.awt.Dimension(120, 26));
		settingsProfileChooser.setActionCommand(EXPLICIT_PROFILE_CHANGE_CMD);
		settingsProfileChooser.addActionListener(getProfileChangedAction());
    	// These sizes replace the ones set a few lines up, so 250 by 25 is the preferred size in
    	// effect.
    	settingsProfileChooser.setMinimumSize(new java.awt.Dimension(50, 25));
    	settingsProfileChooser.setPreferredSize(new java.awt.Dimension(250, 25));
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.weightx = 1.0;
		prefPanel.add(settingsProfileChooser, gridBagConstraints2);

		y++;
		mandatorLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		mandatorLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("prefs_label_mandator")); // NOI18N
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		prefPanel.add(mandatorLabel, gridBagConstraints2);

    	mandatorTextField.setMinimumSize(new java.awt.Dimension(50, 20));
    	mandatorTextField.setPreferredSize(new java.awt.Dimension(250, 20));
    	// Any typed character in this field, and in the URL and both port fields, moves the
    	// chooser to the manual profile, because the values no longer match a preset.
    	mandatorTextField.addKeyListener(getImplicitProfileChangedAction());
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.weightx = 1.0;
		prefPanel.add(mandatorTextField, gridBagConstraints2);

		y++;
		urlLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		urlLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("urlLabel")); // NOI18N
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		prefPanel.add(urlLabel, gridBagConstraints2);

		urlTextField.setMinimumSize(new java.awt.Dimension(50, 20));
		urlTextField.setPreferredSize(new java.awt.Dimension(250, 20));
		urlTextField.addKeyListener(getImplicitProfileChangedAction());
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.weightx = 1.0;
		prefPanel.add(urlTextField, gridBagConstraints2);

		y++;
		portLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		portLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("prefs_label_port")); // NOI18N
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		prefPanel.add(portLabel, gridBagConstraints2);

		portTextField.addKeyListener(getImplicitProfileChangedAction());
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		// The port rows set no weightx, but they share column 1 with stretched fields, so they
		// still fill the column's full width.
		prefPanel.add(portTextField, gridBagConstraints2);
    
    	y++;
    	clientPortLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    	clientPortLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("prefs_label_client_port")); // NOI18N
    	gridBagConstraints2 = new java.awt.GridBagConstraints();
    	gridBagConstraints2.gridx = 0;
    	gridBagConstraints2.gridy = y;
    	gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
    	gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
    	prefPanel.add(clientPortLabel, gridBagConstraints2);

    	clientPortTextField.addKeyListener(getImplicitProfileChangedAction());
    	gridBagConstraints2 = new java.awt.GridBagConstraints();
    	gridBagConstraints2.gridx = 1;
    	gridBagConstraints2.gridy = y;
    	gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
    	prefPanel.add(clientPortTextField, gridBagConstraints2);
    
		y++;
		sslOnLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		sslOnLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("prefs_ssl_label")); // NOI18N
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = y;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		prefPanel.add(sslOnLabel, gridBagConstraints2);

	    // The check box reports IMPLICIT_PROFILE_CHANGE_CMD, so toggling SSL goes through the same
	    // listener as the chooser but takes the manual branch.
	    sslOnCheckBox.setActionCommand(IMPLICIT_PROFILE_CHANGE_CMD);
	    sslOnCheckBox.addActionListener(getProfileChangedAction());
	    gridBagConstraints2 = new java.awt.GridBagConstraints();
	    gridBagConstraints2.gridx = 1;
	    gridBagConstraints2.gridy = y;
	    gridBagConstraints2.insets = new java.awt.Insets(5, 1, 5, 5);
	    gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
	    prefPanel.add(sslOnCheckBox, gridBagConstraints2);
    
	    // The counter ends at 6, one past the last row, and is not read again.
	    y++;
	    
		GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(prefPanel, gridBagConstraints1);

		buttonPanel.setLayout(new java.awt.GridBagLayout());
		okButton.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("prefs_okButton")); // NOI18N
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
		// The weight takes all spare width and the anchor is EAST, so OK is pushed right and sits
		// next to Cancel at the right edge.
		gridBagConstraints3.weightx = 1.0;
		buttonPanel.add(okButton, gridBagConstraints3);

		cancelButton.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("prefs_cancelButton")); // NOI18N
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
		buttonPanel.add(cancelButton, gridBagConstraints3);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		getContentPane().add(buttonPanel, gridBagConstraints1);

		pack();
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// This fixed size replaces the one computed by pack.
		setSize(new java.awt.Dimension(400, 280));
		// The horizontal offset uses the 400-pixel width, but the vertical one uses 200 rather
		// than the 280-pixel height. On a 1080-pixel-high screen, for example, the top edge lands
		// at 440, so the dialog's centre is at 580, 40 pixels below the screen's centre.
		setLocation((screenSize.width-400)/2, (screenSize.height-200)/2);
	}

    private void initMyComponents() {
		// Both port fields get null display and input formats, so the port text is shown and read
		// as typed.
		portTextField.setInternalDisplayFormat(null);
		portTextField.setInternalInputFormat(null);

		clientPortTextField.setInternalDisplayFormat(null);
		clientPortTextField.setInternalInputFormat(null);
		
		// override cx-component settings
		mandatorTextField.setClass(0);
		mandatorTextField.setHighlightEdited(false);
		urlTextField.setClass(0);
		urlTextField.setHighlightEdited(false);
	}

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Cancel and Escape only hide the dialog and keep it alive, so it can be shown again with
		// whatever the fields held; closing the window disposes it instead.
		setVisible(false);
	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// All hiding after OK happens inside savePrefs. If savePrefs fails early, the error is
		// logged and the dialog stays open.
		savePrefs();
	}

	// Fenster schließen behandeln
	private void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[]) {
		// The parent here is a plain JFrame, not a CXMainFrame, so OK in this launch takes the
		// branch that hides the dialog without storing anything.
		new PreferencesDialog(new javax.swing.JFrame(), true).show();
	}

	// Preferenzen laden
	protected void initPrefs() {
		// All values are read before any field is filled, so a failure while reading leaves every
		// field as it was; no protocol stored yet reads as http. Exceptions other than the three
		// caught here propagate to the constructor.
		try {
			// An empty stored profile falls back to localServer. An empty mandator becomes
			// "default" except under demoPortal, which is allowed to have no mandator.
			String profile = QuestAppRepository.getSettingsProfile();
			if (StringUtil.isNullOrEmptyString(profile)) {
				profile = "localServer";
			}
			String mandator = QuestAppRepository.getMandator();
			if (StringUtil.isNullOrEmptyString(mandator) && !"demoPortal".equals(profile)) {
				mandator = "default";
			}
			String url = QuestAppRepository.getURL();
			String port = QuestAppRepository.getPort();
			String clientPort = QuestAppRepository.getClientPort();
			boolean sslOn = "https".equals(QuestAppRepository.getProtocol());
			// The chooser is given the localized label for the stored key, taken from a freshly
			// built model.
			settingsProfileChooser.setSelectedItem(getSettingsProfileModel().get(profile));
			mandatorTextField.setText(mandator);
			urlTextField.setText(url);
			portTextField.setText(port);
			clientPortTextField.setText(clientPort);    
			sslOnCheckBox.setSelected(sslOn);
		} catch (SecurityException ex) {
			logger.error("Init preferences failed", ex);
		} catch (NullPointerException ex) {
			logger.error("Init preferences failed", ex);
		} catch (IllegalStateException ex) {
			logger.error("Init preferences failed", ex);
		}
	}

	// Preferenzen schreiben
	protected void savePrefs() {
		try {
			QuestAppRepository prefs = new QuestAppRepository();
			final int questServerIdx = 0;
			// If nothing is selected, toString throws a NullPointerException. The catch at the end
			// logs it, and the dialog stays open with nothing written.
			final String selectedProfile = settingsProfileChooser.getSelectedKey().toString();
			// Every value is trimmed before comparing, so whitespace alone does not count as a
			// change. When everything matches, the dialog just hides without touching result
			// panels or the password.
			if (selectedProfile.equals(QuestAppRepository.getSettingsProfile(questServerIdx))
				&& mandatorTextField.getText().trim().equals(QuestAppRepository.getMandator(questServerIdx))
				&& urlTextField.getText().trim().equals(QuestAppRepository.getURL(questServerIdx))
				&& portTextField.getText().trim().equals(QuestAppRepository.getPort(questServerIdx))
				&& clientPortTextField.getText().trim().equals(QuestAppRepository.getClientPort(questServerIdx))
				&& !sslOnCheckBox.isSelected() != "https".equals(QuestAppRepository.getProtocol())) {
				setVisible(false);
			} else {
				final Container frame = this.getParent(); 
				if (frame != null && CXMainFrame.class.isInstance(frame)) {
					// The storing code runs as a callback handed to closeAllResultPanels, so
					// panels of the main frame are closed before the new server settings are
					// written.
					ResultPanelCloser.closeAllResultPanels(((CXMainFrame) frame).getUIPanel(), new Runnable() {
						public void run() {
							// The saved login password is reset because the server it belonged to
							// may have just changed.
							LoginAction.resetUserPwd();
							try {
								// All keys get the suffix "0", which matches the index used in the
								// comparison above, so each written value is what a later OK
								// compares against.
								final String prefsNum = String.valueOf(questServerIdx);
								prefs.storePreference("mQuest_Settings_Profile" + prefsNum, selectedProfile);
								prefs.storePreference("mQuest_QS_Name" + prefsNum, "QuestServer");
								prefs.storePreference("mQuest_URL" + prefsNum, urlTextField.getText().trim());
								prefs.storePreference("mQuest_Port" + prefsNum, portTextField.getText().trim());
								prefs.storePreference("mQuest_Client_Port" + prefsNum, clientPortTextField.getText().trim());
								String mandator = mandatorTextField.getText().trim();
								// This follows the same mandator rule as initPrefs: when the field
								// is empty, "default" is stored unless the profile is demoPortal.
								if (StringUtil.isNullOrEmptyString(mandator) && !"demoPortal".equals(selectedProfile)) {
									mandator = "default";
								}
								prefs.storePreference("mQuest_Mandator" + prefsNum, mandator);
								prefs.storePreference("mQuest_Protocol" + prefsNum, (sslOnCheckBox.isSelected()) ? "https" : "http");
							} catch (SecurityException ex) {
								logger.error("Save preferences failed", ex);
								// The return still runs the finally block, so a storing failure
								// also hides the dialog; keys written before the failure remain
								// stored.
								return;
							} finally {
								setVisible(false);
							}
						}
					}, null);
				} else {
					// Owners other than a CXMainFrame get no storing at all; the dialog is only
					// hidden.
					setVisible(false);
				}
			}
		} catch (NullPointerException ex) {
			logger.error("Init preferences failed", ex);
		} catch (IllegalStateException ex) {
			logger.error("Init preferences failed", ex);
		}
	}

	/**
	 * Each call returns a new listener. The action command decides between loading the selected
	 * preset and marking the settings as manual.
	 */
	private ActionListener getProfileChangedAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (EXPLICIT_PROFILE_CHANGE_CMD.equals(e.getActionCommand())) {
					String selectedProfile = ((CXComboBox) e.getSource()).getSelectedKey().toString();
					QuestServerAdminSettings newSettings = getSettingsForProfile(selectedProfile);
					fillInputWithPreset(newSettings);
					// Only the demoPortal profile disables the mandator field; it is re-enabled as
					// soon as any field or the SSL box is edited.
					mandatorTextField.setEnabled(!("demoPortal".equals(selectedProfile)));
				} else if (IMPLICIT_PROFILE_CHANGE_CMD.equals(e.getActionCommand())) {
					applyManualSettingsProfile();
					mandatorTextField.setEnabled(true);
				}
			}
		};
	}

	private KeyListener getImplicitProfileChangedAction() {
		return new KeyListener() {
			public void keyTyped(KeyEvent e) {
				// The Escape character is excluded so that the Escape-to-cancel binding does not
				// also switch the profile to manual.
				if (!e.isActionKey() && e.getKeyChar() != KeyEvent.VK_ESCAPE) {
					applyManualSettingsProfile();
					mandatorTextField.setEnabled(true);
				}
			}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
		};
	}

	private void applyManualSettingsProfile() {
		// Selecting happens only when the key differs, which leaves the chooser alone once it
		// already shows manual. setSelectedItem is passed the key string "manual" itself.
		if (!"manual".equals(settingsProfileChooser.getSelectedKey())) {
			settingsProfileChooser.setSelectedItem("manual");
		}
	}

	/**
	 * demoPortal and localServer return fixed presets, and manual returns the current field
	 * values, so choosing manual keeps what is on screen. Any other key returns a settings object
	 * with nothing set.
	 */
	private QuestServerAdminSettings getSettingsForProfile(String selectedProfile) {
		QuestServerAdminSettings settings = new QuestServerAdminSettings();
		if (selectedProfile.equals("demoPortal")) {
			settings.setMandator("");
			settings.setHost("demo.server.example");
			settings.setPort("443");
			settings.setClientPort("8082");
			settings.setSslEnabled(true);
		} else if (selectedProfile.equals("localServer")) {
			settings.setMandator("default");
			settings.setHost("localhost");
			settings.setPort("443");
			settings.setClientPort("8082");
			settings.setSslEnabled(true);
		} else if (selectedProfile.equals("manual")) {
			settings.setMandator(this.mandatorTextField.getText());
			settings.setHost(this.urlTextField.getText());
			settings.setPort(this.portTextField.getText());
			settings.setClientPort(this.clientPortTextField.getText());
			settings.setSslEnabled(this.sslOnCheckBox.isSelected());
		}
		return settings;
	}

	private void fillInputWithPreset(QuestServerAdminSettings preset) {
		mandatorTextField.setText(preset.getMandator());
		urlTextField.setText(preset.getHost());
		// The ports pass through String.valueOf so that whatever type the getters return becomes
		// the text shown in the fields.
		portTextField.setText(String.valueOf(preset.getPort()));
		clientPortTextField.setText(String.valueOf(preset.getClientPort()));
		sslOnCheckBox.setSelected(preset.isSslEnabled());
	}

	private HashMap<String,String> getSettingsProfileModel() {
		// A new map is built on each call. As a HashMap it keeps no insertion order, so the three
		// entries are not held in the order they are put here.
		HashMap<String,String> model = new HashMap<String,String>();
		model.put("demoPortal", CXResourceBundleEnumApp.QuestAdminI18N.getString("settings_profile_demo_portal"));
		model.put("localServer", CXResourceBundleEnumApp.QuestAdminI18N.getString("settings_profile_local_server"));
		model.put("manual", CXResourceBundleEnumApp.QuestAdminI18N.getString("settings_profile_manual"));
		return model;
	}
	
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel clientPortLabel;
	private CXTextField clientPortTextField;
	private CXCheckBox sslOnCheckBox;
	private javax.swing.JLabel sslOnLabel;
	private javax.swing.JButton okButton;
	/**
	 * Enabled state depends on the profile: it is off for demoPortal and on after any manual edit.
	 */
	private CXTextField mandatorTextField;
	private javax.swing.JLabel mandatorLabel;
	private JLabel settingsProfileLabel;
	/**
	 * Its keys are demoPortal, localServer and manual, as supplied by getSettingsProfileModel.
	 */
	private CXComboBox settingsProfileChooser;
	private javax.swing.JPanel prefPanel;
	private javax.swing.JLabel portLabel;
	private CXTextField portTextField;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JLabel urlLabel;
	private CXTextField urlTextField;

}
