/*
 * Describes the move-question-up action, which mirrors the move-down action with up keys: tooltip
 * from the editor bundle, icon from the images bundle and texts from the menu bundle.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which moves a question up.
 */
public class MoveQuestionUpActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp bundleQE = CXResourceBundleEnumApp.questEditorI18N;
    /**
     * The same images bundle as in the other actions, held here under the name bundleImages.
     */
    CXResourceBundleEnumApp bundleImages = CXResourceBundleEnumApp.actionDescImages;
    public MoveQuestionUpActionDesc() {
        setTooltip(bundleQE.getString("main_nav_but_up"));
        setName(menuBundle.getString("move_question_up"));
        setImage(bundleImages.getString("up"));
        setShortcut(menuBundle.getString("move_question_up_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("move_question_up_mnemonic"));        
        setType(1);
    }

    @Override
    public void perform() {
        // Without an attached EditorUIPanel, the call to menuAction_moveQuestionUp is skipped.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_moveQuestionUp();
        }
    }
}
