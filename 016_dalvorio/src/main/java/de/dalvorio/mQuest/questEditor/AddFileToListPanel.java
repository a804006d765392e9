/*
 * Base panel for editing a list of named files that belong to the questioning, with their contents
 * kept by name in vListData and the shown names kept in nameList. A subclass supplies lModel and
 * vListData, reads file bytes, decides whether a name is still referenced, and tracks the modified
 * flag. It can also add a name pattern and extra name checks. Adding goes through a file chooser,
 * a duplicate prompt, name validation and reading the file. Removing first asks the subclass
 * whether the name is still used. save copies the names back into lModel, ending with a
 * placeholder entry that initMyComponents filters out when the list is loaded again.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Category;

/**
 * Basisklasse für Dialogfenster: Datei zu Liste abspeichern
 * 
 */
public abstract class AddFileToListPanel extends CXPanelForSkeleton {

	private JScrollPane jScrollList1;
	private JPanel jPanel1;
	private JButton jbRemoveFromFB;
	private JList jList1;
	private JLabel jLabel1;
	private JButton jbAddToFb;

	/**
	 * Shared with the caller's combo box. It must already be set when the constructor runs,
	 * because initMyComponents reads it during construction.
	 */
	protected DefaultComboBoxModel lModel;
	/**
	 * Names shown in the list, kept in step with the keys of vListData by the add and remove
	 * paths.
	 */
	private Vector nameList = new Vector();
	/**
	 * Maps each file name to its byte content; duplicates replace the earlier entry under the same
	 * name.
	 */
	protected Hashtable vListData; // used by children

	protected MainPanel mainPanel; // used by children
	private String type;

	static Category cat = Category.getInstance(AddFileToListPanel.class.getName());
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	/**
	 * Shared by all instances and created once, on the first construction; it remembers the last
	 * directory used in the file chooser.
	 */
	private static CXPreferencesDepositor prefDepositor = null;
	private static String keyBaseName = "recently_used_directory";

	/** Konstruktor */
	public AddFileToListPanel(MainPanel mainPanel, String type) {
		this.mainPanel = mainPanel;
		if (type == null)
			throw new IllegalArgumentException("no type");
		// A leading dot is dropped, so ".abc" becomes "abc". The result builds the resource keys
		// ("Available", "invalid_", "empty_", "no_", "_name_error") and selects the file filter.
		this.type = type.startsWith(".") ? type.substring(1) : type;

		// Layout must exist before initMyComponents, which fills the list and sets the button
		// texts and states.
		initComponents();
		initMyComponents();

		if (prefDepositor == null)
			prefDepositor = new QuestAppRepository();

	}

	private void initComponents() {
		jPanel1 = new JPanel();
		jbAddToFb = new JButton();
		jbRemoveFromFB = new JButton();
		jScrollList1 = new JScrollPane();
		jList1 = new JList();
		jLabel1 = new JLabel();

		setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());

