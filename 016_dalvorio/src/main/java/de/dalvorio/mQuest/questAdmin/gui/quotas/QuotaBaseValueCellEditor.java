package de.dalvorio.mQuest.questAdmin.gui.quotas;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

/**
 * Custom {@link TableCellEditor} for editing a quota's base value.
 */
public class QuotaBaseValueCellEditor extends AbstractCellEditor implements TableCellEditor
{

  private static final long serialVersionUID = 1L;

  private final JSpinner spinner = new JSpinner();

  /**
   * Creates a new QuotaBaseValueCellEditor and registers a {@link ChangeListener}
   * onto the internal {@link JSpinner}.
   * 
   * @param cl
   *          - the {@link ChangeListener} to register
   */
  public QuotaBaseValueCellEditor(ChangeListener cl)
  {
    spinner.addChangeListener(cl);
    // The editor accepts whole numbers from 0 to Integer.MAX_VALUE in steps of 1. The starting 0
    // is replaced by the cell value whenever editing begins.
    spinner.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
  }

  @Override
  public Object getCellEditorValue()
  {
    JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
    Object value = null;
    try
    {
      // The text field is parsed directly, so a number that was typed but not yet committed to the
      // spinner is returned. Text that is not a non-negative integer falls back to the spinner's last
      // committed value.
      int parsed = Integer.parseInt(editor.getTextField().getText());
      value = parsed < 0 ? spinner.getValue() : Integer.valueOf(parsed);
    }
    catch(NumberFormatException nfe)
    {
      value = spinner.getValue();
    }
    return value;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    spinner.setValue(value);
    return spinner;
  }

}
