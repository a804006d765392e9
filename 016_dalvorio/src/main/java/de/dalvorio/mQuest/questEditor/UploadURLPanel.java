package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import org.apache.log4j.Category;

/**
 * This class represents a 3rd level dialog which specifies the upload url
 */
public class UploadURLPanel extends CXPanelForSkeleton {

    private CXTextField  jtfUploadUrl;
    private JLabel       jlUploadUrl;
    private Questioning actualQuestioning;

    static Category cat =Category.getInstance(UploadURLPanel.class.getName());
    static CXResourceBundleEnumApp bundle=
            CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle=
            CXResourceBundleEnumApp.questEditorValidation;

    /** Creates a new instance of UploadURLPanel which shows content about
     *  the given questioning.
     *  @param q The questioning about which this dialog shows content.
     *
     */
    public UploadURLPanel(Questioning q) {
        actualQuestioning=q;
        // The text field must exist before fill writes into it.
        initComponents();
        fill();
    }

    // ----------- private functions ---------------------------------------------
    private void initComponents(){
         setLayout(new GridBagLayout());

        // write a label Server
        jlUploadUrl = new JLabel();
        jlUploadUrl.setText(bundle.getString("Server"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Label and text field share row 3, label in column 0 and field in column 1.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jlUploadUrl, gridBagConstraints);

        // line to set the server
        CXComponentMetaData meta = new CXComponentMetaData();
        meta.setType(0);
        meta.setNullable(true);
        // -1 is passed as the default when the bundle gives no value for this key.
        meta.setMaxLength(validationBundle.getBundle().getIntOrDefaultWithoutException(
                "ServerDataPanel.uploadurl.maxLength", -1));
        jtfUploadUrl = new CXTextField(meta);
        jtfUploadUrl.setMinimumSize(new Dimension(84, 21));
        jtfUploadUrl.setPreferredSize(new Dimension(315, 21));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The weights give the field's cell all extra space, so the row stays pinned to the top
        // left.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(jtfUploadUrl, gridBagConstraints);
        initPanel();
    }


    /**
     * The inherited actionPerformed method from CXPanelForSkeleton.
     * Saves the data on close or cancel, then closes the dialog.
     * @param actionCommand the object that represents the command to execute.
     * @param dlg the dialog that is hidden and disposed.
     */
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
        String cmd = null;
        if(actionCommand != null) {
            // The command may arrive as an ActionEvent or as any other object. Only the latter is
            // read through toString.
            if(actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent)actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }

        // first save, then close
        if(cmd != null && (cmd.equals("cmd.close") || cmd.equals("cmd.cancel"))) {
            save();
        }
        // The dialog is always hidden and disposed, whether or not anything was saved.
        dlg.setVisible(false);
        dlg.dispose();
    }
    
    /**
     * This <code>save</code> method save the current data back into the questioning objects.
     */
    public void save() {
        actualQuestioning.setUploadurl(jtfUploadUrl.getText());
    }
    
        /**
     * This <code>fill</code> method fillup the current gui dialog with the data from the actual questioning objects.
     */
    public void fill() {
        // With no questioning the field keeps whatever text it already has.
        if (actualQuestioning==null)
            return;
        jtfUploadUrl.setText(actualQuestioning.getUploadurl());
    }
}
