/*
 * Describes the login entry. perform runs a LoginAction and, when a different user than before is
 * now logged in, closes all result panels through ResultPanelCloser. The credentials live in
 * static fields of LoginAction, which the logout entry shares and clears.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanelCloser;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class LoginMenuLoginActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public LoginMenuLoginActionDesc() {
		this.setImage(imagesBundle.getString("login"));
		this.setTooltip(this.bundle.getString("loginmenu_login_tooltip"));
		this.setName(this.bundle.getString("loginmenu_login_name"));
		this.setShortcut(this.bundle.getString("loginmenu_login_shortcut"));
		this.setMnemonic((this.bundle.getBundle().getChar("loginmenu_login_mnemonic")));
		this.setType(1);
	}

	public void perform(){
		final LoginAction loginAction = new LoginAction();
		// The previous user and password are captured before doAction replaces them, and are final
		// so the anonymous Runnable below can read them.
		final String currentUser = LoginAction.currentUser;
		final String currentUserPass = LoginAction.currentUserPwd;
		
		loginAction.doAction();
		
		// user changed: close the result panels, restore the previous login if that is cancelled
		if (currentUser != null && !currentUser.equals(LoginAction.currentUser)) {
			// Example: with A logged in and B entered, currentUser is B and the panels are closed;
			// if the third-argument callback runs, both static fields go back to A's name and
			// password.
			ResultPanelCloser.closeAllResultPanels(getUIPanel(), null, new Runnable(){
				public void run() {
					LoginAction.currentUser = currentUser;
					LoginAction.currentUserPwd = currentUserPass;
				}
			});
		}
	}
}
