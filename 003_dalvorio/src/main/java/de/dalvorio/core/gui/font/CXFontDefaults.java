package de.dalvorio.core.gui.font;

import de.dalvorio.core.util.CXResourceBundle;

/**
 * CXFontDefaults.java<br>
 * Diese Klasse uebernimmt die Funktionen eines statischen Vaters fuer
 * Konstanten;<br>
 * Die Klasse kapselt dabei an den Aufruf-Kontext gebundene Font-relevante
 * Konstanten und Variablen.
 */
public final class CXFontDefaults extends CXFontInterfaceHelper {
  /**
   * Read once, in the static initializer, so the constants below are fixed after the class has
   * loaded.
   */
  static CXResourceBundle bundle = CXResourceBundle
      .getBundle("i18n.CXFont");

  /** Defaultgroesse des Fonts */
  public static final int FONT_Size_Init;

  /** Kleinste Grösse des Fonts */
  public static final int FONT_Size_Min;

  /** Groesste Grösse des Fonts */
  public static final int FONT_Size_Max;

  /**
   * absolute Fontgroesse : Fontspezifische Groessen bleiben
   * fuer alle Komponenten bestehen Default : true
   */
  public static final boolean FONT_AbsoluteFontSize;

  /** Variable zur Abspeicherung der FontSizeEinstellung */
  private static boolean absoluteFontSizeUsed;

  /**
   * Auslesen des Default-Settings fuer AbsoluteFontSize
   * 
   * @return boolean zurueck
   */
  public static boolean isAbsoluteFontSizeUsed() {
    return absoluteFontSizeUsed;
  }

  /**
   * Wird absoluteFontSize anderenderweitig benoetigt, ...
   * 
   * @param b:
   *            Wert, fuer absouluteFontSizeUsed
   */
  public static void setAbsoluteFontSizeUsed(boolean b) {
    // Changes only the runtime flag, which new workers copy when they are constructed. Existing
    // workers keep their own flag.
    absoluteFontSizeUsed = b;
  }

  static {
    // FONT_Size_Init
    int sizeInit = 12;
    // A missing key or a non-numeric value keeps the default (12, 6 or 30). Every exception here
    // is swallowed.
    try {
      sizeInit = Integer.parseInt(bundle.getString("Size_Init").trim());
    } catch (Exception ex) {
    }
    FONT_Size_Init = sizeInit;

    // FONT_Size_Min
    int sizeMin = 6;
    try {
      sizeMin = Integer.parseInt(bundle.getString("Size_Min").trim());
    } catch (Exception ex) {
    }
    FONT_Size_Min = sizeMin;

    // FONT_Size_Max
    int sizeMax = 30;
    try {
      sizeMax = Integer.parseInt(bundle.getString("Size_Max").trim());
    } catch (Exception ex) {
    }
    FONT_Size_Max = sizeMax;

    // AbsoluteFontSize : Defaultwert
    boolean absolute = true;
    String absoluteFontSize = bundle
        .getString("AbsoluteFontSize");
    // A value equal to the key name counts as unset and keeps the default true. Otherwise only
    // "yes", in any case, enables absolute sizing.
    if (!absoluteFontSize.equals("AbsoluteFontSize")) {
      absolute = bundle.getString("AbsoluteFontSize")
          .compareToIgnoreCase("yes") == 0;
    }
    // The runtime flag starts equal to this constant.
    FONT_AbsoluteFontSize = absolute;
    // AbsoluteFontsize-Runtimevariable setzen
    absoluteFontSizeUsed = FONT_AbsoluteFontSize;
  }

}
