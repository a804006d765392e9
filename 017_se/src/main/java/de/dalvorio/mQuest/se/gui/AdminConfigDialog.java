/*
 * Shows a modal settings dialog with two tabs, preloaded from the properties store: one tab holds
 * the application and admin passwords, the other the gateway host, port, mandator, user and
 * password. Each editable value is read once into a str* baseline field and into a Swing field,
 * and the button handlers work from those pairs. OK hides the dialog, compares fields against
 * their baselines, validates all inputs and only then writes them back, encrypting passwords. On a
 * validation error it shows an alert and reopens the dialog with the edits kept. Cancel and
 * closing the window only hide the dialog and write nothing.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.ValidationException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.se.CXResourceBundleEnumClient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Dialog zur Konfiguration der Anwendungseinstellungen.
 */
public class AdminConfigDialog extends JDialog {

	private JPanel					controlPanel;

	/**
	 * Holds the two tabs; it must exist before buildTab1 and buildTab2 run, because both add their
	 * panel to it.
	 */
	private JTabbedPane				tabPane;

	/** feld fuer passwort applikation. */
	private JPasswordField			appPw1;

	/** speichert das applikation passwort 1. */
	private String					strAppPw1			= "";

	/** feld fuer passwort applikation. */
	private JPasswordField			appPw2;

	/** speichert das applikation passwort 2. */
	private String					strAppPw2			= "";

	/** feld fuer passwort admin. */
	private JPasswordField			adminPw1;

	/** speichert das admin passwort 1. */
	private String					strAdminPw1			= "";

	/** feld fuer passwort admin. */
	private JPasswordField			adminPw2;

	/** speichert das admin passwort 2. */
	private String					strAdminPw2			= "";

	/** feld fuer gateway host. */
	private JTextField				gwHost;

	/** speichert den gateway host. */
	private String					strGwHost			= "";

	/** feld fuer gateway port. */
	private JTextField				gwPort;

	/** speichert den gateway port. */
	private String					strGwPort			= "";

	/** feld fuer Mandantennummer. */
	private JTextField				gwMandator;

	/** speichert die Mandantennummer. */
	private String					strMandator			= "";

	/** feld fuer gateway user. */
	private JTextField				gwUser;

	/** speichert den gateway user. */
	private String					strGwUser			= "";

	/** feld fuer gateway passwort. */
	private JPasswordField			gwPw1;

	/** speichert das gateway passwort1. */
	private String					strGwPw1			= "";

	/** feld fuer gateway passwort. */
	private JPasswordField			gwPw2;

	/** speichert das gateway passwort2. */
	private String					strGwPw2			= "";

	/** button speichern. */
	private JButton					butOk;

	/** button abbrechen. */
	private JButton					butCancel;

	private QuestClientNavigator	navigator;

	/**
	 * Fixed dialog size in pixels, used both as the bounds and in the centering arithmetic in
	 * initComponents.
	 */
	private final int				width				= 400;

	private final int				height				= 400;

	/**
	 * Records decryption failures while the password fields are being filled.
	 */
	private static Logger			logger				= Logger.getLogger(AdminConfigDialog.class);

	/**
	 * Konstruktor des Dialogs.
	 * 
	 * @param title Titel des Dialogs
	 * @param owner Bezugsfenster
	 * @param nav Navigator
	 */
	public AdminConfigDialog(String title, JFrame owner, QuestClientNavigator nav) {
		// The third argument makes the dialog modal, so showing it blocks the caller until the
		// dialog is hidden again.
		super(owner, title, true);

		// Sets the JVM-wide default locale from the configured application language before any
		// component is built, so it affects every later call that relies on the default locale,
		// not only this dialog.
		Locale.setDefault((new Locale(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
		        MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true))));

