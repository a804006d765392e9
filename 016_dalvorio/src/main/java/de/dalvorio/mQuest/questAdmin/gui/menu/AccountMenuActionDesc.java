/*
 * Describes the account menu entry, filling its tooltip, name, shortcut and mnemonic from the
 * accountmenu_* keys of the QuestAdminMenu bundle with type 0, while perform only checks for a UI
 * panel and returns.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AccountMenuActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public AccountMenuActionDesc() {
		this.setTooltip(this.bundle.getString("accountmenu_tooltip"));
		this.setName(this.bundle.getString("accountmenu_name"));
		this.setShortcut(this.bundle.getString("accountmenu_shortcut"));
		// The mnemonic is read as a char through getBundle(), unlike the three string lookups
		// above.
		this.setMnemonic((this.bundle.getBundle().getChar("accountmenu_mnemonic")));
		this.setType(0);


	}

	
	
	public void perform(){
		if (getUIPanel() == null)
			return;
	}
}
