package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * 
 * This class is used to create Forms which contain an image of the messageType,
 * a Text region where the message could be showed and two buttons for Answering the Information
 * ("Ok" and "Cancel" or "Yes" and "No").
 * 
 */
public class ConfirmationForm extends SynchronizedForm {
    private int messageType = -1;
    /** the last chosen Command */
    protected int selectedCmd = -1;

    /** possible Buttons in the Popup */
    public static final int OK_CMD = 1;
    public static final int CANCEL_CMD = 2;

    /** using YES_NO buttons */
    public static final int YES_NO = 101;
    /** using OK_CANCEL buttons */
    public static final int OK_CANCEL = 102;

    private boolean showSip = false; 
    
	/** Cancel Command */
    public Command CANCEL_COMMAND = 
        new Command(I18NTexts.getI18NText("NO_COMMAND_LABEL"), CmdPositions.BACK, 2);
    /** Ok Command */
    public Command OK_COMMAND =
        new Command(I18NTexts.getI18NText("YES_COMMAND_LABEL"), CmdPositions.OK, 1);

    /** Constructor */
    public ConfirmationForm(String title, String alertText, DisplaySynchronizer synchronizerThread, boolean showSipAfterAlert, int messageType, int optionType) {
        super(title);
        	
        this.messageType = messageType;
        this.showSip = showSipAfterAlert;
        Image image = ImagePool.getMessageImage(messageType);
        if (image != null) {
        	append(image);
        }
        append(alertText);
            
        this.synchronizerThread = synchronizerThread;
        
		// The input panel is hidden whenever the form is built, whatever showSipAfterAlert says.
		AbstractEnvAdaptorFactory.getInstance().showSip(false);

        setCommandListener(this);
        
        // The commands are swapped before addCommand, so the identity checks in commandAction
        // compare against the added instances. Any optionType other than OK_CANCEL keeps Yes/No.
        if (optionType == OK_CANCEL) {
        	CANCEL_COMMAND = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, 2);
            OK_COMMAND = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
        }
        //add Commands
        addCommand(OK_COMMAND);
        addCommand(CANCEL_COMMAND);
    }

    
    /** Called when Command Action begins */
    public void commandAction(final Command cmd, Displayable disp) {
        // selectedCmd is set before wakeUp, so a waiting thread reads the chosen command once it
        // resumes.
        new BackendAdapter() {
            public void run() {
                if(cmd == OK_COMMAND){
                	selectedCmd = OK_CMD;                  	
                } else if (cmd == CANCEL_COMMAND) {
                	selectedCmd = CANCEL_CMD;
                }

				// make display sync wakeup
				if (synchronizerThread != null) {
                	synchronizerThread.wakeUp();
                }

                return;            
            }
        }.start();
    }

    /** returns the last chosen command */
    public int getSelecetedCmd(){
        return selectedCmd;
    }

	/**
	 * Shows a confirmation form for the given message; OK runs okRunnable,
	 * cancel shows cancelDisp.
	 */
	public static void showConfirmForm(IMessage message, int optType, final XDisplayable cancelDisp, boolean showSip, final Runnable okRunnable) {
		// No synchronizer is passed and selectedCmd is not set. OK only runs okRunnable and leaves
		// the display as it is, while cancel switches to cancelDisp.
		XDisplay.setCurrent(new ConfirmationForm(message.getTitle(), message.getMessage(), null, showSip, message.getMessageType(), optType) {
			
	        // overloaded commandAction implementation of the specialized ConfirmationForm 
	        // to be able to handle Yes/No command actions
	        // by instantiation of the ConfirmationForm.
	        public void commandAction(final Command cmd, final Displayable dis) {        	
                new BackendAdapter() {
                    public void run() {                
		                if(cmd == OK_COMMAND){
		                    okRunnable.run();
		                } else if(cmd == CANCEL_COMMAND){
		                	XDisplay.setCurrent(cancelDisp);
		                }
                    }
                }.start(); 
	        }
		});
	}
}
