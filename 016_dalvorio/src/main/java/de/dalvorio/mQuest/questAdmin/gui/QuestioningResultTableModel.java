/*
 * Adapts an IResultTableData to a Swing table model with two extra columns before the result data.
 * Column 0 shows a 1-based row number and column 1 shows the row's ignore flag. Every other view
 * column col reads data column col - 2, both for cell values and for the header's per-column
 * metadata. Editability combines several conditions: the ignore column, media and location cells,
 * columns the header marks editable, and, while the repository's edit mode is on, selected
 * question types. Media presence checks compare cell values against the list passed to
 * setMediaFileList, and edited text is converted to an object matching the column's SQL type.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.questCore.QuestAppRepository;

import java.sql.Types;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for questioning result table (surveys).
 *
 */

public class QuestioningResultTableModel extends DefaultTableModel
{
    private static final long serialVersionUID = 1L;
    /**
     * Supplies cell values, the row count and ignore flags; getColumnName and getColumnCount check
     * it for null before reading the header through it.
     */
    private IResultTableData model;
    /**
     * Header taken from the model once, at construction; the cell-type checks below read it
     * directly.
     */
    private IResultTableHeader tableHeader;
    /**
     * File names treated as available by hasMediaFile and hasMultipleMediaFiles; while it is null,
     * both return false.
     */
    private List<String> mediaFileList;

    /**
     * Number of additional columns which are inserted in result JTable.
     */
    public static final int RESULT_DATA_COLUMN_OFFSET = 2;
    /**
     * View column showing the row number plus one, so row 0 displays "1".
     */
    public static final int RESULT_INDEX_COLUMN_IDX = 0;
    public static final int RESULT_IGNORE_COLUMN_IDX = 1;
    public static final String IGNORE_DATASET_COLUMN_NAME = "ignore";

    /**
     * Constructor.
     *
     * @param model
     *            Model which holds column headers and data.
     */
    public QuestioningResultTableModel(IResultTableData model)
    {
	// A null model throws NullPointerException here when getResultTableHeader is called.
	tableHeader = model.getResultTableHeader();
	this.model = model;
    }

