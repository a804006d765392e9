package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Canvas with support for synchronization thread.
 *
 */
public abstract class SynchronizedCanvas extends XCanvas implements
		SynchronizedDisplayable {

   /**
    * may not public for only use in higher generation of sub-classes
    */
	protected  DisplaySynchronizer synchronizerThread = null;

	/**
	 * Constructs a new canvas
	 */
	protected SynchronizedCanvas() {
		super();
		// Registers itself, so every command on this canvas reaches commandAction.
		this.setCommandListener(this);
	}

	/**
	 * Delegates command to sync. thread.
	 *
	 * @param command the incoming command
	 * @param displayable the displayable the command came from
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Any command wakes the synchronizer. Without one the command is ignored.
		if( this.synchronizerThread != null ) {
			this.synchronizerThread.wakeUp();
		}
	}

	/**
	 * Here you can set a specific synchronizerthread.
	 *
	 * @param synchronizerThread thread to set
	 */
	public final void setSynchronizerThread(DisplaySynchronizer synchronizerThread) {
		this.synchronizerThread = synchronizerThread;
	}

	/**
	 * Breaks the link, so later commands wake nothing. DisplaySynchronizer.clean() calls this.
	 */
	public void cleanUp() {
		synchronizerThread = null;
	}
}
