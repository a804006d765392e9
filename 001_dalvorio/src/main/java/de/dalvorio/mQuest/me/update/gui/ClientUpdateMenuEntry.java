/*
 * Admin-password-protected start-screen entry that runs the program update. It keeps the refresh
 * listener handed to show. When the module is started, it builds an animated wait screen and a
 * ProgramUpdateDialog and begins the update check.
 */
package de.dalvorio.mQuest.me.update.gui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;

/**
 * Main menu entry used to trigger the update dialog and process.
 * 
 */
public class ClientUpdateMenuEntry extends AbstractStartScreenModule
{
	
	/**
	 * Set by show and null until then; startModule passes whatever it holds on to the dialog.
	 */
	private DataRefreshListener dataRefresh = null;

	public void show(XDisplayable prevDisplay, DataRefreshListener rl, QningStarter qningStarter)
	{
		dataRefresh = rl;
		super.show(prevDisplay, rl, qningStarter);
	}
	
	public void startModule(XDisplayable prevDisplay)
	{
		// 12 and 100 are the image count and image delay of the animation, and false is
		// stopWhenHidden.
		SynchronizedWaitScreen waitScreen = new SynchronizedWaitScreen(I18NTexts.getI18NText("UPDATE_CONNECTING"), ImagePool.getImage("/timer.png", true), 12, 100, false);
		ProgramUpdateDialog pud = new ProgramUpdateDialog(waitScreen, prevDisplay, dataRefresh);
		pud.doUpdate();
	}

	public String getModuleName()
	{
		return "Update";
	}
	
	public boolean isAdminPwProtected()
	{
		return true;
	}
	
	public boolean isActive() throws MQuestBusinessException
	{
		return false;
	}
}
