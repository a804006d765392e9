package de.dalvorio.core.gui;

import java.awt.Toolkit;
import java.text.DateFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document for date and time input: it accepts digits, blanks, the usual
 * date and time separators, and the letters of the default locale's month
 * and weekday names and AM/PM markers. Each rejected character beeps when
 * beeping is on. The text is parsed by the component's date format.
 */
public class CXDateDocument extends CXBaseDocument {

  protected static final String SEPARATORS = ".,:/-";

  /**
   * All characters of the locale's month and weekday names and AM/PM markers.
   */
  protected String nameChars;

  public CXDateDocument() {
    super();
    DateFormatSymbols symbols = new DateFormatSymbols();
    StringBuffer chars = new StringBuffer();
    String[][] names = { symbols.getMonths(), symbols.getShortMonths(),
        symbols.getWeekdays(), symbols.getShortWeekdays(), symbols.getAmPmStrings() };
    for (int i = 0; i < names.length; i++) {
      for (int j = 0; j < names[i].length; j++) {
        chars.append(names[i][j]);
      }
    }
    nameChars = chars.toString();
  }

  /**
   * Inserts only the accepted characters of the string.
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
    return Character.isDigit(c) || Character.isWhitespace(c)
        || SEPARATORS.indexOf(c) > -1 || (Character.isLetter(c) && nameChars.indexOf(c) > -1);
  }
}
