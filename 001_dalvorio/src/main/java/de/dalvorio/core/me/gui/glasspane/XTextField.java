package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.TextField;

/**
 * @see javax.microedition.lcdui.TextField
 */
public class XTextField extends TextField {
    /**
     * Creates a new <code>TextField</code> object with the given
     * <code>label</code>, initial contents, size, and input constraints.
     * If the value of <code>maxSize</code> is greater than the implementation
     * limit, the limit will be set instead.
     *
     * @param label       item label
     * @param text        the initial contents, or <code>null</code> for empty
     * @param maxSize     the maximum size to allow
     * @param constraints the constraints mask for this text field
     * @throws IllegalArgumentException if <code>maxSize</code> is zero or less
     * @throws IllegalArgumentException if the value of <code>constraints</code> is invalid
     * @throws IllegalArgumentException if <code>text</code> violates
     *                              the constraints.
     */
    public XTextField(final String label, final String text, int maxSize, final int constraints) {
        // Adds no behaviour to TextField. The type lets code such as TextFieldQuickClickAdapter
        // require this field class.
        super(label, text, maxSize, constraints);
    }
}
