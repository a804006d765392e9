/*
 * Holds UI role names; getAllUIRoles returns a new array containing only ACCOUNTING, not DISABLED.
 */
package de.dalvorio.mQuest.server.fassade;

public class UIRoles {
	public static final String ACCOUNTING = "ACCOUNTING";
	public static final String DISABLED = "DISABLED";

	public static String[] getAllUIRoles(){
		return new String[]{ACCOUNTING};
	}
	
	
}
