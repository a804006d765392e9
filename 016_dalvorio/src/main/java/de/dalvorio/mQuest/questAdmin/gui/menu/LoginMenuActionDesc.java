/*
 * Describes the login menu entry from the loginmenu_* keys with type 0, and perform only checks
 * for a UI panel and returns.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class LoginMenuActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public LoginMenuActionDesc() {
		this.setTooltip(this.bundle.getString("loginmenu_tooltip"));
		this.setName(this.bundle.getString("loginmenu_name"));
		this.setShortcut(this.bundle.getString("loginmenu_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("loginmenu_mnemonic")));
		this.setType(0);


	}

	
	
	public void perform(){
		if (getUIPanel() == null)
			return;
	}
}
