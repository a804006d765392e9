package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.PreferenceRepository;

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
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Category;

/**
 * This class controls the GUI for the selection of files of a given type.
 */
abstract public class AddFileToListPanel extends CXPanelForSkeleton {

    private JScrollPane jScrollList1;
    private JPanel jPanel1;
    private JButton jbRemoveFromFB;
    private JList jList1;
    private JLabel jLabel1;
    private JButton jbAddToFb;
    protected DefaultComboBoxModel lModel;
    /**
     * Holds the file names that are shown. Every change is followed by setListData so the list
     * shows the current contents.
     */
    private Vector nameList = new Vector();
    /** The data that is shown in the GUI. */
    protected Hashtable vListData;
    /** The MainPanel where this is in. */
    protected MainPanel mainPanel;
    /** The file type. */
    private String type;

    static Category category = Category.getInstance(AddFileToListPanel.class.getName());
    static CXResourceBundleEnumApp i18nBundle = CXResourceBundleEnumApp.questEditorI18N;
    /** The key to fetch the preferences. */
    private static String keyBaseName = "recently_used_directory";

    /** Creates a new file list panel.
     * @param mainPanel The main panel.
     * @param type The file type, with or without a leading dot.
     */
    public AddFileToListPanel(MainPanel mainPanel, final String type) {
        this.mainPanel = mainPanel;
        if(type == null) throw new IllegalArgumentException("no type");
        // A leading dot is dropped, so ".ext" and "ext" both become "ext". The result is used to
        // build resource keys such as "Available" + "EXT", "invalid_ext" and "no_ext".
        this.type = type.startsWith(".") ? type.substring(1) : type;
        // initMyComponents needs the list and buttons created here, and it also needs lModel to be
        // non-null.
        initComponents();
        initMyComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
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

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 20, 5, 0);
        jPanel1.add(jbAddToFb, gridBagConstraints1);

