package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Facade to Microedition's Display.
 *
 */
public abstract class XDisplay {

    /**
     * Reference to "real" Midlet Microedition Display singleton.
     */
    private static Display display = null;

    /**
     * Sets the reference to the display instance.
     *
     * @param display The display instance in JavaME.
     */
    public static synchronized void setDisplay(final Display display) {
        // Must be called before any other method here. Until then every method throws
        // IllegalStateException.
        XDisplay.display = display;
    }

    /**
     * Arranges for a runnable to be executed at some time in the future.
     *
     * @param r the runnable whose run() method will be called
     * @throws IllegalStateException if no Display instance has been set.
     */
    public static synchronized void callSerially(final Runnable r) {
        if (display != null) {
            // r runs later on the event thread, after pending events have been processed.
            display.callSerially(r);
        } else {
            throw new IllegalStateException(
                    "Display cannot be null. Must be set before.");
        }
    }

    /**
     * Gets the currently set displayable meaning the graphical user
     * interface.
     *
     * @return the displayable currently set
     */
    public static synchronized XDisplayable getCurrent() {
        if (display != null) {
            // The current displayable must implement XDisplayable, or this throws
            // ClassCastException. When nothing is shown, null is returned.
            return (XDisplayable) display.getCurrent();
        } else {
            throw new IllegalStateException(
                    "Display cannot be null. Must be set before.");
        }
    }

    /**
     * Sets display to the displayable specified.
     *
     * @param nextDisplayable Gui component to show next.
     * @throws IllegalStateException if no Display instance has been set.
     */
    public static synchronized void setCurrent(final XDisplayable nextDisplayable) {
        if (display != null) {
            // The argument must be a Displayable subclass for this cast to succeed.
            display.setCurrent((Displayable) nextDisplayable);
        } else {
            throw new IllegalStateException(
                    "Display cannot be null. Must be set before.");
        }
    }
}
