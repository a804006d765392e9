/*
 * Describes the about entry from the helpmenu_about_* keys with type 1, even though perform only
 * checks for a UI panel and returns.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class HelpAboutActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public HelpAboutActionDesc() {
		this.setTooltip(this.bundle.getString("helpmenu_about_tooltip"));
		this.setName(this.bundle.getString("helpmenu_about_name"));
		this.setShortcut(this.bundle.getString("helpmenu_about_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("helpmenu_about_mnemonic")));
		this.setType(1);


	}

	
	
	public void perform(){
		if (getUIPanel() == null)
			return;
	}
}
