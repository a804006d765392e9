/*
 * Base confirmation dialog whose changedPassword answer is false unless a subclass overrides it.
 */
package de.dalvorio.core.me.gui;

public abstract class AbstractPasswordErrorDialog extends SynchronizedForm {
    public AbstractPasswordErrorDialog(final java.lang.String title) {
        super(title);
    }

    public boolean changedPassword() {
        return false;
    }

}
