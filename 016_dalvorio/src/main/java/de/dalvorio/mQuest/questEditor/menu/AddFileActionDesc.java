/*
 * Describes the attachments menu action, which forwards to the editor panel's file-list handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which opens the list of the questionnaire's attached files.
 */
public class AddFileActionDesc extends CXActionDescription {

    /**
     * Looked up by bundle name through CXResourceBundle rather than through the
     * CXResourceBundleEnumApp constants the other actions in this package use.
     */
    CXResourceBundle menuBundle = CXResourceBundle.getBundle("menuI18N");

    public AddFileActionDesc() {
        setImage("attachments.png");
        setName(menuBundle.getString("addAdditionalFile"));
        // The tooltip is fixed English text, and this action sets no shortcut or mnemonic.
        setTooltip("Manage questionnaire attachments");
        setType(1);
    }

    @Override
    public void perform() {
        if (this.getUIPanel() == null) { return; }
        if (this.getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) this.getUIPanel()).menuAction_addFileList();
        }
    }
}
