package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * This dialog is a modal dialog to accept licences. It blocks the parent window and the user
 * can only accept the licence after scrolling through the whole licence text. If the user does
 * not accept the licence, the dialog reports it as not accepted.
 * 
 */
public class CXLicenceDialog extends JDialog {

   /** bundle */
   CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.licence");

   /** standard bundle */
   CXResourceBundle stdBundle = CXResourceBundle.getBundle("i18n.gui");

   /** file containing the licence text */
   File licenceTxtFile = null;

   private JTextArea licenceTextArea;
   private JButton okButton;
   private JTextArea descTextArea;
   private JScrollPane licenceScrollPane;
   private JPanel licenceTextPanel;
   private JButton cancelButton;
   private JPanel jPanel1;
   private JPanel bottomPanel;
   private JCheckBox acceptCheckBox;

   /**
    * Creates new CXLicenceDialog
    * 
    * @param parent The parent
    * @param licenceTxtFile File which contains the licence text
    */
   public CXLicenceDialog(Frame parent, File licenceTxtFile) {
      // Modal, so show() blocks the caller until the dialog is disposed.
      super(parent, true);
      this.licenceTxtFile = licenceTxtFile;
      initComponents();
      initLicenceTextArea();
   }

   /**
    * Returns whether checkbox is selected or not
    * 
    * @return <code>true</code> if licence has been accepted
    */
   public boolean isAccepted() {
      // Cancel and closing the window clear the checkbox, so only OK can leave this true.
      return this.acceptCheckBox.isSelected();
   }

   /**
    * Shows licence dialog if necessary
    * 
    * @param licenceFile Licence text file
    * @param key Preferences key for storage of state
    * @param parent The parent component
    * @return <code>true</code> if licence is accepted by user
    */
   public static boolean showLicence(File licenceFile,
      String key,
      Frame parent)
      throws SecurityException {
      Preferences prefs = null;
      boolean shown = false;

      // Userspace 
      prefs = Preferences.userNodeForPackage(CXLicenceDialog.class);
      // The key stays false in the user's preferences until a licence has been accepted once.
      shown = prefs.getBoolean(key, false);

      // If licence is not yet accepted ... 
      if (!shown) {

         // .. show it 
         try {

            CXLicenceDialog cxl = new CXLicenceDialog(parent, licenceFile);
            // Returns only after OK, Cancel or closing the window has disposed the dialog.
            cxl.show();

            // Licence is accepted, user clicked 'yes, I accept' 
            if (cxl.isAccepted()) {

               // Remember decision for further calls 
               prefs.putBoolean(key, true);
               // If flushing fails, the acceptance is not stored and the dialog appears again next
               // time.
               try {
                  prefs.flush();
               } catch (BackingStoreException backEx) {
                  // decision is not stored, the dialog will be shown again next time
               }
               prefs = null;
               return true;

            } else {
               // .. and if the user did not accept the licence 
               prefs = null;
               return false;
            }

         } catch (NullPointerException npex) {
            return true;
         }

      } else {

         // If value already exists (user has already accepted licence) ... 
         prefs = null;
         return true;

      }

   }

