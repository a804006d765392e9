package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/**
 * Lets the user add and remove PNG images for the main panel's model. Edits go straight into
 * imageNameList and vListData. The image combo box models are only rebuilt from imageNameList in
 * save.
 */
public class ImageListPanel extends CXPanelForSkeleton {

    private JScrollPane jScrollList1;
    private JPanel jPanel1;
    private JButton jbRemoveFromFB;
    private JList jList1;
    private JLabel jLabel1;
    private JButton jbAddToFb;
    private DefaultComboBoxModel imageModel;
    private DefaultComboBoxModel helpImageModel;
    private Vector imageNameList = new Vector();
    private Hashtable vListData;
    private MainPanel mainPanel;

    static Category category = Category.getInstance(ImageListPanel.class.getName());

    static CXResourceBundleEnumApp i18nBundle = CXResourceBundleEnumApp.questEditorI18N;

    /**
     * Key base-name to store the recently used directory.
     */
    private static String keyBaseName = "recently_used_directory";

    /**
     * The bytes for the png-signature.
     */
    private static final byte PNG_SIGNATURE[] = { (byte) 137, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0 };

    /** Creates new form ImageListPanel */
    public ImageListPanel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        initComponents();
        initMyComponents();
    }

    /** Checks whether the input has the signature or not. */
    private boolean hasSignature(byte[] fileInput, byte[] signature, int beginidx, int endidx) {
        boolean hasSig = true;
        // A null array, a reversed range or an array shorter than endidx yields false instead of
        // throwing.
        if ((fileInput == null) || (signature == null) || (beginidx < 0) || (endidx < beginidx)
                || (fileInput.length < endidx) || (signature.length < endidx) ) {
            hasSig = false;
        } else {
            // Only indices beginidx to endidx - 1 are compared. With the arguments 0 and 11 used
            // when adding, bytes 0 to 10 are checked.
            for (int ii = beginidx; ii < endidx; ii++) {
                if (fileInput[ii] != PNG_SIGNATURE[ii]) {
                    hasSig = false;
                    break;
                }
            }
        }
        return hasSig;
    }

    private void initComponents() {
        class InnerActionListener implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == jbAddToFb) {
                    jbAddToFbActionPerformed(evt);
                } else if (evt.getSource() == jbRemoveFromFB) {
                    jbRemoveFromFBActionPerformed(evt);
                }
            }
        }

        jPanel1 = new JPanel();
        jbAddToFb = new JButton();
        jbRemoveFromFB = new JButton();
        jScrollList1 = new JScrollPane();
        jList1 = new JList();
        jLabel1 = new JLabel();

        setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        //Add Button
        jbAddToFb.setMnemonic('H');
        jbAddToFb.addActionListener(new InnerActionListener());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 0);
        jPanel1.add(jbAddToFb, gridBagConstraints);

        //Remove Button
        jbRemoveFromFB.setMnemonic('E');
        jbRemoveFromFB.addActionListener(new InnerActionListener());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        jPanel1.add(jbRemoveFromFB, gridBagConstraints);

        //Panel of 2 Buttons
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jPanel1, gridBagConstraints);

        //Image List
        jScrollList1.setMaximumSize(new java.awt.Dimension(150, 150));
        jScrollList1.setMinimumSize(new java.awt.Dimension(150, 150));
        jScrollList1.setPreferredSize(new java.awt.Dimension(150, 150));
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
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(jScrollList1, gridBagConstraints);

        //Available Label
        jLabel1.setText(i18nBundle.getString("AvailableImages"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel1, gridBagConstraints);
    }

    /**
     * Remove an existing image from the MainPanel's List.
     * If an item of the jList is selected, this one will be removed.
     * If reading the selection fails, the last item of the list is taken instead.
     * If there is no item in the list, nothing happens.
     * If the image to be removed is already used, a message will be issued.
     * 
     * @param evt Event (semantic: clicked button to remove an image).
     */
    private void jbRemoveFromFBActionPerformed(java.awt.event.ActionEvent evt) {
        String selected = null;

        try {
            if (jList1.getModel().getSize() > 0) {
                // getSelectedValue returns null when nothing is selected, so an unselected list
                // removes nothing.
                selected = (String) jList1.getSelectedValue();
            }
        } catch (ArrayIndexOutOfBoundsException exc) {
            //get the last element of the image list
            selected = (String) jList1.getModel().getElementAt(jList1.getModel().getSize() - 1);
        }
        if (selected != null) {
            this.removeFromFb(selected, false);
        }
    }

    /**
     * Add a new image to the MainPanel's List.
     * If the file is a valid png file, then it is added to the list.
     * If the name of the file is not unique then a messagebox will be issued.
     * 
     * @param evt Event (semantic: clicked button to add an image).
     */
    private void jbAddToFbActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.PNG));
        chooser.setAcceptAllFileFilterUsed(false);

        /* Retrieve last filepath from preferences */
        String pathname = PreferenceRepository.get().retrievePreference(keyBaseName);
        if (pathname != null && !pathname.equalsIgnoreCase("")) {
            chooser.setCurrentDirectory(new File(pathname));
        }
        int returnVal = chooser.showOpenDialog(this);
        /* Store last filepath in preferences */
        pathname = chooser.getCurrentDirectory().getPath();
        if (pathname != null && !pathname.equalsIgnoreCase("")) {
            PreferenceRepository.get().storePreference(keyBaseName, pathname);
        }
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            try {
                try(FileInputStream fileIn = new java.io.FileInputStream(selectedFile)) {
                
                    // available() is used as a size guard: a file reporting fewer than the 11
                    // signature bytes is rejected before anything is read.
                    int in = fileIn.available();
                    int readlen = PNG_SIGNATURE.length;
                    byte bRead[] = new byte[readlen];
                    // Any failure here is thrown to the outer catch, which logs it and shows the
                    // invalid_graphic message. Nothing is added in that case.
                    if ((in < readlen) || (fileIn.read(bRead) != readlen) 
                    		|| (!(hasSignature(bRead, PNG_SIGNATURE, 0, 11 ) ) ) ) {
                        //No valid png file.
                        Exception e = new Exception("No valid png file.");
                        throw e;
                    }
                    boolean duplicate = false;
                    for (int ii = 0; ii < imageNameList.size(); ii++) {
                        String imageName = (String) imageNameList.get(ii);
                        if (imageName.equals(selectedFile.getName())) {
                            duplicate = true;
                            break;
                        }
                    }
    
                    if (duplicate) {
                        int i =
                            JOptionPane.showConfirmDialog(this, i18nBundle.getString("FILE_ALREADY_EXISTS_MESSAGE"),
                                i18nBundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.WARNING_MESSAGE);
                        // 0 is JOptionPane.OK_OPTION. Cancel or closing the dialog leaves the
                        // existing image untouched.
                        if (0 != i) {
                            if (category.isDebugEnabled()) {
                                category.debug("User has NOT accepted to overwrite the file.");
                            }
                            return; //Cancel operation of adding the new file to the ImageList
                        }
                        if (category.isDebugEnabled()) {
                            category.debug("User has accepted to overwrite the file.");
                        }
                        // remove the old image without checking its usage
                        this.removeFromFb(selectedFile.getName(), true);
                    }
                    // The old entry has to be removed before the new bytes are put, because
                    // removeFromFb deletes the name from both vListData and imageNameList. In the
                    // reverse order the new image would be dropped.
                    ByteArrayOutputStream byteOut = new java.io.ByteArrayOutputStream();
                    // The signature bytes were already consumed from the stream, so they are
                    // written first. This keeps the stored data equal to the whole file.
                    byteOut.write(bRead);
                    byte buf[] = new byte[1024];
                    int len;
    
                    while ((len = fileIn.read(buf)) > 0) {
                        byteOut.write(buf, 0, len);
                    }
                    mainPanel.getModel().setImagesModified(true);
                    // Keys in vListData match the names in imageNameList. The duplicate check
                    // above keeps each name in the list only once.
                    vListData.put(selectedFile.getName(), byteOut.toByteArray());
                    imageNameList.add(selectedFile.getName());
                }
            } catch (Exception ex) {
                category.error("Error while reading image file.", ex);
                JOptionPane
                    .showMessageDialog(this, i18nBundle.getString("invalid_graphic"), i18nBundle.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            // This runs after an error too, so the list still reflects an overwritten image that
            // was already removed before reading the new file failed.
            jList1.setListData(imageNameList);
            jList1.revalidate();
            jList1.repaint();
        }

        // Remove is only enabled while the list has entries.
        if (jList1.getModel().getSize() < 1) {
            /* There is no image in the imagelist */
            jbRemoveFromFB.setEnabled(false);
        } else {
            jbRemoveFromFB.setEnabled(true);
        }
    }

    /**
     * Remove the image-file with the given name from the MainPanel's Image-List.
     * 
     * This function will check whether the image is already used or not.
     * If the image is already used, then a message box informs the user
     * and the image is not removed.
     * 
     * @param selected Name of the image to be removed.
     * @param overwriteExistingImg Whether (true) or not (false) this image name is only reused
     *                             so a later overwriting of the image name makes sense.
     */
    private void removeFromFb(String selected, boolean overwriteExistingImg) {
        if (null == selected) {
            return;
        }
        // The usage check is skipped when overwriting, because the same name is added again right
        // afterwards.
        if (!overwriteExistingImg) {
            String violatingMsg =
                QuestioningCheck.isImageUsed(
                    mainPanel.getModel().getQuestioning(),
                    selected,
                    mainPanel.getModel().getIdPositionMap());
            if (null != violatingMsg) {
                javax.swing.JOptionPane.showMessageDialog(
                    this,
                    violatingMsg,
                    CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"),
                    javax.swing.JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        // Vector.remove(Object) drops only the first equal entry. That is enough, since the list
        // holds each name once.
        vListData.remove(selected);
        imageNameList.remove(selected);
        jList1.setListData(imageNameList);
        jList1.revalidate();
        jList1.repaint();
        if (jList1.getModel().getSize() < 1) {
            /* There is no image in the imagelist */
            jbRemoveFromFB.setEnabled(false);
        } else {
            jbRemoveFromFB.setEnabled(true);
        }
        mainPanel.getModel().setImagesModified(true);
    }

    private void initMyComponents() {
        jbRemoveFromFB.setText(i18nBundle.getString("Remove"));
        jbAddToFb.setText(i18nBundle.getString("Add..."));
        imageModel = null;
        if (mainPanel.getModel() != null) {
            imageModel = mainPanel.getModel().getImageModel();
        }
        for (int ii = 0; ii < imageModel.getSize(); ii++) {
            String imageName = (String) imageModel.getElementAt(ii);
            // The localized no_image placeholder is kept out of the editable list so it cannot be
            // removed. save appends it again at the end.
            if (!imageName.equals(i18nBundle.getString("no_image"))) imageNameList.add(imageName);
        }
        helpImageModel = null;
        if (mainPanel.getModel() != null) {
            helpImageModel = mainPanel.getModel().getHelpImageModel();
        }
        vListData = mainPanel.getModel().getImageHashtable();
        jList1.setListData(imageNameList);
        if (jList1.getModel().getSize() < 1) {
            /* There is no image in the imagelist */
            jbRemoveFromFB.setEnabled(false);
        } else {
            jbRemoveFromFB.setEnabled(true);
        }
    }

    @Override
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
        String cmd = null;

        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }
        // Only the close and cancel commands copy the list into the combo models. With any other
        // command the models keep their old content, while changes already made to vListData stay.
        // The dialog is hidden and disposed in every case.
        if ((cmd != null) && (cmd.equals("cmd.close") || cmd.equals("cmd.cancel"))) {
            save();
        }
        dlg.setVisible(false);
        dlg.dispose();
    }
    public void save() {
        // The selections must be read before removeAllElements clears them; they are restored
        // after the rebuild. Both models receive the same names in list order.
        Object selectedItem = imageModel.getSelectedItem();
        imageModel.removeAllElements();
        Object selectedHelpItem = helpImageModel.getSelectedItem();
        helpImageModel.removeAllElements();
        Enumeration e = imageNameList.elements();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            imageModel.addElement(obj);
            helpImageModel.addElement(obj);
        }
        // no_image is always the last entry of both models.
        imageModel.addElement(i18nBundle.getString("no_image"));
        imageModel.setSelectedItem(selectedItem);
        helpImageModel.addElement(i18nBundle.getString("no_image"));
        helpImageModel.setSelectedItem(selectedHelpItem);
    }
}
