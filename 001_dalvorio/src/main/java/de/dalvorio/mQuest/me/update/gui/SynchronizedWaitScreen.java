/*
 * Wait screen that can carry a DisplaySynchronizer. setSynchronizerThread attaches it, any command
 * on the screen wakes it, and cleanUp detaches it again. ProgramUpdateDialog reads it through
 * getDisplaySynchronizer so its dialogs use the same synchronizer.
 */
package de.dalvorio.mQuest.me.update.gui;

import de.dalvorio.core.me.gui.DisplaySynchronizer;
import de.dalvorio.core.me.gui.SynchronizedDisplayable;
import de.dalvorio.core.me.gui.WaitScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Wait screen that wakes up its display synchronizer on any command.
 * 
 */
public class SynchronizedWaitScreen extends WaitScreen implements
		SynchronizedDisplayable
{
	/**
	 * Null until setSynchronizerThread runs and again after cleanUp, so callers of
	 * getDisplaySynchronizer must allow null.
	 */
	private DisplaySynchronizer synchronizerThread = null;
	
	public SynchronizedWaitScreen(String text, Image waitImage)
	{
		super(text, waitImage);
	}
	
	public SynchronizedWaitScreen(String text, Image waitImages, int imageCount, int imageDelay,
			boolean stopWhenHidden)
	{
		super(text, waitImages, imageCount, imageDelay, stopWhenHidden);
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.core.me.gui.SynchronizedDisplayable#cleanUp()
	 */
	public void cleanUp()
	{
		this.synchronizerThread = null;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.core.me.gui.SynchronizedDisplayable#setSynchronizerThread(de.dalvorio.core.me.gui.DisplaySynchronizer)
	 */
	public void setSynchronizerThread(DisplaySynchronizer synchronizerThread)
	{
		this.synchronizerThread = synchronizerThread;
	}
	
	public void commandAction(Command arg0, Displayable arg1) {
		// A command that arrives before a synchronizer is attached, or after cleanUp, is ignored.
		if(this.synchronizerThread != null)
			this.synchronizerThread.wakeUp();
	}
	
	public DisplaySynchronizer getDisplaySynchronizer()
	{
		return this.synchronizerThread;
	}
}
