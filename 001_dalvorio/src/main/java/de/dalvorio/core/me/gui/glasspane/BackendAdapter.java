package de.dalvorio.core.me.gui.glasspane;

import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Backend operation.
 * <p> A <code>BackendAdapter</code> is a simple way to run backend
 * operations outside the GUI event thread. While the operation runs, the
 * command listener, the item state listener and the canvas events of the
 * current displayable are switched off, so the user cannot interact with it
 * until the operation is finished. After that, the user will get the
 * gui back.
 * <p/>
 * <p> Simply create an instance of a <code>BackendAdapter</code> and
 * override the abstract <code>run()</code> method.
 * Then call <code>start()</code>. After the operation in <code>run()</code>
 * has finished, the system back to it's original state.
 * <p/>
 * <p> <b>Note:</b> <code>start()</code> passes the operation to the single
 * "backend thread", which executes the queued operations one after another.
 * <p/>
 * <p> <b>Warning:</b> Do not lock on any GUI component operation, since this
 * will cause a dead lock!
 * </p> <p/>
 */
public abstract class BackendAdapter implements Runnable {
    static Category cat =
            Category.getInstance(BackendAdapter.class.getName());

    /**
     * This switch specifies, if the system should restore the listeners
     * of the GUI after the backend operation has been finished.
     * By default the system activates the GUI after the operation is finished.
     */
    private boolean activateGuiAfterAction = true;

    /**
     * Creates a new instance of cass <code>BackendAdapter</code>.
     * Instances of this class should be discarded immediately
     * after the operation is finished.
     */
    protected BackendAdapter() {
    }

    /**
     * Specifies, if the system should activate the GUI back again after the
     * backend operation was finished or not.
     * By default the system activates GUI after action is finished.
     *
     * @param activate whether the GUI is activated after the operation
     */
    public void activateGuiAfterAction(final boolean activate) {
        // With false, the displayable's listeners stay switched off after run, and the saved
        // listeners are dropped.
        activateGuiAfterAction = activate;
    }

    /**
     * Executes the backend operation.
     * Override this methode by implementing the desired behaviour.
     */
    public abstract void run();

    /**
     * Starts the operation.
     * During the operation, any commandlisteners are switched off.
     * After that, the system restores it.
     */
    public void start() {
        // The displayable is taken when start is called. Its listeners are restored even if run
        // has switched to another screen meanwhile.
        final XDisplayable displayable = XDisplay.getCurrent();
        CommandListener commandListener;

        if (displayable != null) {
            commandListener = displayable.getCommandListener();
        } else {
            commandListener = null;
        }

        if (commandListener != null) {
            // Cleared before the operation is queued, so further commands on this screen are
            // ignored until the operation has finished.
            displayable.setCommandListener(null);
        }

        final ItemStateListener itemStateListener;

        if ((displayable != null) && (displayable instanceof XForm)) {
            itemStateListener = ((XForm) displayable).getItemStateListener();
        } else {
            itemStateListener = null;
        }

        if (itemStateListener != null) {
            ((XForm) displayable).setItemStateListener(null);
        }

        final boolean setEventActivated;

        // Canvas key and pointer events are dropped, not queued, while the operation is pending or
        // running.
        if ((displayable != null) && (displayable instanceof XCanvas)) {
            setEventActivated = true;
            ((XCanvas) displayable).setEventActivated(false);
        } else {
            setEventActivated = false;
        }

        final Runnable todo = new Runnable() {
            public void run() {

                try {
                    // A Throwable from run is logged. The finally block still restores the GUI, so
                    // a failing operation does not leave the screen without listeners.
                    BackendAdapter.this.run();
                } catch (final Throwable ex) {
                    cat.error("run(): catch BackendAdapter.this.run()", ex);
                } finally {
                    if (activateGuiAfterAction) {
                        if (commandListener != null) {
                            displayable.setCommandListener(commandListener);
                        }

                        if (itemStateListener != null) {
                            ((XForm) displayable).setItemStateListener(itemStateListener);
                        }

                        if (setEventActivated) {
                            ((XCanvas) displayable).setEventActivated(true);
                        }
                    }
                }
            }
        };

        // Must come before setTodo, which uses the instance without a null check. This call
        // creates and starts the thread on first use.
        BackendThread.getInstance();
        BackendThread.setTodo(todo);
    }
}
