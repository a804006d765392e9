/*
 * Shows each quota base value cell as a JSpinner that fills a GridBagLayout panel, so the cell
 * looks like the spinner editor. One spinner and one panel are reused for every cell: each call
 * sets the value and the selection colors, then returns the panel.
 */
package de.dalvorio.mQuest.questAdmin.gui.quotas;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Custom {@link TableCellRenderer} for rendering a quota's base value editable
 * by a {@link JSpinner}.
 */
public class QuotaBaseValueEditTableCellRenderer extends JPanel implements TableCellRenderer
{

  private static final long serialVersionUID = 1L;

  private final JSpinner spinner = new JSpinner();

  /**
   * Creates a new QuotaBaseValueEditTableCellRenderer.
   */
  public QuotaBaseValueEditTableCellRenderer()
  {
    super();

    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.EAST;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1.;
    gc.weighty = 1.;

    add(spinner, gc);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column)
  {
    spinner.setValue(value);

    // Both branches set the colors because the shared spinner would otherwise keep the colors of
    // the cell drawn before it.
    if(isSelected)
    {
      spinner.setForeground(table.getSelectionForeground());
      spinner.setBackground(table.getSelectionBackground());
    }
    else
    {
      spinner.setForeground(table.getForeground());
      spinner.setBackground(table.getBackground());
    }

    // The panel is returned rather than the spinner, so the BOTH fill and the full weights stretch
    // the spinner over the whole cell.
    return this;
  }
}
