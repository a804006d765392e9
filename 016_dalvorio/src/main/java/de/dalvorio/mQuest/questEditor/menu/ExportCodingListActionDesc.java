/*
 * Describes the coding-list export action, with texts from the menu bundle and no icon. Its
 * perform calls the editor panel's exportCodingList handler, the same one EncodingListActionDesc
 * calls.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the exportCodingList dialog.
 */
public class ExportCodingListActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    public ExportCodingListActionDesc() {
        // The keys match EncodingListActionDesc, so both entries show identical texts and
        // shortcuts.
        setTooltip(menuBundle.getString("exportCodingList_tooltip"));
        setName(menuBundle.getString("exportCodingList"));
        setShortcut(menuBundle.getString("exportCodingList_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("exportCodingList_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // No panel, or one of another type, ends perform early.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_exportCodingList();
        } 
    }
}
