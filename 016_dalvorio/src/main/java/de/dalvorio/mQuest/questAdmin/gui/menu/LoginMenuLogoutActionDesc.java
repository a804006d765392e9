/*
 * Describes the logout entry, which does nothing when no user is logged in. Otherwise it has
 * ResultPanelCloser close all result panels and passes a callback as the second argument that
 * reports the logout and clears the static credentials in LoginAction.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanelCloser;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JOptionPane;

public class LoginMenuLogoutActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public LoginMenuLogoutActionDesc() {
		this.setImage(imagesBundle.getString("logout"));
		this.setTooltip(this.bundle.getString("loginmenu_logout_tooltip"));
		this.setName(this.bundle.getString("loginmenu_logout_name"));
		this.setShortcut(this.bundle.getString("loginmenu_logout_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("loginmenu_logout_mnemonic")));
		this.setType(1);
	}

	
	
	public void perform(){
		// Both null and the empty string count as logged out; logout itself leaves the empty
		// string.
		if (null == LoginAction.currentUser || LoginAction.currentUser.equals("") ) {
			return;
		}

		ResultPanelCloser.closeAllResultPanels(getUIPanel(), new Runnable(){
			public void run() {
				// The message is built before the fields are cleared, so it still names the user
				// being logged out; String.valueOf guards the format argument.
				JOptionPane.showMessageDialog(null, 
						CXResourceBundleEnumApp.QuestAdminI18N.getString("logout_success", String.valueOf(LoginAction.currentUser)), 
						CXResourceBundleEnumApp.QuestAdminI18N.getString("information"), 
						JOptionPane.INFORMATION_MESSAGE);
				// Clearing to empty strings rather than null keeps the logged-out state that this
				// method's check and the login entry's comparison expect.
				LoginAction.currentUser = "";
				LoginAction.currentUserPwd = "";
				
			}}
		, null);

	}
}
