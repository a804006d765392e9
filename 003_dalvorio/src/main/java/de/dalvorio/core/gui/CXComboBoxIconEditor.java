/*
 * Shows a combo box editor as a panel with an icon label to the left of the inherited text field,
 * so an edited item can carry its image. setItem turns an ImageIcon into its description plus
 * image, looks up a name ending in ".gif" among the target combo box's model entries, and shows
 * anything else as plain text. A focus listener on the text field sends the typed text back
 * through setItem when it no longer matches the icon on display.
 */
package de.dalvorio.core.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 *
 * Title:        Cx2
 * Description:  Clientframework for plain java clients
 *
 */
public class CXComboBoxIconEditor extends BasicComboBoxEditor {

  JPanel mainPanel = new JPanel();
  JLabel iconLabel = new JLabel();
  JComboBox target = null;

  public CXComboBoxIconEditor(JComboBox target) {
    super();
    this.target = target;
    mainPanel.setBackground(Color.lightGray);
    initialize();
  }

  @Override
  public Component getEditorComponent() {
    return mainPanel;
  }

  @Override
  public void setItem(Object anObject) {
    if (anObject != null) {
      // Set the icon in the lable or set the icon for the given filename
      if (anObject instanceof ImageIcon) {
        ImageIcon icon = (ImageIcon) anObject;
        editor.setText(icon.getDescription());
        iconLabel.setIcon(icon);
      }
      else if (null != target && anObject.toString().endsWith(".gif")) {
        // try to get the correct icon when only the file name was set
        ComboBoxModel m = target.getModel();
        int l = m.getSize();
        // There is no break, so the last matching icon wins; if nothing matches, the previous text
        // and icon stay as they were.
        for (int i = 0; i < l; i++) {
          Object o = m.getElementAt(i);
          if (o instanceof ImageIcon && o.toString().endsWith(anObject.toString())) {
            ImageIcon icon = (ImageIcon) o;
            editor.setText(icon.getDescription());
            iconLabel.setIcon(icon);
          }
        }
      }
      else {
        iconLabel.setIcon(null);
        editor.setText(anObject.toString());
      }
    }
    else {
      iconLabel.setIcon(null);
      editor.setText("");
    }
  }

  private void initialize() {
    mainPanel.setBackground(editor.getBackground());
    BorderLayout layout = new BorderLayout();
    layout.setHgap(5);
    mainPanel.setLayout(layout);
    mainPanel.add(iconLabel, BorderLayout.WEST);
    mainPanel.add(editor, BorderLayout.CENTER);
    editor.addFocusListener(
        new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent fe) {
            // Runs setItem again when no icon is shown or the shown icon's description differs
            // from the typed text, so typing "b.gif" over an icon described "a.gif" triggers a new
            // lookup.
            if (null == iconLabel.getIcon() ||
                (iconLabel.getIcon() instanceof ImageIcon && !((ImageIcon) iconLabel.getIcon()).getDescription().equals(editor.getText())))
              setItem(editor.getText());
          }
        });
  }


}
