package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.log4midp.Category;

/**
 * The UISynchronizer is for the
 * syncronisation of no dispatch
 * events. It can block the thread
 * until the specific screen has finished.
 *
 */
public abstract class DisplaySynchronizer extends Thread {

	protected static Category cat = Category.getInstance("de.dalvorio.core.me.gui.DisplaySynchronizer");
	
	/**
	 * the screen which will be displayed
	 * after the showModal() has been called.
	 */
    protected SynchronizedDisplayable displayableToDisplay = null;

    /**
     * constructor
     * of the thread
     */
    protected DisplaySynchronizer(){
    	super();
    }

    /**
     * CTOR.
     *
     * @param displayableToDisplay is the screen which lets
     * you wake the thread. the screen will be displayed after
     * the showModal()
     */
    protected DisplaySynchronizer(SynchronizedDisplayable displayableToDisplay) {
        super();
        // Registers this thread at the screen so the screen's commandAction can call wakeUp().
        this.setDisplayable(displayableToDisplay);
    }

    /**
     * sets the screen to display and registers this thread at it
     *
     * @param newDisplayable is the screen which lets
     * you wake the thread later
     */
    protected final void setDisplayable(SynchronizedDisplayable newDisplayable) {
        // A null argument registers nothing and keeps the previous screen.
        if (newDisplayable != null) {
            newDisplayable.setSynchronizerThread(this);
            this.displayableToDisplay = newDisplayable;
        }
    }

    /**
     * the thread will be waked up
     */
    public final synchronized void wakeUp() {
        // Synchronized on this, like showModal(), so notify() wakes the thread blocked there.
        this.notify();
    }

    /**
     * the actual thread will block by waiting for signal from
     * the actual controller which signals you that does something.
     */
    protected final synchronized void showModal() {
        // setCurrent runs while this monitor is held, so a wakeUp() triggered from the new screen
        // has to wait until wait() releases the monitor. Because of that it cannot arrive before
        // the wait and be lost.
        XDisplay.setCurrent(displayableToDisplay);

        try {
            // Returns once wakeUp() has called notify(). An interrupt is logged and turned into an
            // IllegalStateException, so the caller never continues as if the screen had finished.
            this.wait();
        } catch (InterruptedException ex) {
            cat.error("showModal was interrupted", ex);
            throw new IllegalStateException();
        }
    }

    /**
     * the thread has to implement its run
     */
    public abstract void run();
    
    /**
     * the thread can be self-cleaner
     */
    public void clean() {
    	// The null check and the reset let clean() be called more than once.
    	if (displayableToDisplay != null) {
    		displayableToDisplay.cleanUp();
    		displayableToDisplay = null;
    	}    	
    }
    

}
