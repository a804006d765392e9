package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Font;

import javax.swing.JPanel;

/**
 * Replacement component for the usual java swing Panel.
 * The panel supports scaling of fonts. 
 * It therefore implements CXFontInterface
 *
 */
public class CXPanel extends JPanel implements CXFontInterface {

  /**
   * Index 0 is the width factor, index 1 the height factor. Both start at 1.0, meaning unscaled.
   */
  protected double[] scaleFactor = {1.0,1.0};

	private CXFontInterfaceWorker fontSizeWorker;
 
  /**
   * Dummy, a panel has no text.
   */
  public void setText(String text) {
  }
  

  /**
   * Dummy, a panel has no text.
   */
  public String getText() {
    return "";
  }
  
  /**
   * Overwritten so that the font can be manipuated if scaling is used.
   *
   * @param  font    to be used on this container
   */
  public void setFont(Font font) {
      // Goes through the worker so scaling applies; superSetFont is the way to bypass it.
      getCXFontInterfaceWorker().setFont(font);
  }

  /**
   * Scales the font and propagates data to all subcomponents
   *
   * @param  wFac    factor width
   * @param  hFac    factor height
   */
  public void setScaleFactorWidthHeight(double wFac, double hFac) {
   	scaleFactor[0]=wFac;
  	scaleFactor[1]=hFac;
    // The factors are stored first so the factory scales with the new values.
    CXFontFactory.scaleFontSizeForComponent(this);
  }
 
  /**
   * Overwritten so that the font size can be manipuated.
   */
  public void setBounds(int x, int y, int width, int height) {
      // The size is applied first so the worker scales for the new width and height.
      super.setBounds(x,y,width,height);
      getCXFontInterfaceWorker().setBounds(width, height);
  }
  
  /**
   * Set font without enrichment of scale panel factors.
   *
   * @param f font to be used
   */
  public void superSetFont(Font f) {
      super.setFont(f);
  }
  
	public CXFontInterfaceWorker getCXFontInterfaceWorker() {
		// Created lazily, so it works even when setFont or setBounds runs before this class's
		// fields are initialized.
		if (fontSizeWorker == null) {
			fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
		}
		return fontSizeWorker;
	}
  
}
