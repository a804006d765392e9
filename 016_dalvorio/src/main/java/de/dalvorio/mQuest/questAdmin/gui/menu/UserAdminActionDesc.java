/*
 * Menu entry for user administration whose tooltip, name, shortcut and mnemonic come from the menu
 * bundle. perform checks only whether a UI panel is attached and takes no other step.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class UserAdminActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;

	public UserAdminActionDesc() {
		setTooltip(bundle.getString("useradmin_tooltip"));
		setName(bundle.getString("useradmin_name"));
        setShortcut(bundle.getString("useradmin_shortcut"));
        setMnemonic(bundle.getBundle().getChar("useradmin_mnemonic"));
		setType(0);
	}

	public void perform() {
		
		if (getUIPanel() == null) {
			return;
		}
	      
	}


	
}
