package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * This class is an Extension of JLabel for having additional functionallity.<br>
 * Its font is managed by a CXFontInterfaceWorker.
 * 
 */
public class CXLabel extends JLabel implements
                                    CXFontInterface {

   private CXFontInterfaceWorker fontSizeWorker;

   /**
    * x position of the text, set to half of the height in setBounds()
    */
   protected int textXPos = 0;

   /**
    * constructor.
    */
   public CXLabel() {
      super();
      // Centred horizontally within a layout that honours the X alignment.
      this.setAlignmentX(JLabel.CENTER_ALIGNMENT);
   }

   /**
    * constructor.
    * 
    * @param textColor for painting
    */
   public CXLabel(Color textColor) {
      this();
      this.setForeground(textColor);
   }

   /**
    * constructor.
    * 
    * @param text for painting
    */
   public CXLabel(String text) {
      this();
      this.setText(text);
   }

   /**
    * This method overrides setBounds() and catches every call.
    * 
    * @param x the x-position
    * @param y the topleft y-position
    * @param width the width
    * @param height the height
    * @see javax.swing.JLabel#setBounds(int, int, int, int)
    */
   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      // The worker is told the new size only after the label has it.
      this.getCXFontInterfaceWorker().setBounds(width, height);
      // Integer half of the height, so a height of 25 gives 12.
      this.textXPos = (height / 2);
   }

   /**
    * This method overrides setFont() and catches every call. Makes it's own calculation and invokes
    * the superclass'es setFont(). To get the dafault super.setFont() behaviour, use
    * this.superSetFont()
    * 
    * @param f the Font
    * @see java.awt.Component#setFont(java.awt.Font)
    */
   public void setFont(Font f) {
      // Routed through the worker; superSetFont is the path that really sets the font.
      this.getCXFontInterfaceWorker().setFont(f);
   }

   public void superSetFont(Font f) {
      super.setFont(f);
   }

   public CXFontInterfaceWorker getCXFontInterfaceWorker() {
      if (this.fontSizeWorker == null) {
         // Created on first use, because setFont or setBounds can be called from the superclass
         // constructor before this constructor body has run.
         this.fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
      }
      return this.fontSizeWorker;
   }

}
