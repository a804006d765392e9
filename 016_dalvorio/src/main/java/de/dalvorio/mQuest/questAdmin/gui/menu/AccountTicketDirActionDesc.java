/*
 * Describes the entry for choosing the account directory, with its icon from actionDescImages and
 * its texts from QuestAdminMenu. Each perform opens a new PrefDirAction bound to the
 * mQuest_AccountDirectory preference key and the application frame.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.PrefDirAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AccountTicketDirActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public AccountTicketDirActionDesc() {
		this.setImage(imagesBundle.getString("accountTicketDir"));
		this.setTooltip(this.bundle.getString("preferencesmenu_accountDir_tooltip"));
		this.setName(this.bundle.getString("preferencesmenu_accountDir_name"));
		this.setShortcut(this.bundle.getString("preferencesmenu_accountDir_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("preferencesmenu_accountDir_mnemonic")));
		// Type 1, the value every description in this package that launches an action uses.
		this.setType(1);
	}

	
	
	public void perform(){
		// The same PrefDirAction class also serves mQuest_ImportRootPath and
		// mQuest_ClientQnnaireDirectory in this package, so only this key string decides which
		// directory preference this entry edits.
		PrefDirAction action = new PrefDirAction("mQuest_AccountDirectory", QuestAdminApplication.getQuestAppFrame());
		action.doAction();
	}
}
