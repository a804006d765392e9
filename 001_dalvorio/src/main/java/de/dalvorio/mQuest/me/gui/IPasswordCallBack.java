/*
 * Callback with one method for an accepted password and one for a rejected password.
 */
package de.dalvorio.mQuest.me.gui;

public interface IPasswordCallBack {
	public void pwOk();
	public void pwNotOk();
}
