package de.dalvorio.core.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document for hexadecimal input: it accepts only the digits 0-9 and the
 * letters A-F in either case. Each rejected character beeps when beeping is
 * on. Minimum and maximum are kept here for the component, which checks the
 * parsed value against them.
 */
public class CXHexadecimalDocument extends CXBaseDocument {

  protected long minimum = Long.MIN_VALUE;
  protected long maximum = Long.MAX_VALUE;

  /**
   * Inserts only the hexadecimal digits of the string.
   */
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    if (str == null) {
      return;
    }
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (isCharacterValid(c)) {
        result.append(c);
      } else if (isBeepOn()) {
        Toolkit.getDefaultToolkit().beep();
      }
    }
    super.insertString(offs, result.toString(), a);
  }

  public boolean isCharacterValid(char c) {
    return Character.digit(c, 16) > -1 && c < 128;
  }

  public long getMinimum() {
    return minimum;
  }

  public void setMinimum(long minimum) {
    this.minimum = minimum;
  }

  public long getMaximum() {
    return maximum;
  }

  public void setMaximum(long maximum) {
    this.maximum = maximum;
  }
}
