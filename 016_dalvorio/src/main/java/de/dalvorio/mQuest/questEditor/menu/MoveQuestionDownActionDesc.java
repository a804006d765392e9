/*
 * Describes the move-question-down action. Three bundles supply its tooltip, icon and menu texts
 * at construction, and perform forwards to the editor panel's move-down handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which moves a question down.
 */
public class MoveQuestionDownActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp bundleQE = CXResourceBundleEnumApp.questEditorI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;    
    public MoveQuestionDownActionDesc() {
        // The tooltip is read from the editor bundle, whereas name, shortcut and mnemonic come
        // from the menu bundle.
        setTooltip(bundleQE.getString("main_nav_but_down"));
        setImage(imagesBundle.getString("down"));
        setName(menuBundle.getString("move_question_down"));
        setShortcut(menuBundle.getString("move_question_down_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("move_question_down_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // Both guards must pass before the cast, so perform never casts a null or foreign panel.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_moveQuestionDown();
        }
    }
}
