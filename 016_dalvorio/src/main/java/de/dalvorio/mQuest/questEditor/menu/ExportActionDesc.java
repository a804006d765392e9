/*
 * Describes the export action. It reads its icon and texts from the images and menu bundles under
 * export keys and forwards perform to the editor panel's export handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which opens the export dialog.
 */
public class ExportActionDesc extends CXActionDescription {
    /**
     * Field initializers run before the constructor body, so these bundles are ready for the
     * setter calls.
     */
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public ExportActionDesc() {
        setImage(imagesBundle.getString("export"));
        setTooltip(menuBundle.getString("export_tooltip"));
        setName(menuBundle.getString("export"));
        setShortcut(menuBundle.getString("export_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("export_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // Without an attached EditorUIPanel, the action does nothing.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_export();
        } 
    }
}