        jbRemoveFromFB.setMnemonic('E');
        jbRemoveFromFB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbRemoveFromFBActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 20, 0, 0);
        jPanel1.add(jbRemoveFromFB, gridBagConstraints1);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jPanel1, gridBagConstraints);

        // The list is held to a fixed 150x150 size whatever the number of entries.
        jScrollList1.setMaximumSize(new Dimension(150, 150));
        jScrollList1.setMinimumSize(new Dimension(150, 150));
        jScrollList1.setPreferredSize(new Dimension(150, 150));
        jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList1.setVisibleRowCount(4);
        jScrollList1.setViewportView(jList1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jScrollList1, gridBagConstraints);

        jLabel1.setText(i18nBundle.getString("Available" + type.toUpperCase()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel1, gridBagConstraints);
    }

    /**
     * This method is called if an entry should be deleted.
     * @param evt The event.
     */
    private void jbRemoveFromFBActionPerformed(ActionEvent evt) {
        String selected = null;
        // With nothing selected, selected stays null and nothing is removed.
        try {
            if(jList1.getModel().getSize() > 0)
                selected = (String) jList1.getSelectedValue();
        }
        catch(ArrayIndexOutOfBoundsException exc) {
            // If reading the selection fails with an index error, the last entry in the list is
            // removed instead.
            selected = (String)jList1.getModel().getElementAt(jList1.getModel().getSize()-1);
        }

        if(selected != null) removeFromFb(selected, true);
    }

    /**
     * Sets the modified flag.
     * @param value The flag value.
     */
    abstract protected void setModified(final boolean value);

    /**
     * Reads a file.
     * @param file The file to be read.
     * @return The file content, or null if the file has no content.
     * @throws IOException If the file cannot be read.
     */
    abstract protected byte[] readFile(File file) throws IOException;

    /**
     * This method is called if a file should be added to the list.
     * @param evt The event.
     */
    protected void jbAddToFbActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        FileFilter filter = getFileFilter();
        chooser.setFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(false);

        // Several files can be picked at once. Each one is handled separately, with its own
        // duplicate prompt and its own checks.
        chooser.setMultiSelectionEnabled(true);	// allow for multiple files to select at once

        String pathname = PreferenceRepository.get().retrievePreference(keyBaseName);
        if(pathname != null && !pathname.equalsIgnoreCase(""))
            chooser.setCurrentDirectory(new File(pathname));

        int returnVal = chooser.showOpenDialog(this);

        // The directory is remembered even if the dialog is cancelled, so the next dialog opens
        // where this one was left.
        pathname = chooser.getCurrentDirectory().getPath();
        if(pathname != null && !pathname.equalsIgnoreCase(""))
            PreferenceRepository.get().storePreference(keyBaseName, pathname);

        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File []selectedFiles = chooser.getSelectedFiles();	// get all files and import them

            for(File selectedFile : selectedFiles)
                addSelectedAclFile(selectedFile);

            // The view is refreshed once after all selected files are processed.
            jList1.setListData(nameList);
            jList1.revalidate();
            jList1.repaint();
        }

        // check if there is an entry to activate/deactivate remove button to the view
        if(jList1.getModel().getSize()<1)
            jbRemoveFromFB.setEnabled(false);
        else // remove button is now enabled.
            jbRemoveFromFB.setEnabled(true);
    }

    /**
     * Adds a file to the hashtable. If the file name already exists it asks the user to overwrite or not.
     * @param selectedFile The file to be added.
     */
    private void addSelectedAclFile(File selectedFile) {
        String fileName = selectedFile.getName();
        boolean duplicate = false;

        // check file name
        for(int ii=0; ii<nameList.size(); ii++) {
            String name = (String) nameList.get(ii);
            if(name.equals(fileName)) {
                duplicate = true;
                break;
            }
        }

        // if the file is already in the list, ask the user to overwrite it (remove file from list and add it again)
        if(duplicate) {
            int i = JOptionPane.showConfirmDialog(
                    this,
                    fileName + "\n\n" + i18nBundle.getString("FILE_ALREADY_EXISTS_MESSAGE"),
                    i18nBundle.getString("Warning"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE
                    );

            if(JOptionPane.OK_OPTION != i) {
                if(category.isDebugEnabled()) category.debug("User has NOT accepted to overwrite the file.");
                return;
            }
            if(category.isDebugEnabled()) category.debug("User has accepted to overwrite the file.");
        }

        if(!validateName(fileName)) {
            return;
        }

        try {
            byte[] data = readFile(selectedFile);
            if(null == data) {
                showNoContentMessage(selectedFile);
                return;
            }
            // The modified flag is set only once the content has been read and is not null.
            setModified(true);

            // remove file from list
            if(duplicate) removeFromFb(fileName, false);
            vListData.put(fileName, data);
            nameList.add(fileName);
        } catch (IOException e) {
            category.error("Error while reading " + type + " file.", e);
            showInvalidMessage(selectedFile);
        }
    }

    /**
     * Returns the MQuest file filter for the reader.
     * @return The file filter for the reader.
     */
    protected FileFilter getFileFilter() {
        MQuestFileFilter.MQuestFileFilterTypes filetype = MQuestFileFilter.getType(type);
        MQuestFileFilter filter = new MQuestFileFilter(filetype);
        return filter;
    }

    /** Shows a message box with an invalid file message.
     * @param file The file for which the message box is shown.
     */
    private void showInvalidMessage(File file) {
        JOptionPane.showMessageDialog(this,	i18nBundle.getString("invalid_" + type, file.getPath()),
                CXResourceBundleEnumApp.QuestCoreI18N.getString("error"),JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a message dialog that the file is empty.
     * @param file The empty file.
     */
    private void showNoContentMessage(File file) {
        JOptionPane.showMessageDialog(this,	i18nBundle.getString("empty_" + type, file.getPath()),
                CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Checks, if an entry with the given name is used.
     * @param questioning The questioning object.
     * @param name The name of the entry.
     * @param idPositionMap The id position map.
     * @return A message describing where the entry is used, or null if it is not used.
     */
    abstract protected String isUsed(final Questioning questioning, final String name, final Hashtable idPositionMap);

    /**
     * remove entry from view and hashtable.
     * @param selected The entry to be removed.
     * @param validate true, if a check, if the entry has a reference is desired.
     */
    private void removeFromFb(String selected, boolean validate) {
        if(selected == null) return;

        if(validate) {
            // If the entry is still referenced, a message is shown and nothing is removed.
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

        if(jList1.getModel().getSize()<1) // check if there is an entry to activate/deactivate remove button to the view
            jbRemoveFromFB.setEnabled(false);
        else // remove button is now enabled.
            jbRemoveFromFB.setEnabled(true);

        // Set even when the removal is part of replacing a file.
        setModified(true);
    }

    /**
     * Initializes the components.
     */
    protected void initMyComponents() {
        jbRemoveFromFB.setText(i18nBundle.getString("Remove"));
        jbAddToFb.setText(i18nBundle.getString("Add..."));
        String lName;

        for(int ii=0; ii<lModel.getSize(); ii++) {
            lName = (String) lModel.getElementAt(ii);

            // The "no_" + type placeholder is appended by save(), so it is skipped here to keep it
            // out of the file list.
            if(!lName.equals(i18nBundle.getString("no_" + type))) // put only files to the view.
                nameList.add(lName);
        }
        jList1.setListData(nameList);

        if(jList1.getModel().getSize()<1) // check if there is an entry to deactivate remove button to the view
            jbRemoveFromFB.setEnabled(false);
        else // remove button is now enabled.
            jbRemoveFromFB.setEnabled(true);
    }

    /**
     * Both close and cancel save the list back into lModel. Any other command, including a null
     * one, closes without saving. The dialog is always hidden and disposed.
     */
    protected void actionPerformed(final Object actionCommand, final CXDialogSkeleton dlg) {

        String cmd = null;
        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent)
            {
                cmd = ((ActionEvent)actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }

        if (cmd != null && (cmd.equals("cmd.close") || cmd.equals("cmd.cancel"))) {
            save();
        }

        dlg.setVisible(false);
        dlg.dispose();
    }

    /**
     * Saves the entries in the list.
     */
    public void save() {
        // Rebuilds lModel from the file list, adds the placeholder at the end and restores the
        // previous selection. For example, files [a, b] give [a, b, placeholder].
        Object selectedItem = lModel.getSelectedItem();
        lModel.removeAllElements();
        Enumeration e = nameList.elements();
        while (e.hasMoreElements()) {
            lModel.addElement(e.nextElement());
        }
        lModel.addElement(i18nBundle.getString("no_" + type));
        lModel.setSelectedItem(selectedItem);
    }

    /**
     * Returns the expression the file names have to match.
     * @return The name expression.
     */
    protected String getNameExpression() {
        // An empty expression turns off all name checks, including findNameViolation.
        return "";
    }

    /**
     * Validates the name of the file.
     * @param name The file name.
     * @return true, if the name is ok, false otherwise.
     */
    private boolean validateName(String name) {
        String violation = null;
        // Only the part before the last dot is matched, so "x.v2.ext" is checked as "x.v2".
        int dotIndex = name.lastIndexOf(".");
        String value = dotIndex < 0 ? name : name.substring(0, dotIndex);
        String nameExpression = getNameExpression();
        if (nameExpression != null && nameExpression.length() > 0) {
            Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef(nameExpression));
            Matcher m = p.matcher(value);

            // find() accepts a match anywhere in the name unless the generated expression is
            // anchored.
            if(!m.find())
                violation = CXResourceBundleEnumApp.QuestCoreI18N.getString(type + "_name_error");

            // The subclass check runs only if the expression matched.
            if(violation == null) violation = findNameViolation(name, value);

            if(violation != null) {
                JOptionPane.showMessageDialog(this,	name + "\n" + violation,
                        CXResourceBundleEnumApp.questEditorI18N.getString("Error"),JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks, if the given file name/value is ok.
     * @param fileName The file name.
     * @param name The file name without extension.
     * @return A text that describes the problem or null if everything is ok.
     */
    protected String findNameViolation(final String fileName, final String name) {
        return null;
    }
}
