package de.dalvorio.core.gui.font;

/**
 * Interface fuer diejenigen CX-Klassen, welche Textformatierungen vornehmen
 */
public interface CXTextFormatter {

	/**
	 * Legt die Labelpositionierung fest
	 * 
	 */
	public static interface LabelFormatter extends CXTextFormatter {
		/** Konstante fuer obere Labelposition */
		public static final int LABEL_North = 0;

		/** Konstante fuer linke Labelposition */
		public static final int LABEL_West = 1;

		/** Konstante fuer untere Labelposition */
		public static final int LABEL_South = 2;

		/** Konstante fuer rechte Labelposition */
		public static final int LABEL_East = 3;

		/** Konstante fuer mittige Labelposition */
		public static final int LABEL_Center = 4;

		/**
		 * AnzeigePosition des Labels setzen<br>
		 * <br>
		 * Konstanten: LABEL_North, LABEL_West, LABEL_South, LABEL_East, LABEL_Center <br>
		 * 
		 * @param position
		 *            Position des Textes
		 **/
		public void setLabelPosition(int position);

		/**
		 * AnzeigePosition des Labels zurückgeben
		 * 
		 * @return position Position des Textes
		 */
		public int getLabelPosition();

	}

	/**
	 * Formatiert Nummer genauer.
	 * 
	 */
	public static interface NumberFormatter extends CXTextFormatter {

		/**
		 * Setzt die Anzahl der Nachkommastellen, die berechnet werden sollen.
		 * 
		 * @param argFractionDigits -
		 *            NumberFormats ( DecimalFormat z.B. ) Floating-Point fuer
		 *            Nachkommastellen
		 */
		public void setNumberFractionDigits(int argFractionDigits);

		/**
		 * Anzahl der Nachkommastellen zurückgeben
		 * 
		 * @return digits Anzahl an Nachkommastellen
		 */
		public int getNumberFractionDigits();
	}

	/**
	 * Legt die Labelpositionierung & - orientierung fest
	 * 
	 */
	public interface TextOrientation extends CXTextFormatter {

		/** Konstante fuer horizontale Labelposition */
		public static final int Horizontal = 0;

		/** Konstante fuer vertikale Labelposition. */
		public static final int Vertical = 1;

		/**
		 * Konstante fuer vertikale Textposition (von Oben nach Unten).
		 * Siehe BOTTOM_TO_TOP.
		 */
		public static final int TOP_TO_BOTTOM = 0;

		/**
		 * Konstante fuer vertikale Textposition (von Unten nach Oben, analog
		 * TOP_TO_BOTTOM). Siehe TOP_TO_BOTTOM.
		 */
		public static final int BOTTOM_TO_TOP = 1;

		/**
		 * Legt die Labelpositionierung fest
		 * 
		 * @param argOrientation flag fuer Label-Orientierung : Horizontal bzw. Vertical
		 */
		public void setLabelOrientation(int argOrientation);

		/**
		 * Gibt Label-Orientierung zurueck
		 * 
		 * @return int Label-Orientierung : Horizontal bzw. Vertical
		 */
		public int getLabelOrientation();

		/**
		 * Legt TextOrientierung fest
		 * 
		 * @param argTextOrientation flag fuer Text-Orientierung : TOP_TO_BOTTOM bzw.
		 *                           BOTTOM_TO_TOP
		 */
		public void setTextOrientation(int argTextOrientation);

		/**
		 * Gibt Text-Orientierung zurueck
		 * 
		 * @return argTextOrientation flag fuer Text-Orientierung : TOP_TO_BOTTOM bzw.
		 *         BOTTOM_TO_TOP
		 */
		public int getTextOrientation();
	}

}
