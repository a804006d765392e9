/*
 * Describes the add-data-columns menu action. The constructor reads its icon name from the images
 * bundle and its texts from the menu bundle, and perform hands the request to the editor panel.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the dialog helping to add a data column to the
 * questioning. 
 */
public class AddDataColumnsActionDesc extends CXActionDescription {
    /**
     * Instance field initializers run before the constructor body, so both bundle fields are
     * already set when the setters below read from them.
     */
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public AddDataColumnsActionDesc() {
        setImage(imagesBundle.getString("addData"));
        setTooltip(menuBundle.getString("addDataColumns_tooltip"));
        setName(menuBundle.getString("addDataColumns"));
        setShortcut(menuBundle.getString("addDataColumns_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("addDataColumns_mnemonic"));        
        setType(1);
    }

    /**
     * @see de.dalvorio.core.gui.CXActionDescription#perform()
     */
    @Override
    public void perform() {
        // Returns quietly when the action is not attached to an EditorUIPanel.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_addDataColumns();
        }
    }
}
