/*
 * Describes the entry that edits preferences, with the preferences icon and the
 * preferencesmenu_edit_* texts, shortcut and mnemonic. perform opens a PreferencesDialog on the
 * application frame without using any UI panel.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.PreferencesDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class PreferencesEditActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	
	public PreferencesEditActionDesc() {
		this.setImage(imagesBundle.getString("preferences"));
		this.setTooltip(this.bundle.getString("preferencesmenu_edit_tooltip"));
		this.setName(this.bundle.getString("preferencesmenu_edit_name"));
		this.setShortcut(this.bundle.getString("preferencesmenu_edit_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("preferencesmenu_edit_mnemonic")));
		this.setType(1);
	}

	
	
	public void perform(){
		// A new dialog is created on every call, so it starts from whatever PreferencesDialog
		// loads on construction, not from an earlier instance; true is passed as the second
		// constructor argument.
		PreferencesDialog d = new PreferencesDialog(QuestAdminApplication.getQuestAppFrame(),true);
		d.show();
	}
}