    public void setMediaFileList(List<String> mediaFileList)
    {
	this.mediaFileList = mediaFileList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int row, int col)
    {
	// Data columns sit after the ignore column, so view column 5 reads data column 3; a missing
	// variant shows as an empty string.
	if (col > RESULT_IGNORE_COLUMN_IDX) {
	    ResultVariant variant = model.getVariantAt(row, col - RESULT_DATA_COLUMN_OFFSET);

	    if (null != variant) {
		return variant.getStringValue();

	    }
            return "";
	} else if (col == RESULT_IGNORE_COLUMN_IDX) {
            // Returned as a Boolean, matching the Boolean class that getColumnClass reports for
            // this column.
            return model.isResultRowIgnored(row);
	} else {
	    // Retrieve row index
	    return String.valueOf(row + 1);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int col)
    {
	if (col > RESULT_IGNORE_COLUMN_IDX) {

	    if (null != model) {

		// Bounds check on the shifted index: with three header columns, view column 5 maps to
		// index 3 and gets an empty name.
		if (model.getResultTableHeader().getColumnCount() > col - RESULT_DATA_COLUMN_OFFSET) {
		    return model.getResultTableHeader().getColumnName(col - RESULT_DATA_COLUMN_OFFSET);
		} else {
                    return "";
		}
	    } else {
                return "";
	    }
	} else if (col == RESULT_IGNORE_COLUMN_IDX) {
            return IGNORE_DATASET_COLUMN_NAME;
	} else {
	    return "#";
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
	// The two additional columns are the index and the ignore flag
	return model == null ? RESULT_DATA_COLUMN_OFFSET : model.getResultTableHeader().getColumnCount() + 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
	return model == null ? 0 : model.getRowCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
	// Any single condition makes the cell editable; the question-type test only counts while
	// QuestAppRepository reports edit mode enabled.
	return column == RESULT_IGNORE_COLUMN_IDX || isMediaFileCell(row, column)
		|| tableHeader.isEditableColumn(column - RESULT_DATA_COLUMN_OFFSET) || isLocationCell(row, column)
		|| (QuestAppRepository.isEditModeEnabled() && isEditableCellQuestionType(column));
    }

    /**
     * True when the shifted column's question type equals one of the fixed codes below, or the
     * header marks it as an interviewer or global variable column.
     */
    public boolean isEditableCellQuestionType(int col)
    {
	return isUITCell(col) || isUINCell(col) || isDragAndDropCell(col) || isMCMSCell(col) || isMCSSCell(col)
		|| isRANKCell(col) || isInterviewerCell(col) || isGlobalVariable(col);
    }

    private boolean isGlobalVariable(int col)
    {
	return tableHeader.isGlobalVarColumn(col - RESULT_DATA_COLUMN_OFFSET);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
	// Only tells listeners that the cell changed; this model does not store aValue, and getValueAt
	// keeps reading from the result data.
	fireTableCellUpdated(row, column);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getColumnClass(int col)
    {
	// Reporting Boolean lets a JTable with default renderers draw the ignore flag as a check box.
	if (col == RESULT_IGNORE_COLUMN_IDX) {
	    return Boolean.class;
	} else {
	    return String.class;
	}
    }

    public boolean isLocationCell(int row, int col)
    {
	// A location cell holds a non-empty media-column value that MediaType does not recognise and
	// that starts with "$".
	if (tableHeader.isMediaFileColumn(col - RESULT_DATA_COLUMN_OFFSET)) {
	    String cellValue = (String) getValueAt(row, col);
	    return (cellValue != null) && !"".equals(cellValue) && !MediaType.isMediaType(cellValue)
		    && cellValue.startsWith("$");
	}
	return false;
    }

    private boolean isInterviewerCell(int col)
    {
	return tableHeader.isInterviewerColumn(col - RESULT_DATA_COLUMN_OFFSET);
    }

    private boolean isUITCell(int col)
    {
	// Each of these checks compares the header's question type code for the shifted column against
	// one fixed code.
	return tableHeader.getQuestionType(col - RESULT_DATA_COLUMN_OFFSET) == 3;
    }

    private boolean isUINCell(int col)
    {
	return tableHeader.getQuestionType(col - RESULT_DATA_COLUMN_OFFSET) == 4;
    }

    private boolean isMCMSCell(int col)
    {
	return tableHeader.getQuestionType(col - RESULT_DATA_COLUMN_OFFSET) == 2;
    }

    private boolean isMCSSCell(int col)
    {
	return tableHeader.getQuestionType(col - RESULT_DATA_COLUMN_OFFSET) == 1;
    }

    private boolean isRANKCell(int col)
    {
	return tableHeader.getQuestionType(col - RESULT_DATA_COLUMN_OFFSET) == 7;
    }

    private boolean isDragAndDropCell(int col)
    {
	return tableHeader.getQuestionType(col - RESULT_DATA_COLUMN_OFFSET) == 11;
    }

    public boolean isMediaFileCell(int row, int col)
    {
	if (tableHeader.isMediaFileColumn(col - RESULT_DATA_COLUMN_OFFSET)) {
            String cellValue = (String) getValueAt(row, col);
            // A media-column value counts as a media cell when MediaType recognises it or
            // MediaCell accepts it as a displayable chooser file.
            if (MediaType.isMediaType(cellValue) || MediaCell.isDisplayableMediaFileOfFileChooser(cellValue)) {
		return true;
	    }
	} else {
            return false;
	}
	return false;
    }

    public boolean isMultipleMediaFileCell(int row, int col)
    {
	if (tableHeader.isMediaFileColumn(col - RESULT_DATA_COLUMN_OFFSET)) {
	    String cellValue = (String) getValueAt(row, col);
	    // File names are separated by ";", and the separator must come after the first character,
	    // so "a;b" qualifies while ";b" does not.
	    if (cellValue.indexOf(";") > 0)
		return true;
	} else {
	    return false;
	}
	return false;
    }

    public boolean hasMultipleMediaFiles(int row, int col)
    {
	if (tableHeader.isMediaFileColumn(col - RESULT_DATA_COLUMN_OFFSET)) {
	    ResultVariant variant = model.getVariantAt(row, col - RESULT_DATA_COLUMN_OFFSET);

	    // Only variants of type 0 are checked; the value is split on ";" and every part must be in
	    // mediaFileList, so "a.jpg;b.jpg" with only a.jpg listed gives false.
	    if (null != variant && 0 == variant.getType()) {
		String[] filenames = variant.getStringValue().split(";");
		if (mediaFileList != null) {
		    for (int i = 0; i < filenames.length; i++) {
			if (!mediaFileList.contains(filenames[i])) {
			    return false;
			}
		    }
		    return true;
		}
	    }
	}
	return false;
    }

    public boolean hasMediaFile(int row, int col)
    {
	if (tableHeader.isMediaFileColumn(col - RESULT_DATA_COLUMN_OFFSET)) {
	    ResultVariant variant = model.getVariantAt(row, col - RESULT_DATA_COLUMN_OFFSET);

	    // The whole string value is compared as one file name, without splitting on ";".
	    if (null != variant && 0 == variant.getType()) {
		String filename = variant.getStringValue();
		if (mediaFileList != null) {
		    return mediaFileList.contains(filename);
		}
	    }
	}
	return false;
    }

    public boolean isDeletedColumnCell(int row, int column)
    {
	// Asks the model's current header, not the stored tableHeader, whether the shifted column is
	// marked deleted.
	return model.getResultTableHeader().isDeletedColumn(column - RESULT_DATA_COLUMN_OFFSET);
    }

    public Object getNewValueInsideCellAsDBColumnTypeObject(String newValue, int editedCol)
    {
	DBColumnMetaData dbColumnType = tableHeader.getDBColumnType(editedCol - RESULT_DATA_COLUMN_OFFSET);
	Object value = null;
	// CLOB and VARCHAR keep the text and unknown types fall back to it, while INTEGER, DOUBLE and
	// BIGINT parse it, with empty text becoming null; unparseable text such as "1.5" for INTEGER
	// throws NumberFormatException.
	switch (dbColumnType.getSqlType()) {
	case Types.CLOB:
	case Types.VARCHAR:
	    value = String.valueOf(newValue);
	    break;
	case Types.INTEGER:
	    value = newValue.isEmpty() ? null : Integer.valueOf(newValue);
	    break;
	case Types.DOUBLE:
	    value = newValue.isEmpty() ? null : Double.valueOf(newValue);
	    break;
	case Types.BIGINT:
	    value = newValue.isEmpty() ? null : Long.valueOf(newValue);
	    break;
	default:
	    // store as VARCHAR
	    value = String.valueOf(newValue);
	    break;
	}
	return value;
    }

}
