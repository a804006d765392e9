package de.dalvorio.core.gui.font;

/**
 * FontSize ist ein einfaches Datenobjekt, welches aus Hoehe & Breite besteht.
 */
public class CXFontSize {

  /** Hoehe des Fontables ( bzw. der Zeichenkette ) */
  public int height = 0;

  /** Breite des Fontables ( bzw. der Zeichenkette ) */
  public int width = 0;

  /**
   * Einfacher Konstruktor, welcher lediglich Breite und Hoehe im Hinblick auf den Font
   * abspeichert.
   * 
   * @param argWidthF
   *            Breite des Fontobjektes
   * @param argHeightF
   *            Hoehe des Fontobjektes
   */
  public CXFontSize(int argWidthF, int argHeightF) {
    // As CXFontFactory fills it, width is the width of one sample character and height the font's
    // line height.
    super();
    height = argHeightF;
    width = argWidthF;
  }
}
