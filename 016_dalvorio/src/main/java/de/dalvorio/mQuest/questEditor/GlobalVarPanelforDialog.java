/*
 * Swing panel, shown in a dialog, for editing the global variables of a Questioning as table rows,
 * one row per Globalvar. Two configuration flags, read once at construction, pick one of three
 * layouts: name plus begin column and column count; that layout with a quantum card column
 * inserted second; or that layout with aux begin, aux count and coding list columns appended.
 * getColumn maps the fixed column constants onto the active layout. fill copies the Globalvar
 * values into string cells of the inner table model, and on a close or cancel command
 * validate3rdLevel checks the rows before saveBack rebuilds the Globalvar list and updates the
 * first unused export column. Removing a variable, and editing the name of one, first ask
 * QuestioningCheck whether it is still referenced.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.GlobalvarWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The panel registers itself as focus listener on the table and on cell editor fields so pending
 * edits are committed and referenced names are guarded.
 */
public class GlobalVarPanelforDialog extends CXPanelForSkeleton implements FocusListener, ValidateableQuestioningPanel {
	/**
	 * Logical column constants; they equal table indices only outside the quantum layout, so pass
	 * them through getColumn before indexing the table or a row vector.
	 */
	private static final int NAME_COLUMN = 0;
	private static final int BEGIN_COLUMN = 1;
	private static final int COLUMN_NUM = 2;
	private static final int AUX_COLUMN = 3;
	private static final int AUX_NUM = 4;
	/**
	 * ENCODING_LIST exists only in the aux layout and QUANTUM_CARD only in the quantum layout.
	 */
	private static final int ENCODING_LIST = 5;
	private static final int QUANTUM_CARD = 6;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;

	private CXTable globalVarTable;
	private JComboBox codingListComboBox;
	/**
	 * Cells hold Strings, except card ids loaded by fill, which stay Integer until the cell is
	 * edited.
	 */
	private GVTableModel tableModel;

	private JButton jbRemove;
	private JButton jbAdd;

	private Questioning actualQuestioning;
	private QuestioningWrapper qningWrapper;

	private Vector columnNames = new Vector();
	private MainPanel mainPanel;

	/**
	 * Set by loadConf; at most one of the two ends up true, because enabling quantum cards clears
	 * the aux flag.
	 */
	private boolean hasColumnExportAuxColumns = false;
	private boolean hasQuantumCards = false;

	private static final Logger LOGGER = Logger.getLogger(GlobalVarPanelforDialog.class);
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	/**
	 * Placeholder shown in the coding list column when no list is chosen; getValueAt turns it back
	 * into an empty export coding list.
	 */
	private static final String NO_CDL = bundle.getString("no_cdl");

	/**
	 * loadConf must run first because initComponents and the header list depend on its flags;
	 * columnNames must be complete before fill hands them to the model, and widths, editors and
	 * renderers are set after fill because they need the model's columns. mainPanel is only
	 * assigned at the end.
	 */
	public GlobalVarPanelforDialog(Questioning actualQuestioning, MainPanel main) {
		loadConf();
		initComponents();

		// Header order must match the order setDataVector fills each row, so in the quantum layout
		// the card header is second, matching getColumn(QUANTUM_CARD) returning 1.
		columnNames.add(bundle.getString("globalVarColName"));
		if (hasQuantumCards) {
			columnNames.add(bundle.getString("QuantumCardName"));
		}
		columnNames.add(bundle.getString("BeginExportColumns"));
		columnNames.add(bundle.getString("ColumnNum"));
		if (hasColumnExportAuxColumns) {
			columnNames.add(bundle.getString("BeginAuxColumns"));
			columnNames.add(bundle.getString("ColumnNum"));
			columnNames.add(bundle.getString("ExportCodings"));
		}
		fill(actualQuestioning);
		initColumnSizes();

		setUpExportColumns(globalVarTable.getColumnModel());
		if (hasColumnExportAuxColumns) {
			// The coding list choices are read once from the main model's CDL names when the panel
			// is built.
			List<String> cdlNames = main.getModel().getCDLNames();
			String cdlArray[] = new String[cdlNames.size()];
			setUpEncodingListColumn(cdlNames.toArray(cdlArray), globalVarTable.getColumnModel().getColumn(getColumn(ENCODING_LIST)));
		}
		mainPanel = main;
	}

