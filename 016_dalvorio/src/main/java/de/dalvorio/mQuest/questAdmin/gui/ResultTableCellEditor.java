/*
 * Edits table cells with one reused text field, styled through the renderer's static helpers so
 * that an edited cell looks like a rendered editable cell. Each call to
 * getTableCellEditorComponent records the row, the view column and the starting text. Callers can
 * compare that text with getCellEditorValue, which returns the field's current text.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ResultTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private CXTextField editTextField = new CXTextField();

	private String previousValue;

	private int editedRow;

	private int editedCol;

	public ResultTableCellEditor() {

		// getMargin returns an Insets that is changed and then set back, dropping only the
		// vertical padding and keeping the left and right margins.
		Insets insets = editTextField.getMargin();
		insets.top = 0;
		insets.bottom = 0;
		editTextField.setMargin(insets);
		ResultTableCellRenderer.initFontSize(editTextField);

	}

	public void addKeyListener(KeyListener l) {
		editTextField.addKeyListener(l);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int modelColumn = table.convertColumnIndexToModel(column);
		QuestioningResultTableModel qTableModel = (QuestioningResultTableModel) table.getModel();
		// A null cell becomes "", so previousValue is never null once editing has started.
		String text = (value == null) ? "" : value.toString();

		ResultTableCellRenderer.renderTextComponent(editTextField, true, text, row, modelColumn, qTableModel
				.isDeletedColumnCell(row, modelColumn));

		editedRow = row;
		// This is the view column index, unlike the model column used for styling above.
		editedCol = column;
		previousValue = text;
		return editTextField;
	}

	public Object getCellEditorValue() {
		return editTextField.getText();
	}

	public void setMaxLength(int maxLength) {
		// Each call installs a fresh metadata object, so only the last max length set applies.
		CXComponentMetaData metaData = new CXComponentMetaData();
		metaData.setMaxLength(maxLength);
		editTextField.setMetaData(metaData);
	}

	public String getPreviousValue() {
		return previousValue;
	}

	public int getEditedRow() {
		return editedRow;
	}

	public int getEditedCol() {
		return editedCol;
	}
}
