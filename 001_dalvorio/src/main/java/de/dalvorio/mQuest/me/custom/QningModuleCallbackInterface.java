/*
 * Callback that lets modules act on the running questioning. Through it they can redraw the whole
 * GUI or only its title, exit the questioning with optional warning checks, a dialog and a saving
 * message, or show a wait screen. It also extends QuickClickInterface.
 */
package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.QuickClickInterface;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;

public interface QningModuleCallbackInterface extends QuickClickInterface
{
    final int REFRESH_GUI_FULL_TYPE = 1;
	final int REFRESH_GUI_TITLE_TYPE = 2;
    
	/**
	 * This method redraws the GUI.
	 * 
	 * @param redrawType
	 *            REFRESH_GUI_FULL_TYPE or REFRESH_GUI_TITLE_TYPE
	 */
	public void refreshQnGui(int redrawType);

    void exitQning(BackendAdapter ba, boolean checkWarnings, String dialogTitle, String dialogMessage, boolean showSavingMsg);

	void showWaitScreen(String message);

}
