/*
 * Tree UI that draws an optional background image, unscaled, at the tree's top-left corner before
 * the standard painting, so the rows appear over it.
 */
package de.dalvorio.core.gui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;

public class CXTreeUI extends BasicTreeUI {

   private ImageIcon bkgImg = null;

   public CXTreeUI (ImageIcon image) {
       bkgImg = image;
   } 
   
   public void paint(Graphics g,JComponent c) {
       if (bkgImg != null)
           g.drawImage (bkgImg.getImage (), 0, 0, null);
       super.paint(g, c); 
   } // paint(java.awt.Graphics g,javax.swing.JComponent c) 
}
