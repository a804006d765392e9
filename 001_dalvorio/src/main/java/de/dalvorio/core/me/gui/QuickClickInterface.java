package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;

/**
 * Implementers get the BackendAdapter that a list or form uses to pass on its instruction.
 */
public interface QuickClickInterface {

	/**
	 * Liste oder Formular kann im ScreenController an den BA eine Anweisung geben.
	 *
	 * Die eigentliche Komponente kann hier uebergeben werden.
	 */
        public void quickClick(BackendAdapter adapter);
}
