/*
 * Applies a label orientation, a text orientation or a label position to a whole AWT component
 * tree. Each method checks the given container itself, then every direct child, and recurses into
 * each child that is a Container, so every nesting depth is reached. Only components implementing
 * CXTextFormatter.TextOrientation or CXTextFormatter.LabelFormatter are changed; all others are
 * only walked through. The int argument is passed on unchecked, for example
 * TextOrientation.Horizontal or LabelFormatter.LABEL_West.
 */
package de.dalvorio.core.gui.font;

import java.awt.Container;

/**
 * Diese Factory verwaltet auf die Komponente bezogene Text-Operationen ( wie z.B.
 * setLabelPosition )
 *
 */
public class CXTextFactory {

	/**
	 * Setzt Orientierung des Labels fuer alle implementierten Container/Subcomps
	 * 
	 * @param aContainer
	 * @param orientation
	 * @return
	 */
	public static boolean setLabelOrientationForContainer(Container aContainer,
			int orientation) {
		// A null container is the only case that returns false; an empty container still returns
		// true.
		if (aContainer != null) {
			if (aContainer instanceof CXTextFormatter.TextOrientation) {
				((CXTextFormatter.TextOrientation) aContainer)
						.setLabelOrientation(orientation);
				aContainer.validate();
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXTextFormatter.TextOrientation) {

					((CXTextFormatter.TextOrientation) comp)
							.setLabelOrientation(orientation);
					comp.validate();
				}
				if (comp instanceof Container) {
					// The recursive call checks comp itself again, so a nested container that
					// implements the interface gets setLabelOrientation and validate twice.
					setLabelOrientationForContainer((Container) comp, orientation);
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Setzt Orientierung des Textes fuer alle implementierten Container/Subcomps
	 * 
	 * @param aContainer
	 * @param textOrientation
	 * @return
	 */
	public static boolean setTextOrientationForContainer(Container aContainer,
			int textOrientation) {
		if (aContainer != null) {
			// Unlike the child branch, the root container gets the new text orientation without a
			// validate call.
			if (aContainer instanceof CXTextFormatter.TextOrientation) {

				((CXTextFormatter.TextOrientation) aContainer)
						.setTextOrientation(textOrientation);
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXTextFormatter.TextOrientation) {

					((CXTextFormatter.TextOrientation) comp)
							.setTextOrientation(textOrientation);

					comp.validate();
				}
				if (comp instanceof Container) {
					setTextOrientationForContainer((Container) comp, textOrientation);
				}

			}
			return true;
		} else
			return false;
	}

	/**
	 * Setzt Position des Labels fuer alle implementierten Container/Subcomps
	 * 
	 * @param aContainer
	 * @param labelPos
	 * @return
	 */
	public static boolean setLabelPositionForContainer(Container aContainer,
			int labelPos) {
		if (aContainer != null) {
			// Only LabelFormatter components match here, not TextOrientation ones.
			if (aContainer instanceof CXTextFormatter.LabelFormatter) {
				((CXTextFormatter.LabelFormatter) aContainer)
						.setLabelPosition(labelPos);
			}
			for (int x = 0; x < aContainer.getComponentCount(); x++) {
				java.awt.Component comp = aContainer.getComponent(x);
				if (comp instanceof CXTextFormatter.LabelFormatter) {

					((CXTextFormatter.LabelFormatter) comp).setLabelPosition(labelPos);
					comp.validate();
				}
				if (comp instanceof Container) {
					setLabelPositionForContainer((Container) comp, labelPos);
				}

			}
			return true;
		} else
			return false;
	}

}
