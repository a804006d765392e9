/*
 * Renders combo box list cells as a label, using the list's selection colours for selected rows.
 * An ImageIcon shows its description and image. A value ending in ".gif" is matched against the
 * target combo box's model to find its ImageIcon. Other values show their string form, and null
 * shows empty text.
 */
package de.dalvorio.core.gui;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *
 * Title:        Cx2
 * Description:  Clientframework for plain java clients
 *
 */

public class CXComboBoxIconRenderer extends JLabel implements ListCellRenderer {
  JComboBox target = null;

  public CXComboBoxIconRenderer(JComboBox target) {
    super();
    // A JLabel is transparent by default, so without this the selection background colours would
    // not be painted.
    setOpaque(true);
    this.target = target;
    setHorizontalAlignment(LEFT);
    setVerticalAlignment(CENTER);
  }

  @Override
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    if (value instanceof ImageIcon) {
      ImageIcon icon = (ImageIcon) value;
      setText(icon.getDescription());
      setIcon(icon);
    }
    else if (null != target && null != value && value.toString().endsWith(".gif")) {
      // try to get the correct icon when only the file name was set
      setIcon(null);
      // The plain file name is set first as a fallback; the loop has no break, so the last
      // matching icon in the model wins.
      setText(value.toString());
      ComboBoxModel m = target.getModel();
      int l = m.getSize();
      for (int i = 0; i < l; i++) {
        Object o = m.getElementAt(i);
        if (o instanceof ImageIcon && o.toString().endsWith(value.toString())) {
          ImageIcon icon = (ImageIcon) o;
          setText(icon.getDescription());
          setIcon(icon);
        }
      }
    }
    else {
      setIcon(null);
      setText(null == value ? "" : value.toString());
    }

    return this;
  }
}
