package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table cell as a CXComboBox showing the item of the cell's key (or value). Each renderer
 * needs a model of its own, since drawing selects in it.
 */
public class ComboBoxTableCellRenderer extends CXComboBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public ComboBoxTableCellRenderer(CXComboBoxModel model) {
		setModel(model);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		getModel().setSelectedItem(value);
		return this;
	}
}
