/*
 * Drives the update flow on screen. doUpdate asks an update delegate whether an update is already
 * loaded or available, and either reports the loaded update or asks the user to confirm a
 * download. Confirming leads into startUpdateProcess, which runs the download on a worker thread
 * behind the wait screen through SplashScreenManager and then asks whether to finish. The dialogs
 * share the wait screen's display synchronizer when it has one. downloadComplete is the only flag
 * the OK handler writes, and isDownloadComplete exposes it.
 */
package de.dalvorio.mQuest.me.update.gui;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.io.update.ProgrammupdateException;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.me.update.IClientUpdateBD;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Dialog/Class to control the update dialog shown and the update process.
 * 
 */
public class ProgramUpdateDialog
{
	private static final Category CAT = Category.getInstance(ProgramUpdateDialog.class.getName()); 
	
	/**
	 * May be null; each exitMQuest call below is guarded by a null check.
	 */
	private DataRefreshListener dataRefresh;
	private XDisplayable prevDisplay;
	private SynchronizedWaitScreen waitscreen;
	/**
	 * Taken from the wait screen in startUpdateProcess before the worker starts, so loadUpdate
	 * reports progress to that screen.
	 */
	private IProgressCallbackClient progress;
	/**
	 * Becomes true only after OK on the download-successful dialog, and only when a display
	 * synchronizer exists.
	 */
	private boolean downloadComplete = false;
	
	public ProgramUpdateDialog(SynchronizedWaitScreen sws, XDisplayable prevDisplay, DataRefreshListener rl)
	{
		this.waitscreen = sws;
		this.prevDisplay = prevDisplay;
		this.dataRefresh = rl;
	}
	
	public void doUpdate()
	{
		// An exception during the check is logged and no error dialog is shown.
		try {
			
		 	IClientUpdateBD clientUpdateBD = null;
		 	
		 	if(clientUpdateBD != null)
		 	{
		 		// An update file that is already downloaded takes priority: the user is told so
		 		// and no new download is offered.
		 		if(clientUpdateBD.isUpdateFileAvailable())
		 		{
		 			showUpdateMessage(I18NTexts.getI18NText("UPDATE_INFORMATION"), I18NTexts.getI18NText("UPDATE_ERROR_UPDATE_ALREADY_LOADED"), 4);
		 		}else{
		 			if(clientUpdateBD.isUpdateUrlAvaiable())
					{
		 				// OK starts the download with this dialog's wait screen and previous
		 				// display, BACK returns to the previous display, and any other command is
		 				// ignored.
		 				showUpdateConfirmationDialog(I18NTexts.getI18NText("UPDATE_INFORMATION"), I18NTexts.getI18NText("UPDATE_AVAILABLE"), 4, 102, new CommandListener()
						{
							public void commandAction(Command cmd, Displayable display)
							{
								if (cmd.getCommandType() == Command.OK)
								{
									startUpdateProcess(waitscreen, prevDisplay);
								} else if (cmd.getCommandType() == Command.BACK)
								{
									XDisplay.setCurrent(prevDisplay);
								}
							}
						});
					}
		 		}
		 	}else{
		 		CAT.info("Update functionality is not supported due to an incompatible environment!");
		 	}
		}catch(Exception ex)
		{
			CAT.error("startModule(..)",ex);
		}
	}

	/**
     * Shows a dialog with a given text message.
     * This dialog shows an OK - Button to return to the previous displayable.
     */
	public void showUpdateMessage(String title, String message, int type)
    {
        // Requires a non-null waitscreen because its synchronizer is read directly; the form
        // returns to prevDisplay.
        MessageForm mf = new MessageForm(title, message, waitscreen.getDisplaySynchronizer(), prevDisplay, false, type);
        XDisplay.setCurrent(mf);
    }
	
	/**
     * Shows a confirmation dialog with the given message.
     * 
     * @param title dialog title
     * @param message text shown in the dialog
     * @param type dialog type
     * @param options dialog options
     * @param cl used to react on the dialog
     */
    public void showUpdateConfirmationDialog(String title, String message, int type, int options, CommandListener cl)
    {
    	// A null wait screen gives a null synchronizer. No previous display is passed, so leaving
    	// the form is up to cl.
    	ConfirmationForm cf = new ConfirmationForm(title, message, waitscreen != null ? waitscreen.getDisplaySynchronizer() : null, false, type, options);
    	if(cl != null)
    		cf.setCommandListener(cl);
        
        XDisplay.setCurrent(cf);
    }
    
    /**
     * Shows an error dialog with the given error text.
     * 
     * @param title dialog title
     * @param message error text
     * @param type dialog type
     */
    private void showErrorDialog(String title, String message, int type)
    {
        MessageForm msg = new MessageForm(title, message, waitscreen != null ? waitscreen.getDisplaySynchronizer() : null, prevDisplay, false, type);
        XDisplay.setCurrent(msg);
    }
	
	public void startUpdateProcess(final SynchronizedWaitScreen waitScreen, final XDisplayable prevDisplay)
	{
		// Stored in the field so the anonymous worker can hand it to loadUpdate.
		progress = waitScreen;
		
		// SplashScreenManager gets the wait screen, the display to fall back to, and the worker
		// thread that performs the download.
		SplashScreenManager.start(waitScreen, prevDisplay, new Thread(new Runnable()
        {
			public void run()
			{
				IClientUpdateBD clientUpdateBD;
				try {
					clientUpdateBD = null;
					
					// Without a delegate, the same error dialog path is used as for a failed
					// download.
					if (clientUpdateBD == null) {
						throw new ProgrammupdateException(I18NTexts
								.getI18NText("UPDATE_ERROR"),
								"Update functionality not supported");
					}
					
					// The success dialog below is reached only if loadUpdate returns without
					// throwing ProgrammupdateException.
					clientUpdateBD.loadUpdate(progress);
					
					showUpdateConfirmationDialog(I18NTexts.getI18NText("UPDATE_INFORMATION"),I18NTexts.getI18NText("UPDATE_DOWNLOAD_SUCCESSFUL"), 4, 102, new CommandListener(){
						public void commandAction(Command cmd, Displayable display)
						{
							if (cmd.getCommandType() == Command.OK)
							{
								// With a synchronizer, it is woken and the flag is set before
								// exitMQuest. Without one, the previous display is restored first.
								if(waitScreen.getDisplaySynchronizer() != null)
								{
									waitScreen.getDisplaySynchronizer().wakeUp();
									downloadComplete = true;
									if(dataRefresh != null)
										dataRefresh.exitMQuest(1234);
								}else{
									XDisplay.setCurrent(prevDisplay);
									if(dataRefresh != null)
										dataRefresh.exitMQuest(1234);
								}
							} else if (cmd.getCommandType() == Command.BACK && prevDisplay != null)
							{
								XDisplay.setCurrent(prevDisplay);
							}
						}
					});
				}catch (ProgrammupdateException e)
				{
					// Shows the exception's own title and message, and the form returns to the
					// dialog's stored previous display.
					showErrorDialog(e.getTitle(), e.getMessage(), 1);
				}			
			}			
        	
        }));
	}
	
	/**
	 * @return the downloadComplete
	 */
	public boolean isDownloadComplete()
	{
		return downloadComplete;
	}

	/**
	 * Starts the process, then replaces the stored refresh listener that the success dialog's OK
	 * handler uses.
	 */
	public void startUpdateProcess(final SynchronizedWaitScreen waitScreen, final XDisplayable prevDisplay, final DataRefreshListener dataRefresh)
	{
		this.startUpdateProcess(waitScreen, prevDisplay);
		this.dataRefresh = dataRefresh;
	}
}
