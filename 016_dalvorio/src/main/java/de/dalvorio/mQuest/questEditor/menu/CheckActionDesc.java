/*
 * Describes the completion-check action. Unlike the other editor actions here, its perform opens
 * the panel's questioning completion dialog directly instead of calling a menuAction_ handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the dialog for checking the questioning
 * for completion. 
 */
public class CheckActionDesc extends CXActionDescription {
    /**
     * The menu bundle supplies the texts and keyboard keys, and the images bundle supplies the
     * icon name.
     */
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public CheckActionDesc() {
        setImage(imagesBundle.getString("checkQuestioning"));
        setTooltip(menuBundle.getString("check_tooltip"));
        setName(menuBundle.getString("check"));
        setShortcut(menuBundle.getString("check_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("check_mnemonic"));        
        setType(1);
    }

    @Override
    public void perform() {
        // Returns before casting when no panel is attached; the instanceof test also rejects other
        // panel types.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).showQuestioningCompletionDialog();   
        }
    }
}
