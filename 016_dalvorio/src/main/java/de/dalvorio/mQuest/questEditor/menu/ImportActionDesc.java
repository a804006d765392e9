/*
 * Describes the import action. Its icon comes from the images bundle's import2 entry and its texts
 * from the menu bundle, and perform calls the editor panel's import handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which opens the import dialog.
 */
public class ImportActionDesc extends CXActionDescription {
    /**
     * Per-instance handles to the bundle enum constants that the constructor reads from.
     */
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public ImportActionDesc() {
        setImage(imagesBundle.getString("import2"));
        setTooltip(menuBundle.getString("import_tooltip"));
        setName(menuBundle.getString("import"));
        setShortcut(menuBundle.getString("import_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("import_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // Returns early when no panel is set or when it is not an EditorUIPanel.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_import();
        } 
    }
}
