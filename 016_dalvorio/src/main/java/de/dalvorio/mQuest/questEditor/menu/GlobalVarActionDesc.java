/*
 * Describes the global-variables action. The constructor fills icon, tooltip, name, shortcut and
 * mnemonic from the images and menu bundles, and perform delegates to the editor panel's
 * globalVars handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which opens the globalVar dialog.
 */
public class GlobalVarActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public GlobalVarActionDesc() {
        // The images-bundle key is globalVars, while the menu keys use the singular globalVar
        // prefix.
        setImage(imagesBundle.getString("globalVars"));
        setTooltip(menuBundle.getString("globalVar_tooltip"));
        setName(menuBundle.getString("globalVar"));
        setShortcut(menuBundle.getString("globalVar_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("globalVar_mnemonic"));        
        setType(1);
    }

    @Override
    public void perform() {
        // Only an attached EditorUIPanel receives the call.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_globalVars();
        }
    }
}
