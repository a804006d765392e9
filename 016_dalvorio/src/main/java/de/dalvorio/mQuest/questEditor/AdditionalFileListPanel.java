/*
 * Lets the user keep a questioning's extra files in a single-selection list. Each entry is either
 * an attachment, stored through the model's attachment calls, or an additional file whose bytes
 * sit in vListData. The constructor builds the widgets and loads names from the model's
 * additional-file combo model and attachment table. The Add and Remove buttons then edit
 * fileNameList and vListData and flag the model as modified. Adding carconfiguratorDATA.xls as a
 * non-attachment runs a per-language parse that can roll the addition back, and closing the
 * hosting dialog makes save write the names back into the model's file and help-PDF combo models.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import org.apache.commons.io.IOUtils;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.server.qning.carConfigurator.CarConfiguratorBaseDataParser;
import de.dalvorio.mQuest.server.qning.carConfigurator.ExcelParseRuntimeException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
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
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

public class AdditionalFileListPanel extends CXPanelForSkeleton {
      
    private JScrollPane jScrollList1;
    private JPanel jPanel1;
    private JButton jbRemoveFromFB;
    private JList jList1;
    private JLabel jLabel1;
    private JButton jbAddToFb;
    
    private DefaultComboBoxModel listModel;//holds the info whether a file is an attachment or not
    private DefaultComboBoxModel helpPdfModel;//holds the list of available pdf help files for questioning
    /**
     * Names shown in jList1, attachments and additional files alike; every change is followed by
     * setListData so the widget shows it.
     */
    private Vector fileNameList = new Vector();
    /**
     * Maps an additional file's name to its bytes. A listed name with no key here is treated as an
     * attachment by removeFromFb and save. initMyComponents replaces it with the table the model
     * returns, so puts and removes here act on that table.
     */
    private Hashtable vListData = new Hashtable();
    
    private MainPanel mainPanel;
    
    static Category cat = Category.getInstance(AdditionalFileListPanel.class.getName());
    static CXResourceBundle bundle = CXResourceBundle.getBundle("questEditorI18N");
    
    /**
     * Shared by every instance and created by the first constructor; it remembers, under
     * keyBaseName, the last directory the file chooser showed.
     */
    private static CXPreferencesDepositor prefDepositor = null;
    private static String keyBaseName = "recently_used_directory";
    
    public AdditionalFileListPanel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        
        initComponents();
        initMyComponents();
        
        // The store is only read when Add is pressed, so creating it after the widgets is early
        // enough.
        if ( prefDepositor == null ) {
            prefDepositor = new QuestAppRepository();
        }
        
        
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
        
        // Both buttons sit in column 0 of jPanel1. Add is anchored to the bottom of row 0 and
        // Remove to the top of row 1, so the two meet near the middle of the panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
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
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        jPanel1.add(jbRemoveFromFB, gridBagConstraints);
        
        
        // The panel itself has the label spanning row 0 over both columns, the file list in column
        // 0 of row 1 and the button panel to its right in column 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jPanel1, gridBagConstraints);
        
        // Minimum, maximum and preferred size are all pinned to 150 by 150.
        jScrollList1.setMaximumSize(new Dimension(150, 150));
        jScrollList1.setMinimumSize(new Dimension(150, 150));
        jScrollList1.setPreferredSize(new Dimension(150, 150));
        // Single selection keeps Remove acting on exactly one name.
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
        
        jLabel1.setText(bundle.getString("AvailableFiles"));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel1, gridBagConstraints);
        
    }
    
    /**
     * Removes the selected name through removeFromFb, which refuses a name the questioning still
     * uses; with nothing selected, getSelectedValue yields null and nothing happens.
     */
    private void jbRemoveFromFBActionPerformed(ActionEvent evt) {
        String selected = null;
        try{
            if (jList1.getModel().getSize()>0){
                selected = (String)jList1.getSelectedValue();
            }
        }catch(ArrayIndexOutOfBoundsException exc){
            // If reading the selection throws an index error, the last entry of the list is
            // removed instead.
            selected = (String)jList1.getModel().getElementAt((jList1.getModel().getSize())-1);
        }
        if (selected != null){
            removeFromFb(selected, false);
        }
        
    }
    
    /**
     * Picks a file, asks whether it is an attachment, reads it fully into memory and lists its
     * name. A name already listed can replace the old entry after confirmation. The old bytes are
     * kept in previousBytes so they can be put back if the car configurator check rolls the new
     * file back.
     */
    private void jbAddToFbActionPerformed(ActionEvent evt) {
        
        boolean isAttachment = false;
        
        // Create a file chooser
        final JFileChooser chooser = new JFileChooser();
        //initialize file filter
        //should allow any file type
        chooser.setAcceptAllFileFilterUsed(true);

        // Start in the directory remembered from the last use, if one was stored.
        String pathname = prefDepositor.retrievePreference(keyBaseName);
        if ( pathname != null && !pathname.equalsIgnoreCase("") ) {
            File forCurrentDir = new File(pathname);
            chooser.setCurrentDirectory(forCurrentDir);
        }
        
        // Show it.
        int returnVal = chooser.showOpenDialog(this);
        
        // The directory is stored whatever button was pressed, so cancelling still remembers where
        // the user browsed.
        pathname = chooser.getCurrentDirectory().getPath();
        if ( pathname != null && !pathname.equalsIgnoreCase("") ) {
            prefDepositor.storePreference(keyBaseName, pathname);
        }
        
        String addedFileName = null;
        byte[] previousBytes = null;
        // Process the results.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            
            String[] yesNoOptions = new String[] { bundle.getString("yes"), bundle.getString("no") };
            int choice = JOptionPane.showOptionDialog(this,
                bundle.getString("use_as_attachment_message"), bundle.getString("use_as_attachment_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, yesNoOptions, yesNoOptions[0]);    
            // Only the first button, "yes", returns YES_OPTION; "no" or closing the dialog keeps
            // the file as an additional file.
            if (choice == JOptionPane.YES_OPTION){
                isAttachment = true;
            }
            
            File selectedFile = chooser.getSelectedFile();
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(selectedFile);
                fileIn.available();
                
                String newFile = selectedFile.getName();
                
                // Any casing of the car configurator name is stored with this exact spelling,
                // which is the key parseCarConfiguratorFile later reads from vListData.
                if (newFile != null && newFile.equalsIgnoreCase("carconfiguratorDATA.xls")){
                    newFile = "carconfiguratorDATA.xls";
                }
                
                // The duplicate check is exact and case-sensitive, so "a.txt" and "A.txt" would
                // both be kept.
                boolean duplicate = false;
                for (int index=0;index<fileNameList.size();index++){
                    String fileName = (String)fileNameList.get(index);
                    if ( fileName.equals(newFile) ) {
                        duplicate = true;
                        break;
                    }
                }
                
                if ( duplicate ) {
                    //Show confirm dialog
                    int confirmResult = JOptionPane.showConfirmDialog(this,bundle.getString("FILE_ALREADY_EXISTS_MESSAGE"),
                                                        bundle.getString("Warning"),JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) ;
                    //JOptionPane.OK_OPTION = 0
                    //JOptionPane.CANCEL_OPTION = 2;
                    if ( JOptionPane.OK_OPTION != confirmResult ) {
                        if (cat.isDebugEnabled()){
                            cat.debug( "User has NOT accepted to overwrite the file." );
                        }
                        // Declining returns before the list refresh and the modified flag below;
                        // the finally block still closes the stream.
                        return;
                    } else {
                        if (cat.isDebugEnabled()){
                            cat.debug( "User has accepted to overwrite the file." );
                        }
                    }
                    
                    // Null when the existing entry is an attachment, and then nothing is restored
                    // after a rollback.
                    previousBytes = (byte[]) vListData.get(newFile);
                    // Passing true skips the in-use check, because the name is about to be
                    // replaced, and drops the old bytes or attachment before the new ones are
                    // stored.
                    removeFromFb(newFile, true);
                }
                
                ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
                
                byte[] buf = new byte[1024];
                int len;
                // Copies the file in 1024-byte chunks until read reports no more bytes.
                while ((len = fileIn.read(buf)) > 0) {
                    byteOut.write(buf, 0, len);
                }

                // Attachments go to the model through addAttachmentFileDirectToMQF and never into
                // vListData, which is how removeFromFb and save tell the two kinds apart.
                if(isAttachment){
                    if(!mainPanel.getModel().getFileHashtable().contains(newFile)){
                        mainPanel.getModel().addAttachmentFileDirectToMQF(newFile, byteOut.toByteArray());
                    }                    
                    fileNameList.add(newFile);
                }else{
                    // addedFileName stays null for attachments, a cancelled chooser and read
                    // failures, and a null name makes parseCarConfiguratorFile do nothing.
                    addedFileName = newFile;
                    if (addedFileName!=null){
                            vListData.put(addedFileName, byteOut.toByteArray());
                        fileNameList.add(addedFileName);
                    }     
                }
            } catch (Exception ex) {
                // A read failure is logged and reported, but the code after the catch still
                // refreshes the list and marks the model modified.
                cat.error( "Error while reading file.", ex );
                JOptionPane.showMessageDialog(this, bundle.getString("invalid_file"), bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            } finally {
                IOUtils.closeQuietly(fileIn);
            }
            mainPanel.getModel().setAdditionalFilesModified( true );
            jList1.setListData(fileNameList);
            jList1.revalidate();
            jList1.repaint();
        } 
        
        // Remove is only enabled while the list holds at least one name.
        if (jList1.getModel().getSize()<1){
            jbRemoveFromFB.setEnabled(false);
        }else{
            jbRemoveFromFB.setEnabled(true);
        }
        if (!isAttachment){
            parseCarConfiguratorFile(addedFileName);
            // Example: carconfiguratorDATA.xls was already listed and is replaced, and the new
            // copy fails to parse. The rollback removes the name, so this block puts the previous
            // bytes and the name back and the earlier file survives.
            if (addedFileName != null && previousBytes != null && !vListData.containsKey(addedFileName)) {
                vListData.put(addedFileName, previousBytes);
                fileNameList.add(addedFileName);
                jList1.setListData(fileNameList);
                jbRemoveFromFB.setEnabled(true);
            }
        }
    }
    
    /**
     * Checks a newly added carconfiguratorDATA.xls (any casing) by parsing its stored bytes once
     * per questioning language; any other name, or null, leaves no messages and no rollback.
     * Warnings alone let the user keep or drop the file, while any error drops it. Dropping
     * removes the name from vListData and from the list.
     */
    private void parseCarConfiguratorFile(String addedFileName){
        String errors = "";
        Vector<String> displayitems = new Vector<String>();
	if(addedFileName!=null&&addedFileName.equalsIgnoreCase("carconfiguratorDATA.xls")){
                CarConfiguratorBaseDataParser parser = new CarConfiguratorBaseDataParser();
                List<String> languages = mainPanel.getModel().getQuestioning().getLanguages();
                for (String lang : languages) {
		byte[] bufFile = (byte[]) vListData.get(addedFileName);
		// A new stream per language, because each parse reads its input to the end.
		InputStream in = new ByteArrayInputStream(bufFile);
                try{ 
                    //note: clear Warnings here, since the same parser is used for multiple subsequent invocations
                    //thus, if we clear the warnings here the following call to getWarnings() is always valid
                    //(e.g. no old values of previous invocations left in the collection)
                    parser.clearWarnings();
                    parser.parseCarConfiguratorBaseData(in, lang);
                    if (parser.getWarnings()!=null) {
                           // Each language with warnings gets a header line, one "- " line per
                           // warning, then a blank line.
                           displayitems.add(bundle.getString("error_in_sheet_for_lang") + " " + lang);
                             for (String str : parser.getWarnings()) {
                               displayitems.add( "- " + str );
                          }
                         displayitems.add("\n");
                   }
                } 
                catch (ExcelParseRuntimeException ex){
                  /* standard case: error or warning: a wrong file format, etc. */
                  if (ex.getType() == 1) { //WARNING
                     // Warnings raised as exceptions join the same list as collected ones and feed
                     // the keep-or-drop dialog below.
                     displayitems.add(ex.getMessageText());
                     displayitems.add("\n");
                  }
                  if (ex.getType() == 0) { //ERROR
                     errors += bundle.getString("error_in_sheet_for_lang") + " " + lang + "\n";
                     errors += "- ";
                     // The position is only added when row is zero or more; row 3 and cell 5 are
                     // passed to the error_at text, followed by ": " and the message.
                     if (ex.getRow()>=0) {
                        errors += bundle.getString("error_at", new String[]{String.valueOf(ex.getRow()), String.valueOf(ex.getCell())}) +": ";
                     }
                     errors += ex.getMessageText() + "\n";
                  }
                }
                finally{
                     IOUtils.closeQuietly(in);
                }
            }    
	}
           // The warning dialog is only shown when no error was collected; errors skip it and
           // force the rollback.
           boolean rollback = false;
           //in case there are no errors we will show two options
           if (displayitems != null && displayitems.size() > 0 && errors.length() <= 0) {
               Object yesOption = bundle.getString("yes");
               Object noOption = bundle.getString("no");
               Object[] defaultOptions = new Object[]{yesOption, noOption};
               int hintResult = HintDialog.showOptionHintDialog(mainPanel.getCXMainFrame(),
                       bundle.getString("warning_parsing_cccc_config"),
                       JOptionPane.WARNING_MESSAGE,
                       defaultOptions, yesOption,
                       displayitems,
                       bundle.getString("warning_parsing_cccc_config_detail"),
                       ""
                       );
               // Only an explicit NO drops the file; any other result keeps it.
               if (JOptionPane.NO_OPTION == hintResult) {
                   rollback = true;
               }
           } 
           if (errors.length() > 0) { 
                  JOptionPane.showMessageDialog(this, bundle.getString("error_parsing_cccc_config") + ":\n" + errors +"\n",
                          bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                  rollback = true;
              }
           if (rollback) { //rollback this operation i.e. remove file
                vListData.remove(addedFileName);
                fileNameList.remove(addedFileName);
                jList1.setListData(fileNameList);
                jList1.revalidate();
                jList1.repaint();
           }
    }
    
    /**
     * Removes a name from the list and from wherever its data is kept. With overwriteExistingFile
     * false it first asks QuestioningCheck whether the questioning still refers to the name; if
     * so, it shows that message and changes nothing.
     */
    private void removeFromFb(String selected, boolean overwriteExistingFile){
        //the key of the ListData-Hashtable concurs with the value at JList-Models' selectedIndex
        if ( selected == null )             {
            return;
        }
        
        if ( ! overwriteExistingFile ) { //not the case that just this file will be overwritten
            String violatingMsg = QuestioningCheck.isAttachmentUsed(mainPanel.getModel().getQuestioning(), selected, mainPanel.getModel().getIdPositionMap() );
            if (null != violatingMsg) //attachment is used
            {
                JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        
      // A name with bytes in vListData is an additional file; any other name is handed to the
      // model as an attachment to remove.
      if(vListData.containsKey(selected)){
        vListData.remove(selected);
      }else{
          mainPanel.getModel().removeAttachmentFileFromMQF(selected);
      }
        fileNameList.remove(selected);        
        jList1.setListData(fileNameList);
        jList1.revalidate();
        jList1.repaint();
        if (jList1.getModel().getSize()<1){
            jbRemoveFromFB.setEnabled(false);
        }else{
            jbRemoveFromFB.setEnabled(true);
        }
        mainPanel.getModel().setAdditionalFilesModified( true );
    }
    
    /**
     * Fills the list from the model. It takes names from the additional-file combo model except
     * the "no file" placeholder, then adds attachment names from the file table that are not yet
     * listed.
     */
    private void initMyComponents() {           
        jbRemoveFromFB.setText(bundle.getString("Remove"));
        jbAddToFb.setText(bundle.getString("Add..."));
        listModel = null;
        if ( mainPanel.getModel() != null ) {
            listModel = mainPanel.getModel().getAdditionalFileModel();
        }
        helpPdfModel = null;
        if ( mainPanel.getModel() != null ) {
            helpPdfModel = mainPanel.getModel().getHelpPdfModel();
        }
        //fill internal Vector for the JList Widget
        //do not add the string "no file" to the list
        for ( int i=0; i < listModel.getSize(); i++ ){
            String fileName = (String)listModel.getElementAt(i);
            if ( !fileName.equals(bundle.getString("no_file")) ) {
                fileNameList.add(fileName);
            }
        }
        //attachments, too
        Set attachedFiles = mainPanel.getModel().getFileHashtable().keySet();
        if (attachedFiles != null){
            Iterator attachedFileIter = attachedFiles.iterator();
            while (attachedFileIter.hasNext()) {
                String attachedFile =  (String) attachedFileIter.next();       
                if (!fileNameList.contains(attachedFile))
                    fileNameList.add(attachedFile); 
            }    
        }
        //and fill;)
        vListData = mainPanel.getModel().getAdditionalFileHashtable();
        
        jList1.setListData(fileNameList);
        
        if (jList1.getModel().getSize()<1){
            jbRemoveFromFB.setEnabled(false);
        }else{
            jbRemoveFromFB.setEnabled(true);
        }
        
    }
    
    /**
     * Dialog-Button wurde gedrueckt
     **/
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg){
        String cmd = null;
        if (actionCommand!=null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent)actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }
        
        if (cmd!=null) {
            if (cmd.equals("cmd.close") || cmd.equals("cmd.cancel")) {
                save();
            }
        }
        
        dlg.setVisible( false );
        dlg.dispose();
    }
    
    /**
     * Rebuilds both combo models from fileNameList. removeAllElements clears the selection, so
     * each selected item is captured first and set again at the end. Every name goes into the file
     * model; only names ending in ".pdf" (case-sensitive) with no bytes in vListData go into the
     * help-PDF model. Example: [a.pdf as attachment, b.pdf as additional file, c.xls] gives the
     * file model [a.pdf, b.pdf, c.xls, no file] and the help model [a.pdf, no file].
     */
    public void save(){
        //save modified data
        Object selectedItem = listModel.getSelectedItem();
        listModel.removeAllElements();
        Object selectedHelpItem = helpPdfModel.getSelectedItem();
        helpPdfModel.removeAllElements();
        
        for (Enumeration elements = fileNameList.elements(); elements.hasMoreElements();){
            Object obj = elements.nextElement();
            //values at the comboboxmodel must be distinct: otherwise only one will be dispalyed!
            listModel.addElement(obj); //includes all attachments
            String additionalFileName = obj.toString();
            if  (additionalFileName.endsWith(".pdf") && !vListData.containsKey(obj)){
                helpPdfModel.addElement(obj); //includes all pdf attachments, combobox allows max. 1 selected
            }
        }
        
        //put back last selected item, put "no file" string in listmodel and "no file" has to be selected in the const choice combos
        listModel.addElement(bundle.getString("no_file"));
        listModel.setSelectedItem(selectedItem);
        helpPdfModel.addElement(bundle.getString("no_file"));
        helpPdfModel.setSelectedItem(selectedHelpItem);
    }
}
