/*
 * Callback through which questioning modules refresh the questioning GUI, exit the questioning, or
 * show a wait screen; it extends QuickClickInterface.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.QuickClickInterface;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;

public interface QningModuleCallbackInterface extends QuickClickInterface {
	
	public static final int REFRESH_GUI_FULL_TYPE = 1;
	public static final int REFRESH_GUI_TITLE_TYPE = 2;
	
	
	/**
	 * refreshType takes REFRESH_GUI_FULL_TYPE (1) for a full refresh or REFRESH_GUI_TITLE_TYPE (2)
	 * for the title only.
	 */
	public void refreshQnGui(int refreshType);
	public void exitQning(BackendAdapter targetPage, boolean exitProgram, String quitAlertTitle, String quitAlertMes, boolean reFetchQuestions);
	public void showWaitScreen(String title);
	
}
