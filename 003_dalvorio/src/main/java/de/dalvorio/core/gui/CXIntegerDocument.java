package de.dalvorio.core.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * This class describes an integer document, which doesnt contain decimal chars and doesnt allow
 * limit or scale.
 * 
 */
public class CXIntegerDocument extends CXDecimalDocument {

   /**
    * Constructor for CXIntegerDocument.
    * 
    * @param detailedClass DB-class which call this constructor (only to know for debugging)
    */
   public CXIntegerDocument(Class detailedClass) {
      super(detailedClass);
   }

   /**
    * This method inserts a string to this document and assures that there are no decimals. {@inheritDoc}
    */
   public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      if (str == null) {
         return;
      }
      // Forced to 0 before every insert, so the superclass never accepts a fraction part.
      scale = 0;
      char[] source = str.toCharArray();
      char[] result = new char[source.length];
      int j = 0;
      // Characters are copied up to the first decimal separator and the rest is dropped. If
      // decimalSep is ',', "12,5" inserts "12".
      for (int i = 0; i < result.length; i++) {
         if (source[i] != decimalSep) {
            result[j++] = source[i];
         } else {
            if (isBeepOn()) {
               Toolkit.getDefaultToolkit().beep();
            }
            break;
         }
      }
      // j can be 0, for example when str starts with the separator; then an empty string is
      // inserted.
      super.insertString(offs, new String(result, 0, j), a);
   }

   /**
    * This method verifies if a character is allowed in this document. {@inheritDoc}
    */
   public boolean isCharacterValid(char toCheck) {
      return super.isCharacterValid(toCheck) && (toCheck != decimalSep);
   }
}
