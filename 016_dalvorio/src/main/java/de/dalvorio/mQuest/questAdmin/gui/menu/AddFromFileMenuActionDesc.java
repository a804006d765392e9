/*
 * Describes the add-from-file menu entry from the addfromfilemenu_* keys of QuestAdminMenu with
 * type 0, and perform only checks for a UI panel and returns without acting.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AddFromFileMenuActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	
	public AddFromFileMenuActionDesc() {
		this.setTooltip(this.bundle.getString("addfromfilemenu_tooltip"));
		this.setName(this.bundle.getString("addfromfilemenu_name"));
		this.setShortcut(this.bundle.getString("addfromfilemenu_shortcut"));
		// As in the other entries, the mnemonic comes through getBundle().getChar rather than the
		// string lookup.
		this.setMnemonic((this.bundle.getBundle().getChar("addfromfilemenu_mnemonic")));
		this.setType(0);


	}

	
	
	public void perform(){
		if (getUIPanel() == null)
			return;
	}
}
