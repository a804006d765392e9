/*
 * Turns an Enter keystroke in one text field into a quick-click action. When the watched field
 * reports a state change, a BackendAdapter job checks for a trailing newline, strips it and calls
 * the subclass's quickClick. Events from other items, or arriving when no field was given, are
 * ignored.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XTextField;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public abstract class TextFieldQuickClickAdapter
    implements ItemStateListener, QuickClickInterface
{

    private XTextField textField = null;

    public TextFieldQuickClickAdapter(final XTextField quickClickField)
    {
        this.textField = quickClickField;
    }

    public void itemStateChanged(Item item)
    {
        if (textField != null)
        {
            if (item == textField)
            {
                new BackendAdapter()
                {
                    public void run()
                    {
                        // Input without a trailing newline does nothing. For example, "abc\n" is
                        // set back to "abc" before quickClick runs.
                        if (textField.getString().endsWith("\n"))
                        {
                            String str = textField.getString();
                            str = str.substring(0, str.length() - 1);
                            textField.setString(str);
                            // Passes the running adapter so the subclass can call
                            // activateGuiAfterAction on it.
                            quickClick(this);
                        }
                    }
                }.start();
            }
        }
    }


    public abstract void quickClick(BackendAdapter b);
}
