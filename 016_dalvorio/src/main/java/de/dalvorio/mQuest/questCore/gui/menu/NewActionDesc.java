/*
 * Describes the New menu command with its icon and localized texts, and passes the click on to the
 * attached UI panel's new handler.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class NewActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    public NewActionDesc() {
        setImage(imagesBundle.getString("new"));
        setTooltip(bundle.getString("new_tooltip"));
        setName(bundle.getString("new"));
        setShortcut(bundle.getString("new_shortcut"));
        setMnemonic(bundle.getBundle().getChar("new_mnemonic"));
        setType(1);
    }


    public void perform() {
        // Without an attached panel there is no handler to call, so the command silently does
        // nothing.
        if (this.getUIPanel() == null)
            return;
        
        this.getUIPanel().menuAction_new();
    }

}
