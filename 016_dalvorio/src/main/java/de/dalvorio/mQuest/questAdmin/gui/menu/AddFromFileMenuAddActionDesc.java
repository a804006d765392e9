/*
 * Describes the entry that imports data from a file, using the import icon and the
 * addfromfilemenu_add_* texts, shortcut and mnemonic.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.AddFromFileAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AddFromFileMenuAddActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public AddFromFileMenuAddActionDesc() {
		this.setImage(imagesBundle.getString("import"));
		this.setTooltip(this.bundle.getString("addfromfilemenu_add_tooltip"));
		this.setName(this.bundle.getString("addfromfilemenu_add_name"));
		this.setShortcut(this.bundle.getString("addfromfilemenu_add_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("addfromfilemenu_add_mnemonic")));
		this.setType(1);


	}

	
	
	public void perform(){
		// A new AddFromFileAction is made per call and run at once; no UI panel is consulted or
		// passed, so this works even without one attached.
		AddFromFileAction addFromFileAction = new AddFromFileAction();
		addFromFileAction.doAction();
	}
}
