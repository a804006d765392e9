/*
 * Opens the GPS device through the native mediator when the module is started, and reports the
 * outcome on a single form. startModule remembers the calling screen and shows "OK" when
 * openDevice returns true, or a failure text otherwise. It makes this object the form's command
 * listener, and pressing OK calls commandAction, which returns to that screen.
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

public class OpenGPSDevice extends AbstractStartScreenModule
        implements CommandListener
{
    private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.impl.OpenGPSDevice");

    /**
     * Set on each start; commandAction returns the user here.
     */
    private XDisplayable previousDisplay;
    private boolean showSipAfterSync = false;

    @Override
    public boolean isAdminPwProtected()
    {
        return false;
    }

    @Override
    public String getModuleName()
    {
        return "Open GPS Device";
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
        XForm xform;
        // Only a boolean comes back, so a false result shows a fixed text naming one possible
        // reason rather than the actual cause.
        if(JNIWM5Mediator.openDevice())
        {
            xform = new XForm("Open Device");
            xform.append("OK");
        }
        else
        {
            xform = new XForm("Open Device");
            xform.append("failed! (already opened?)");
        }
        Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
        xform.addCommand(okCommand);
        xform.setCommandListener(this);
        XDisplay.setCurrent(xform);
    }

    public void setShowSipAfterSync(boolean showSipAfterSync)
    {
        this.showSipAfterSync = showSipAfterSync;
    }

    /**
     * Every command goes back, since the form has only OK; the device stays as openDevice left it.
     */
    @Override
    public void commandAction(Command arg0, Displayable arg1)
    {
        XDisplay.setCurrent(previousDisplay);
    }
}
