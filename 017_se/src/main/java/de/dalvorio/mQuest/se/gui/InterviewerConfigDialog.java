/*
 * Modal dialog with two tabs: general preferences (interviewer name, application language,
 * questioning language) read from the properties DAO, and an editable table of global variable
 * name/value pairs loaded through RMSHandler. The values read while the tabs are built are kept in
 * strAppUser, currentAppLang and currentQningLang, and a table model listener sets gvChanged;
 * checkPrefChanged compares the widgets against these to decide whether OK has anything to write.
 * OK first commits any open cell edit, then savePreference hides the dialog and writes back
 * settings and the whole variable table. A new application language also resets the JVM default
 * Locale and shows a notice.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.core.gui.CXTable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.ValidationException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class InterviewerConfigDialog extends JDialog {

	/**
	 * bundleMQuest supplies the space-separated language lists, while bundleI18N supplies the tab,
	 * column and button labels.
	 */
	static ICXResourceBundleEnum bundleI18N = CXResourceBundleEnumClient.MQuestI18N;
	static ICXResourceBundleEnum bundleMQuest = CXResourceBundleEnumClient.MQuest;
	private JPanel controlPanel;
	private CXTable gvTable = null;
	private DefaultTableModel gvModel;
	/**
	 * Set by the table model listener on any cell edit, row insert or row removal, and never
	 * cleared here, so once set, every later OK writes the global variables.
	 */
	private boolean gvChanged = false;
	private JTabbedPane tabPane; 
	private JTextField appUser;
	/**
	 * strAppUser, currentAppLang and currentQningLang hold the values as loaded, and they are the
	 * baseline for checkPrefChanged and savePreference.
	 */
	private String strAppUser = "";
	private JComboBox appLang;
	private JComboBox qningLangCombobox;
	private String currentAppLang = "";
	private String currentQningLang = "";
	private JButton butOk;
	private JButton butCancel;
	// set value to true if the application language has changed
	private boolean langSwitched = false;
	/**
	 * Fixed dialog size, also used by initComponents to centre the dialog on the screen.
	 */
	private final int width = 400;
	private final int height = 350;

	public InterviewerConfigDialog(String pTitle, JFrame parent, QuestClientNavigator nav) {
		super(parent, pTitle, true); // dialog is modal
		// Sets the JVM-wide default Locale from the stored application language before any
		// component is created.
		Locale.setDefault(new Locale(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true)));
		initComponents();
	}

	private void initComponents() {
		// Centres the dialog; on a 1280x1024 screen x = (1280-400)/2 = 440 and y = (1024-350)/2 =
		// 337 after integer division.
		setBounds((int) Math.round((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - width) / 2), ((int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - height) / 2), width, height);
		setResizable(false);
		Container myself = getContentPane();
		myself.setLayout(new BorderLayout());
		tabPane = new JTabbedPane();
		// The build order fixes the tab order: general preferences first, global variables second.
		buildTab1();
		buildTab2();
		controlPanel = new JPanel(new FlowLayout());
		myself.add(controlPanel, BorderLayout.SOUTH);
		butOk = new JButton("OK");
		butCancel = new JButton(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"));
		controlPanel.add(butOk);
		controlPanel.add(butCancel);
		this.addWindowListener(
			new WindowAdapter() {
				@Override
                public void windowClosing(WindowEvent evt) {
					cancelPreferences();
				}
			});
		butCancel.addActionListener(
			new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					cancelPreferences();
				}
			});
		butOk.addActionListener(
			new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					// Committing the open cell edit first puts the typed value into the model,
					// which also fires tableChanged and sets gvChanged, before savePreference
					// reads the data.
					stopEditingGVTable();
					savePreference();
				}
			});
		getContentPane().add(tabPane, BorderLayout.CENTER);
	}

	private void buildTab1() {
		GridBagConstraints constraints;
		JPanel panel1 = new JPanel(new GridBagLayout());
		JPanel tabbedPanel = new JPanel(new GridBagLayout());
		strAppUser = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.INTERVIEWER, true, true);
		appUser = new JTextField(strAppUser, 15);
		appLang = new JComboBox();
		qningLangCombobox = new JComboBox();
		String appLanguages = null;
		try {
			// Any failure to read the key falls back to an empty list, which leaves the combo box
			// empty.
			appLanguages = bundleMQuest.getString("supported_app_languages");
		} catch (Exception e) {
			appLanguages = "";
		}
		// Splits the space-separated list: for "de en fr" it adds "de", keeps "en fr", adds "en",
		// keeps "fr", finds no more spaces, and the check below adds "fr". A trailing space leaves
		// an empty rest, which is not added.
		int index = appLanguages.indexOf(" ");
		while (index != -1) {
			appLang.addItem(appLanguages.substring(0, index));
			if (index <= appLanguages.length() - 1)
				appLanguages = appLanguages.substring(index + 1);
			else
				appLanguages = "";
			index = appLanguages.indexOf(" ");
		}
		if (!appLanguages.equals(""))
			appLang.addItem(appLanguages);
		currentAppLang = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true);
		// A non-editable JComboBox ignores a value that is not in its list and keeps the first
		// item selected. checkPrefChanged then sees a difference, so OK saves the first listed
		// language.
		appLang.setSelectedItem(currentAppLang);
		// Languages reported by the business layer take precedence; the bundle list below is only
		// the fallback when that array is null or empty.
		String[] qningLanguages = MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().getAllQnnaireLanguages();
		currentQningLang = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE, true, true);
		// The bundle list is used only when no questionnaire languages exist. In both branches the
		// stored language is preselected when it is listed.
		if (qningLanguages == null || (qningLanguages.length == 0)) {
			String qningLanguagesFromBundle;
			try {
				qningLanguagesFromBundle = bundleMQuest.getString("supported_qning_languages");
			} catch (Exception e) {
				qningLanguagesFromBundle = "";
			}
			index = qningLanguagesFromBundle.indexOf(" ");
			while (index != -1) {
				qningLangCombobox.addItem(qningLanguagesFromBundle.substring(0, index));
				if (index <= qningLanguagesFromBundle.length() - 1)
					qningLanguagesFromBundle = qningLanguagesFromBundle.substring(index + 1);
				else
					qningLanguagesFromBundle = "";
				index = qningLanguagesFromBundle.indexOf(" ");
			}
			if (!qningLanguagesFromBundle.equals(""))
				qningLangCombobox.addItem(qningLanguagesFromBundle);
			qningLangCombobox.setSelectedItem(currentQningLang);
		} else {
			for (String qningLang: qningLanguages) {
				qningLangCombobox.addItem(qningLang);
			}
			qningLangCombobox.setSelectedItem(currentQningLang);
		}
		JLabel tArea = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_INTERVIEWER_FIELD_LABEL"));
		// Rows 0, 3 and 4 are used; GridBagLayout gives the unused rows zero height, so no gaps
		// appear. The 0.1 against 1 weightx gives nearly all extra width to the field column.
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = .1;
		panel1.add(tArea, constraints);
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1;
		panel1.add(appUser, constraints);
		tArea = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_APP_LANGUAGE_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = .1;
		panel1.add(tArea, constraints);
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1;
		panel1.add(appLang, constraints);
		tArea = new JLabel(I18NTexts.getI18NText("CONFIG_DIALOG_QNING_LANGUAGE_FIELD_LABEL"));
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = .1;
		panel1.add(tArea, constraints);
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 0);
		constraints.weightx = 1;
		panel1.add(qningLangCombobox, constraints);
		// Places the form at the top-left of the tab with 30/10 px insets, stretched horizontally
		// only.
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(30, 10, 30, 10);
		constraints.weightx = 1;
		constraints.weighty = 1;
		tabbedPanel.add(panel1, constraints);
		tabPane.addTab(bundleI18N.getBundle().getGUIText("general_pref"), tabbedPanel);
	}

	private void buildTab2() {
		GridBagConstraints constraints;
		JPanel panel1 = new JPanel(new BorderLayout()); // panel with scroll pane and buttons
		JPanel tabbedPanel = new JPanel(new GridBagLayout());
		JPanel scrollPanel = new JPanel(new BorderLayout());
		// The table is not the viewport view itself (scrollPanel is), so JTable does not install
		// its header automatically; it is added by hand at the top of scrollPanel below.
		JScrollPane scrollPane = new JScrollPane(scrollPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// When no configuration is returned, data stays null and DefaultTableModel starts with no
		// rows.
		Hashtable hash = RMSHandler.loadGlobalvarsConfig();
		Object[][] data = null;
		if (hash != null) {
			int hSize = hash.size();
			data = new Object[hSize][2];
			// Hashtable's keys() and elements() walk the same internal order, so the i-th key and
			// i-th value belong to the same entry.
			Enumeration values = hash.elements();
			Enumeration keys = hash.keys();
			// The loop runs exactly size() times, so each enumeration is consumed once per row and
			// never overrun.
			for (int i = 0; i < hSize; i++) {
				data[i][0] = keys.nextElement();
				data[i][1] = values.nextElement();
			}
		}
		Object[] colNames = { bundleI18N.getString("gvColVar"), bundleI18N.getString("gvColVal") };
		gvTable = new CXTable();
		gvModel = new DefaultTableModel(data, colNames);
		gvModel.addTableModelListener(
			new TableModelListener() {
				@Override
                public void tableChanged(TableModelEvent arg0) {
					gvChanged = true;
				}
			});
		gvTable.setModel(gvModel);
		scrollPanel.add(gvTable.getTableHeader(), BorderLayout.PAGE_START);
		scrollPanel.add(gvTable, BorderLayout.CENTER);
		JButton addBut = new JButton(bundleI18N.getString("gvAdd"));
		JButton delBut = new JButton(bundleI18N.getString("gvDel"));
		JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		addBut.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent action) {
					stopEditingGVTable();
					addRowToTable();
				}
			});
		delBut.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent action) {
					stopEditingGVTable();
					removeRowFromTable();
				}
			});
		butPanel.add(addBut);
		butPanel.add(delBut);
		panel1.add(butPanel, BorderLayout.SOUTH);
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(30, 10, 30, 10);
		constraints.weightx = 1;
		constraints.weighty = 1;
		panel1.add(scrollPane, BorderLayout.CENTER);
		tabbedPanel.add(panel1, constraints);
		tabPane.addTab(I18NTexts.getI18NText("START_SCREEN_CONFIG_GLOBALVARS_DIALOG_COMMAND_LABEL"), tabbedPanel);
	}

	private void addRowToTable() {
		// A new row starts with null cells; savePreference skips rows whose name is null or empty,
		// so an untouched new row is never saved.
		gvModel.addRow(new Object[] { null, null });
	}

	private void removeRowFromTable() {
		// Rows are removed from the highest selected index down, so earlier indices stay valid;
		// for a selection {1, 3}, row 3 goes first, then row 1.
		int[] selectedRows = gvTable.getSelectedRows();
		if (selectedRows != null) {
			for (int i = selectedRows.length - 1; i >= 0; i--) {
				gvModel.removeRow(selectedRows[i]);
			}
		}
	}

	private void closeDialog() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Only hides the dialog; no property or variable is written.
	 */
	private void cancelPreferences() {
		this.setVisible(false);
	}

	/**
	 * Stops at the first difference. A null combo selection never equals the stored string, so it
	 * also counts as a change.
	 */
	private boolean checkPrefChanged() {
		boolean prefChanged = false;
		if (!strAppUser.equals(appUser.getText())) {
			prefChanged = true;
		} else if (!currentQningLang.equals(qningLangCombobox.getSelectedItem())) {
			prefChanged = true;
		} else if (!currentAppLang.equals(appLang.getSelectedItem())) {
			prefChanged = true;
		} else if (gvChanged) {
			prefChanged = true;
		}
		return prefChanged;
	}

	private void stopEditingGVTable() {
		if (gvTable != null) {
			if (gvTable.isEditing()) {
				TableCellEditor editor = gvTable.getCellEditor();
				if (editor != null) {
					editor.stopCellEditing();
				}
			}
		}
	}

	private void savePreference() {
		// Hidden before any check. When nothing changed it returns without writing, and when
		// validation fails the dialog is shown again.
		this.setVisible(false);
		if (!checkPrefChanged())
			return;
		boolean ok = validateInput();
		if (ok) {
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.INTERVIEWER, appUser.getText(), true);
			// The language is also rewritten when the stored value is empty, even if the selection
			// matches it. Only this branch sets langSwitched, which drives the Locale reset and
			// the notice below.
			if (currentAppLang == null || !(currentAppLang.equals(appLang.getSelectedItem())) || currentAppLang.equals("")) {
				langSwitched = true;
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, (String) appLang.getSelectedItem(), true);
			}
			if (currentQningLang == null || !(currentQningLang.equals(qningLangCombobox.getSelectedItem())) || currentQningLang.equals("")) {
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE, (String) qningLangCombobox.getSelectedItem(), true);
			}

			String tempMes = "";

			// show an info dialog if the application language has changed
			if (langSwitched) {
				// The Locale is reset from the value just stored, read back through the DAO rather
				// than taken from the combo box.
				Locale.setDefault(new Locale(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true)));
				tempMes = tempMes + "\n\n" + bundleI18N.getString("changed_language");
				// The owner is the JFrame passed to the constructor, so the cast matches how the
				// dialog is built.
				JOptionPane.showMessageDialog(((JFrame) this.getOwner()).getContentPane(), tempMes);
			}
			// Rebuilds the variable map from every table row: rows with a null or empty name are
			// dropped, a null value is stored as "", and for duplicate names the later row wins.
			Vector data = gvModel.getDataVector();
			Hashtable gv = new Hashtable();
			for (int i = 0; i < data.size(); i++) {
				Vector dataSet = (Vector) data.get(i);
				String var = (String) dataSet.get(0);
				String val = (String) dataSet.get(1);
				if ((var != null) && !var.equals("")) {
					if (val == null)
						val = "";
					gv.put(var, val);
				}
			}
			// The complete rebuilt table is passed on, including rows that did not change.
			RMSHandler.saveGlobalvarsConfig(gv);
		} else {
			this.setVisible(true);
		}
	}

	/**
	 * Checks that the given String is not shorter than <code>minLength</code>,
	 * not longer than <code>maxLength</code> and, if requested, contains no
	 * whitespaces. Otherwise a <code>ValidationException</code> is thrown.
	 * @param value A String that is not <code>null</code>.
	 * @param minLength The minimum number of characters that must be contained. Can be 0 to allow an empty String.
	 * @param maxLength The maximum number of characters that can be contained. 0 means no limit.
	 * @param noWhitespaces If <code>true</code> the String must not contain any whitespaces.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	private static void validate(String value, int minLength, int maxLength, boolean noWhitespaces) throws ValidationException {

		// The checks run in order and only the first failure is reported; for example minLength 3
		// with "ab" throws the too-short message followed by "3.".
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null.");
		}
		if (minLength > 0 && value.length() < minLength) {
			throw new ValidationException(
				I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_TO_SHORT_ERROR_MSG") + minLength + ".");
		}
		if (maxLength > 0 && value.length() > maxLength) {
			throw new ValidationException(
				I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_TO_LONG_ERROR_MSG") + maxLength + ".");
		}
		if (noWhitespaces && StringUtil.containsWhitespace(value)) {
			throw new ValidationException(
				I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_NO_WHITESPACES_ERROR_MSG"));
		}
	}


	/**
	 * Checks that a non-empty password contains only digits and letters (or is
	 * exactly five asterisks) and that both Strings are equal. Otherwise a
	 * <code>ValidationException</code> is thrown.
	 * @param password A String.
	 * @param password2 Another String.
	 */
	private static void validatePassword(String password, String password2) throws ValidationException {
		// if we have at least one character, do check for its validity
		if ((password != null) && (password.length() > 0) &&
			 (! StringUtil.isDigitsAndLettersOnly(password)) &&
			 (! (StringUtil.isAsterisksOnly(password) && password.length() == 5))
		   ) {
		   // The character check comes first, so for an invalid password the retype mismatch is
		   // never reported.
		   throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ONLY_DIGITS_AND_LETTERS_ERROR_MSG"));
		}
		// the accepted passwords must match
		else if (! password.equals(password2)){
		   throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_PWD_RETYPE_ERROR_MSG"));
		}
	}

	/**
	 * Validates the input; currently all input is accepted.
	 */
	private boolean validateInput() {
		String label = null;
		return true;
	}

	/**
	 * The field label prefixes both the message and the title, and the message ends with the note
	 * that the configuration cannot be saved.
	 */
	private void showAlert(String label, String errorMsg) {
		JOptionPane.showMessageDialog(((JFrame) this.getOwner()).getContentPane(), (label + I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_MSG") + " " + errorMsg + "\n" + I18NTexts.getI18NText("CONFIG_DIALOG_X_CONFIG_CANNOT_BE_SAVED_ERROR_MSG")), (label + I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_TITLE")), JOptionPane.ERROR_MESSAGE);
	}

	@SuppressWarnings("serial")
	public class MyDefaultTableModel extends DefaultTableModel {
	}
}
