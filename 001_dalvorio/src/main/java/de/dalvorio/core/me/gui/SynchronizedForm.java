package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XForm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Form with support for synchronization thread.
 *
 */
public class SynchronizedForm extends XForm implements SynchronizedDisplayable {

   /**
    * Synchronisationsthread
    */
	protected DisplaySynchronizer synchronizerThread = null;

	/**
	 * Constructs a new form
	 *
	 * @param title  form title
	 */
	public SynchronizedForm(String title) {
		super(title);
		// Registers itself, so every command on this form reaches commandAction.
		this.setCommandListener(this);
	}

	/**
	 * Delegates command to sync. thread.
	 *
	 * @param c incoming command
	 * @param d the displayable the command came from
	 */
	public void commandAction(Command c, Displayable d) {
		// Any command wakes the synchronizer. Without one it is ignored.
		if( this.synchronizerThread != null ) {
			this.synchronizerThread.wakeUp();
		}
	}

	/**
	 * Sets a specific SynchroniserThread
	 *
	 * @param synchronizerThread thread to set
	 */
	public final void setSynchronizerThread(DisplaySynchronizer synchronizerThread) {
		this.synchronizerThread = synchronizerThread;
	}

	/**
	 * Breaks the link to the synchronizer, so later commands wake nothing.
	 */
	public void cleanUp(){
		synchronizerThread = null;
	}
}
