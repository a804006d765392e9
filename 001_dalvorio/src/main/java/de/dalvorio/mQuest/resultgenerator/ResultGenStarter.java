/*
 * Start-screen module that generates test results for the selected questioning. startModule shows
 * a ResultGenDialog, and when the dialog reports command 1, a worker behind a SplashScreenManager
 * wait screen runs MonkeyTestResultGenerator with the entered count and media choice. A success
 * message is prepared in advance and is replaced by an error message if generation throws. In both
 * cases rl is refreshed and the splash screen is dismissed.
 */
package de.dalvorio.mQuest.resultgenerator;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.mQuest.mQuestMobileCore.resultgenerator.MonkeyTestResultGenerator;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Generate Results Dialog
 * 
 */

public class ResultGenStarter extends AbstractStartScreenModule {

	/*
	 * Logger
	 */
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(ResultGenStarter.class.getName());

	@Override
	public boolean isAdminPwProtected() {
		return false;
	}

	@Override
	public String getModuleName() {
        return I18NTexts.getI18NText("GENERATE_RESULTS");
	}

	@Override
	public boolean isActive() throws MQuestBusinessException {
		return false;
	}

	@Override
	public void startModule(XDisplayable prevDisplay) {
		final String selectedQning = rl.getSelectedQning();
		// With no questioning selected, only an informational message is shown, and it returns to
		// prevDisplay.
		if(selectedQning == null){
			MessageForm.showMessageForm(I18NTexts.getI18NText("GENERATE_RESULTS_TITLE"),
								        I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"),
								        2, 
								        prevDisplay,
								        false); // isLogin
		}else{
			final ResultGenDialog rgd = new ResultGenDialog(I18NTexts.getI18NText("GENERATE_RESULTS_TITLE"), selectedQning);			
	        rgd.setCommandListener(new CommandListener() {				
	            public void commandAction(Command cmd, Displayable d)
	            {
	            	// Forwarding to the dialog first lets it record the chosen command before
	            	// getSelecetedCmd is read below.
	            	rgd.commandAction(cmd, d);	            	
	            	// The choice and the setup run inside a BackendAdapter, so this callback
	            	// returns right after start().
	            	new BackendAdapter()
	            	{	            		
	            		public void run()
	            		{
	            			if (rgd.getSelecetedCmd() == 1)
	            			{
	            				Image waitImage = null;
	            			    
	            			    // If the image cannot be loaded, waitImage stays null and the wait
	            			    // screen is built without an image instead of aborting.
	            			    try {
	            					waitImage = Image.createImage("/timer.png");
	            				} catch (IOException e) {
            				    
	            				}
            				  
	            				int imageCount = 12;
	            				int imageDelay = 1000;
            				  
	            				final WaitScreen waitScreen = new WaitScreen(
	            						I18NTexts.getI18NText("GENERATE_RESULTS"), 
	            						waitImage, 
	            						imageCount, 
	            						imageDelay, 
	            						true);
            				  
	            				// Built before the work starts and given to SplashScreenManager as
	            				// the closing message; the questioning name is appended to the
	            				// success text.
	            				final MessageForm successAlert = new MessageForm(I18NTexts.getI18NText("GENERATE_RESULTS_TITLE"),
	            						I18NTexts.getI18NText("GENERATE_RESULTS_SUCCESS_MSG") + selectedQning,
								        null,
								        prevDisplay,
								        false,
								        4);
            			
	            				SplashScreenManager.start(waitScreen, successAlert, prevDisplay, new Thread (new Runnable(){
        						
	            					public void run()
	            					{
	            						try {
	            							// The count is 0 when the dialog field did not parse,
	            							// and the generator is given the wait screen.
	            							new MonkeyTestResultGenerator(waitScreen, false).generateResults(selectedQning, rgd.getCount(), null, rgd.isHandleMedia());
        						
        								} catch (Exception e) {
        									logger.error("Error during generating result.", e);
        									// Replaces the prepared success message so the user
        									// sees the exception text instead.
        									SplashScreenManager.setEndMessage(new MessageForm(I18NTexts.getI18NText("GENERATE_RESULTS_TITLE"),
            											   							  e.getMessage(),
            											   							  null,
            											   							  prevDisplay,
            											   							  false,
            											   							  1));
            			
        								}finally{
            				
        									// Runs after both success and failure, so the data is
        									// refreshed and the splash screen is dismissed either
        									// way.
        									rl.refresh();
       				
        									finish();
        								
        									SplashScreenManager.dismiss();
        				            }
            				                               
	            					}
        			   
            					}));
            				} else {
								// Any other command returns straight to the previous display
								// without generating anything.
								XDisplay.setCurrent(prevDisplay);
							}        			
            			}            		
	            	}.start();	            	
	            }        
	        });
			
			XDisplay.setCurrent(rgd);
		}	    
	}

	private void finish() {
		logger.info("Generating result done.");
		
	}
	
}
