/*
 * Receives the login name and password once the user has entered them.
 */
package de.dalvorio.mQuest.questAdmin.actions;

public interface ILoginCallback {
	void loginDataEntered(String login, String password);
}
