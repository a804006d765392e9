package de.dalvorio.core.gui.plaf;

import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import de.dalvorio.core.gui.CXComboBox;

/**
 * Metal combo box UI whose popup takes the width a CXComboBox asks for
 * with getPopupSize(), so that long entries can be shown in a popup wider
 * than the box.
 */
public class CXMetalComboBoxUI extends MetalComboBoxUI {

  protected ComboPopup createPopup() {
    return new BasicComboPopup(comboBox) {
      protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        if (comboBox instanceof CXComboBox) {
          pw = Math.max(pw, ((CXComboBox) comboBox).getPopupSize().width);
        }
        return super.computePopupBounds(px, py, pw, ph);
      }
    };
  }
}