		jbAddToFb.setMnemonic('H');
		jbAddToFb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbAddToFbActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// fill 2 and anchor 15 are GridBagConstraints.HORIZONTAL and SOUTH; below, 11, 18 and 17
		// are NORTH, NORTHWEST and WEST, and fill 1 is BOTH.
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 15;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 20, 5, 0);
		jPanel1.add(jbAddToFb, gridBagConstraints);

		jbRemoveFromFB.setMnemonic('E');
		jbRemoveFromFB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbRemoveFromFBActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 11;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 20, 0, 0);
		jPanel1.add(jbRemoveFromFB, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = 18;
		add(jPanel1, gridBagConstraints);

		jScrollList1.setMaximumSize(new Dimension(150, 150));
		jScrollList1.setMinimumSize(new Dimension(150, 150));
		jScrollList1.setPreferredSize(new Dimension(150, 150));
		// 0 is ListSelectionModel.SINGLE_SELECTION, so remove always acts on one name.
		jList1.setSelectionMode(0);
		jList1.setVisibleRowCount(4);
		jScrollList1.setViewportView(jList1);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(jScrollList1, gridBagConstraints);

		jLabel1.setText(bundle.getString("Available" + type.toUpperCase()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = 17;
		add(jLabel1, gridBagConstraints);

	}

	private void jbRemoveFromFBActionPerformed(ActionEvent evt) {

		String selected = null;
		try {
			if (jList1.getModel().getSize() > 0) {
				selected = (String)jList1.getSelectedValue();
			}
		} catch (ArrayIndexOutOfBoundsException exc) {
			selected = (String)jList1.getModel().getElementAt(jList1.getModel().getSize() - 1);
		}

		if (selected != null)
			removeFromFb(selected, true);
	}

	protected abstract void setModified(boolean modified);

	protected abstract byte[] readFile(File file) throws IOException;

	/**
	 * Accepts only files matching the type's filter, starting in the remembered directory.
	 */
	protected void jbAddToFbActionPerformed(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();

		FileFilter filter = getFileFilter();
		chooser.setFileFilter(filter);
		chooser.setAcceptAllFileFilterUsed(false);

		String pathname = prefDepositor.retrievePreference(keyBaseName);
		if (pathname != null && !pathname.equalsIgnoreCase(""))
			chooser.setCurrentDirectory(new File(pathname));

		int returnVal = chooser.showOpenDialog(this);
		// The chooser's directory is stored even when the dialog is cancelled.
		pathname = chooser.getCurrentDirectory().getPath();
		if (pathname != null && !pathname.equalsIgnoreCase(""))
			prefDepositor.storePreference(keyBaseName, pathname);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				boolean duplicate = false;
				// Duplicates are detected by bare file name, not by path, so two files with the
				// same name from different folders collide.
				for (int ii = 0; ii < nameList.size(); ii++) {
					String name = (String)nameList.get(ii);
					if (name.equals( chooser.getSelectedFile().getName())) {
						duplicate = true;
						break;
					}
				}

				if (duplicate) {
					int i = JOptionPane.showConfirmDialog(this, bundle.getString("FILE_ALREADY_EXISTS_MESSAGE"), bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					// 0 is the OK answer of the confirm dialog; any other answer leaves the list
					// unchanged.
					if (0 != i) {
						if (cat.isDebugEnabled()) {
							cat.debug("User has NOT accepted to overwrite the file.");
						}
						return;
					}
					if (cat.isDebugEnabled()) {
						cat.debug("User has accepted to overwrite the file.");
					}
				}

				// file name must match the name expression
				if (!validateName(chooser.getSelectedFile().getName()))
					return;

				// A null result means the file had no usable content: the user is told so and
				// nothing is added.
				byte[] data = readFile(chooser.getSelectedFile());
				if (null == data) {
					showNoContentMessage(chooser.getSelectedFile());
					return;
				}
				// The old entry is removed without the usage check, since the same name is added
				// back right away.
				if (duplicate)
					removeFromFb(chooser.getSelectedFile().getName(), false);
				setModified(true);

				vListData.put(chooser.getSelectedFile().getName(), data);
				nameList.add(chooser.getSelectedFile().getName());

			} catch (Exception ex) {
				cat.error("Error while reading " + type + " file.", ex);
				showInvalidMessage(chooser.getSelectedFile());
			}

			jList1.setListData(nameList);

			jList1.revalidate();
			jList1.repaint();
		}

		// The remove button is enabled only while the list holds at least one name; every path
		// that changes the list repeats this rule.
		if (jList1.getModel().getSize() < 1)
			jbRemoveFromFB.setEnabled(false);
		else
			jbRemoveFromFB.setEnabled(true);
	}

	protected javax.swing.filechooser.FileFilter getFileFilter() {
		de.dalvorio.mQuest.questCore.MQuestFileFilter.MQuestFileFilterTypes filetype = MQuestFileFilter.getType(type);
		MQuestFileFilter filter = new MQuestFileFilter(filetype);
		return filter;
	}

	private void showInvalidMessage(File file) {
		JOptionPane.showMessageDialog(this, bundle.getString("invalid_" + type, file.getPath()), CXResourceBundleEnumApp.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
	}

	private void showNoContentMessage(File file) {
		JOptionPane.showMessageDialog(this, bundle.getString("empty_" + type, file.getPath()), CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), JOptionPane.INFORMATION_MESSAGE);
	}

	protected abstract String isUsed(Questioning qning, String name, Hashtable idPositionMap);

	/**
	 * With validate set, a non-null message from isUsed means the name is still referenced: it is
	 * shown and nothing is removed.
	 */
	private void removeFromFb(String selected, boolean validate) {
		if (selected == null)
			return;

		if (validate) {
			String violatingMsg = isUsed(mainPanel.getModel().getQuestioning(), selected, mainPanel.getModel().getIdPositionMap());
			if (null != violatingMsg) {
				JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		vListData.remove(selected);
		nameList.remove(selected);

		jList1.setListData(nameList);
		jList1.revalidate();
		jList1.repaint();

		if (jList1.getModel().getSize() < 1)
			jbRemoveFromFB.setEnabled(false);
		else
			jbRemoveFromFB.setEnabled(true);

		this.setModified(true);
	}

	protected void initMyComponents() {
		jbRemoveFromFB.setText(bundle.getString("Remove"));
		jbAddToFb.setText(bundle.getString("Add..."));

		for (int ii = 0; ii < lModel.getSize(); ii++) {
			String lName = (String)lModel.getElementAt(ii);
			// The "no_" placeholder that save appends is skipped here, so loading and saving in
			// turn do not duplicate it.
			if (!lName.equals(bundle.getString("no_" + type)))
				nameList.add(lName);
		}
		jList1.setListData(nameList);

		if (jList1.getModel().getSize() < 1)
			jbRemoveFromFB.setEnabled(false);
		else
			jbRemoveFromFB.setEnabled(true);
	}

	/**
	 * Both close and cancel copy the list back through save; for any command the dialog is then
	 * hidden and disposed.
	 */
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		String cmd = null;

		if (actionCommand != null)
			if (actionCommand instanceof ActionEvent)
				cmd = ((ActionEvent)actionCommand).getActionCommand();
			else
				cmd = actionCommand.toString();

		if (cmd != null) {
			if (cmd.equals("cmd.close") || cmd.equals("cmd.cancel")) {
				save();
			}
		}
		dlg.setVisible(false);
		dlg.dispose();
	}

	/**
	 * Rebuilds lModel as all names in list order followed by the placeholder, then restores the
	 * earlier selection.
	 */
	public void save() {
		Object selectedItem = lModel.getSelectedItem();

		lModel.removeAllElements();

		for (Enumeration e = nameList.elements(); e.hasMoreElements();)
			lModel.addElement(e.nextElement());

		lModel.addElement(bundle.getString("no_" + type));
		lModel.setSelectedItem(selectedItem);
	}

	/**
	 * An empty expression turns off name validation; subclasses return a pattern to enforce one.
	 */
	protected String getNameExpression() {
		return "";
	}

	private boolean validateName(String name) {
		String violation = null;

		// Checks only the part before the last dot, so "a.b.txt" is checked as "a.b". A name with
		// no dot makes substring throw, and the caller's catch turns that into the invalid-file
		// message.
		String value = name.substring(0, name.lastIndexOf("."));
		String nameExpression = getNameExpression();
		if (null != nameExpression && nameExpression.length() > 0) {
			Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef(nameExpression));
			Matcher m = p.matcher(value);

			// find accepts a match anywhere in the name unless the pattern built by
			// ExpressionHelper anchors it.
			if (!m.find())
				violation = CXResourceBundleEnumApp.QuestCoreI18N.getString(type + "_name_error");

			if (violation == null)
				violation = findNameViolation(name, value);

			if (violation != null) {
				JOptionPane.showMessageDialog(this, violation, CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Hook for checks beyond the pattern, given the full file name and the name without extension;
	 * a non-null result is shown as the error.
	 */
	protected String findNameViolation(String fileName, String name) {
		return null;
	}

}
