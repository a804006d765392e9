/*
 * Canvas base that can mute input and remembers its command listener. Each key and pointer
 * callback forwards to an abstract Delegate method only while eventsActivated is true.
 * BackendAdapter.start switches this off for the length of a backend job and back on afterwards,
 * so subclasses implement the Delegate methods rather than keyPressed and the like. The listener
 * is stored next to the platform call so getCommandListener can return it, because Canvas has no
 * such getter.
 */
package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * @see javax.microedition.lcdui.Canvas
 */
public abstract class XCanvas extends Canvas implements XDisplayable {
    /**
     * The command listener currently set, so it can be queried.
     */
    private CommandListener commandListener;

    /**
     * @uml.property name="eventsActivated"
     */
    private boolean eventsActivated;

    public XCanvas() {
        this.commandListener = null;
        // Events start enabled, so a new canvas reacts to input before any backend job runs.
        this.eventsActivated = true;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setCommandListener(final CommandListener l) {
        super.setCommandListener(l);

        commandListener = l;
    }

    /**
     * Java Event Thread guaranty for commandListener
     */
    public synchronized CommandListener getCommandListener() {
        return commandListener;
    }

    protected void keyPressed(final int keyCode) {
        // A muted event is dropped, not queued, so keys pressed during a backend job are lost.
        if (this.eventsActivated) {
            keyPressedDelegate(keyCode);
        }
    }

    protected void keyReleased(final int keyCode) {
        if (this.eventsActivated) {
            keyReleasedDelegate(keyCode);
        }
    }

    protected void keyRepeated(final int keyCode) {
        if (this.eventsActivated) {
            keyRepeatedDelegate(keyCode);
        }
    }

    protected void pointerDragged(final int x, final int y) {
        if (this.eventsActivated) {
            pointerDraggedDelegate(x, y);
        }
    }

    protected void pointerPressed(final int x, final int y) {
        if (this.eventsActivated) {
            pointerPressedDelegate(x, y);
        }
    }

    protected void pointerReleased(final int x, final int y) {
        if (this.eventsActivated) {
            pointerReleasedDelegate(x, y);
        }
    }

    protected abstract void keyPressedDelegate(final int keyCode);

    protected abstract void keyReleasedDelegate(final int keyCode);

    protected abstract void keyRepeatedDelegate(final int keyCode);

    protected abstract void pointerDraggedDelegate(final int x, final int y);

    protected abstract void pointerPressedDelegate(final int x, final int y);

    protected abstract void pointerReleasedDelegate(final int x, final int y);

    /**
     * @return
     * @uml.property name="eventsActivated"
     */
    public boolean isEventActivated() {
        return eventsActivated;
    }

    /**
     * @param eventActivated
     * @uml.property name="eventsActivated"
     */
    public void setEventActivated(final boolean eventActivated) {
        // Not synchronized. It is written by the caller of BackendAdapter.start and by the backend
        // thread, while the callbacks above read it on the event thread.
        this.eventsActivated = eventActivated;
    }
}
