/*
 * Renders each list entry as a numbered step label and enables only the row of the current step,
 * so the other rows draw disabled.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class StepListCellRenderer extends DefaultListCellRenderer {

    /**
     * One-based number of the current step; the default -1 matches no row.
     */
    int actualStep = -1;

    public void setActualStep(int actualStep) {
        this.actualStep = actualStep;
    }

    public Component getListCellRendererComponent(JList list, Object
                                                  value, int index, boolean isSelected, boolean cellHasFocus) {
        // Rows are zero-based, so index 2 renders as "3. …" and is enabled only when actualStep is
        // 3.
        if (index + 1 == actualStep) {
            setEnabled(true);
        }
        else {
            setEnabled(false);
        }

        setOpaque(false);

        setText(String.valueOf(index + 1) + ". " + (String) value);
        return this;
    }

}
