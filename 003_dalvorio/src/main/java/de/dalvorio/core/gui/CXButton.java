package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Font;

import javax.swing.JButton;

/**
 * <p><b>CXButton.java</b> - BASEClass for beeing container of 
 * all global methods for a swing button, extends JButton</p>
 *
 * <p>
 * This class extending JButton for manipulate some defaults on base button
 * elements, for extending ones time button with own functionaity, we have only
 * need to change this and each button ist extended implicit.
 * </p>
*
 */
public class CXButton extends JButton implements CXFontInterface {

  /**
   * Create a button with no set text or icon.
   */
  public CXButton() {
    // JButton accepts null text and shows an empty label.
    this(null);
  }

  
  /**
   * Create a button with a text.
   * @param text  the text of the button
   */
  public CXButton(String text) {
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
    // setFont can be reached from the JButton constructor before the field initializers here have
    // run. The lazy getter covers that case, and since fontSizeWorker has no initializer, a worker
    // created then is kept.
    this.getCXFontInterfaceWorker().setFont(font);
  }

  
  
  /**
   * Set the scale factor for font size
   * @param wFac
   * @param hFac
   */
  public void setScaleFactorWidthHeight(double wFac, double hFac) {
    // Index 0 holds the width factor and index 1 the height factor; they are stored before the
    // font is rescaled.
    scaleFactor[0] = wFac; scaleFactor[1] = hFac;
    // scale font size for this component
    CXFontFactory.scaleFontSizeForComponent(this);
  }

  
  
  /**
   * {@inheritDoc}
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // The worker receives the new size only after the component itself has been resized.
    this.getCXFontInterfaceWorker().setBounds(width, height);
  }
  

  
  /**
   * {@inheritDoc}
   */
  public void superSetFont(Font font) {
    // Only path to JButton.setFont, because setFont here is redirected to the worker.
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
