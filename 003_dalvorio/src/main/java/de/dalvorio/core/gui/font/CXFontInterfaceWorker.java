package de.dalvorio.core.gui.font;

import java.awt.Dimension;
import java.awt.Font;

/**
 * CXFontInterfaceWorker ist fuer alle FontAlgorithmen zustandig<br>
 * analog fuer alle Font-/FontSize-Zuweisungen<br>
 */
public class CXFontInterfaceWorker {

  /**
   * Flag fuer Recalculation von FontSize<br>
   * Default: absoluteFontSize !
   */
  private boolean fontAbs;

  /**
   * Width and height factors relative to lastDim, starting at 1 and 1.
   */
  protected double scaleFactor[] = new double[] { 1, 1 };

  /**
   * lastDim letzte Dimension ( zum Vergleich bei GroessenAenderungen... )<br>
   * Die letzte Dimension , welche die Komponente besass
   */
  private Dimension lastDim;

  /**
   * Base size that the scale factor multiplies; this is set, not the current size.
   */
  private int initFontSize;

  /** Markiert, ob auch tatsaechlich einmal die Fontinitialgroesse gesetzt wurde */
  private boolean initFontSizeSet = false;

  /** Initialwert fuer Componentengroesse schon gesetzt ? */
  private boolean initCompSizeStored = false;

  private CXFontInterface comp;

  /** Als Helfer muss sich der Worker uneingeschraenkten Zugriff auf den Font erlauben */
  private Font font;

  /** Standard-Konstruktor */
  public CXFontInterfaceWorker() {
    // globale AbsoluteFontSize-Einstellung uebernehmen
    setAbsouluteFontSize(CXFontDefaults.isAbsoluteFontSizeUsed());

  }

  /**
   * Standard-Konstruktor mit Font-Groessen-Setzung
   * 
   * @param comp
   *            Die Komponente, fuer die der Worker arbeitet.
   * @param initFontSize
   *            initiale Fontgroesse
   */
  public CXFontInterfaceWorker(CXFontInterface comp, int initFontSize) {
    // Runs first to copy the global absolute flag. Since this.fontAbs is still false, it never
    // reaches setInitFontSize while font is null.
    this();
    this.comp = comp;
    this.initFontSize = initFontSize;
    initFontSizeSet = true;
  }

  /**
   * Setzt den Font und uebernimmt dessen Groesse als initiale Fontgroesse
   * 
   * @param font
   *            Ein neuer Fontwert wurde zugewiesen
   */
  public void setFont(Font font) {
    this.font = font;
    // FontInitSize aktualisieren
    setInitFontSize(font.getSize());
  }

  /** Methode, welche Fontgroesse aendert, jedoch lt. Config. bzw. Call : abs haengig */
  public void setFontSize(int fontSize) {
    // Resizes only when the component has no font, or in relative mode once both the initial size
    // and the reference dimension are known. The worker's font must already be set, or deriveFont
    // throws.
    if (comp.getFont() == null
        || !fontAbs && initFontSizeSet && initCompSizeStored) {
      font = font.deriveFont((float) fontSize);
      setFont2Component();
    }
  }

  /**
   * Methode, welche die FontGroesse zurueckreicht
   * 
   * @return fontSize Groesse des aktuellen Fonts
   */
  public int getFontSize() {
    return font.getSize();
  }

  /**
   * Setzt die InitalGroesse
   * 
   * @param size
   *            Die Fontgroesse, die als Initial-Wert definiert wird.
   */
  public void setInitFontSize(int size) {
    initFontSize = size;
    // Cleared so that the next positive setBounds records a new reference dimension for the new
    // base size.
    initCompSizeStored = false;
    font = font.deriveFont((float) size);
    setFont2Component();
  }

  /**
   * Liefert den initialen FontSize zurueck
   * 
   * @return int --- Der InitialFont-Werte, welchen dieses Objekt besitzt
   */
  public int getInitFontSize() {
    return initFontSize;
  }

  /**
   * Defaultgroessen setzen
   * 
   * @param aWidth
   *            Die Breite, auf welche die Komponente gesetzt wird.
   * @param aHeight
   *            Die Hoehe, auf welche die Komponente gesetzt wird.
   */
  public void setBounds(int aWidth, int aHeight) {
    // Non-positive sizes are ignored. Once the reference is stored, factors are the new size over
    // the reference: 100x50 then 200x75 gives 2.0 and 1.5.
    if (aWidth > 0 && aHeight > 0) {
      // Skalierungsfaktor setzen
      if (lastDim != null)
        setScaleFactorWidthHeight(aWidth / lastDim.getWidth(), aHeight
            / lastDim.getHeight());

      if (!initCompSizeStored && aWidth > 0 && aHeight > 0) {
        lastDim = new Dimension(aWidth, aHeight);
        // Until an initial font size exists, lastDim is overwritten on every call and no reference
        // is locked.
        if (initFontSizeSet)
          initCompSizeStored = true;
      }
    }
  }

  /**
   * Setzt den Skalierungsfaktor fuer die Komponente
   * 
   * @param wFac
   *            ist der Skalierungsfaktor in x-Richtung
   * @param hFac
   *            ist der Skalierungsfaktor in y-Richtung
   */
  public void setScaleFactorWidthHeight(double wFac, double hFac) {
    scaleFactor[0] = wFac;
    scaleFactor[1] = hFac;
    // Fontgroesse muss gesetzt sein, um die Skalierung
    // weiter abwickeln zu koennen...
    if (initFontSizeSet && initCompSizeStored)
      CXFontFactory.scaleFontSizeForComponent(comp);
  }

  /**
   * Erfragt den Skalierungsfaktor fuer die Komponente
   * 
   * @return double-Feld
   */
  public double[] getScaleFactorWidthHeight() {
    // Returns the live array, so a caller's writes change this worker's factors.
    return scaleFactor;
  }

  /**
   * Setzt absolutFontSize fuer diese Komponente
   * 
   * @param fontAbs --- absoluteFontSize Ja / Nein
   */
  public void setAbsouluteFontSize(boolean fontAbs) {
    // beim Wechsel von absolut auf relativ die aktuelle Groesse als Initialgroesse uebernehmen
    if (!fontAbs && this.fontAbs) {
      // Switching from absolute to relative takes the current size as the new base and forces a
      // new reference dimension.
      setInitFontSize(font.getSize());
    }
    this.fontAbs = fontAbs;
  }

  /**
   * Erfragt absolutFontSize ab
   * 
   * @return boolean --- absoluteFontSize fuer diese Komponente
   */
  public boolean getAbsouluteFontSize() {
    return fontAbs;
  }

  /**
   * Setzt FontStyle fuer diese Komponente ( PLAIN, ITALIC, BOLD )
   * 
   * @param argFontStyle --- FontStyle fuer diese Komponente
   */
  public void setFontStyle(int argFontStyle) {
    // Style aendern, KOPIE !!!
    font = font.deriveFont(argFontStyle);
    setFont2Component();
  }

  /**
   * Besen räumt auf
   */
  public void cleanup() {
    // After this, any call that reaches the component throws a NullPointerException.
    comp = null;
  }

  // Private -----------------------------------------------------------------

  /**
   * Methode zum Setzen des Fonts aus dieser Instanz in die Komponente
   */
  private void setFont2Component() {
    comp.superSetFont(font);
  }

}
