/*
 * Describes the Save menu command with its icon and localized texts, and passes the click on to
 * the attached UI panel's save handler.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class SaveActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    public SaveActionDesc() {
        setImage(imagesBundle.getString("save"));
        setTooltip(bundle.getString("save_tooltip"));
        setName(bundle.getString("save"));
        setShortcut(bundle.getString("save_shortcut"));
        setMnemonic(bundle.getBundle().getChar("save_mnemonic"));
        setType(1);
    }


    public void perform() {
        // Without an attached panel there is no handler to call, so the command silently does
        // nothing.
        if (this.getUIPanel() == null) {
            return;
        }
        this.getUIPanel().menuAction_save();
    }


}
