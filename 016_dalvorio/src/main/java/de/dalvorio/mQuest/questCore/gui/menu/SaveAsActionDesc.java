/*
 * Describes the Save As menu command and passes the click on to the attached UI panel's saveAs
 * handler, doing nothing when no panel is attached.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

public class SaveAsActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    public SaveAsActionDesc() {
        // The image key is the lowercase saveas, while the text keys use saveAs.
        setImage(imagesBundle.getString("saveas"));
        setTooltip(bundle.getString("saveAs_tooltip"));
        // Reads the name from the same enum constant that the inherited bundle field holds, so the
        // result matches the other text lookups.
        setName(CXResourceBundleEnumCore.CXi18nGuiMenu.getString("saveAs"));
        setShortcut(bundle.getString("saveAs_shortcut"));
        setMnemonic(bundle.getBundle().getChar("saveAs_mnemonic"));
        setType(1);

    }


    public void perform() {
        if (this.getUIPanel() == null) {
            return;
        }
        this.getUIPanel().menuAction_saveAs();
    }


}
