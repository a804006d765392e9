package de.dalvorio.core.gui.font;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.nio.IntBuffer;
import java.util.Hashtable;

/**
 * Diese Factory verwaltet auf die Komponente bezogene Font-Operationen
 * (Groessenanpassung, Darstellung von Strings).
 * 
 */
public class CXFontFactory {

	// Scalable Values Resourcebundle
	private static CXResourceBundle resourceBundle = CXResourceBundle
			.getBundle("conf.CXScalableContainer");

	public static final Font defaultFont = new Font("Arial", Font.PLAIN, 10);
	private static final String maxFont = "maxFontSize";
	private static final String minFont = "minFontSize";
	/**
	 * These are replaced in init by values from conf.CXScalableContainer, which fall back to these
	 * same constants.
	 */
	public static int minFontSize = CXFontInterface.FONT_Size_Min;
	public static int maxFontSize = CXFontInterface.FONT_Size_Max;

	/**
	 * init runs once, on the first scaleFontSize call. The style of that first container is used
	 * for every measured size.
	 */
	private static boolean flag_init = false;
	private static int fontStyle = -1;
	private static char fontChar = 'M';
	private static Hashtable fontStore;
	private static Hashtable fontHeight;
	private static IntBuffer iBuffer;

	/**
	 * Mit dieser Methode werden die statischen Element dieser Klasse
	 * initialisiert.
	 * 
	 */
	private static final void init(int style) {
		fontStyle = style;
		maxFontSize = resourceBundle.getIntOrDefaultWithoutException(
				maxFont, CXFontInterface.FONT_Size_Max);
		minFontSize = resourceBundle.getIntOrDefaultWithoutException(
				minFont, CXFontInterface.FONT_Size_Min);
		fontHeight = new Hashtable();
		// Holds one height per size in [min, max): for 6..30 that is 24 entries. A max below min
		// makes allocate throw IllegalArgumentException.
		iBuffer = IntBuffer.allocate(maxFontSize - minFontSize);

		fontStore = new Hashtable();
		int x = 0;
		Font font = null;
		FontMetrics fMet = null;
		CXFontSize fSize = null;
		int y = 0;
		// maxFontSize itself is never measured. Index y maps to size min+y, so y=0 gives size 6.
		for (int fontSize = minFontSize; fontSize < maxFontSize; fontSize++, y++) {
			font = new Font(null, fontStyle, fontSize);
			fMet = Toolkit.getDefaultToolkit().getFontMetrics(font);
			int h = fMet.getHeight();
			// The width of the sample character is stored as the per-character width estimate.
			int w = fMet.charWidth(fontChar);
			fSize = new CXFontSize(w, h);
			// Both tables use string keys: fontStore is keyed by size, fontHeight by index.
			fontStore.put(String.valueOf(fontSize), fSize);
			iBuffer.put(x++, h);
			fontHeight.put(String.valueOf(y), String.valueOf(fontSize));
		}
		flag_init = true;
	}

	/**
	 * Scalliert eine eventl. vorhandene Zeichenkette .
	 */
	public static final boolean scaleFontSize(Container container) {
		// The container must have a font, or getStyle throws a NullPointerException.
		int newStyle = container.getFont().getStyle();
		if (!flag_init)
			init(newStyle);

		return scaleFontSizeForContainer(container);
	}

