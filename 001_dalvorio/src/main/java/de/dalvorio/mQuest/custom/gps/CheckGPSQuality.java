/*
 * Shows a live GPS signal score as a start-screen module that anyone can open. startModule saves
 * the screen to return to and shows an empty form with an OK command. It then starts a QThread
 * that polls the native location call and replaces the form with a new reading every two seconds.
 * The same thread object listens for OK: commandAction puts the saved screen back and clears
 * getdata, so the loop ends after its current pass.
 */
package de.dalvorio.mQuest.custom.gps;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.pocketpc.JNIWM5Mediator;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CheckGPSQuality extends AbstractStartScreenModule
{
    private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.impl.TimeSyncModule");


    private XDisplayable previousDisplay;
    private XForm xform;

    private QThread t;
    /**
     * Written by commandAction on the UI side and read by the polling thread; volatile makes the
     * cleared value visible to the loop. It is also cleared when the sleep is interrupted.
     */
    private volatile boolean getdata = true;

    // set but never read
    private boolean showSipAfterSync = false;

    /* ==================================================================
     * 
     *  Overrides
     * 
     * ==================================================================
     */

    @Override
    public boolean isAdminPwProtected()
    {
        return false;
    }

    @Override
    public String getModuleName()
    {
        return "Check GPS Quality";
    }

    @Override
    public boolean isActive() throws MQuestBusinessException
    {
        return true;
    }

    @Override
    public void startModule(XDisplayable prevDisplay)
    {
        this.previousDisplay = prevDisplay;
        // Must be true before the new thread starts, or a loop stopped by an earlier OK would exit
        // at once on reopening.
        getdata = true;
        
        t = new QThread();
        
        xform = new XForm("GPS Quality");       
        Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);        
        xform.addCommand(okCommand);
        // The thread object is the listener, so OK on this first form stops the loop just as it
        // does on the later ones.
        xform.setCommandListener(t);

        XDisplay.setCurrent(xform);
        // The loop runs on its own thread.
        t.start();
    }


    class QThread extends Thread implements CommandListener
    {
        @Override
        public void run()
        {
            while(getdata)
            {
                Object[] data = JNIWM5Mediator.getLocation();
                if(data != null)
                {
                    GPSCoordinates coords = new GPSCoordinates(data);
                    xform = new XForm("GPS Quality");
                    Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
                    xform.addCommand(okCommand);
                    xform.setCommandListener(this);
                    // Fix quality plus a tenth per satellite. For example, fix 2 with 5 satellites
                    // gives 2.5. This is the same formula as GPSCoordinates.getQuality.
                    xform.append("Signalst\u00e4rke (0-3): " + (coords.getFixQuality() + coords.getSatelliteCount() * 0.1));
                    XDisplay.setCurrent(xform);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        getdata = false;
                    }
                    
                }
                else
                {
                    // A null reading shows a failure form and goes straight to the next poll
                    // without the two-second pause.
                    xform = new XForm("GPS Quality FAILED");
                    xform.append("failed! (Data == null)");            
                    Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
                    xform.addCommand(okCommand);
                    xform.setCommandListener(this);

                    XDisplay.setCurrent(xform);
                }
            }            
        }
        
        @Override
        public void commandAction(Command command, Displayable arg1)
        {
            // Which command fired is not checked, since each form carries only the OK command.
            XDisplay.setCurrent(previousDisplay);
            getdata = false;
        }
    }

    public void setShowSipAfterSync(boolean showSipAfterSync)
    {
        this.showSipAfterSync = showSipAfterSync;
    }    
}
