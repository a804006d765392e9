package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;

import javax.microedition.lcdui.CommandListener;

/**
 * SynchronizedDisplayable defines the functionality to be able
 * to woke up the synchronizer so it can work there on all
 * screens or forms.
 *
 */
public interface SynchronizedDisplayable extends XDisplayable, CommandListener {

    /**
     * DisplaySynchronizer.setDisplayable calls this. Implementers wake that thread from
     * commandAction.
     */
    public void setSynchronizerThread(DisplaySynchronizer synchronizerThread);

    public void cleanUp();
}
