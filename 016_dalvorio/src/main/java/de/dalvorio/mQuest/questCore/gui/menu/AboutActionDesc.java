/*
 * Describes the About menu command: the constructor takes its icon from the image bundle and its
 * tooltip, name, shortcut and mnemonic from the inherited menu bundle. When perform is called, it
 * passes the request to the attached UI panel's about handler and does nothing if no panel is
 * attached.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AboutActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    public AboutActionDesc() {
        setImage(imagesBundle.getString("about"));
        setTooltip(bundle.getString("about_tooltip"));
        setName(bundle.getString("about"));
        setShortcut(bundle.getString("about_shortcut"));
        setMnemonic(bundle.getBundle().getChar("about_mnemonic"));
        setType(1);
     }
    
    
	/* (non-Javadoc)
	 * @see de.dalvorio.core.gui.CXActionDescription#perform()
	 */
	public void perform() {
        if (this.getUIPanel() == null) {
            return;
        }
        getUIPanel().menuAction_about();
    }

}
