/*
 * Describes the add-question-block action. It fills its icon and texts from the images and menu
 * bundles and forwards perform to the editor panel.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which adds a questionBlock.
 */
public class AddQuestionBlockActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public AddQuestionBlockActionDesc() {
        // Tooltip and name share one key, so both show the same text.
        setTooltip(menuBundle.getString("add_question_block"));
        setName(menuBundle.getString("add_question_block"));
        setImage(imagesBundle.getString("addBlock"));
        setShortcut(menuBundle.getString("add_question_block_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("add_question_block_mnemonic"));        
        setType(1);
    }

    @Override
    public void perform() {
        // A missing panel, or one that is not an EditorUIPanel, makes perform a no-op.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_addQuestionBlock();
        }
    }
}
