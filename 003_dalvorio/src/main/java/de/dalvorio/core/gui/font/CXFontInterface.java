package de.dalvorio.core.gui.font;

import java.awt.Color;
import java.awt.Font;

/**
 * Interface fuer Components die Fontspezifische Algorithmen benoetigen. Diese
 * werden ueber diese Methoden kontrolliert. Die Defaultwerte werden aus der
 * Klasse CXFontDefaults uebernommen.
 */
public interface CXFontInterface {
	/**
	 * Defaultfontgroesse
	 */
	public final static int FONT_Size_Init = CXFontDefaults.FONT_Size_Init;

	/**
	 * Minimale Fontgroesse
	 */
	public final static int FONT_Size_Min = CXFontDefaults.FONT_Size_Min;

	/** Maximale Fontgroesse */
	public final static int FONT_Size_Max = CXFontDefaults.FONT_Size_Max;

	/** Gibt das Flag wieder, ob AbsoluteFontsize benutzt wird */
	public final static boolean FONT_AbsoluteFontSize = CXFontDefaults.FONT_AbsoluteFontSize;

	/** Dient zum Setzen des Texts fuer das Element */
	public void setText(String t);

	/** Texteintrag des Components zurueck */
	public String getText();

	/** Das derzeitig gesetzte Font des Objektes */
	public Font getFont();

	/** Setzt die Vorder-Farbe (Schriftfarbe) des Objektes */
	public void setForeground(Color col);

	/** Die derzeitige Vorder-Farbe (Schriftfarbe) des Objektes */
	public Color getForeground();

	/**
	 * Setzen eines Bounds : aX/aY Position des Components ; aW/aH verwendete
	 * Breite und Hoehe
	 * 
	 * @param aX -
	 *            Koordinate X Links oben
	 * @param aY -
	 *            Koordinate Y Links oben
	 * @param aW -
	 *            Breite des Bounds
	 * @param aH -
	 *            Hoehe des Bounds
	 */
	public void setBounds(int aX, int aY, int aW, int aH);

	/**
	 * Setzt einen Font fuer das Component.
	 * 
	 * @param font -
	 *            Font, welcher gesetzt werden soll
	 */
	public void setFont(Font font);

	/**
	 * Superklassen-zugehoeriges Setzen des Komponenten-Fonts, ohne ueber den
	 * CXFontInterfaceWorker zu gehen.
	 * 
	 * @param font -
	 *            Font, welcher gesetzt werden soll
	 */
	public void superSetFont(Font font);

	/** Liefert ein Objekt von der Klasse CXFontInterfaceWorker zurueck. */
	public CXFontInterfaceWorker getCXFontInterfaceWorker();
}
