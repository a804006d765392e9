/*
 * Shows the current GPS position as a start-screen module, refreshed every two seconds.
 * startModule saves the screen to return to, resets getdata and enters QThread's run loop. Each
 * pass polls the native location call, builds a fresh form for the reading, and pauses. An
 * all-zero reading shows a waiting message and a null reading a failure message. Every form
 * carries OK, whose handler restores the saved screen and clears getdata so the loop ends after
 * its current pass.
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
import javax.microedition.lcdui.Gauge;

public class LocationModule extends AbstractStartScreenModule
{
    private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.impl.LocationModule");


    private XDisplayable previousDisplay;
    private XForm xform;

    private QThread t;
    /**
     * Loop flag shared between run and commandAction; startModule resets it so the module can be
     * reopened after an earlier stop.
     */
    private boolean getdata = true;

    @Override
    public boolean isAdminPwProtected()
    {
        return false;
    }

    @Override
    public String getModuleName()
    {
        return "Get GPS Location";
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
        getdata = true;

        t = new QThread();
        t.run();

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
                    // Both zero matches the all-zero fallback GPSCoordinates uses on a bad array,
                    // as well as a real reading at zero latitude with no satellites.
                    if(coords.getSatelliteCount() == 0 && coords.getLatitude() == 0)
                    {
                        xform = new XForm("No GPS Connection");
                        xform.append("Waiting for GPS Connection...");
                    }
                    else
                    {
                        xform = new XForm("Location");
                        xform.append("Latitude: " + coords.getLatitude());
                        xform.append("Longitude: " + coords.getLongitude());
                        xform.append("Altitude: " + coords.getAltitude());
                        xform.append("Speed: " + coords.getSpeed());
                        xform.append("Satellits: " + coords.getSatelliteCount());
                        xform.append("Fix Quality: " + coords.getFixQuality());
                        // Fix quality plus a tenth per satellite; for example, 2 with 6 satellites
                        // gives 2.6.
                        xform.append("Quality: " + coords.getQuality());
                        
                        // A non-interactive gauge ranging from 0 to 49; a lower dilution of
                        // precision fills more of the bar.
                        Gauge gauge = new Gauge("Position dilution of precision", false, 49, 0);
                        // The int cast applies to the whole conditional. DOP 2.7 gives 50 - 2 =
                        // 48, DOP 1.0 gives 49, and any DOP below 1, including the zero fallback,
                        // gives 0.
                        gauge.setValue(50 - (int)(coords.getDOP() < 1 ? 50 : coords.getDOP()));
                        xform.append(gauge);
                    }
                    // Added to the form from either branch, so OK always reaches commandAction.
                    Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
                    xform.addCommand(okCommand);
                    xform.setCommandListener(this);
                    XDisplay.setCurrent(xform);
                }
                else
                {
                    xform = new XForm("Location");
                    xform.append("failed! (Data == null)");
                    Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
                    xform.addCommand(okCommand);
                    xform.setCommandListener(this);
                    XDisplay.setCurrent(xform);
                }
                // The pause follows both branches, so null readings are also retried every two
                // seconds; an interrupt ends the loop instead.
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    getdata = false;
                }

            }
        }

        @Override
        public void commandAction(Command command, Displayable arg1)
        {
            // Any command leaves the module; the loop stops at its next check of the cleared flag.
            XDisplay.setCurrent(previousDisplay);
            getdata = false;
        }
    }
}
