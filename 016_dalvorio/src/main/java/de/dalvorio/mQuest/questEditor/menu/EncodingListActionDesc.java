/*
 * Describes an action that calls the editor panel's coding-list export. It uses the same menu keys
 * and handler as ExportCodingListActionDesc but also sets an icon from the images bundle.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which starts the coding list export.
 */
public class EncodingListActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public EncodingListActionDesc() {
        // The icon key is encodingCodingList, the only key here not named after exportCodingList.
        setImage(imagesBundle.getString("encodingCodingList"));
        setTooltip(menuBundle.getString("exportCodingList_tooltip"));
        setName(menuBundle.getString("exportCodingList"));
        setShortcut(menuBundle.getString("exportCodingList_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("exportCodingList_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // Skips the call unless an EditorUIPanel is attached.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_exportCodingList();
        } 
    }
}