	/**
	 * Only the exact string "true" turns a flag on; if reading throws, the error is logged and any
	 * flag not yet set stays false.
	 */
	private void loadConf() {
		ICXResourceBundleEnum res = CXResourceBundleEnumCore.QuestCore;

		try {
			String confValue = res.getString("quantum_export_aux_columns");
			if (confValue != null && confValue.equals("true")) {
				hasColumnExportAuxColumns = true;
			}
			confValue = res.getString("quantum_card_export");
			if (confValue != null && confValue.equals("true")) {
				// Quantum cards take precedence, so the card and aux layouts never combine.
				hasQuantumCards = true;
				hasColumnExportAuxColumns = false;
			}
		} catch (Exception ex) {
			LOGGER.error("GlobalVarPanelforDialog(): cannot read MQuest conf resource bundle");
		}
	}

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		tableModel = new GVTableModel();
		globalVarTable = new CXTable();
		// Single selection keeps getSelectedRow meaningful for remove, and a fixed column order
		// keeps view indices equal to model indices, which getColumn relies on.
		globalVarTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		globalVarTable.getTableHeader().setReorderingAllowed(false);
		globalVarTable.setModel(tableModel);
		globalVarTable.addFocusListener(this);
		globalVarTable.setRowHeight(25);
		jPanel1 = new JPanel();
		jbAdd = new JButton();
		jbRemove = new JButton();

		setLayout(new GridBagLayout());

		jScrollPane1.setViewportView(globalVarTable);

		// The extra columns of the card or aux layout get a wider viewport.
		if (hasColumnExportAuxColumns || hasQuantumCards) {
			jScrollPane1.setPreferredSize(new Dimension(600, 200));
		} else {
			jScrollPane1.setPreferredSize(new Dimension(500, 200));
		}

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		add(jScrollPane1, gridBagConstraints);

