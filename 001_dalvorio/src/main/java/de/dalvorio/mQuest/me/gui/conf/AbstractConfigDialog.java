/*
 * A base form for settings dialogs. The constructor adds the OK and cancel commands, and a clear
 * command if requested. It registers itself as the command listener, then calls init and loadData
 * in that order. show records the screen to return to and displays the form. Each command is
 * handled in its own started BackendAdapter. On OK, validate is run, then saveData, then either
 * customAction or a return to the earlier screen; a failed validation shows the returned
 * MessageForm instead.
 */
package de.dalvorio.mQuest.me.gui.conf;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class AbstractConfigDialog extends XForm implements CommandListener {
	Category cat=Category.getInstance(getClass().getName());
    protected Command okCommand = null;
    protected Command cancelCommand = null;
    private Command clearCommand = null;
    
    
    protected XDisplayable prevDisplayable = null;
    protected boolean customActionActive = false;
    protected boolean activateGuiAfterAction = true;
    
    
    public  AbstractConfigDialog(String title, boolean useDeleteAllCmd) {
        super(title);
        
        this.okCommand     = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"),     CmdPositions.OK, 1);
        this.cancelCommand = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, 2);
        // Clear shares the BACK slot with cancel but has the lower priority (3 against 2).
        this.clearCommand  = new Command(I18NTexts.getI18NText("CLEAR_COMMAND_LABEL"), CmdPositions.BACK, 3);
        
		addCommand(this.okCommand);
		addCommand(this.cancelCommand);
		if(useDeleteAllCmd) {
		    addCommand(this.clearCommand);
        }
		
        setCommandListener(this);
        
        // These run inside the superclass constructor, before a subclass's own field initializers.
        // A subclass field given an explicit initializer would be reset after init had set it.
        init();
        loadData();
	}
    
    
    /**
     * Hier soll die init Methode implementiert werden. 
     * Diese Methode wird nur EINMAL während des Konstruktor-Aufrufs aufgerufen.
     */
    protected abstract void init();
    
    protected abstract void loadData();
    protected abstract void saveData();
    protected abstract MessageForm validate();
    protected abstract void clear();
    
    protected abstract void customAction();
    
    
    /**
     * A null toDisplay makes the currently shown screen the return target. custAction selects
     * which path doOkAction takes after a successful save.
     */
    public void show(XDisplayable toDisplay, boolean custAction) {
    	this.customActionActive = custAction;
    	if (toDisplay != null) {
    		prevDisplayable = toDisplay;
    	} else {
    		prevDisplayable = XDisplay.getCurrent();
    	}
     	XDisplay.setCurrent(this);
    }
    
	public void commandAction(Command cmd, Displayable displayable) {
		// The final copy lets the anonymous BackendAdapter read the command. Commands are matched
		// by identity against the three instances created in the constructor.
		final Command command = cmd;
		new BackendAdapter() {
			public void run() {
			    if(command == cancelCommand) {
		            XDisplay.setCurrent(prevDisplayable);
		        } else if(command == okCommand) {
		            doOkAction(this);
		        } else if(command == clearCommand) {
		            clear();
		        }
		    }
	    }.start(); 
	}

	/**
	 * validate returns null when the input is valid and otherwise returns the form to show. Data
	 * is saved only after a null result. On the custom path the adapter is told whether to
	 * reactivate the GUI; the flag starts true and nothing here changes it.
	 */
	protected void doOkAction(BackendAdapter ba) {
		MessageForm alert = null;
		if ((alert = validate()) == null) {
			saveData();
		    if (customActionActive) {
		  	  customAction();
		  	  ba.activateGuiAfterAction(activateGuiAfterAction);
		    } else {
		  	  XDisplay.setCurrent(prevDisplayable);
		    }
		} else {
		    XDisplay.setCurrent(alert);
		}
	}

}
