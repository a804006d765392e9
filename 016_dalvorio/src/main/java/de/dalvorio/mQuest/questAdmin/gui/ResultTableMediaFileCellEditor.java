/*
 * Edits location, multiple-media and single-media cells, and falls back to a text area for any
 * other cell. The media cells are built with the file starter and send their action events here,
 * and actionPerformed ends the edit. Kinds are tested in the order location, multiple-media,
 * single-media, so a cell matching several gets the first. getCellEditorValue always reads the
 * single media cell, whose text is set from the cell value each time editing starts, whatever
 * component is shown.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.questCore.MQuestFileStarter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Category;

public class ResultTableMediaFileCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor {

	private static Category cat = Category.getInstance(ResultTableMediaFileCellEditor.class.getName());

	/**
	 * The constructor replaces both media cells with ones built with the file starter; the
	 * location cell keeps its no-argument instance and gets no action listener.
	 */
	private MediaCell editMediaCell = new MediaCell();
	private MultipleMediaCell editMultipleMediaCell = new MultipleMediaCell();
	private LocationCell editLocationCell = new LocationCell();
	private JTextArea editTextArea = new JTextArea();

	public ResultTableMediaFileCellEditor(MQuestFileStarter fileStarter) {
		this.editMediaCell = new MediaCell(fileStarter);
		this.editMediaCell.addActionListener(this);

		this.editMultipleMediaCell = new MultipleMediaCell(fileStarter);
		this.editMultipleMediaCell.addActionListener(this);

		ResultTableCellRenderer.initFontSize(this.editTextArea);
	}

	/**
	 * These take the model column; the column > 0 test keeps model column 0 out of the kind
	 * queries.
	 */
	private boolean isMediaFileCell(QuestioningResultTableModel model, int row, int column) {
		return (column > 0) && (model.isMediaFileCell(row, column));
	}

	private boolean isMultiMediaFilesCell(QuestioningResultTableModel model, int row, int column) {
		return (column > 0) && (model.isMultipleMediaFileCell(row, column));
	}

	private boolean isLocationCell(QuestioningResultTableModel model, int row, int column) {
		return (column > 0) && (model.isLocationCell(row, column));
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		int modelColumn = table.convertColumnIndexToModel(column);
		QuestioningResultTableModel qTableModel = (QuestioningResultTableModel) table.getModel();

		String text = (value == null) ? "" : value.toString();

		// Set before branching so that getCellEditorValue, which reads only this cell, has the
		// current cell's text even when another component is returned.
		this.editMediaCell.setText(text);

		if (isLocationCell(qTableModel, row, modelColumn)) {
			ResultTableCellRenderer.renderLocationCell(this.editLocationCell, text, row, qTableModel
					.isDeletedColumnCell(row, modelColumn));
			return this.editLocationCell;
		}

		if (isMultiMediaFilesCell(qTableModel, row, modelColumn)) {
			ResultTableCellRenderer.renderMediaFileCell(this.editMultipleMediaCell, qTableModel.hasMultipleMediaFiles(
					row, modelColumn), text, row, qTableModel.isDeletedColumnCell(row, modelColumn));

			return this.editMultipleMediaCell;
		}

		if (isMediaFileCell(qTableModel, row, modelColumn)) {
			ResultTableCellRenderer.renderMediaFileCell(this.editMediaCell, qTableModel.hasMediaFile(row, modelColumn),
					text, row, qTableModel.isDeletedColumnCell(row, modelColumn));

			return this.editMediaCell;
		}

		// The false edit flag styles the text area like a non-editable rendered cell, not with the
		// green edit colours.
		ResultTableCellRenderer.renderTextComponent(this.editTextArea, false, text, row, modelColumn, qTableModel
				.isDeletedColumnCell(row, modelColumn));
		return this.editTextArea;
	}

	public Object getCellEditorValue() {
		return this.editMediaCell.getText();
	}

	/**
	 * Called by the media cells of this editor; stops editing.
	 */
	public void actionPerformed(ActionEvent e) {

		// Listeners, normally the table, are told editing has stopped and then read
		// getCellEditorValue.
		fireEditingStopped();
	}

}
