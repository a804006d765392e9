/*
 * Draws the cells of a QuestioningResultTableModel table, choosing per cell among a text area, a
 * text field, a media cell, a multiple-media cell and a location cell, and grows each row's height
 * to fit multi-line content. The static helpers are also called by both cell editors, so edited
 * cells match displayed ones. The same component instances are reused for every cell, so each
 * render resets their text and colours. Colours alternate by row parity: blue and white normally,
 * green shades for editable cells, red shades for cells in deleted columns, and grey for model
 * column 0.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

public class ResultTableCellRenderer extends DefaultTableCellRenderer {

	private JTextArea rendererTextArea = new JTextArea();
	private JTextField rendererTextField = new JTextField();
	private MediaCell renderMediaFileCell = new MediaCell();
	private MultipleMediaCell renderMultipleMediaFileCell = new MultipleMediaCell();
	private LocationCell renderLocationCell = new LocationCell();

	/**
	 * Each pair holds the even-row colour (1) and the odd-row colour (2).
	 */
	private static Color COLOR1 = new Color(190, 220, 255);
	private static Color COLOR2 = Color.white;

	private static Color COLOR1_EDITFIELD = new Color(180, 245, 180);
	private static Color COLOR2_EDITFIELD = new Color(240, 255, 240);

	private static Color DEL_COLOR1 = new Color(255, 180, 180);
	private static Color DEL_COLOR2 = new Color(255, 240, 240);

	/**
	 * -1 means not yet captured; the first render stores the table's default row height as the
	 * one-line height.
	 */
	private int initialRowHeight = -1;

	public ResultTableCellRenderer() {

		rendererTextField.setBorder(noFocusBorder);
		initFontSize(rendererTextField);
		initFontSize(rendererTextArea);

	}

	public static void initFontSize(JTextComponent component) {
		Font font = component.getFont();
		// Fonts above 11 points are reduced to 11, keeping the name and style; smaller fonts stay
		// as they are.
		if (font.getSize() > 11) {
			component.setFont(new Font(font.getFontName(), font.getStyle(), 11));
		}

	}

	public static void renderRowColor(Component component, boolean editCell, int row, boolean isDeletedCol) {

		Color color1 = isDeletedCol ? DEL_COLOR1 : COLOR1;
		Color color2 = isDeletedCol ? DEL_COLOR2 : COLOR2;

		if (component != null) {
			// Even rows take colour 1 and odd rows colour 2, and the edit colours take precedence
			// over the deleted-column colours: row 4 in a deleted column, when edited, gets
			// COLOR1_EDITFIELD.
			if (row % 2 == 0) {
				if (editCell) {
					component.setBackground(COLOR1_EDITFIELD);
				} else {
					component.setBackground(color1);
				}
			} else {
				if (editCell) {
					component.setBackground(COLOR2_EDITFIELD);
				} else {
					component.setBackground(color2);
				}
			}
		}

	}

	public static void renderMediaFileCell(AbstractMediaCell mediaFileCell, boolean hasMediaFile, String value,
			int row, boolean isDeletedCol) {

		mediaFileCell.setText(value);
		renderRowColor(mediaFileCell, false, row, isDeletedCol);

		// Red text marks a cell whose media file is absent.
		if (!hasMediaFile) {
			mediaFileCell.setTextColor(Color.red);
		} else {
			mediaFileCell.setTextColor(Color.black);
		}
	}

	public static void renderLocationCell(LocationCell locationCell, Object value, int row, boolean isDeletedCol) {

		// The value must be a String or null, or the cast throws.
		locationCell.setText((String) value);
		renderRowColor(locationCell, false, row, isDeletedCol);
		locationCell.setTextColor(Color.black);
	}

	public static void renderTextComponent(JTextComponent textComponent, boolean isEditCell, Object value, int row,
			int column, boolean isDeletedCol) {
		textComponent.setText((String) value);
		// Callers pass the model column, so model column 0 stays grey whatever its row, edit or
		// deleted state.
		if (column == 0) {
			textComponent.setBackground(Color.lightGray);
			textComponent.setForeground(Color.black);
		} else {
			textComponent.setForeground(Color.black);

			renderRowColor(textComponent, isEditCell, row, isDeletedCol);
		}

	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		if (this.initialRowHeight == -1) {
			this.initialRowHeight = table.getRowHeight();
		}

		// Column 1 is drawn by the default renderer.
		if (column == 1) {

			Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			return tableCellRendererComponent;
		}

		QuestioningResultTableModel qTableModel = (QuestioningResultTableModel) table.getModel();
		int modelColumn = table.convertColumnIndexToModel(column);

		// The column > 0 guards keep model column 0 from being queried for its cell kind.
		boolean isMediaFileComponent = (modelColumn > 0) && (qTableModel.isMediaFileCell(row, modelColumn));
		boolean isMultiMediaFileComponent = (modelColumn > 0) && (qTableModel.isMultipleMediaFileCell(row, modelColumn));
		boolean isLocationComponent = (modelColumn > 0) && (qTableModel.isLocationCell(row, modelColumn));

		boolean isEditableComponent = false;
		boolean isDeletedCol = (modelColumn > 0) && (qTableModel.isDeletedColumnCell(row, modelColumn));

		int lineCount = 0;

		// Multiple-media is tested before single media, so a cell flagged as both is drawn as
		// multiple-media; lineCount stays 0 here, so such rows never grow.
		if (isMultiMediaFileComponent) {
			renderMediaFileCell(renderMultipleMediaFileCell, qTableModel.hasMultipleMediaFiles(row, modelColumn),
					(String) value, row, isDeletedCol);

		} else if (isMediaFileComponent) {
			renderMediaFileCell(renderMediaFileCell, qTableModel.hasMediaFile(row, modelColumn), (String) value, row,
					isDeletedCol);
			lineCount = renderMediaFileCell.getLineCount();

		} else if (isLocationComponent) {
			renderLocationCell(renderLocationCell, value, row, isDeletedCol);
			lineCount = renderLocationCell.getLineCount();

		} else {
			// Only plain text cells can be editable; they get the single-line text field.
			isEditableComponent = (modelColumn > 0) && (qTableModel.isCellEditable(row, modelColumn));
			if (isEditableComponent) {
				renderTextComponent(rendererTextField, true, value, row, modelColumn, isDeletedCol);
				lineCount = 1;
			} else {
				renderTextComponent(rendererTextArea, false, value, row, modelColumn, isDeletedCol);
				// The text area counts its lines from the text just set: "a\nb\nc" gives 3.
				lineCount = rendererTextArea.getLineCount();
			}
		}

		// Rows only grow, never shrink: with a one-line height of 16 and 3 lines, the row becomes
		// 48 unless it is already at least that tall. A lineCount of 0 never changes the height.
		if (this.initialRowHeight * lineCount > table.getRowHeight(row)) {
			table.setRowHeight(row, this.initialRowHeight * lineCount);
		}

		// isEditableComponent can only be true when no other kind matched, so checking it before
		// the location kind has no effect on the choice.
		if (isMultiMediaFileComponent) {
			return renderMultipleMediaFileCell;
		} else if (isMediaFileComponent) {
			return renderMediaFileCell;
		} else if (isEditableComponent) {
			return rendererTextField;
		} else if (isLocationComponent) {
			return renderLocationCell;
		}

		return rendererTextArea;
	}

}
