package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

/**
 * A list that stores its command listener, because lcdui offers no getter.
 * BackendAdapter clears it during an operation and sets it back afterwards.
 */
public class XList extends List implements XDisplayable
{
    private CommandListener commandListener = null;

    /**
     * Creates a new, empty <code>List</code>, specifying its title and the type of the list.
     *
     * @param title the screen's title
     * @param listType one of <code>IMPLICIT</code>, <code>EXCLUSIVE</code>, or <code>MULTIPLE</code>
     */
    public XList(String title, int listType) {
        super(title, listType);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setCommandListener(final CommandListener l)
    {
        super.setCommandListener(l);
        this.commandListener = l;
    }

    /**
     * Java Event Thread guaranty for commandListener
     */
    public synchronized CommandListener getCommandListener() {
        return commandListener;
    }
}