		this.navigator = nav;
		// All configuration values are read here, so the dialog shows the stored state as of
		// construction, not as of each later showing.
		this.initComponents();
	}

	/**
	 * Methode zum initialisieren des Panels.
	 */
	private void initComponents() {
		// Centers the dialog on the screen. Example: on a 1920x1080 screen x = round((1920-400)/2)
		// = 760 and y = round(1080-400)/2 = 680/2 = 340 with integer division.
		this.setBounds((int) (Math.round(((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - width) / 2))),
		        (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - height) / 2, width,
		        height);

		// Keeps the dialog at the fixed size that the centering above assumes.
		this.setResizable(false);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		this.tabPane = new JTabbedPane();
		// Call order fixes the tab order: passwords first, connection second.
		buildTab1();
		buildTab2();

		controlPanel = new JPanel(new FlowLayout());
		contentPane.add(controlPanel, BorderLayout.SOUTH);
		butOk = new JButton("OK");
		butCancel = new JButton(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"));

		controlPanel.add(butOk);
		controlPanel.add(butCancel);

		// Closing the window takes the same hide-only path as Cancel, so nothing typed is saved.
		addWindowListener(new WindowAdapter() {
			@Override
            public void windowClosing(WindowEvent evt) {
				cancelPreferences();
			}
		});

		butCancel.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				cancelPreferences();
			}
		});

		// OK may hide the dialog and then reopen it from inside this handler if validation fails.
		butOk.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				savePreference();
			}
		});

		getContentPane().add(tabPane, BorderLayout.CENTER);
	}

	/**
	 * Methode zum bauen des 1. Reiters.
	 */
	private void buildTab1() {
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel fieldPanel = new JPanel(new GridBagLayout());
		JPanel tabbedPanel = new JPanel(new GridBagLayout());

		try {
			// Both application password fields load the same stored value, so they start equal and
			// pass the retype check when left untouched. If decryption fails, the fields show five
			// asterisks, which validatePassword accepts and savePreference does not write, so the
			// stored password stays as it was.
			strAppPw1 = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
			                MQuestConfigurationKeys.APPLICATION_PASSWORD, true, false));
		} catch (GeneralSecurityException e) {
			logger.error("error on decrypting application password", e);
			strAppPw1 = "*****";
		}
		// The field shows the decrypted plaintext or the five-asterisk placeholder; a null result
		// leaves the field empty.
		appPw1 = new JPasswordField(strAppPw1, 15);

		try {
			strAppPw2 = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
			                MQuestConfigurationKeys.APPLICATION_PASSWORD, true, false));
		} catch (GeneralSecurityException e) {
			logger.error("error on decrypting application password", e);
			strAppPw2 = "*****";
		}
		appPw2 = new JPasswordField(strAppPw2, 15);
		// If either decrypted value is null, both baselines are set to "" so that
		// checkPrefChanged, which calls equals on them, gets a non-null baseline matching the
		// empty field.
		if (strAppPw1 == null || strAppPw2 == null) {
			strAppPw1 = "";
			strAppPw2 = "";
		}

		try {
			strAdminPw1 = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
			                MQuestConfigurationKeys.ADMIN_PASSWORD, true, false));
		} catch (GeneralSecurityException e) {
			logger.error("error on decrypting admin password", e);
			strAdminPw1 = "*****";
		}
		adminPw1 = new JPasswordField(strAdminPw1, 15);

		try {
			strAdminPw2 = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
			                MQuestConfigurationKeys.ADMIN_PASSWORD, true, false));
		} catch (GeneralSecurityException e) {
			logger.error("error on decrypting admin password", e);
			strAdminPw2 = "*****";
		}
		adminPw2 = new JPasswordField(strAdminPw2, 15);
		// Same null handling as for the application password pair.
		if (strAdminPw1 == null || strAdminPw2 == null) {
			strAdminPw1 = "";
			strAdminPw2 = "";
		}

		// Each tab uses one pattern: labels in column 0 with weight 0.1 and no fill, fields in
		// column 1 with weight 1.0 and horizontal fill, so extra width goes mostly to the fields.
		// Here rows 1 to 4 are used and row 0 stays empty.
		JLabel label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_APPL_PASSWORD_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(appPw1, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_RETYPE_APPL_PASSWORD_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(appPw2, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_ADMIN_PASSWORD_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.NONE;
		// The admin row uses a top inset of 20 instead of 10, which leaves a wider gap between the
		// application and admin groups.
		constraints.insets = new Insets(20, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(20, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(adminPw1, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_RETYPE_ADMIN_PASSWORD_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(adminPw2, constraints);

		// The field grid goes into an outer panel with weighty 1 and a NORTHWEST anchor, so it
		// stays in the top left corner with a 30/10 margin instead of floating in the center.
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(30, 10, 30, 10);
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		tabbedPanel.add(fieldPanel, constraints);

		// The tab title comes from a different bundle than the field labels.
		tabPane.addTab(CXResourceBundleEnumClient.MQuestI18N.getBundle().getGUIText("general_pref"), tabbedPanel);
	}

	/**
	 * Methode zum bauen des zweiten Reiters.
	 */
	private void buildTab2() {
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel fieldPanel = new JPanel(new GridBagLayout());
		JPanel tabbedPanel = new JPanel(new GridBagLayout());

		// setzt den text fuer das gateway host feld
		strGwHost = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
		        MQuestConfigurationKeys.GATEWAY_HOST, true, true);
		// A missing entry becomes "" so that both the text field and the checkPrefChanged
		// comparison get a non-null value.
		strGwHost = (strGwHost == null ? "" : strGwHost);
		gwHost = new JTextField(strGwHost, 20);

		// setzt den text fuer den gateway port
		strGwPort = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
		        MQuestConfigurationKeys.GATEWAY_PORT, true, true);
		strGwPort = (strGwPort == null ? "" : strGwPort);
		gwPort = new JTextField(strGwPort, 10);

		// setzt den text fuer den gateway user
		strGwUser = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
		        MQuestConfigurationKeys.GATEWAY_USER, true, true);
		strGwUser = (strGwUser == null ? "" : strGwUser);

		// The mandator is read through its own accessor rather than getUTF and is written back
		// through setMandator.
		strMandator = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getMandator();
		strMandator = (strMandator == null ? "" : strMandator);
		gwMandator = new JTextField(strMandator, 15);
		
		// Creation order does not affect placement: gridy decides the rows, so the user field
		// still appears below the mandator.
		gwUser = new JTextField(strGwUser, 15);

		// das gateway pw wird nur in passwortfeldern angezeigt.
		try {
			strGwPw1 = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
			                MQuestConfigurationKeys.GATEWAY_PASSWORD, true, true));
		} catch (GeneralSecurityException e) {
			// Unlike the first tab, no asterisk placeholder is set here. strGwPw1 keeps its
			// earlier value ("" from the initializer) and the null check below applies, so after a
			// failed decryption the fields start empty and a save must supply a new gateway
			// password of at least 4 characters.
			logger.error("error on decrypting gateway password", e);
		}
		strGwPw1 = (strGwPw1 == null ? "" : strGwPw1);
		gwPw1 = new JPasswordField(strGwPw1, 15);

		try {
			strGwPw2 = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
			                MQuestConfigurationKeys.GATEWAY_PASSWORD, true, true));
		} catch (GeneralSecurityException e) {
			logger.error("error on decrypting gateway password", e);
		}
		strGwPw2 = (strGwPw2 == null ? "" : strGwPw2);
		gwPw2 = new JPasswordField(strGwPw2, 15);

		// This tab uses rows 0 to 5, with the host in row 0.
		JLabel label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_HOST_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(gwHost, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_PORT_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(gwPort, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_MANDATOR_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(gwMandator, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_USER_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(gwUser, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_GW_PASSWORD_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(gwPw1, constraints);

		label = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_RETYPE_GW_PASSWORD_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 0.1d;
		fieldPanel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1.0d;
		fieldPanel.add(gwPw2, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(30, 10, 30, 10);
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		tabbedPanel.add(fieldPanel, constraints);

		tabPane.addTab(CXResourceBundleEnumClient.MQuestI18N.getBundle().getGUIText("connect_pref"), tabbedPanel);
	}

	/**
	 * Method zum Schliessen des Dialogs.
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * Methode zum abbrechen in der Preferenz einstellung.
	 */
	private void cancelPreferences() {
		this.setVisible(false);
	}

	/**
	 * Die Methode zum pruefen ob eine Preferenz Einstellung sich geaendert hat
	 * oder nicht.
	 * 
	 * @return Wahr, wenn sich eine Einstellungen geaendert hat.
	 */
	private boolean checkPrefChanged() {
		// Stops at the first field whose text differs from its baseline and returns false only
		// when all ten fields still match. Example: changing only the port from "8080" to "8081"
		// makes strGwPort.equals fail, so the method returns true.
		boolean prefChanged = false;
		if (!strAppPw1.equals(appPw1.getText())) {
			prefChanged = true;
		} else if (!strAppPw2.equals(appPw2.getText())) {
			prefChanged = true;
		} else if (!strAdminPw1.equals(adminPw1.getText())) {
			prefChanged = true;
		} else if (!strAdminPw2.equals(adminPw2.getText())) {
			prefChanged = true;
		} else if (!strGwHost.equals(gwHost.getText())) {
			prefChanged = true;
		} else if (!strGwPort.equals(gwPort.getText())) {
			prefChanged = true;
		} else if (!strGwUser.equals(gwUser.getText())) {
			prefChanged = true;
		} else if (!strGwPw1.equals(gwPw1.getText())) {
			prefChanged = true;
		} else if (!strGwPw2.equals(gwPw2.getText())) {
			prefChanged = true;
		} else if (!strMandator.equals(gwMandator.getText())) {
			prefChanged = true;
		}
		return prefChanged;
	}

	/**
	 * Methode zum speichern der Preferenz Daten.
	 */
	private void savePreference() {
		// Hides the dialog first. When nothing changed, the method returns here with nothing
		// written, the same outcome as Cancel.
		this.setVisible(false);
		if (!checkPrefChanged()) {
			return;
		}

		boolean ok = validateInput();

		if (ok) {
			// Host, port and user are stored exactly as typed, with no trimming.
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
			        MQuestConfigurationKeys.GATEWAY_HOST, gwHost.getText(), true);
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
			        MQuestConfigurationKeys.GATEWAY_PORT, gwPort.getText(), true);
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
			        MQuestConfigurationKeys.GATEWAY_USER, gwUser.getText(), true);

			// For each password only the first field is written, because validateInput already
			// required the retype field to match. An all-asterisk value such as the "*****"
			// placeholder keeps the stored entry, an empty value sets it to "", and anything else
			// is encrypted before it is written.
			String gwPasswordString = gwPw1.getText();
			if (!StringUtil.isAsterisksOnly(gwPasswordString)) {
				if (!gwPasswordString.equals("")) {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
					        MQuestConfigurationKeys.GATEWAY_PASSWORD,
					        AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(gwPasswordString),
					        true);
				} else {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
					        MQuestConfigurationKeys.GATEWAY_PASSWORD, "", true);
				}
			}

			// Same rule as for the gateway password, applied to the application password.
			String applPasswordString = appPw1.getText();
			if (!StringUtil.isAsterisksOnly(applPasswordString)) {
				if (!applPasswordString.equals("")) {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
					        MQuestConfigurationKeys.APPLICATION_PASSWORD,
					        AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(
					                applPasswordString), true);
				} else {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
					        MQuestConfigurationKeys.APPLICATION_PASSWORD, "", true);
				}
			}

			// Same rule again, applied to the admin password.
			String adminPasswordString = adminPw1.getText();
			if (!StringUtil.isAsterisksOnly(adminPasswordString)) {
				if (!adminPasswordString.equals("")) {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
					        MQuestConfigurationKeys.ADMIN_PASSWORD,
					        AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(
					                adminPasswordString), true);
				} else {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(
					        MQuestConfigurationKeys.ADMIN_PASSWORD, "", true);
				}
			}
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setMandator(gwMandator.getText());
		} else {
			// Validation failed and showAlert has already run. Showing the same components again
			// keeps the user's edits, and because the dialog is modal this call blocks until the
			// next OK or Cancel.
			this.setVisible(true);
		}

	}

	/**
	 * Prueft die Eingabe der Parameter auf valid.
	 * 
	 * @param value Wert
	 * @param minLength Minimum Laenge
	 * @param maxLength Maximum Laenge
	 * @param noWhitespaces true, wenn keine Leerzeichen erlaubt sind.
	 * @throws ValidationException Bei nicht vaiden Werten.
	 */
	private static void validate(String value, int minLength, int maxLength, boolean noWhitespaces)
	        throws ValidationException {
		// A null value throws IllegalArgumentException rather than ValidationException, so
		// validateInput does not catch it.
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null.");
		}
		// A bound of zero or less turns that check off. Example: validate("abc", 4, -1, true)
		// fails with the too-short text followed by "4.".
		if (minLength > 0 && value.length() < minLength) {
			throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_TO_SHORT_ERROR_MSG")
			        + minLength + ".");
		}
		// Example: with maxLength 10, an 11-character value fails with the too-long text followed
		// by "10.".
		if (maxLength > 0 && value.length() > maxLength) {
			throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_TO_LONG_ERROR_MSG")
			        + maxLength + ".");
		}
		if (noWhitespaces && StringUtil.containsWhitespace(value)) {
			throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_NO_WHITESPACES_ERROR_MSG"));
		}
	}

	/**
	 * Prueft Passworteingabe.
	 * 
	 * @param password Passwort 1
	 * @param password2 Passwort2
	 * @throws ValidationException Bei nicht validen Passwoertern.
	 */
	private static void validatePassword(String password, String password2) throws ValidationException {
		// A null or empty password skips the character check. Otherwise only letters and digits
		// are allowed, or exactly five asterisks: "abc123" and "*****" pass, while "abc-1" and
		// "****" are rejected.
		if ((password != null) && (password.length() > 0)) {
			// Sonderfall: genau fuenf Sternchen sind ebenfalls erlaubt
			if (!StringUtil.isDigitsAndLettersOnly(password)
			        && !(StringUtil.isAsterisksOnly(password) && (password.length() == 5))) {
				throw new ValidationException(I18NTexts
				        .getI18NText("CONFIG_DIALOG_X_INVALID_ONLY_DIGITS_AND_LETTERS_ERROR_MSG"));
			}
		}
		// This runs even for empty input, so an empty first field also needs an empty retype
		// field.
		if (!password.equals(password2)) {
			throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_PWD_RETYPE_ERROR_MSG"));
		}
	}

	/**
	 * Prueft die Eingaben auf valid.
	 * 
	 * @return Wahr, wenn die Werte als valide befunden wurden.
	 */
	private boolean validateInput() {
		// label is updated before each check, so the catch block names the field that failed.
		// Checks run in order with the connection tab first, and only the first failure is
		// reported.
		String label = null;

		try {
			label = I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_HOST_FIELD_LABEL");
			validate(gwHost.getText(), 1, -1, true);
			label = I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_PORT_FIELD_LABEL");
			// The port is checked only for length and whitespace, not for being numeric.
			validate(gwPort.getText(), 1, -1, true);
			label = I18NTexts.getI18NText("CONFIG_DIALOG_USER_FIELD_LABEL");
			// The gateway user needs at least 4 characters and has no upper limit.
			validate(gwUser.getText(), 4, -1, true);
			label = I18NTexts.getI18NText("CONFIG_DIALOG_GW_PASSWORD_FIELD_LABEL");
			// The gateway password must have 4 to 10 characters, so an empty one is rejected,
			// while the 5-character placeholder passes.
			validate(gwPw1.getText(), 4, 10, true);
			validatePassword(gwPw1.getText(), gwPw2.getText());
			label = I18NTexts.getI18NText("CONFIG_DIALOG_APPL_PASSWORD_FIELD_LABEL");
			// The application and admin passwords have no minimum, so they may be empty (which
			// clears them in savePreference), and a maximum of 10.
			validate(appPw1.getText(), -1, 10, true);
			validatePassword(appPw1.getText(), appPw2.getText());
			label = I18NTexts.getI18NText("CONFIG_DIALOG_ADMIN_PASSWORD_FIELD_LABEL");
			validate(adminPw1.getText(), -1, 10, true);
			validatePassword(adminPw1.getText(), adminPw2.getText());

			return true;
		} catch (ValidationException vex) {
			// The alert is shown while the dialog is already hidden; savePreference reopens it
			// after this returns false.
			showAlert(label, vex.getErrorMsg());
			return false;
		}
	}

	/**
	 * Meldung anzeigen.
	 * 
	 * @param label Feldbezeichnung
	 * @param errorMsg Fehlermeldung
	 */
	private void showAlert(String label, String errorMsg) {
		// The cast relies on the owner being the JFrame passed to the constructor. The text is the
		// label, the invalid suffix, a space, the specific error, a line break and the
		// cannot-be-saved note; the title is the label plus the title suffix, and the owner's
		// content pane is the parent component.
		JOptionPane.showMessageDialog(((JFrame) this.getOwner()).getContentPane(), label
		        + I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_MSG") + " " + errorMsg + "\n"
		        + I18NTexts.getI18NText("CONFIG_DIALOG_X_CONFIG_CANNOT_BE_SAVED_ERROR_MSG"), label
		        + I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
	}
}
