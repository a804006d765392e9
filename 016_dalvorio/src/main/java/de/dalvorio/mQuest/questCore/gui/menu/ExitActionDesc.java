/*
 * Describes the Exit menu command with its icon and localized texts, and passes the click on to
 * the attached UI panel's exit handler.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ExitActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    public ExitActionDesc() {
        setImage(imagesBundle.getString("exit"));
        setTooltip(bundle.getString("exit_tooltip"));
        setName(bundle.getString("exit"));
        setShortcut(bundle.getString("exit_shortcut"));
        setMnemonic(bundle.getBundle().getChar("exit_mnemonic"));
        setType(1);
    }


    public void perform() {
        // Without an attached panel there is no handler to call, so the command silently does
        // nothing.
        if (this.getUIPanel() == null) {
            return;
        }
        
        this.getUIPanel().menuAction_exit();
    }

}
