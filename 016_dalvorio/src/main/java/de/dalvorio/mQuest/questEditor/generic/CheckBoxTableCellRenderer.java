/*
 * Renders a table cell as a centred check box. It uses the table's selection or normal colours, is
 * greyed out where the table forbids editing, and is ticked only for Boolean.TRUE.
 */
package de.dalvorio.mQuest.questEditor.generic;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Boolean table cell as a check box; any other value draws it unchecked.
 */
public class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public CheckBoxTableCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// A cell the table will not edit is drawn disabled, so it looks read-only.
		setEnabled(table.isCellEditable(row, column));
		setSelected(Boolean.TRUE.equals(value));
		return this;
	}
}
