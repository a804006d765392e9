/*
 * Builds a menu action whose label, tooltip, shortcut and mnemonic come from the menu message
 * bundle, and whose perform forwards to the editor panel's about handler.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the about dialog, uses i18n messages.
 */
public class AboutActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp i18nMenuBundle = CXResourceBundleEnumApp.menuI18N;
    public AboutActionDesc() {
        // The icon is a literal file name here, not a lookup in an images bundle.
        setImage("about.gif");
        setTooltip(i18nMenuBundle.getString("about_tooltip"));
        setName(i18nMenuBundle.getString("about"));
        setShortcut(i18nMenuBundle.getString("about_shortcut"));
        setMnemonic(i18nMenuBundle.getBundle().getChar("about_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // With no panel attached, or with a panel of another type, perform does nothing.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_about();
        } 
    }
}
