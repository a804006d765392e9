package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalBorders;

/**
 * This class is a textarea with a highlighted top border. The standard look and feel coloring has
 * been overridden.<br>
 * 
 */
public class CXHighlightTextArea extends JTextArea implements
                                                  CXFontInterface {

   private Color headerColor = Color.white;

   private Border normalBorder;

   private int textHeight;

   private CXFontInterfaceWorker fontSizeWorker;

   /**
    * constructor.
    */
   public CXHighlightTextArea() {
      // Not opaque, so the text area does not fill its own background over the header band that
      // paint() draws first.
      this.setOpaque(false);
      this.normalBorder = new MetalBorders.Flush3DBorder();
   }

   /**
    * This method sets the highlighting color for the top border.
    * 
    * @param color a Color.
    */
   public void setHighlighterBGColor(Color color) {
      this.headerColor = color;
   }

   /**
    * This method gets the highlighting color for the top border.
    * 
    * @return a Color.
    */
   public Color getHighlighterBGColor() {
      return this.headerColor;
   }

   /**
    * This method paints the border.
    * 
    * @param g the SWING Graphics Context.
    */
   public void paint(Graphics g) {
      // The header band is filled first and the text area is painted over it; swapping the order
      // would hide the text.
      int w = this.getWidth();
      this.textHeight = this.getRowHeight();
      g.setColor(this.headerColor);
      g.fillRect(0, 0, w, this.textHeight);
      this.normalBorder.paintBorder(this, g, 0, 0, w + 2, this.textHeight);
      super.paint(g);
   }

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      this.getCXFontInterfaceWorker().setBounds(width, height);
   }

   public void setFont(Font f) {
      this.getCXFontInterfaceWorker().setFont(f);
   }

   public void superSetFont(Font f) {
      super.setFont(f);
   }

   public CXFontInterfaceWorker getCXFontInterfaceWorker() {
      // Created on first use, because setFont or setBounds can be called from the superclass
      // constructor before this constructor body has run.
      if (this.fontSizeWorker == null) {
         this.fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
      }
      return this.fontSizeWorker;
   }

}
