/*
 * Describes the Open menu command with its icon and localized texts, and passes the click on to
 * the attached UI panel's open handler.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class OpenActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    public OpenActionDesc() {
        setImage(imagesBundle.getString("open"));
        setTooltip(bundle.getString("open_tooltip"));
        setName(bundle.getString("open"));
        setShortcut(bundle.getString("open_shortcut"));
        setMnemonic(bundle.getBundle().getChar("open_mnemonic"));
        setType(1);
    }


    public void perform() {
        // Without an attached panel there is no handler to call, so the command silently does
        // nothing.
        if (this.getUIPanel() == null) {
            return;
        }
        
        this.getUIPanel().menuAction_open();
    }
}
