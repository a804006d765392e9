package de.dalvorio.core.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table header renderer that shows the column name on several lines: it
 * breaks at line feeds in the name and wraps words that do not fit the
 * column width.
 */
public class CXMultiLineTableHeaderRenderer extends JTextArea implements TableCellRenderer {

  public CXMultiLineTableHeaderRenderer() {
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
      // the width decides how the text wraps, and so the preferred height
      setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
    }
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    setText(value == null ? "" : value.toString());
    return this;
  }
}
