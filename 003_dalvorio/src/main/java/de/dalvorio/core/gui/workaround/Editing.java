package de.dalvorio.core.gui.workaround;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;

/**
 * Interface to express the contract of an editing component.
 *
 */
public interface Editing {

    /**
     * The container whose subtree counts as inside the editor; focus moving anywhere within it
     * keeps editing alive.
     */
    public Container getControllingAncestor();

    public Component getEditingComponent();

    public boolean isEditing();

    /**
     * Discards the edit; the default ending action calls this only when stopEditing returns false.
     */
    public void cancelEditing();

    /**
     * Returns false when the edit could not be committed.
     */
    public boolean stopEditing();

    /**
     * May return null, in which case the terminator's default stop-or-cancel action is used.
     */
    public Action getEditEndingAction();

}
