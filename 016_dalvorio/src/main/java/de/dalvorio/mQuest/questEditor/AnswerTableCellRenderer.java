package de.dalvorio.mQuest.questEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the answer table's media file cell as the AnswerTableCellEditor shows it: the file name
 * with its add, delete and play buttons.
 */
public class AnswerTableCellRenderer implements TableCellRenderer {

	private AnswerMediaFileCell mediaFileCell = new AnswerMediaFileCell();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (isSelected) {
			mediaFileCell.setSelected(table.getSelectionForeground(), table.getSelectionBackground());
		} else {
			mediaFileCell.setNotSelected(table.getBackground());
		}
		mediaFileCell.setMediaFilename((String) value);
		return mediaFileCell;
	}
}
