package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;

/**
 *
 * Converting font sizes of the JComponents depending on using scale factors
 * for changing pages and doing printouts.
 */
public class CXScrollPane extends JScrollPane implements CXFontInterface {

  /**
   * Index 0 is the width factor and index 1 the height factor; 1.0 means unscaled.
   */
  protected double[] scaleFactor = {1.0, 1.0};
  private Component viewportViewComponent = null;
  private Font viewportComponentFont = null;
  private CXFontInterfaceWorker fontSizeWorker;

  /**
   * This pane has no text of its own; the interface methods are no-ops and getText is always
   * empty.
   */
  public void setText(String val) {
  }

  public String getText() {
    return "";
  }

  /**
   * Font changes go through the worker. superSetFont is the path to the Swing implementation.
   */
  public void setFont(Font f) {
    this.getCXFontInterfaceWorker().setFont(f);
  }

  /** Set the scale factor for width and height of the scroll pane and its view.
   * Used to enable screen resolution vs. printer resolution font size scaling.
   * @param widthScale Factor for scaling the width of the components
   * @param heightScale  Factor for scaling the height of the components
   */
  public void setScaleFactorWidthHeight(double widthScale, double heightScale) {
    scaleFactor[0]    = widthScale;
    scaleFactor[1] = heightScale;
    viewportViewComponent = (null != this.viewport) ? viewport.getView() : null;
    CXFontFactory.scaleFontSizeForComponent(this);
    if (viewportViewComponent != null) {
      // The view keeps its own font name and style but takes this pane's size after scaling.
      viewportComponentFont = new Font(
          viewportViewComponent.getFont().getFontName(),
          viewportViewComponent.getFont().getStyle(),
          this.getFont().getSize());
      viewportViewComponent.setFont(viewportComponentFont);
    }
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    getCXFontInterfaceWorker().setBounds(width, height);
  }

  //----------------------------------
  //-------- CXFontInterface ---------
  //----------------------------------

  public void superSetFont(Font f) {
    super.setFont(f);
  }

  /**
   * This is created lazily because Swing can call setFont from the JScrollPane constructor, before
   * this class's field initialisers run. The field has no initialiser, so a worker made then is
   * kept.
   */
  public CXFontInterfaceWorker getCXFontInterfaceWorker() {
    if (fontSizeWorker == null) {
      fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this,
                                                                         null);
    }
    return fontSizeWorker;
  }

}
