/*
 * Swing panel that lets the user add and remove the extra files of a questioning. It keeps a
 * sorted list of names, fileNameList, in step with the JList and with two stores: vListData, which
 * maps plain additional files to their bytes, and the main panel model's attachment store. On
 * construction the list is filled from the model's additional-file combo model and its
 * attached-file table, and vListData is switched to the table the model returns. Adding reads the
 * chosen file fully into memory. Removing first asks QuestioningCheck, so a file still in use is
 * kept, and both paths mark the model's additional files as modified. When the dialog closes,
 * save() writes the names back into the model's additional-file and help-PDF combo models, each
 * ending with the localized no-file entry.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.core.mese.util.IOUtils;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AdditionalFileListPanel extends CXPanelForSkeleton {
    /**
     * Bundle key of the placeholder entry that stands for "no file" in the combo models; it is
     * filtered out when the model is read and appended again by save().
     */
    private static final String NO_FILE_I18N = "no_file";

    private JScrollPane jScrollList1;

    private JPanel jPanel1;

    private JButton jbRemoveFromFB;

    private JList jList1;

    private JLabel jLabel1;

    private JButton jbAddToFb;

    /**
     * Combo model of additional file names taken from the main panel's model; save() clears it and
     * refills it from fileNameList.
     */
    private DefaultComboBoxModel listModel;

    /**
     * Combo model of help PDFs taken from the main panel's model; save() refills it with the .pdf
     * names that are not plain additional files.
     */
    private DefaultComboBoxModel helpPdfModel;

    /**
     * Names shown in jList1, covering both plain additional files and attachments; it is sorted at
     * startup and after every add, and removals keep the order.
     */
    private Vector fileNameList = new Vector();

    /**
     * Maps the name of a plain additional file to its content bytes; attachments are not stored
     * here, which is how removeFromFb and save() tell the two kinds apart. initMyComponents
     * replaces this initial table with the one from the model.
     */
    private Hashtable vListData = new Hashtable();

    private MainPanel mainPanel;

    static org.apache.log4j.Category category = org.apache.log4j.Category
            .getInstance(AdditionalFileListPanel.class.getName());

    static CXResourceBundle bundle = CXResourceBundle.getBundle("questEditorI18N");

    /** Preference key of the directory last used in the file chooser */
    private static String keyBaseName = "recently_used_directory";

    /**
     * initComponents must run first so the list and buttons exist, and mainPanel must be set
     * before initMyComponents, which reads its model.
     */
    public AdditionalFileListPanel(MainPanel mainPanel) {
        super();

        this.mainPanel = mainPanel;
        initComponents();
        initMyComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jbAddToFb = new javax.swing.JButton();
        jbRemoveFromFB = new javax.swing.JButton();
        jScrollList1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jLabel1 = new javax.swing.JLabel();

        // The label spans both columns of row 0, the list fills column 0 of row 1, and the button
        // panel sits in column 1 of row 1 with Add above Remove.
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jbAddToFb.setMnemonic('H');
        jbAddToFb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbAddToFbActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 20, 5, 0);
        jPanel1.add(jbAddToFb, gridBagConstraints1);

        jbRemoveFromFB.setMnemonic('E');
        jbRemoveFromFB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbRemoveFromFBActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 20, 0, 0);
        jPanel1.add(jbRemoveFromFB, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(jPanel1, gridBagConstraints1);

        // Minimum, maximum and preferred sizes are all 150 by 150 pixels, so the list area does
        // not grow with long file names.
        jScrollList1.setMaximumSize(new java.awt.Dimension(150, 150));
        jScrollList1.setMinimumSize(new java.awt.Dimension(150, 150));
        jScrollList1.setPreferredSize(new java.awt.Dimension(150, 150));
        // Single selection means Remove always acts on exactly one name.
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.setVisibleRowCount(4);
        jScrollList1.setViewportView(jList1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(5, 0, 0, 0);
        add(jScrollList1, gridBagConstraints2);

        jLabel1.setText(bundle.getString("AvailableFiles"));

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        add(jLabel1, gridBagConstraints2);

    }

    /**
     * Removes the selected name through removeFromFb, including its in-use check; an empty list or
     * no selection leaves selected null, so nothing happens.
     */
    private void jbRemoveFromFBActionPerformed(java.awt.event.ActionEvent evt) {

        String selected = null;
        try {
            if (jList1.getModel().getSize() > 0) {
                selected = (String) jList1.getSelectedValue();
            }
        } catch (ArrayIndexOutOfBoundsException exc) {
            // If reading the selection throws an index exception, the last name in the list is
            // used instead.
            selected = (String) jList1.getModel().getElementAt(jList1.getModel().getSize() - 1);
        }

        if (selected != null) {
            removeFromFb(selected, false);
        }
    }

    /**
     * Lets the user pick a file, asks whether it is an attachment, reads it into memory and stores
     * it either in the model as an attachment or in vListData, then re-sorts and redraws the list.
     * The Remove button ends up enabled only while the list has entries.
     */
    private void jbAddToFbActionPerformed(java.awt.event.ActionEvent evt) {

        boolean isAttachment = false;

        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(true);

        // The chooser opens in the directory stored under the preference key, if one is stored and
        // it is not empty.
        String pathname = PreferenceRepository.get().retrievePreference(keyBaseName);
        if (pathname != null && !pathname.equalsIgnoreCase("")) {
            chooser.setCurrentDirectory(new File(pathname));
        }

        int returnVal = chooser.showOpenDialog(this);
        // The directory is saved even when the user cancels the chooser, so the next dialog opens
        // where browsing ended.
        pathname = chooser.getCurrentDirectory().getPath();

        if (pathname != null && !pathname.equalsIgnoreCase("")) {
            PreferenceRepository.get().storePreference(keyBaseName, pathname);
        }

        String addedFileName = null;

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String[] yesNoOptions = { bundle.getString("yes"), bundle.getString("no") };

            int answer = JOptionPane.showOptionDialog(this, bundle.getString("use_as_attachment_message"), bundle
                    .getString("use_as_attachment_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, yesNoOptions, yesNoOptions[0]);

            // Index 0 is the Yes option; No, or closing the question dialog (which returns -1),
            // keeps the file a plain additional file.
            if (answer == 0) {
                isAttachment = true;
            }

            File selectedFile = chooser.getSelectedFile();

            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(selectedFile);
                fileIn.available();
                String newFile = selectedFile.getName();
                boolean duplicate = false;
                // Duplicates are found by bare file name only, so files with the same name from
                // different directories count as the same entry.
                for (int ii = 0; ii < fileNameList.size(); ii++) {
                    String fileName = (String) fileNameList.get(ii);
                    if (fileName.equals(newFile)) {
                        duplicate = true;
                        break;
                    }
                }
                if (duplicate) {
                    int i = JOptionPane.showConfirmDialog(this, bundle.getString("FILE_ALREADY_EXISTS_MESSAGE"), bundle
                            .getString("Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (JOptionPane.OK_OPTION != i) {
                        if (category.isDebugEnabled()) {
                            category.debug("User has NOT accepted to overwrite the file.");
                        }

                        // Declining the overwrite returns at once; the finally block still closes
                        // the stream, but the list, the modified flag and the button state stay as
                        // they were.
                        return;
                    }
                    if (category.isDebugEnabled()) {
                        category.debug("User has accepted to overwrite the file.");
                    }
                    // Passing true skips the in-use check, so the existing entry is dropped even
                    // if the questioning refers to it and is then re-added below; with [a.txt,
                    // b.pdf] and b.pdf chosen again, the list still holds two names.
                    removeFromFb(newFile, true);
                }

                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                int len;
                // Copies the file in 1 KB chunks until read returns -1, so the whole content is
                // held in memory before it is stored.
                while ((len = fileIn.read(buf)) > 0) {
                    byteOut.write(buf, 0, len);
                }

                if (isAttachment) {
                    if (!mainPanel.getModel().getFileHashtable().contains(newFile))
                        mainPanel.getModel().addAttachmentFileDirectToMQF(newFile, byteOut.toByteArray());
                    // The attachment's name is listed whether or not the model was given the bytes
                    // in the step above.
                    fileNameList.add(newFile);
                } else {
                    addedFileName = newFile;
                    if (addedFileName != null) {
                        vListData.put(addedFileName, byteOut.toByteArray());
                        fileNameList.add(addedFileName);
                    }
                }
            } catch (Exception ex) {
                category.error("Error while reading file.", ex);
                JOptionPane.showMessageDialog(this, bundle.getString("invalid_file"), bundle.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            } finally {
                IOUtils.closeQuietly(fileIn);
            }

            // This also runs after a read error, so the modified flag is set and the list is
            // redrawn even when nothing was added.
            mainPanel.getModel().setAdditionalFilesModified(true);
            // Sorting before setListData keeps the list in natural String order, which is
            // case-sensitive.
            Collections.sort(fileNameList);
            jList1.setListData(fileNameList);
            jList1.revalidate();
            jList1.repaint();

        }

        if (jList1.getModel().getSize() < 1) {
            jbRemoveFromFB.setEnabled(false);
        } else {
            jbRemoveFromFB.setEnabled(true);
        }

    }

    /**
     * Removes a name from the list and from whichever store holds it: vListData if the name is a
     * key there, otherwise the model's attachments. When overwriteExistingFile is false,
     * QuestioningCheck is asked first; a non-null message means the file is still referenced, so
     * the message is shown and nothing is removed. A null name is ignored.
     */
    private void removeFromFb(String selected, boolean overwriteExistingFile) {

        if (selected == null) {
            return;
        }

        if (!overwriteExistingFile) {
            String violatingMsg = QuestioningCheck.isAttachmentUsed(mainPanel.getModel().getQuestioning(), selected,
                    mainPanel.getModel().getIdPositionMap());
            if (null != violatingMsg) {
                JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N
                        .getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        if (vListData.containsKey(selected)) {
            vListData.remove(selected);
        } else {
            mainPanel.getModel().removeAttachmentFileFromMQF(selected);
        }

        // Vector.remove(Object) drops only the first entry equal to the name.
        fileNameList.remove(selected);
        jList1.setListData(fileNameList);
        jList1.revalidate();
        jList1.repaint();
        if (jList1.getModel().getSize() < 1) {
            jbRemoveFromFB.setEnabled(false);
        } else {
            jbRemoveFromFB.setEnabled(true);
        }
        mainPanel.getModel().setAdditionalFilesModified(true);
    }

    /**
     * Fills fileNameList from the model's additional-file combo model, leaving out the no-file
     * placeholder. It then adds the names from the model's attached-file table that are not yet
     * listed, points vListData at the model's additional-file table and sorts the names for
     * display. The loop over listModel and the file-table lookup run without a null guard, so the
     * model is required here.
     */
    private void initMyComponents() {
        jbRemoveFromFB.setText(bundle.getString("Remove"));
        jbAddToFb.setText(bundle.getString("Add..."));

        listModel = null;
        if (mainPanel.getModel() != null) {
            listModel = mainPanel.getModel().getAdditionalFileModel();
        }

        helpPdfModel = null;
        if (mainPanel.getModel() != null) {
            helpPdfModel = mainPanel.getModel().getHelpPdfModel();
        }

        for (int ii = 0; ii < listModel.getSize(); ii++) {
            String fileName = (String) listModel.getElementAt(ii);
            if (!fileName.equals(bundle.getString(NO_FILE_I18N))) {
                fileNameList.add(fileName);
            }
        }
        
        Set attachedFiles = mainPanel.getModel().getFileHashtable().keySet();
        if (attachedFiles != null) {
        	for (Iterator iterator = attachedFiles.iterator(); iterator.hasNext();) {
				String fileName = (String) iterator.next();
				if (!fileNameList.contains(fileName)) {
					fileNameList.add(fileName);
				}
				
			}
        }

        vListData = mainPanel.getModel().getAdditionalFileHashtable();
        Collections.sort(fileNameList);
        jList1.setListData(fileNameList);

        if (jList1.getModel().getSize() < 1) {
            jbRemoveFromFB.setEnabled(false);
        } else {
            jbRemoveFromFB.setEnabled(true);
        }
    }

    /**
     * Close and cancel both write the list back through save(), so cancelling does not undo adds
     * or removals already applied to the model; the dialog is hidden and disposed for every
     * command, including a null one.
     */
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {

        String cmd = null;

        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }

        if (cmd != null) {
            if (cmd.equals("cmd.close") || cmd.equals("cmd.cancel")) {

                save();
            }
        }

        dlg.setVisible(false);
        dlg.dispose();
    }

    /**
     * Rebuilds both combo models from fileNameList. A name always goes into listModel, but goes
     * into helpPdfModel only if it ends in lowercase ".pdf" and is not a key of vListData. For
     * example, with [data.csv, guide.pdf, notes.pdf] and notes.pdf in vListData, listModel becomes
     * data.csv, guide.pdf, notes.pdf and the placeholder, while helpPdfModel becomes guide.pdf and
     * the placeholder.
     */
    public void save() {
        Object selectedItem = listModel.getSelectedItem();
        listModel.removeAllElements();
        Object selectedHelpItem = helpPdfModel.getSelectedItem();
        helpPdfModel.removeAllElements();
        for (Enumeration e = fileNameList.elements(); e.hasMoreElements();) {
            Object obj = e.nextElement();
            listModel.addElement(obj);
            String additionalFileName = obj.toString();
            if (additionalFileName.endsWith(".pdf") && !vListData.containsKey(obj)) {
                helpPdfModel.addElement(obj);
            }

        }

        // The placeholder always comes last, and only then is the previously selected item set
        // again.
        listModel.addElement(bundle.getString(NO_FILE_I18N));
        listModel.setSelectedItem(selectedItem);

        helpPdfModel.addElement(bundle.getString(NO_FILE_I18N));
        helpPdfModel.setSelectedItem(selectedHelpItem);
    }
}