		jbAdd.setText(bundle.getString("Add"));
		jbAdd.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbAddActionPerformed(evt);
			}
		});
		jPanel1.add(jbAdd);
		jbRemove.setText(bundle.getString("Remove"));
		jbRemove.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbRemoveActionPerformed(evt);
			}
		});
		jPanel1.add(jbRemove);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		add(jPanel1, gridBagConstraints);
	}

	/**
	 * Each column's preferred width is the larger of its header width and the width the default
	 * renderer for the column's class gives a sample value; longValues holds one sample per column
	 * of the active layout, and the loop only reads as many as the model has columns.
	 */
	private void initColumnSizes() {
		Object[] longValues;
		if (hasQuantumCards) {
			longValues = new Object[] { "globalvarname", new Integer(1000), new Integer(999), new Integer(1000), new Integer(999) };
		} else if (hasColumnExportAuxColumns) {
			longValues = new Object[] { "globalvarname", new Integer(1000), new Integer(999), new Integer(1000), new Integer(999), NO_CDL };
		} else {
			longValues = new Object[] { "globalvarname", new Integer(1000), new Integer(999) };
		}

		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		TableCellRenderer headerRenderer = globalVarTable.getTableHeader().getDefaultRenderer();
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			column = globalVarTable.getColumnModel().getColumn(i);
			comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
			headerWidth = comp.getPreferredSize().width;

			// The sample is rendered as if it were row 0 of column i.
			comp = globalVarTable.getDefaultRenderer(tableModel.getColumnClass(i)).getTableCellRendererComponent(
				globalVarTable, longValues[i], false, false, 0, i);
			cellWidth = comp.getPreferredSize().width;

			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		}
	}

	/**
	 * One text field editor and one right-aligned renderer are shared by all numeric export
	 * columns; the editor's metadata limits input to unsigned integers of at least 1, matching the
	 * model's own check in isvalid.
	 */
	public void setUpExportColumns(TableColumnModel columnModel) {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.RIGHT);

		CXComponentMetaData cellEditorMetaData = new CXComponentMetaData();
		cellEditorMetaData.setType(Integer.class);
		cellEditorMetaData.setSigned(false);
		cellEditorMetaData.setMinimumValue(1L);
		CXTextField cellEditorTextField = new CXTextField(cellEditorMetaData);
		((DecimalFormat) cellEditorTextField.getDisplayFormat()).setGroupingUsed(false);
		TableCellEditor tableCellEditor = new DefaultCellEditor(cellEditorTextField);

		TableColumn column = columnModel.getColumn(getColumn(BEGIN_COLUMN));
		column.setCellEditor(tableCellEditor);
		column.setCellRenderer(renderer);
		column = columnModel.getColumn(getColumn(COLUMN_NUM));
		column.setCellEditor(tableCellEditor);
		column.setCellRenderer(renderer);

		if (hasColumnExportAuxColumns) {
			column = columnModel.getColumn(getColumn(AUX_COLUMN));
			column.setCellEditor(tableCellEditor);
			column.setCellRenderer(renderer);
			column = columnModel.getColumn(getColumn(AUX_NUM));
			column.setCellEditor(tableCellEditor);
			column.setCellRenderer(renderer);
		}
	}

	/**
	 * The no-list placeholder is always the first combo entry, followed by the given names in
	 * order; cells are drawn by a plain renderer whose tooltip tells the user to click for the
	 * combo box.
	 */
	public void setUpEncodingListColumn(String[] cdlNames, TableColumn encodingListColumn) {
		codingListComboBox = new JComboBox();
		codingListComboBox.addItem(NO_CDL);
		for (int i = 0; i < cdlNames.length; i++) {
			codingListComboBox.addItem(cdlNames[i]);
		}
		encodingListColumn.setCellEditor(new DefaultCellEditor(codingListComboBox));

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(bundle.getString("click_combobox"));
		encodingListColumn.setCellRenderer(renderer);
	}

	/**
	 * Removes the selected row, or the last row when nothing is selected, only if
	 * checkIfGVisChangeable allows it; afterwards the last row is selected. stopEditing runs first
	 * so the name checked is the one just typed.
	 */
	private void jbRemoveActionPerformed(ActionEvent evt) {
		if (globalVarTable.getRowCount() == 0) {
			return;
		}
		stopEditing();
		int index = globalVarTable.getSelectedRow();
		if (index == -1) {
			index = globalVarTable.getRowCount() - 1;
		}
		// Uses the raw constant, which is fine because the name column is 0 in every layout.
		if (checkIfGVisChangeable((String) tableModel.getValueAt(index, NAME_COLUMN))) { // checks if gv is used
			tableModel.removeRow(index);
		}

		if (tableModel.getRowCount() == 0) {
			jbRemove.setEnabled(false);
		}
		else {
			globalVarTable.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
		}
	}

	/**
	 * Does nothing until fill has loaded a questioning.
	 */
	private void jbAddActionPerformed(ActionEvent evt) {
		if (actualQuestioning == null) {
			return;
		}
		stopEditing();
		if (hasColumnExportAuxColumns) {
			// Row widths match the active layout; the aux row starts with the no-list placeholder,
			// and the quantum row leaves its card cell null, which getValueAt treats as no card.
			tableModel.addRow(new String[] { "", "", "", "", "", NO_CDL });
		} else if (hasQuantumCards) {
			tableModel.addRow(new String[] { "", null, "", "" });
		} else {
			tableModel.addRow(new String[] { "", "", "" });
		}

		// Focus, selection and editCellAt together open the new row's name cell for typing.
		globalVarTable.requestFocus();
		int addedRowIndex = tableModel.getRowCount() - 1;
		globalVarTable.changeSelection(addedRowIndex, getColumn(NAME_COLUMN), false, false);

		globalVarTable.editCellAt(addedRowIndex, getColumn(NAME_COLUMN));
		if (tableModel.getRowCount() == 1) {
			jbRemove.setEnabled(true);
		}
	}

	/**
	 * Commits the value of an open cell editor to the model; callers run this before reading,
	 * adding or removing rows so a typed but unconfirmed value is not lost.
	 */
	private void stopEditing() {
		int col = globalVarTable.getEditingColumn();
		int row = globalVarTable.getEditingRow();
		if (col != -1 && row != -1) {
			TableCellEditor cellEditor = globalVarTable.getCellEditor(row, col);
			if (null != cellEditor) {
				cellEditor.stopCellEditing();
			}
		}
	}

	/**
	 * Returns indices of rows whose name repeats an earlier row's name or clashes with question
	 * variable names, additional data names or result ident names; the first occurrence of a
	 * repeated name is not listed, so names a, b, a give [2]. A clashing name is never added to
	 * definedGVs, so each of its rows is flagged for the clash.
	 */
	protected List getNotUniqueIdxList() {
		List errorList = new LinkedList();
		Vector definedGVs = new Vector();

		for (int i = 0; i < globalVarTable.getRowCount(); i++) {
			String varname = (String) globalVarTable.getValueAt(i, getColumn(NAME_COLUMN));
			if (definedGVs.contains(varname)) {
				errorList.add(new Integer(i));
			} else if (QuestioningCheck.isUnique2QuestionVarnames(actualQuestioning, -1, varname)
				&& QuestioningCheck.isUnique2AddDataNames(varname) && QuestioningCheck.isUnique2ResultIdentNames(varname)) {
				definedGVs.addElement(varname);
			} else {
				errorList.add(new Integer(i));
			}
		}

		return errorList;
	}

	/**
	 * Null leaves the panel unchanged. Model rows are built from the Globalvar values rather than
	 * holding the objects, so edits reach the questioning only through saveBack.
	 */
	public void fill(Questioning actualQuestioning) {
		if (actualQuestioning == null) {
			return;
		}
		this.actualQuestioning = actualQuestioning;
		this.qningWrapper = new QuestioningWrapper(actualQuestioning);

		Globalvars globalvars = actualQuestioning.getGlobalvars();
		Vector rowVector = new Vector();
		if (null != globalvars) {
			List globalvarList = globalvars.getGlobalvar();
			if (null != globalvarList) {
				rowVector = new Vector(globalvarList);
			}
		}
		tableModel.setDataVector(rowVector, columnNames, hasColumnExportAuxColumns, hasQuantumCards);
		// Card editors depend on qningWrapper, so they are rebuilt after each fill.
		updateCardList();

		if (tableModel.getRowCount() == 0) {
			jbRemove.setEnabled(false);
		}
	}

	/**
	 * Editor and renderer each get their own combo model from QuestGuiHelper, so selection changes
	 * in one do not show in the other.
	 */
	private void updateCardList() {
		if (hasQuantumCards) {
			TableColumn cardCol = this.globalVarTable.getColumnModel().getColumn(getColumn(QUANTUM_CARD));
			CXComboBox cxBox = new CXComboBox();
			cxBox.setEditable(false);
			CXComboBoxModel model = QuestGuiHelper.getCardCBModel(qningWrapper, true, null);
			cxBox.setModel(model);
			DefaultCellEditor cellEditor = new DefaultCellEditor(cxBox);
			cardCol.setCellEditor(cellEditor);

			model = QuestGuiHelper.getCardCBModel(qningWrapper, true, null);
			ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(model);
			cardCol.setCellRenderer(renderer);
		}
	}

	/**
	 * Accepts an ActionEvent or any object whose toString is the command. Close and cancel are
	 * handled alike: validation must pass or the dialog stays open, then rows are written back,
	 * the main panel refreshed and the dialog disposed; other commands are ignored.
	 */
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		String cmd = null;
		if (actionCommand != null) {
			if (actionCommand instanceof ActionEvent) {
				cmd = ((ActionEvent) actionCommand).getActionCommand();
			} else {
				cmd = actionCommand.toString();
			}
		}
		if (cmd != null && (cmd.equals("cmd.close") || cmd.equals("cmd.cancel"))) {
			stopEditing(); // makes sure that a new entered value will be stored in the model!
			if (!validate3rdLevel(0)) {
				return;
			}
			saveBack();
			mainPanel.updateContentOfSelectedPropertyTab();
			dlg.setVisible(false);
			dlg.dispose();
		}
	}

	/**
	 * Returns the QuestioningCheck violation message for a row's export columns, or null when they
	 * pass. The aux layout checks both column pairs; otherwise the aux pair is passed as empty
	 * strings and, with cards, the card cell's text is the card id, the placeholder name becoming
	 * -2 as in getValueAt.
	 */
	private String validateColumnInputs(int row) {
		if (hasColumnExportAuxColumns) {
			return QuestioningCheck.checkExportColumns(
				(String) tableModel.getValueAt(row, getColumn(BEGIN_COLUMN)),
				(String) tableModel.getValueAt(row, getColumn(COLUMN_NUM)),
				(String) tableModel.getValueAt(row, getColumn(AUX_COLUMN)),
				(String) tableModel.getValueAt(row, getColumn(AUX_NUM)), null, null);
		} else {
			String cardId = null;
			if (hasQuantumCards) {
				cardId = tableModel.getValueAt(row, getColumn(QUANTUM_CARD)) + "";
			}
			if (cardId != null && cardId.equals(IQuantumColumn.PREFIX_CARD_NAME)) {
				cardId = "-2";
			}
			String violation = QuestioningCheck.checkExportColumns((String) tableModel.getValueAt(row, getColumn(BEGIN_COLUMN)),
				(String) tableModel.getValueAt(row, getColumn(COLUMN_NUM)), "", "", cardId, null);
			return violation;
		}
	}

	/**
	 * Only the quantum layout differs: the card goes to index 1 and every constant above the name
	 * shifts right by one, so BEGIN_COLUMN 1 becomes 2 and COLUMN_NUM 2 becomes 3.
	 */
	private int getColumn(int column) {
		if (hasQuantumCards) {
			if (column == QUANTUM_CARD) {
				return BEGIN_COLUMN;
			} else if (column > NAME_COLUMN) {
				return column + 1;
			} else {
				return column;
			}
		} else {
			return column;
		}
	}

	/**
	 * Rows are checked in order and the first failure stops the loop with i on that row: empty
	 * name, name not matching the variable definition pattern, then the export columns. Only if
	 * every row passes are names checked for uniqueness, with i moved to the first offending row.
	 * That row is then added to the selection and drawn red while a modal error is shown.
	 */
	public boolean validate3rdLevel(int reason) {
		if (tableModel.getRowCount() > 0) {
			String violation = null;
			int i;
			for (i = 0; i < tableModel.getRowCount(); i++) {
				String value = (String) tableModel.getValueAt(i, getColumn(NAME_COLUMN));
				// A null name skips the name checks but still goes through the column check.
				if (value != null) {
					if (value.equals("")) {
						violation = CXResourceBundleEnumApp.QuestCoreI18N.getString("gv_name_error_empty");
						break;
					}
					// The pattern comes from ExpressionHelper's variable definition expression
					// around an alphanumeric group; find accepts a match anywhere in the value.
					Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)"));
					Matcher m = p.matcher(value);
					if (!m.find()) {
						violation = CXResourceBundleEnumApp.QuestCoreI18N.getString("gv_name_error");
						break;
					}
				}

				violation = validateColumnInputs(i);
				if (violation != null) {
					break;
				}
			}

			if (violation == null && null != actualQuestioning) {
				List errorIdxLst = getNotUniqueIdxList();
				if (errorIdxLst.size() > 0) {
					// Singular or plural message key depending on how many rows clash.
					String errorTextString = (errorIdxLst.size() == 1) ? "Error_Varname_not_unique" : "Error_Varnames_not_unique";
					violation = bundle.getString(errorTextString);
					i = ((Integer) errorIdxLst.get(0)).intValue();
				}
			}
			if (violation != null) {
				globalVarTable.addRowSelectionInterval(i, i);
				Color selectionBackground = globalVarTable.getSelectionBackground();
				// The dialog is modal, so the red colour stays until the user closes it and the
				// original colour is then restored.
				globalVarTable.setSelectionBackground(Color.RED);

				JOptionPane.showMessageDialog(this, violation, CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
				globalVarTable.setSelectionBackground(selectionBackground);
				return false;
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Requires fill to have set actualQuestioning. The existing list is cleared, or created, and
	 * refilled with new objects built from the rows in table order. With cards, a row with a card
	 * id of 0 or more, a begin column and a count raises that card's first unused export column to
	 * at least begin plus count; begin 10 with 3 columns gives 13.
	 */
	public void saveBack() {
		Globalvars globalvars = actualQuestioning.getGlobalvars();
		if (null == globalvars) {
			globalvars = new Globalvars();
			actualQuestioning.setGlobalvars(globalvars);
		} else {
			globalvars.getGlobalvar().clear();
		}
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			Globalvar gvar = tableModel.getValueAt(i);
			globalvars.getGlobalvar().add(gvar);
			if (gvar != null && (gvar.getCardId() != null || !hasQuantumCards) && gvar.getBegincolumn() != null && gvar.getColumnnum() != null) {
				if (hasQuantumCards) {
					if (gvar.getCardId().intValue() >= 0) {
						QuantumCard quantumCard = qningWrapper.getCard(gvar.getCardId());
						if (quantumCard != null) {
							quantumCard.setFirstUnusedExportColumn(Math.max(
								quantumCard.getFirstUnusedExportColumn(),
								gvar.getBegincolumn().intValue() + gvar.getColumnnum().intValue()));
						}
					}
				} else {
					// The questioning-wide value is recomputed from the list built so far; after
					// the last qualifying row it covers every row.
					saveBackFirstUnusedColumnNumber();
				}

			}
		}
	}

	/**
	 * Raises the questioning's first unused export column to the largest end, begin plus count,
	 * over each global variable's main and aux ranges whose begin and count are both positive; it
	 * never lowers the stored value. Main 5 with 4 columns and aux 20 with 2 give at least 22.
	 */
	private void saveBackFirstUnusedColumnNumber() {
		int number = actualQuestioning.getFirstUnusedExportColumn();
		if (actualQuestioning.getGlobalvars() != null && actualQuestioning.getGlobalvars().getGlobalvar() != null) {
			Iterator<Globalvar> globalVarIt = actualQuestioning.getGlobalvars().getGlobalvar().iterator();
			while (globalVarIt.hasNext()) {
				GlobalvarWrapper gvWrapper = new GlobalvarWrapper(globalVarIt.next());
				if (gvWrapper.getBeginColumn() > 0 && gvWrapper.getColumnNum() > 0) {
					number = Math.max(number, gvWrapper.getBeginColumn() + gvWrapper.getColumnNum());
				}
				if (gvWrapper.getAuxColumn() > 0 && gvWrapper.getAuxNum() > 0) {
					number = Math.max(number, gvWrapper.getAuxColumn() + gvWrapper.getAuxNum());
				}
			}
		}

		actualQuestioning.setFirstUnusedExportColumn(number);
	}

	/**
	 * When focus moves to a cell editor's text field, the panel registers on it, removing first so
	 * it is not added twice. When focus moves to a button, editCellAt stops any open editor,
	 * committing its value, and the reopened editor is stopped again, so a pending edit reaches
	 * the model before the button acts.
	 */
	public void focusLost(FocusEvent evt) {
		if (evt.getOppositeComponent() instanceof JTextField) {
			((JTextField) (evt.getOppositeComponent())).removeFocusListener(this);
			((JTextField) (evt.getOppositeComponent())).addFocusListener(this);
		}

		if (evt.getOppositeComponent() instanceof JButton) {
			globalVarTable.editCellAt(globalVarTable.getSelectedRow(), globalVarTable.getSelectedColumn());
			if (globalVarTable.isEditing()) {
				TableCellEditor editor = globalVarTable.getCellEditor();
				if (editor != null) {
					editor.stopCellEditing();
				}
			}
		}
	}

	/**
	 * When the name column is selected and a non-empty name is being edited, the editor is closed
	 * if checkIfGVisChangeable refuses the name, which also shows where the variable is still
	 * referenced.
	 */
	public void focusGained(FocusEvent evt) {
		if (globalVarTable.getSelectedColumn() == getColumn(0)) {
			// Reads model column 0, the name column in every layout.
			String value = (String) tableModel.getValueAt(globalVarTable.getSelectedRow(), 0);
			if (globalVarTable.isEditing() && value != null && !"".equals(value) && !checkIfGVisChangeable(value)) {
				if (globalVarTable.isEditing()) {
					TableCellEditor editor = globalVarTable.getCellEditor();
					if (editor != null) {
						editor.stopCellEditing();
					}
				}
			}
		}
	}

	/**
	 * Returns true for a null or empty name and for a name found at least twice in the table,
	 * since another row still defines it. Otherwise QuestioningCheck reports whether the
	 * questioning still references the variable; if so the message is shown as a notice and false
	 * is returned. Needs mainPanel to be set.
	 */
	private boolean checkIfGVisChangeable(String value) {
		if (value != null && !"".equals(value)) {
			// check if the gv is already in the table
			Vector values = new Vector();
			for (int i = 0; i < globalVarTable.getRowCount(); i++) {
				String v = (String) globalVarTable.getValueAt(i, getColumn(NAME_COLUMN));
				if (values.contains(v)) {
					if (value.equals(v)) {
						return true;
					}
				} else {
					values.addElement(v);
				}
			}

			String violatingMsg = QuestioningCheck.checkIfGVisReferenced(value, actualQuestioning, mainPanel.getModel()
				.getIdPositionMap());
			if (violatingMsg != null) {
				JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"),
					JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Table model that holds cells as strings, checks each edit, and converts between Globalvar
	 * objects and rows in the active layout.
	 */
	public class GVTableModel extends DefaultTableModel {

		/**
		 * The class comes from the first row's cell, or String for an empty table or a null cell;
		 * a card id loaded by fill makes the card column Integer.
		 */
		public Class getColumnClass(int col) {
			if (dataVector == null || dataVector.size() == 0 || getValueAt(0, col) == null) {
				return String.class;
			}
			Object o = getValueAt(0, col);
			return o.getClass();
		}

		public Vector getRowDataVector(int index) {
			Vector dataVector = getDataVector();
			if (index >= 0 && index < dataVector.size()) {
				return (Vector) dataVector.get(index);
			}
			return null;
		}

		/**
		 * Accepts null text, the card placeholder name, empty text and anything in the name or
		 * coding list column; other columns need a whole number of at least 1, so "0", "-3" and
		 * "abc" are rejected.
		 */
		private boolean isvalid(String value, int col) {
			if (value != null && !value.equals(IQuantumColumn.PREFIX_CARD_NAME)) {
				if (value.equals("") || col == getColumn(NAME_COLUMN) || col == getColumn(ENCODING_LIST)) {
					return true;
				}
				try {
					int ivalue = Integer.parseInt(value);
					if (ivalue < 1) {
						return false;
					}
					return true;
				}
				catch (NumberFormatException e) {
					return false;
				}
			}
			else {
				return true;
			}
		}

		/**
		 * Stores each accepted value as its string form; a rejected value is dropped and the cell
		 * keeps its old value.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (isvalid(value + "", col)) {
				super.setValueAt(value + "", row, col);
			}
		}

		/**
		 * Builds one row per Globalvar in layout order; each insert index from getColumn is the
		 * current end of the row, so cells line up with the headers. Missing numbers become empty
		 * strings, a missing card id becomes -1 and an empty coding list becomes the placeholder.
		 * The boolean parameters shadow the panel's flags.
		 */
		public void setDataVector(Vector globalvars, Vector columnNames, boolean hasColumnExportAuxColumns, boolean hasQuantumCards) {
			Vector rowVector = new Vector();
			for (int i = 0; i < globalvars.size(); i++) {
				Vector colVector = new Vector();
				Globalvar gvar = (Globalvar) globalvars.get(i);
				colVector.add(gvar.getVarname());

				if (hasQuantumCards) {
					Integer intValue = -1;
					if (gvar.getCardId() != null) {
						intValue = (gvar.getCardId());
					}

					colVector.add(getColumn(QUANTUM_CARD), intValue);
				}

				String value = "";
				if (gvar.getBegincolumn() != null) {
					value = String.valueOf(gvar.getBegincolumn());
				}
				colVector.add(getColumn(BEGIN_COLUMN), value);
				value = "";
				if (gvar.getColumnnum() != null) {
					value = String.valueOf(gvar.getColumnnum());
				}
				colVector.add(getColumn(COLUMN_NUM), value);
				if (hasColumnExportAuxColumns) {
					value = "";
					if (gvar.getAuxcolumn() != null) {
						value = String.valueOf(gvar.getAuxcolumn());
					}
					colVector.add(getColumn(AUX_COLUMN), value);
					value = "";
					if (gvar.getAuxnum() != null) {
						value = String.valueOf(gvar.getAuxnum());
					}
					colVector.add(getColumn(AUX_NUM), value);
					value = NO_CDL;
					if (gvar.getExportCodingList() != null && !gvar.getExportCodingList().equals("")) {
						value = gvar.getExportCodingList();
					}
					colVector.add(getColumn(ENCODING_LIST), value);
				}
				rowVector.add(colVector);
			}

			// Hands rows and headers to the standard two-argument DefaultTableModel setDataVector
			// of the panel's model, which replaces all rows and columns.
			GlobalVarPanelforDialog.this.tableModel.setDataVector(rowVector, columnNames);
		}

		/**
		 * Builds a new Globalvar from a row, or returns null for an out-of-range row. Empty cells
		 * leave a field unset and the card placeholder name becomes card id -2; numbers are parsed
		 * with Integer.parseInt, which throws on text that is not a whole number.
		 */
		public Globalvar getValueAt(int row) {
			Vector dataVector = getRowDataVector(row);
			if (dataVector != null) {
				Globalvar gvar = new Globalvar();
				gvar.setVarname((String) dataVector.get(getColumn(NAME_COLUMN)));

				if (hasQuantumCards) {
					Object val2 = (dataVector.get(getColumn(QUANTUM_CARD)));
					if (val2 != null && !val2.equals("")) {
						if (val2.equals(IQuantumColumn.PREFIX_CARD_NAME)) {
							val2 = "-2";
						}
						gvar.setCardId(Integer.parseInt(val2 + ""));
					}
				}

				String val = (String) dataVector.get(getColumn(BEGIN_COLUMN));
				if (val != null && !val.equals("")) {
					gvar.setBegincolumn(Integer.parseInt(val));
				}
				val = (String) dataVector.get(getColumn(COLUMN_NUM));
				if (val != null && !val.trim().equals("")) {
					gvar.setColumnnum(Integer.parseInt(val));
				}
				if (hasColumnExportAuxColumns) {
					val = (String) dataVector.get(getColumn(AUX_COLUMN));
					if (val != null && !val.trim().equals("")) {
						gvar.setAuxcolumn(Integer.parseInt(val));
					}
					val = (String) dataVector.get(getColumn(AUX_NUM));
					if (val != null && !val.trim().equals("")) {
						gvar.setAuxnum(Integer.parseInt(val));
					}
					val = (String) dataVector.get(getColumn(ENCODING_LIST));
					if (val != null && !val.equals(NO_CDL)) {
						gvar.setExportCodingList(val);
					} else {
						gvar.setExportCodingList("");
					}
				}
				return gvar;
			}
			return null;
		}

		/**
		 * Removes every row and every column, leaving a model with no headers.
		 */
		public void clear() {
			dataVector.removeAllElements();
			setColumnIdentifiers(new Vector());
		}
	}

}
