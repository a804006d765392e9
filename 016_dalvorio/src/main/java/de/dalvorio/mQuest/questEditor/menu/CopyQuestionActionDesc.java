/*
 * Describes the copy-question action. Its texts come from the editor and menu bundles, its icon
 * from the images bundle's copy entry, and perform delegates to the editor panel's copy handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which copies a question.
 */
public class CopyQuestionActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp bundleQE = CXResourceBundleEnumApp.questEditorI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public CopyQuestionActionDesc() {
        // The tooltip key belongs to the editor bundle, not to the menu bundle that supplies the
        // name.
        setTooltip(bundleQE.getString("main_nav_but_copy"));
        setName(menuBundle.getString("copy_question"));
        setImage(imagesBundle.getString("copy"));
        setShortcut(menuBundle.getString("copy_question_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("copy_question_mnemonic"));        
        setType(1);
    }

    @Override
    public void perform() {
        // With no panel, or with a non-editor panel, nothing is copied.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_copyQuestion();
        }
    }
}