   /**
    * Initialises the licenceTextArea
    */
   private void initLicenceTextArea() {
      BufferedReader in = null;
      String licenceText = "";

      try {

         in = new BufferedReader(new InputStreamReader(new FileInputStream(licenceTxtFile), StandardCharsets.UTF_8));
         String line;

         // Every line gets a trailing newline; the text is set only if the whole file was read,
         // otherwise the area stays empty.
         while ((line = in.readLine()) != null) {
            licenceText += line + "\n";
         }

         this.licenceTextArea.setText(licenceText);

      } catch (Exception ex) {
         licenceText = "";
      } finally {

         if (null != in) {
            try {
               in.close();
            } catch (Exception ex1) {
            }
         }
      }

      licenceTextArea.requestFocus();
      // the checkbox is enabled once the text has been scrolled to the end
      licenceScrollPane.getVerticalScrollBar().addAdjustmentListener(
         new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
               // The end is reached when value equals maximum minus visible amount, for example
               // 700 with a maximum of 1000 and 300 visible. Once enabled, the checkbox is never
               // disabled again.
               if (e.getAdjustable().getValue() == (e.getAdjustable().getMaximum()
               - e.getAdjustable().getVisibleAmount())) {
                  CXLicenceDialog.this.acceptCheckBox.setEnabled(true);
               }
            }
         } );
   }

   /**
    * Inits and layouts all components
    */
   private void initComponents() {//GEN-BEGIN:initComponents
      licenceTextPanel = new JPanel();
      licenceScrollPane = new JScrollPane();
      licenceTextArea = new JTextArea();
      bottomPanel = new JPanel();
      acceptCheckBox = new JCheckBox();
      okButton = new JButton();
      cancelButton = new JButton();
      jPanel1 = new JPanel();
      descTextArea = new JTextArea();

      setTitle(bundle.getString("dialogTitle"));
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            closeDialog(evt);
         }
      } );

      licenceTextPanel.setLayout(new BorderLayout());

      licenceTextArea.setEditable(false);
      licenceTextArea.setLineWrap(true);
      licenceTextArea.setRows(15);
      licenceTextArea.setTabSize(2);
      licenceTextArea.setWrapStyleWord(true);
      licenceScrollPane.setViewportView(licenceTextArea);
      licenceTextPanel.add(licenceScrollPane, BorderLayout.CENTER);

      getContentPane().add(licenceTextPanel, BorderLayout.CENTER);

      bottomPanel.setLayout(new GridBagLayout());

      acceptCheckBox.setText(bundle.getString("acceptLicence"));
      // Stays disabled until the licence text has been scrolled to the end.
      acceptCheckBox.setEnabled(false);
      acceptCheckBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            acceptCheckBoxActionPerformed(evt);
         }
      } );
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      // Spans the three columns used by the filler and the two buttons in row 1.
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 15, 0, 0);
      bottomPanel.add(acceptCheckBox, gridBagConstraints);

      okButton.setText(stdBundle.getString("OK"));
      // Enabled only while the accept checkbox is selected.
      okButton.setEnabled(false);
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      } );
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(5, 10, 10, 10);
      bottomPanel.add(okButton, gridBagConstraints);

      cancelButton.setText(stdBundle.getString("Cancel"));
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      } );
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(5, 10, 10, 10);
      bottomPanel.add(cancelButton, gridBagConstraints);

      // An empty filler in column 0 takes all extra width, which pushes OK and Cancel to the
      // right.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      bottomPanel.add(jPanel1, gridBagConstraints);

      getContentPane().add(bottomPanel, BorderLayout.SOUTH);

      // Uses the panel background so that the description reads like a label rather than an input
      // field.
      descTextArea.setBackground((Color) UIManager.getDefaults().get("Panel.background"));
      descTextArea.setEditable(false);
      descTextArea.setLineWrap(true);
      descTextArea.setTabSize(2);
      descTextArea.setText(bundle.getString("licenceDesc"));
      descTextArea.setWrapStyleWord(true);
      descTextArea.setMargin(new Insets(5, 5, 5, 5));
      getContentPane().add(descTextArea, BorderLayout.NORTH);

      pack();
      java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The fixed size replaces the packed size. The dialog is centred for 500x400, so a 1920x1080
      // screen puts it at (710, 340).
      setSize(new Dimension(500, 400));
      setLocation((screenSize.width - 500) / 2, (screenSize.height - 400) / 2);
   }//GEN-END:initComponents

   /** 
    * Enables button 
    * @param evt Event
    */
   private void acceptCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_acceptCheckBoxActionPerformed
      // Unchecking the box disables OK again.
      if (acceptCheckBox.isSelected()) {
         okButton.setEnabled(true);
      } else {
         okButton.setEnabled(false);
      }
   }//GEN-LAST:event_acceptCheckBoxActionPerformed

   /** OK means: move on 
    * @param evt Event
    */
   private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
      setVisible(false);
      dispose();
   }//GEN-LAST:event_okButtonActionPerformed

   /** Cancel means: licence is not accepted
    * @param evt Event
    */
   private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
      // Deselected so that isAccepted reports false after Cancel.
      acceptCheckBox.setSelected(false);
      setVisible(false);
      dispose();
   }//GEN-LAST:event_cancelButtonActionPerformed

   /** Shut down without accepting licence agreement
    * @param evt Event
    */
   private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
      // Deselected so that isAccepted reports false after the window is closed.
      acceptCheckBox.setSelected(false);
      setVisible(false);
      dispose();
   }//GEN-LAST:event_closeDialog

   /** Main method for testing
     * @param args Commandline args
     */
   public static void main(String args[]) {
      // Reads licence.txt relative to the working directory; if it cannot be read, the text area
      // stays empty.
      new CXLicenceDialog(new javax.swing.JFrame(), new File("licence.txt")).show();
   }

}
