/*
 * Panel UI delegate that draws a background image at the component's top-left corner and then
 * paints normally; with a null image it paints like BasicPanelUI.
 */
package de.dalvorio.mQuest.qe.questCore.gui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

class StepsPanelUI extends BasicPanelUI
{
  private ImageIcon bkgImg = null;

  public StepsPanelUI( ImageIcon backgroundImage)
  {
    bkgImg = backgroundImage;
  }

  /**
   * Zeichnet ein Hintergrundbild
   * @param g Graphics
   * @param c JComponent
   */
  @Override
  public void paint( Graphics g, JComponent c)
  {
    if( bkgImg != null)
    {
      g.drawImage( bkgImg.getImage(), 0, 0, null);
    }
    super.paint( g, c);
  }
}
