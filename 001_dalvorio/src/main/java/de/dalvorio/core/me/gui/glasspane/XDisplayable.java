package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * @see javax.microedition.lcdui.Displayable
 */
public interface XDisplayable {
    /**
     * Adds a command to this <code>Displayable</code>.
     * This method has no effect if <code>cmd</code> is <code>null</code>
     * or if <code>cmd</code> is already in this <code>Displayable</code>.
     * All commands are treated equally, and
     * it is up to the implementation to decide
     * what commands are most appropriately mapped to the
     * available user interface elements.
     * No assumptions can be made about
     * the types of commands that will map well to a given device.
     * The command types are only hints.
     * <p/>
     * <p>The implementation may have a limit on how
     * many commands may coexist in a single <code>Displayable</code>.
     * If the application attempts to add more commands, an arbitrary
     * set will be chosen that does not exceed the limit.</p>
     * <p/>
     * <P>If needed, the implementation will cause a visible change
     * in this <code>Displayable</code>'s peer to call attention
     * to the newly added command.</P>
     * <p/>
     * <P><STRONG>UI guideline: </STRONG>
     * Use <code>addCommand</code> to add the most important
     * commands for the screen to the user.
     * The implementation will map them as appropriate to the device
     * user interface.</p>
     *
     * @param cmd the command
     * @see javax.microedition.lcdui.Command
     * @see #removeCommand
     */
    public void addCommand(final Command cmd);

    /**
     * Sets a command listener for this <code>Displayable</code>,
     * replacing any previous <code>CommandListener</code>.
     * A <code>null</code> reference
     * is allowed and has the effect of removing any existing
     * listener.  There can be only one <code>CommandListener</code>
     * per <code>Displayable</code>.
     *
     * @param l the new listener, or null.
     */
    public void setCommandListener(final CommandListener l);

    /**
     * Removes a command from this <code>Displayable</code>.
     * Has no effect if <code>cmd</code> is <code>null</code>
     * or if
     * <code>cmd</code>
     * is not in this <code>Displayable</code>.
     * <p/>
     * <P>If <code>cmd</code> is the currently
     * active command, the implementation should change
     * the state of the implementation so that no command
     * is active.</p>
     *
     * @param cmd the command to be removed
     * @see #addCommand
     */
    public void removeCommand(final Command cmd);

    /**
     * Matches Displayable.isShown, so lcdui subclasses satisfy it by inheritance. XDisplay casts
     * implementations to Displayable, so they must extend it.
     */
    public boolean isShown();

    /**
     * Returns the listener last passed to setCommandListener, or null. lcdui has no such getter,
     * and BackendAdapter needs it to save and restore the listener.
     */
    public CommandListener getCommandListener();
}
