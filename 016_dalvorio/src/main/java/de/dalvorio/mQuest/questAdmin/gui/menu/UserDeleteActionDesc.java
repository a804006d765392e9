/*
 * Menu action for deleting a user. The constructor fills the image, tooltip, name, shortcut and
 * mnemonic from the image and menu bundles. perform creates a new UserDeleteAction on each call
 * and runs it.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.UserDeleteAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class UserDeleteActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public UserDeleteActionDesc() {
		setImage(imagesBundle.getString("userDelete"));		
		setTooltip(bundle.getString("userdelete_tooltip"));
		setName(bundle.getString("userdelete_name"));
        setShortcut(bundle.getString("userdelete_shortcut"));
        // The mnemonic is read as a char from the raw bundle rather than as a string.
        setMnemonic(bundle.getBundle().getChar("userdelete_mnemonic"));
		setType(1);
	}

	public void perform() {
	      UserDeleteAction  action = new UserDeleteAction ();
	      action.doAction();
	}


	
}
