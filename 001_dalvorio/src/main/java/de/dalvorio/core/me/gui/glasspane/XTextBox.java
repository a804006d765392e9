package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

/**
 * @see javax.microedition.lcdui.TextBox
 */
public class XTextBox extends TextBox
    implements XDisplayable
{
    /**
     * Stored because lcdui has no getter for the command listener. It stays null until
     * setCommandListener is called.
     */
    private CommandListener commandListener;

    /**
     * Creates a new <code>TextBox</code> object with the specified
     * title, and with the specified string contents, maximum size (maximum
     * capacity in characters), and constraints.
     * If the value of <code>maxSize</code> is greater than the maximum
     * capacity that the implementation supports for this <code>TextBox</code>,
     * the maximum capacity will be set instead.  Any string set into the
     * resulting object must satisfy the specified constraints.
     *
     * @param title    the <code>TextBox</code>'s title
     * @param text     the initial contents, or <code>null</code> for empty
     * @param maxSize  the maximum size to allow
     * @param constraints See the <code>TextField</code> constraint
     * @throws IllegalArgumentException if <code>maxSize</code> is zero or less
     * @throws IllegalArgumentException if the value of <code>constraints</code> is invalid
     * @throws IllegalArgumentException if <code>text</code> violates the
     * <code>constraints</code> setting
     * @see #getMaxSize
     * @see #setMaxSize
     */
    public XTextBox(String title, String text, int maxSize, int constraints)
    {
        super(title, text, maxSize, constraints);
        this.commandListener = null;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setCommandListener(final CommandListener l)
    {
        // Updated under the same lock as the getter, so the getter returns the listener set last.
        super.setCommandListener(l);
        this.commandListener = l;
    }

    /**
     * Java Event Thread guaranty for commandListener
     */
    public synchronized CommandListener getCommandListener()
    {
        return commandListener;
    }
}
