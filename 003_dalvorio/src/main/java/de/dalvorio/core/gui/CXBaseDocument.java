package de.dalvorio.core.gui;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * CXBaseDocument.java - Basic componentDocument.
 */

public class CXBaseDocument extends PlainDocument {

  /**
   * The default of Integer.MAX_VALUE means no practical limit.
   */
  private int maxLength = Integer.MAX_VALUE;

  private boolean uppercase = false;
  
  /**
   * Sets the Document to beep or not
   */
  protected boolean beep = false;

  /**
   * Sets the Document to be editable or not
   */
  protected boolean editable = true;

  /**
   * Sets the Document to be selectable, means being element, which user can interact with
   */
  protected boolean enabled = true;
  
  /**
   * Marker that the component document has a border
   */
  protected boolean border = false;
  
  // //////////////////
  // Default methods
  // (and Helpers)
  // //////////////////
  
  /**
   * Returns if <code>beep</code> is enabled (true) 
   * or disabled (false).
   *
   * @return boolean
   */
  protected boolean isBeepOn() {
    return beep;
  }


  /**
   * Sets <code>beep</code> to be beeper on.
   *
   * @param b boolean
   */
  protected void setBeep(boolean b) {
    beep = b;
  }

  
  
  /**
   * Returns <code>true</code>, when cell is editable;
   * otherwise <code>false</code>.
   *
   * @return boolean
   */
  protected boolean isEditable() {
    return editable;
  }

  
  
  
  /**
   * Sets if the document will be editable. Default value is <code>true</code>.
   *
   * @param b boolean
   */
  protected void setEditable(boolean b) {
    editable = b;
  }

  
  
  
  /**
   * Returns <code>true</code>, when cell is enabled;
   * otherwise <code>false</code> (means not clickable/selectable).
   *
   * @return boolean
   */
  protected boolean isEnabled() {
    return enabled;
  }
  

  /**
   * Sets if the document will be enabled. Default value is <code>true</code>.
   *
   * @param b boolean
   */
  protected void setEnabled(boolean b) {
    enabled = b;
  }


  // //////////////////////
  // Helpful methods
  // /////////////////////

    
  /**
   * Sets the length of how many characters will be possible to enter for the document.
   * Length of 0 is equivalent to not let the user to enter one 
   * character; negative values are ignored.
   *
   * @param maxLength The number of characters the user can enter into the document
   */
  public void setMaxLength(int maxLength) {
    // A value of 0 blocks all input; a negative value leaves the previous limit unchanged.
    if (maxLength > -1) {
      this.maxLength = maxLength;
    }
  }
  

  /**
   * get Maximal fieldlength inside of the document
   *
   * @return int length
   */
  public int getMaxLength() {
    return maxLength;
  }

  
  /**
   * In case of no String was inserted,<br>
   * this method stops to execute.<br>
   * When the maximum input string length is not reached<br>
   * the string will be added to the parents object,<br>
   * otherwise it is truncated to the remaining length.
   */
  public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {
    
    if (null == string) return;

    // Case is converted before the room is measured, so the limit applies to the converted text;
    // toUpperCase can lengthen it, for example "ß" becomes "SS".
    if (uppercase) string = string.toUpperCase();
    
    // For example maxLength 5 with 3 characters present leaves 2, so inserting "abc" stores only
    // "ab".
    int maxInsertLength = maxLength - this.getLength();

    // The test is inclusive: text that exactly fills the remaining room takes the first branch,
    // so it is inserted whole without a beep and border is updated.
    if (maxInsertLength >= string.length()) {
      super.insertString(offset, string, attr);

      // update border state
      if (string.length()>0 && isEditable() && isEnabled()) 
        border = true;
      else 
        border = false;
    }
    else if (maxInsertLength > 0) {
      // When the document is already full, neither branch runs: nothing is inserted and there is
      // no beep.
      if (isBeepOn()) {
        Toolkit.getDefaultToolkit().beep();
      } 
      super.insertString(offset, string.substring(0,maxInsertLength), attr); 
    }
  }
  
  
  
  
  /**
   * {@inheritDoc}
   */
  protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
    super.removeUpdate(chng);
  }

  
  
  /**
   * Sets the input of letters for the component to uppercase or not.
   * @param uppercase Entered satements are uppercase or not
   */
  public void setUppercase(boolean uppercase) {
    this.uppercase = uppercase;
  }

  
  /**
   * gets the status of uppercase-entered letters
   *
   * @return boolean
   */
  public boolean isUppercase() {
    return uppercase;
  }

  

  public boolean hasBorder() {
    return border;
  }
  
  
  /**
   * Default implementation, accepts every character.<br>
   * Subclasses can override this to decide, if the char is an accepted char or not.
   * @param character 
   * @return boolean
   */
  public boolean isCharacterValid(char character) { return true;}
  
}
