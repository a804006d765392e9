/*
 * Describes the entry for choosing the import source directory, and each perform opens a
 * PrefDirAction for the mQuest_ImportRootPath preference with the application frame.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.PrefDirAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AddFromFileMenuSourceDirActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	
	public AddFromFileMenuSourceDirActionDesc() {
		// It uses the same import icon as the add-from-file entry, so only the texts from the
		// addfromfilemenu_sourcedir_* keys tell the two apart.
		this.setImage(imagesBundle.getString("import"));
		this.setTooltip(this.bundle.getString("addfromfilemenu_sourcedir_tooltip"));
		this.setName(this.bundle.getString("addfromfilemenu_sourcedir_name"));
		this.setShortcut(this.bundle.getString("addfromfilemenu_sourcedir_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("addfromfilemenu_sourcedir_mnemonic")));
		this.setType(1);
	}

	
	
	public void perform(){
		// This key has to match the one the import code reads for its root path, or the chosen
		// directory is stored under a preference nothing uses.
		PrefDirAction action = new PrefDirAction("mQuest_ImportRootPath", QuestAdminApplication.getQuestAppFrame());
		action.doAction();
	}
}
