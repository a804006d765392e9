package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * A form that stores its command and item state listeners, because lcdui offers no getters.
 * BackendAdapter clears both during an operation and sets them back afterwards.
 */
public class XForm extends Form implements XDisplayable
{

    private CommandListener commandListener = null;

    private ItemStateListener itemStateListener = null;

    /**
     * Creates a new instance of <code>Form</code> with the specified title.
     *
     * @param title the title of the Form
     */
    public XForm(String title) {
        super(title);
    }

    /**
     * Creates a new instance of <code>Form</code> with the specified title
     * and containing the specified items.
     *
     * @param title the title of the <code>Form</code>
     * @param items an array of <code>Item</code>s to be included,
     *              or <code>null</code> for no items
     * @throws NullPointerException if any of the items of the
     *   <code>items</code> array are <code>null</code>
     * @throws IllegalStateException if any of the items of the
     *   <code>items</code> array is already owned by some container
     */
    public XForm(String title, Item[] items) {
        super(title, items);
    }

    /**
     * {@inheritDoc}
     */
    public final synchronized void setCommandListener(final CommandListener l)
    {
        // The method is final, so subclasses cannot replace the listener without the stored field
        // being updated too.
        super.setCommandListener(l);

        this.commandListener = l;
    }

    /**
     * Java Event Thread guaranty for commandListener
     */
    public final synchronized CommandListener getCommandListener() {
        return commandListener;
    }

    /**
     * Sets the listener and remembers it so it can be queried.
     */
    public synchronized void setItemStateListener(ItemStateListener iListener) {
        // The listener is stored as well, so BackendAdapter can clear it and set it back later.
        super.setItemStateListener(iListener);
        itemStateListener = iListener;
    }

    /**
     * @return ItemStateListener
     */
    public synchronized ItemStateListener getItemStateListener() {
        return itemStateListener;
    }
}
