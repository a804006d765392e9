/*
 * Provides a dialog panel with a single text field for the questionnaire's upload URL. The
 * constructor builds the label and field, then copies the current URL from the questioning into
 * the field. On close or cancel, the dialog's action handler writes the field back to the
 * questioning. It then hides and disposes the dialog whatever the command was.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

/**
 * <B>UploadURLPanel</B> <BR>
 * CXPanel for configuring the Upload URL of a Questionnaire
 * 
 * 
 */
public class UploadURLPanel extends CXPanelForSkeleton {

	
	private CXTextField jtfUploadUrl;

    
    
    private JLabel jlUploadUrl;
    

    private Questioning actualQuestioning;


    static CXResourceBundleEnumApp i18nBundle = CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;


    /**
     * <B>Constructor</B>.
     * 
     * @param actualQuestioning
     *            The questioning that is edited
     */
    public UploadURLPanel(Questioning actualQuestioning) {
        this.actualQuestioning = actualQuestioning;
        initComponents();
        // fill must come after initComponents because it writes into jtfUploadUrl, which
        // initComponents creates.
        fill();
    }

    private void initComponents() {
        // Create and add all gui-elements.
        // general
        setLayout(new GridBagLayout());

        // jlUploadUrl
        jlUploadUrl = new JLabel();
        jlUploadUrl.setText(i18nBundle.getString("Server"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jlUploadUrl, gridBagConstraints);

        // jtfUploadUrl
        CXComponentMetaData meta = new CXComponentMetaData();
        meta.setType(0);
        meta.setNullable(true);
        // The maximum length is read from the validation bundle under this key, with -1 as the
        // default.
        meta.setMaxLength(validationBundle.getBundle()
                .getIntOrDefaultWithoutException("ServerDataPanel.uploadurl.maxLength", -1));
        jtfUploadUrl = new CXTextField(meta);
        jtfUploadUrl.setMinimumSize(new Dimension(84, 21));
        jtfUploadUrl.setPreferredSize(new Dimension(315, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Weights of 1 give this cell all spare space, and the NORTHWEST anchors then keep the
        // label and field at the top left.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(jtfUploadUrl, gridBagConstraints);


        // init panel
        this.initPanel();

    }

    /* (non-Javadoc)
     * @see de.dalvorio.core.gui.CXPanelForSkeleton#actionPerformed(java.lang.Object, de.dalvorio.core.gui.CXDialogSkeleton)
     */
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
        String cmd = null;

        // The command may arrive as an ActionEvent or as any other object, whose toString is used.
        // A null command leaves cmd null and skips saving.
        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }
        if (cmd != null) {
            // Close and cancel both save the field, so cancelling keeps an edited URL.
            if (cmd.equals("cmd.close")
                    || cmd.equals("cmd.cancel")) {
                this.save();
            }
        }
        // Runs for every command, including null and unrecognized ones, so the dialog always
        // closes here.
        dlg.setVisible(false);
        dlg.dispose();

    }

    /**
     * Saves the information from the GUI to the <code>actualQuestioning</code>.
     */
    public void save() {    
        // Writes the field text into the questioning unchanged.
        this.actualQuestioning.setUploadurl(jtfUploadUrl.getText());
    }

    /**
     * Fills the GUI with the data from the <code>actualQuestioning</code>.
     */
    public void fill() {

        // With no questioning, the field keeps whatever text it already has.
        if (actualQuestioning == null) {
            return;
        }    
        this.jtfUploadUrl.setText(actualQuestioning.getUploadurl());
    }

}
