/*
 * Describes the providing menu entry from the providingmenu_* keys with type 0; its perform has an
 * empty body and does not even check for a UI panel.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ProvidingActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public ProvidingActionDesc() {
		this.setTooltip(this.bundle.getString("providingmenu_tooltip"));
		this.setName(this.bundle.getString("providingmenu_name"));
		this.setShortcut(this.bundle.getString("providingmenu_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("providingmenu_mnemonic")));
		this.setType(0);


	}

	
	
	public void perform(){
		
	}
}
