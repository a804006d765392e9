/*
 * Gives the check menu its texts from the menu bundle. It sets no icon, uses type 0, and its
 * perform does nothing.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

/**
 * A dummy action for the selection in the menu.
 */
public class CheckMenuActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    public CheckMenuActionDesc() {
        setTooltip(menuBundle.getString("checkmenu_tooltip"));
        setName(menuBundle.getString("checkmenu"));
        setShortcut(menuBundle.getString("checkmenu_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("checkmenu_mnemonic"));        
        setType(0);
    }

    /**
     * Left empty, so selecting this entry calls nothing on the editor panel.
     */
    @Override
    public void perform() {
    }
}
