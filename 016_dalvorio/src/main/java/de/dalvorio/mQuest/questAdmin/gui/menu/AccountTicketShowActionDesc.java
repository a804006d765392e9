/*
 * Describes the menu entry that shows account tickets, setting the accountShow icon and the
 * account_show_* texts, shortcut and mnemonic with type 1.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.AccountTicketShowAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class AccountTicketShowActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public AccountTicketShowActionDesc() {
		this.setImage(imagesBundle.getString("accountShow"));
		this.setTooltip(this.bundle.getString("account_show_tooltip"));
		this.setName(this.bundle.getString("account_show_name"));
		this.setShortcut(this.bundle.getString("account_show_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("account_show_mnemonic")));
		this.setType(1);
	}

	
	
	public void perform(){
		// A fresh AccountTicketShowAction is built on every call, so nothing carries over from an
		// earlier invocation of this entry.
		AccountTicketShowAction action = new AccountTicketShowAction();
		action.doAction();
	}
}
