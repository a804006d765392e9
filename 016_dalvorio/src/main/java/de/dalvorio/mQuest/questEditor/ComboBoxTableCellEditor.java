/*
 * Wraps a CXComboBox as a table cell editor so a cell shows the model's items but stores the
 * model's key for the chosen item. Both constructors install the given model on the editor's combo
 * box, and added action listeners are passed on to that box.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * CellEditor for a CXComboBox.
 *
 */
public class ComboBoxTableCellEditor extends DefaultCellEditor {

    private static CXComboBox cb;
    private CXComboBoxModel cbModel;

    public ComboBoxTableCellEditor(CXComboBoxModel model) {
        super(new CXComboBox());
        cbModel = model;
        Component c = this.getComponent();
        if (c instanceof CXComboBox) {
            ((CXComboBox) c).setModel(cbModel);
        }
    }

    public ComboBoxTableCellEditor(CXComboBox cxBox, CXComboBoxModel model) {
        super(cxBox);
        cbModel = model;
        Component c = this.getComponent();
        if (c instanceof CXComboBox) {
            ((CXComboBox) c).setModel(cbModel);
        }
    }

    /**
     * Listeners are registered on the combo box component itself rather than on the editor.
     */
    public void addActionListener(ActionListener listener) {
        Component c = this.getComponent();
        if (c instanceof CXComboBox) {
            ((CXComboBox) c).addActionListener(listener);
        }
    }

    /**
     * The selected item is mapped through cbModel.getKey, so the table receives the key instead of
     * the displayed item.
     */
    public Object getCellEditorValue() {
        Object val = super.getCellEditorValue();
        val = cbModel.getKey(val);
        return val;
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return c;

    }
}
