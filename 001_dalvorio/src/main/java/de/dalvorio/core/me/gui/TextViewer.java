/*
 * Shows a title and text in a text box with a single Close command. show() remembers whatever was
 * on screen and makes this box current; Close switches back to that screen. The switch runs
 * through BackendAdapter, so the box's command listener is detached until it finishes.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XTextBox;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class TextViewer extends XTextBox
    implements CommandListener
{
    XDisplayable prevDisplayable;
    Command closeCommand = new Command("Close", CmdPositions.OK, 1);

    public TextViewer(String title, String text)
    {
        // Integer.MAX_VALUE as the maximum size lets the platform cap capacity at its own limit,
        // as the XTextBox constructor states.
        super(title, text, Integer.MAX_VALUE, 0);
        this.addCommand(closeCommand);
        this.setCommandListener(this);
    }

    public void show()
    {
        prevDisplayable = XDisplay.getCurrent();
        XDisplay.setCurrent(this);
    }

    public void commandAction(final Command c, Displayable s)
    {
        new BackendAdapter()
        {
            public void run()
            {
                if (c == closeCommand)
                {
                    XDisplay.setCurrent(prevDisplayable);
                }
            }
        }.start();
    }
}
