/*
 * Describes the auto-completion-list action. Its icon, tooltip, name, shortcut and mnemonic all
 * come from bundle keys that start with autoCompletionList, and its perform forwards to the editor
 * panel.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the auto-completion list.
 */
public class AutoCompletionListActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public AutoCompletionListActionDesc() {
        setImage(imagesBundle.getString("autoCompletionList"));
        setTooltip(menuBundle.getString("autoCompletionList_tooltip"));
        setName(menuBundle.getString("autoCompletionList"));
        setShortcut(menuBundle.getString("autoCompletionList_shortcut"));
        // The mnemonic is read as a character through the underlying bundle's getChar, not through
        // getString.
        setMnemonic(menuBundle.getBundle().getChar("autoCompletionList_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // No panel, or a panel of another type, leaves the action without effect.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_autoCompletionList();
        } 
    }
}
