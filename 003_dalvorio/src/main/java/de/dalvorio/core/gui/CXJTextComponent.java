package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Font;

import javax.swing.text.JTextComponent;

/**
 * This class is an Extension of JTextComponent for having additional functionallity.<br>
 * Currently it has a limit(max-lenght) for its content.
 * 
 */
public class CXJTextComponent extends JTextComponent implements
                                                     CXFontInterface {

   private int maxTextLenght;

   private CXFontInterfaceWorker fontSizeWorker;

   /**
    * constructor.
    * 
    * @param maxTextLenght upper limit for text input
    */
   public CXJTextComponent(int maxTextLenght) {
      // Only kept for getMaxTextLenght; nothing in this class checks the text against it.
      this.maxTextLenght = maxTextLenght;
   }

   /**
    * get-method for maximum length of text in component.
    * 
    * @return maximum text lenght
    */
   public int getMaxTextLenght() {
      return this.maxTextLenght;
   }

   /**
    * This method overrides setFont() and catches every call. Makes it's own calculation and invokes
    * the superclass'es setFont(). To get the dafault super.setFont() behaviour, use
    * this.superSetFont().
    * 
    * @param f the Font
    */
   public void setFont(Font f) {
      // Every font change goes through the worker, which ends by calling superSetFont; calling
      // super.setFont here directly would skip its calculation.
      this.getCXFontInterfaceWorker().setFont(f);
   }

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      // The worker is told the new size only after the component has it.
      this.getCXFontInterfaceWorker().setBounds(width, height);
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
