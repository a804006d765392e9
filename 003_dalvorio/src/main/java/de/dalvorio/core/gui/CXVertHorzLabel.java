package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXTextFormatter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Creates a label that displays a vertically oriented text
 *   <B>CAUTION:</B> Graphics2D is needed to implement vertically text!<BR>
 */
public class CXVertHorzLabel extends CXLabel
                             implements CXTextFormatter.LabelFormatter,
                                        CXTextFormatter.TextOrientation
{
  /**
   * Stored and exposed only. paint does not read it.
   */
  protected int labelPosition = 4;
  protected int labelOrientation = VERTICAL;
  protected int textOrientation = VERTICAL;

  public CXVertHorzLabel()
  {
	super();
  }
  /**
   *
   * @param labelString String
   */
    public CXVertHorzLabel(String labelString) {
    super(labelString);
    }

    /**
     * Vertical mode swaps the axes. For example, text 80 wide in a font 14 high yields 14 x 80.
     */
    public Dimension getPreferredSize()
    {
	      FontMetrics fm = getFontMetrics(this.getFont());
	      if (labelOrientation == HORIZONTAL)
		      return new Dimension(fm.stringWidth(getText()),fm.getHeight());
  	      else
          return new Dimension(fm.getHeight(), fm.stringWidth(getText()));
    }

    /**
     * Returns the orientation of the label
     * @return int
     */
    public int getLabelOrientation() {
		return labelOrientation;
	}

    /**
     * Returns the position of the text on the label
     * @return int
     */
    public int getLabelPosition() {
		return labelPosition;
	}

	/**
	 *
	 * @param orientation int
	 */
	public void setLabelOrientation(int orientation) {
		this.labelOrientation = orientation;
	}

	/**
	 * Sets the position of the text on the label.
	 * @param labelPos int
	 */
	public void setLabelPosition(int labelPos) {
		this.labelPosition = labelPos;
	}
        
    /**
     * Returns the orientation of the text
     * @return int
     */
    public int getTextOrientation() {
		return textOrientation;
	}
	/**
	 *
	 * @param textOrientation int
	 */
    public void setTextOrientation(int textOrientation) {
		this.textOrientation = textOrientation;
	}

	/**
	 *
	 * @param newStr String
	 */
    public void setText(String newStr)
    {
      super.setText(newStr);
    }


    /**
     * @param g Graphics
     */
  public void paint(Graphics g)
  {
      // Requires a Graphics2D.
      Graphics2D g2D = (Graphics2D) g;
      if (getLabelOrientation() == VERTICAL)
      {
//	CAUTION: Rotate coordinates before painting the data

	  int width = getWidth();
	  int height = getHeight();
	  Color bColor = getBackground();
	  // super.paint is skipped in vertical mode, so the background has to be filled here.
	  if (isOpaque() && bColor != null) {
	      g2D.setColor(bColor);
	      g2D.fillRect(0, 0, width, height);
	  }
	  g2D.setColor(getForeground());

	  AffineTransform trans =  new AffineTransform();
	  FontMetrics fMetrics = getFontMetrics(getFont());
	  int textWidth = fMetrics.stringWidth(getText());
	  int textHeight = fMetrics.getHeight();
	  if (textOrientation == CXVertHorzLabel.HORIZONTAL) {
		  // Integer division happens first: a width of 21 gives 10.
		  double xposText = width / 2;
		  // Rotates 90 degrees clockwise with the origin at the top centre, so the text runs
		  // downward.
		  trans = new AffineTransform(0, 1, -1, 0, xposText, 0);
		  g2D.transform(trans);
		  g2D.setPaintMode();
		  drawLabelString(g2D, getText(), this.textXPos - textWidth / 2, textHeight / 4);

	  } else {
		  double xposText = width / 2;
		  // Rotates 90 degrees counter-clockwise, so the text runs upward. The x value is negated
		  // to land inside the label. With textXPos 50 and a text width of 40, drawing starts at
		  // -70 and spans heights 70 to 30, centred on 50.
		  trans = new AffineTransform(0, -1, 1, 0, xposText, 0);
		  g2D.transform(trans);
		  g2D.setPaintMode();
		  drawLabelString(g2D, getText(), (this.textXPos + textWidth / 2) * -1, textHeight / 4);
	  }
      }
	else {
	  // The background is filled here; the label is non-opaque only while super.paint runs.
	  boolean wasOpaque = isOpaque();
	  Color bColor = getBackground();
	  if (wasOpaque && bColor != null) {
	      g2D.setColor(bColor);
	      g2D.fillRect(0, 0, getWidth(), getHeight());
	  }
	  setOpaque(false);
	  // Paint with AlphaComposite.SRC_OVER
	  int type =AlphaComposite.SRC_OVER;
	  AlphaComposite alphaComp =
	  AlphaComposite.getInstance(type, 1.0f);
	  Composite originalComposite = g2D.getComposite();
	  g2D.setComposite(alphaComp);
	  super.paint(g);
	  setOpaque(wasOpaque);
	  g2D.setComposite(originalComposite);
      }
  }

  // Draws the label string with an AlphaComposite.SRC_OVER composite
  private void drawLabelString(Graphics2D g2D, String labelString, int x, int y)
  {
      // Opaque SRC_OVER. The caller's composite is restored after drawing.
      int type =AlphaComposite.SRC_OVER;
      AlphaComposite alphaComp =
      AlphaComposite.getInstance(type, 1.0f);
      Composite originalComposite = g2D.getComposite();
      g2D.setComposite(alphaComp);

      g2D.drawString(labelString, x, y);

      g2D.setComposite(originalComposite);
    }
}