	/**
	 * Setzt einen Font fuer alle implementierten Comps
	 * 
	 * @param aContainer
	 * @param font
	 * @return
	 */
	public static boolean setFontForContainer(Container aContainer, Font font) {
		if (aContainer != null) {
			if (aContainer instanceof CXFontInterface) {
				aContainer.setFont(font);
				aContainer.validate();
			}
			// Handles direct children here, then recurses into every child that is a Container, so
			// nested panels are reached too.
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					comp.setFont(font);
					comp.validate();
				}
				if (comp instanceof Container) {
					setFontForContainer((Container) comp, font);
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Setzt einen bestimmten FontStyle fuer alle implementierten Comps
	 * 
	 * @param aContainer
	 * @param style
	 * @return
	 */
	public static boolean setFontStyleForContainer(Container aContainer,
			int style) {
		if (aContainer != null) {
			if (aContainer instanceof CXFontInterface) {
				((CXFontInterface) aContainer).getCXFontInterfaceWorker()
						.setFontStyle(style);
				aContainer.validate();
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					((CXFontInterface) comp).getCXFontInterfaceWorker()
							.setFontStyle(style);
					comp.validate();
				}
				if (comp instanceof Container) {
					setFontStyleForContainer((Container) comp, style);
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Ermittelt, welche um die Positionen zentrierten Texte sich nicht mit dem
	 * vorherigen Text ueberschneiden; nicht darstellbare Texte werden als
	 * Leerstring geliefert.
	 * 
	 * @param strings
	 * @param pos
	 * @param w
	 * @param h
	 * @param f
	 * @return
	 */
	public static String[] drawString(Object strings[], double pos[], int w,
			int h, Font f) {
		// Returns one entry per input. Each label is centred on pos[x], and pos must have at least
		// strings.length entries.
		String[] shown = new String[strings.length];

		int lastX = 0;
		int nextX = 0;
		FontMetrics fM = Toolkit.getDefaultToolkit().getFontMetrics(f);

		for (int x = 0; x < strings.length; x++) {
			String bez = String.valueOf(strings[x]);
			int textWidth = fM.stringWidth(bez);

			// Integer halving: a width of 21 with pos 50 gives a left edge of 40.
			nextX = (int) (pos[x] - textWidth / 2);
			// The first label is always shown; a later label only if it starts right of where the
			// previous one ends.
			if (x == 0 || lastX < nextX)
				shown[x] = bez;
			else
				shown[x] = "";
			// Advances even for a blanked label, so a hidden label still blocks the label after
			// it.
			lastX = nextX + textWidth;

		}

		return shown;
	}

	/**
	 * Setzt eine Schriftfarbe fuer alle implementierten Container/Subcomps
	 * 
	 * @param aContainer
	 * @param c
	 * @return
	 */
	public static boolean setFontColor(Container aContainer, Color c) {
		if (aContainer != null) {
			if (aContainer instanceof CXFontInterface) {
				aContainer.setForeground(c);
				aContainer.validate();
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					comp.setForeground(c);
					comp.validate();
				}
				if (comp instanceof Container) {
					setFontColor((Container) comp, c);
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Setzt absoluteFontSize fuer alle CXFont-Komponenten und
	 * Container
	 * 
	 * @param aContainer
	 *            Container zum absFontSize Setzen
	 * @param flag
	 *            boolean-Wert, welcher das Setzen bestimmt.
	 */
	public static final void setAbsoluteFontSizeForContainer(
			Container aContainer, boolean flag) {

		// A null container is ignored silently; there is no return value.
		if (aContainer != null) {
			if (aContainer instanceof CXFontInterface) {
				((CXFontInterface) aContainer).getCXFontInterfaceWorker()
						.setAbsouluteFontSize(flag);
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					((CXFontInterface) comp).getCXFontInterfaceWorker()
							.setAbsouluteFontSize(flag);
				}
				if (comp instanceof Container) {
					setAbsoluteFontSizeForContainer((Container) comp, flag);
				}
			}

		}
	}

	/**
	 * Setzt Fontgroesse fuer alle implementierten Comps
	 * 
	 * @param aContainer
	 *            Container, welcher iteriert wird
	 * @param size
	 *            neue Fontgroesse
	 * @return
	 */
	public static final boolean setFontSizeForContainer(Container aContainer,
			int size) {
		if (aContainer != null) {

			if (aContainer instanceof CXFontInterface) {
				((CXFontInterface) aContainer).getCXFontInterfaceWorker()
						.setFontSize(size);
			}

			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					((CXFontInterface) comp).getCXFontInterfaceWorker()
							.setFontSize(size);
				}
				if (comp instanceof Container) {
					setFontSizeForContainer((Container) comp, size);
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * Skaliert die Fontgroesse fuer alle implementierten Container/Comps
	 * 
	 * @param aContainer
	 *            Container, welcher iteriert wird
	 * @return
	 */
	public static final boolean scaleFontSizeForContainer(Container aContainer) {
		if (aContainer != null) {
			if (aContainer instanceof CXFontInterface) {
				scaleFontSizeForComponent((CXFontInterface) aContainer);
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					scaleFontSizeForComponent((CXFontInterface) comp);
				}
				if (comp instanceof Container) {
					scaleFontSizeForContainer((Container) comp);
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * Setzt fuer den Container und alle enthaltenen Component- ( und so auch
	 * Container- ) Objekte rekursiv die initiale Groesse eines Fonts.
	 * 
	 * @param c
	 *            Container, welcher iteriert wird
	 * @param fontSize
	 *            neue FontGroesse
	 * @return boolean true oder false
	 */
	public static boolean setInitFontSizeForContainer(Container c, int fontSize) {
		// The top container is not validated, only the children are. A null c reaches the helper
		// and returns false.
		if (c instanceof CXFontInterface) {
			((CXFontInterface) c).getCXFontInterfaceWorker().setInitFontSize(
					fontSize);
		}
		// in andere ausgelagerte Methode weiterreichen...
		return setInitFontSizeForContainerChilds(c, fontSize);
	}

	/**
	 * Hilfsmethode, setzt rekursiv die initiale Fontgroesse der Kinder
	 * 
	 * @param c
	 * @param fontSize
	 * @return
	 */
	private static boolean setInitFontSizeForContainerChilds(Container c,
			int fontSize) {
		if (c != null) {
			for (int x = 0; x < c.getComponentCount(); x++) {
				java.awt.Component comp = c.getComponent(x);
				if (comp instanceof CXFontInterface) {
					((CXFontInterface) comp).getCXFontInterfaceWorker()
							.setInitFontSize(fontSize);
					comp.validate();
				}
				// Recurses only into containers that actually have children.
				if (comp instanceof Container
						&& ((Container) comp).getComponentCount() > 0) {
					setInitFontSizeForContainerChilds((Container) comp,
							fontSize);
				}
			}
			return true;
		} else
			return false;
	}

	public static boolean setInitFontForContainer(Container aContainer,
			Font font) {
		if (aContainer != null) {
			// Uses superSetFont rather than setFont, so the worker's stored font and initial size
			// are not changed here.
			if (aContainer instanceof CXFontInterface) {
				((CXFontInterface) aContainer).superSetFont(font);
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXFontInterface) {
					((CXFontInterface) comp).superSetFont(font);
					comp.validate();
				}
				if (comp instanceof Container) {
					setInitFontForContainer((Container) comp, font);
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Berechnet eine Groessenanpassung zum Font
	 * 
	 * @param comp
	 *            Komponente
	 * @return true, wenn die Anpassung durchgefuehrt wurde
	 */
	public static final boolean scaleFontSizeForComponent(CXFontInterface comp) {
		int size = 0;

		Font aktCompFont = comp.getFont();
		if (aktCompFont == null)
			aktCompFont = defaultFont;

		double[] ar = comp.getCXFontInterfaceWorker().getScaleFactorWidthHeight();

		// The smaller factor wins, so text follows the tighter dimension. With factors 2.0 and 1.5
		// and an initial size of 12, the result is 18.
		double sizeF = ar[0] > ar[1] ? ar[1] : ar[0];
		BigDecimal big;
		// An initial size of 0 means the current font size is scaled instead. Scaling the initial
		// size keeps repeated calls from compounding.
		if (comp.getCXFontInterfaceWorker().getInitFontSize() == 0)
			big = new BigDecimal(aktCompFont.getSize() * sizeF);
		else {
			// FontInitSize ( original ) laden und mit Skalierungsfaktor
			// multiplizieren...
			big = new BigDecimal(comp.getCXFontInterfaceWorker().getInitFontSize()
					* sizeF);
		}

		// Groessen checken
		big = big.setScale(0, BigDecimal.ROUND_HALF_UP);
		// Clamped only from below, to minFontSize; no upper limit is applied here. For example, 10
		// × 1.25 = 12.5 rounds half up to 13.
		size = big.intValue() > minFontSize ? big.intValue() : minFontSize;

		// Always reports true, even though the worker ignores the size while in absolute mode.
		comp.getCXFontInterfaceWorker().setFontSize(size);
		// Eine Groessenanpassung wurde durchgefuehrt :
		return true;
	}

	/**
	 * Berechnet die groesste Fontgroesse, mit der der Text der Komponente in
	 * die Dimension passt
	 * 
	 * @param c
	 * @param d
	 * @return
	 */
	private static final double generateFontSizeMax(CXFontInterface c, Dimension d) {
		int lenght = maxFontSize - minFontSize;
		boolean found = false;
		int[] array = iBuffer.array();
		int middle = lenght / 2;
		int x = middle;
		do {
			if (middle == 1)
				found = true;
			middle = middle / 2;
			if (array[x] < d.getHeight())
				x += middle;
			else
				x -= middle;

		}
		while (!found);
		found = false;
		int newFontSize = Integer.parseInt(fontHeight.get(String.valueOf(x))
				.toString());
		CXFontSize cxF = null;
		int width1 = 0;
		int lenghtAll = 0;
		do {
			if (newFontSize <= minFontSize)
				found = true;
			cxF = (CXFontSize) fontStore.get(String.valueOf(newFontSize));
			width1 = cxF.width;
			lenghtAll = width1 * c.getText().length();
			if (lenghtAll <= d.getWidth())
				found = true;
			else
				newFontSize--;
		}
		while (!found);
		return newFontSize;
	}

}
