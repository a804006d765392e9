package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Font;

import javax.swing.JCheckBox;

/**
 * <p><b>CXCheckBox.java</b> - BASEClass for beeing container of 
 * all global methods for a swing Checkbox, extends JCheckBox</p>
 *
 * <p>
 * This class extending JCheckBox for manipulate some defaults on base checkbox
 * elements, for extending ones time checkbox with own functionality, we have only
 * need to change this and each checkbox ist extended implicit.
 * </p>
*
 */
public class CXCheckBox extends JCheckBox implements CXFontInterface {

  /**
   * Create a checkbox with no set text or icon.
   */
  public CXCheckBox() {
    this(null);
  }

  
  /**
   * Create a checkbox with a text.
   * @param text  the text of the checkbox
   */
  public CXCheckBox(String text) {
    super(text);
  }
  
  /** 
   * Needed set it to <code>float%</code> on <code>setScaleFactorWidthHeight(width, height)</code>.
   * Only after settings this values with <code>setScaleFactorWidthHeight</code>, 
   * method can give back correct implementations of scaling.
   */
  protected double[] scaleFactor = { 1.0d, 1.0d };
 
  
  /** cxFont interface worker **/
  private CXFontInterfaceWorker fontSizeWorker;
  
  
  
  
  /** 
   * Method, forcing font creation to be done by a CXFont, imparting scaling behaviour 
   * which also takes into account the graphics modus.
   * @param font 
   */
  public void setFont(Font font) {
    // setFont can run from the JCheckBox constructor before the field initializers here. The lazy
    // getter handles that case, and because fontSizeWorker has no initializer, a worker created
    // then survives.
    this.getCXFontInterfaceWorker().setFont(font);
  }

  
  
  /**
   * Set the scale factor for font size
   * @param wFac
   * @param hFac
   */
  public void setScaleFactorWidthHeight(double wFac, double hFac) {
    // Index 0 is the width factor and index 1 the height factor; both are stored before the font
    // size is rescaled.
    scaleFactor[0] = wFac; scaleFactor[1] = hFac;
    // scale font size for this component
    CXFontFactory.scaleFontSizeForComponent(this);
  }

  
  
  /**
   * {@inheritDoc}
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // The worker is told the new size after the component's own bounds are set.
    this.getCXFontInterfaceWorker().setBounds(width, height);
  }
  

  
  /**
   * {@inheritDoc}
   */
  public void superSetFont(Font font) {
    // Gives the worker access to JCheckBox.setFont, which the override of setFont hides.
    super.setFont(font);
  }

  
  /**
   * {@inheritDoc}
   */
  public CXFontInterfaceWorker getCXFontInterfaceWorker() {
    if (fontSizeWorker == null ) {
      fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
    }
    return fontSizeWorker;
  }
  
}
