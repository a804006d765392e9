package de.dalvorio.core.gui;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable that commits a running edit when the editor is removed instead of discarding it.
 */
public class CXTable extends JTable {
	/**
	 * Constructs a default <code>CXTable</code> that is initialized with a
	 * default data model, a default column model, and a default selection model.
	 *
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public CXTable() {
		super();
	}

	/**
	 * Constructs a <code>CXTable</code> that is initialized with
	 * <code>dm</code> as the data model, a default column model, and a default
	 * selection model.
	 *
	 * @param dm
	 *            the data model for the table
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public CXTable(final TableModel dm) {
		super(dm);
	}

	/**
	 * Constructs a <code>CXTable</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code> as the column model,
	 * and a default selection model.
	 *
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * @see #createDefaultSelectionModel
	 */
	public CXTable(final TableModel dm, final TableColumnModel cm) {
		super(dm, cm);
	}

	/**
	 * Constructs a <code>CXTable</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code> as the column model,
	 * and <code>sm</code> as the selection model. If any of the parameters are
	 * <code>null</code> this method will initialize the table with the
	 * corresponding default model. The <code>autoCreateColumnsFromModel</code>
	 * flag is set to false if <code>cm</code> is non-null, otherwise it is set
	 * to true and the column model is populated with suitable
	 * <code>TableColumns</code> generated from the <code>dm</code>.
	 *
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * @param sm
	 *            the row selection model for the table
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public CXTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
		super(dm, cm, sm);
	}

	/**
	 * Constructs a <code>CXTable</code> with <code>numRows</code> and
	 * <code>numColumns</code> of empty cells using
	 * <code>DefaultTableModel</code>. The columns will have names of the form
	 * "A", "B", "C", etc.
	 *
	 * @param numRows
	 *            the number of rows the table holds
	 * @param numColumns
	 *            the number of columns the table holds
	 * @see javax.swing.table.DefaultTableModel
	 */
	public CXTable(final int numRows, final int numColumns) {
		super(numRows, numColumns);
	}

	/**
	 * Constructs a <code>CXTable</code> to display the values in the
	 * <code>Vector</code> of <code>Vectors</code>, <code>rowData</code>, with
	 * column names, <code>columnNames</code>. The <code>Vectors</code> contained
	 * in <code>rowData</code> should contain the values for that row. Any NULL
	 * values appearing in <code>rowData</code> should be set to the
	 * <code>Object</code> <b>null</b>.
	 * <p>
	 * If you supply <b>null</b> for the <code>rowData</code> a row of empty
	 * cell values will be displayed.
	 *
	 * @param rowData
	 *            the data for the table
	 * @param columnNames
	 *            names of each column
	 * @see #CXTable(Object[][], Object[])
	 */
	public CXTable(final Vector rowData, final Vector columnNames) {
		super(rowData, columnNames);
	}

	/**
	 * Constructs a <code>CXTable</code> to display the values in the two
	 * dimensional array, <code>rowData</code>, with column names,
	 * <code>columnNames</code>. <code>rowData</code> is an array of rows, i.e.
	 * the first index is the row and the second the column. Any NULL values
	 * appearing in <code>rowData</code> should be set to the <code>Object</code>
	 * <b>null</b>.
	 *
	 * @param rowData
	 *            the data for the table
	 * @param columnNames
	 *            names of each column
	 * @see #CXTable(Vector, Vector)
	 */
	public CXTable(final Object rowData[][], final Object columnNames[]) {
		super(rowData, columnNames);
	}

	/**
	 * removeEditor
	 */
	@Override
	public void removeEditor() {
		// stopCellEditing normally fires editingStopped, which stores the value. The following
		// super.removeEditor removes whatever editor is still attached, for example one that
		// rejected its value, and that value is then lost.
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}

		super.removeEditor();
	}

	/**
	 * Called when editing is canceled.
	 *
	 * @param e
	 *            ChangeEvent
	 */
	@Override
	public void editingCanceled(final ChangeEvent e) {
		// Calls the superclass directly so a cancel does not go through the overriding
		// removeEditor and commit the value.
		super.removeEditor();
	}

	/**
	 * Called when editing is completed. The JTable will query the
	 * <code>CellEditor</code> for its value and set it into the appropriate
	 * cell.
	 *
	 * @param e
	 *            ChangeEvent
	 */
	@Override
	public void editingStopped(final ChangeEvent e) {
		// The editor may already have been removed, in which case nothing is stored.
		final TableCellEditor editor = getCellEditor();
		if (editor != null) {
			final Object value = editor.getCellEditorValue();
			// Must run before removeEditor, which resets editingRow and editingColumn.
			setValueAt(value, editingRow, editingColumn);
			// Superclass call, so stopCellEditing is not triggered a second time.
			super.removeEditor();
		}
	}

}
