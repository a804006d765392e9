/*
 * Menu action for adding a user. The constructor fills the image, tooltip, name, shortcut and
 * mnemonic from the image and menu bundles. perform creates a new UserAddAction on each call and
 * runs it.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.UserAddAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class UserAddActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public UserAddActionDesc() {
		setImage(imagesBundle.getString("userAdd"));		
		setTooltip(bundle.getString("useradd_tooltip"));
		setName(bundle.getString("useradd_name"));
        setShortcut(bundle.getString("useradd_shortcut"));
        // The mnemonic is read as a char from the raw bundle rather than as a string.
        setMnemonic(bundle.getBundle().getChar("useradd_mnemonic"));
		setType(1);
	}

	public void perform() {
	      UserAddAction  action = new UserAddAction ();
	      action.doAction();
	      
	}
	
}
