package de.dalvorio.core.gui.font;

import java.awt.Font;

/**
 * CXFontInterfaceHelper.java<br>
 * Diese Klasse bietet Hilfsfunktionen zum Erzeugen des FontSizeWorkers
 */
public class CXFontInterfaceHelper {

  /**
   * Methode zur Erzeugung des FontSizeWorker Objektes.
   * 
   * @param argComponent
   *            Die Komponente, für die der Worker erzeugt wird.
   * @param argFont
   *            Font, dessen Groesse als initiale Fontgroesse dient
   * @return der erzeugte CXFontInterfaceWorker
   */
  public static CXFontInterfaceWorker createCXFontInterfaceWorker(
      CXFontInterface argComponent, Font argFont) {
    // Without a font, the configured FONT_Size_Init becomes the base size. The worker's own font
    // stays unset until setFont is called.
    int initSize = CXFontInterface.FONT_Size_Init;
    if (argFont != null)
      initSize = argFont.getSize();
    CXFontInterfaceWorker fontSizeWorker = new CXFontInterfaceWorker(
        argComponent, initSize);
    return fontSizeWorker;
  }

}
