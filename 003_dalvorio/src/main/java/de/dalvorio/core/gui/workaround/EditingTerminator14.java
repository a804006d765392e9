/*
 * Closes an editor automatically when keyboard focus leaves it. startListening registers with the
 * current KeyboardFocusManager for focusOwner changes, and stopListening detaches it again. Each
 * change is checked against the Editing's controlling ancestor. If focus has moved outside that
 * component but is still within the same root window, the editor's own edit-ending action runs. If
 * the editor has none, a lazily created default action runs instead.
 */
package de.dalvorio.core.gui.workaround;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * A class to handle automatic terminating of an editor which listens for
 * focus changing events.
 *
 */
public class EditingTerminator14 implements PropertyChangeListener, EditingTerminator {

    /** {@link #startListening()}*/
    protected KeyboardFocusManager focusManager;

    protected Editing           editing;
    protected Action            defaultAction;

    public EditingTerminator14(Editing editing) {
        this.editing = editing;
    }

    public void startListening() {
        focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addPropertyChangeListener(getProperty(), this);
    }

    public void stopListening() {
        if (focusManager != null) {
	    focusManager.removePropertyChangeListener(getProperty(), this);
            focusManager = null;
        }
    }

    public String getProperty() {
        return "focusOwner";
    }

    /**
     * Does nothing while no edit is active. The new owner is read from the focus manager rather
     * than from the event, so startListening must have run first.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        if (!editing.isEditing())
            return;
        Component c = focusManager.getFocusOwner();
        if (!isInsideControllingAncestor(c) && shouldTerminate(c))
            doTerminate();
    }

    protected boolean isInsideControllingAncestor(Component focused) {
        if (focused == null)
            return false;
        Container controller = editing.getControllingAncestor();
        return (focused == controller) || SwingUtilities.isDescendingFrom(focused, controller);
    }

    /**
     * Focus moving into another window gives different roots, so the editor stays open while the
     * user works elsewhere.
     */
    protected boolean shouldTerminate(Component focused) {
        Component topLevel = SwingUtilities.getRoot(editing.getControllingAncestor());
        Component focusedTopLevel = SwingUtilities.getRoot(focused);
        return topLevel == focusedTopLevel;
    }

    protected void doTerminate() {
        Action finish = editing.getEditEndingAction();
        if (finish == null)
            finish = getDefaultEditEndingAction();
        finish.actionPerformed(createActionEvent());
    }

    protected Action getDefaultEditEndingAction() {
        // The default action is built on first use and then reused for later terminations.
        if (defaultAction == null)
            defaultAction = createDefaultEditEndingAction();
        return defaultAction;
    }

    /**
     * Ending actions receive a null event unless a subclass overrides this.
     */
    protected ActionEvent createActionEvent() {
        return null;
    }

    protected Action createDefaultEditEndingAction() {
        Action action = new AbstractAction () {
            public void actionPerformed(ActionEvent e) {
                // If stopEditing reports false, for example because the value is not accepted, the
                // edit is discarded instead of left open.
                if (!editing.stopEditing())
		    editing.cancelEditing();
            }
        };
        return action;
    }
}
