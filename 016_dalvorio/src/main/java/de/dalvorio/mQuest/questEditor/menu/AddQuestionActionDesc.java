/*
 * Describes the add-question action. Its labels are read from two message bundles and an images
 * bundle at construction, and perform delegates to the editor panel when one of the right type is
 * attached.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which adds a question.
 */
public class AddQuestionActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp bundleQE = CXResourceBundleEnumApp.questEditorI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public AddQuestionActionDesc() {
        // The tooltip comes from the editor bundle under a navigation-button key, while the name
        // and keyboard keys come from the menu bundle.
        setTooltip(bundleQE.getString("main_nav_but_add"));
        setName(menuBundle.getString("add_question"));
        setImage(imagesBundle.getString("addQuestion"));
        setShortcut(menuBundle.getString("add_question_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("add_question_mnemonic"));        
        setType(1);
    }

    @Override
    public void perform() {
        // A missing panel or one that is not an EditorUIPanel ends perform before any cast.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_addQuestion();
        }
    }
}
