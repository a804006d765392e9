package de.dalvorio.core.gui.wizard;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the list of steps.
 *
 * 
 */
class StepListCellRenderer extends DefaultListCellRenderer {

    // holds the currently actual step
    int actualStep = -1;

    /**
     * Sets the actual step.
     *
     * @param aSetpNumber the actual step
     */
    public void setActualStep(int aSetpNumber) {
        // Step numbers start at 1; the initial -1 matches no row, so every row is shown disabled.
        actualStep = aSetpNumber;
    }

    /**
     * Implemented for DefaultListCellRenderer.
     *
     * @param list  the list
     * @param value the value to render
     * @param index the index
     * @param isSelected whether the cell is selected (ignored)
     * @param cellHasFocus whether the cell has focus (ignored)
     * @return the JLabel with rendered data
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // only the actual step is shown enabled
        if ((index+1) == actualStep) {
            // List indices start at 0, so row index plus 1 is compared with the step number.
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        // Not opaque, so the panel background shows through and no selection highlight is painted;
        // the text is built by casting the value, which must therefore be a String.
        setOpaque(false);
        // add step prefix for this part
        setText(String.valueOf(index+1) + ". " + (String) value);

        // The same renderer instance is returned for every row.
        return this;
    }
}
