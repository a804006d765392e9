/*
 * Describes the preferences menu entry from the preferencesmenu_* keys with type 0, and perform
 * only checks for a UI panel and returns.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class PreferencesActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public PreferencesActionDesc() {
		this.setTooltip(this.bundle.getString("preferencesmenu_tooltip"));
		this.setName(this.bundle.getString("preferencesmenu_name"));
		this.setShortcut(this.bundle.getString("preferencesmenu_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("preferencesmenu_mnemonic")));
		this.setType(0);


	}

	
	
	public void perform(){
		if (getUIPanel() == null)
			return;
	}
}
