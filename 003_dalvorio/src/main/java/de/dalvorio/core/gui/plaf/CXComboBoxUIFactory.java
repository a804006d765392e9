package de.dalvorio.core.gui.plaf;

import javax.swing.plaf.ComboBoxUI;

import org.apache.log4j.Logger;

/**
 * Factory for providing an PLAF specific CXComboBoxUI to CXComboBox
 */
public class CXComboBoxUIFactory {

	private static final Logger LOG = Logger.getLogger(CXComboBoxUIFactory.class);
	
	/**
	 * Returns the CXComboBoxUI that should be added to this CXComboBox
	 * 
	 * @param ui, the actual LookAndFeel (to decide also
	 * 
	 * @return CXComboBoxUI
	 */
	public static javax.swing.plaf.ComboBoxUI createCXComboBoxUI(String ui) {
		// first check if Windows PLAF
		if (ui != null && ui.endsWith("WindowsComboBoxUI")) {
			// The Windows UI is loaded by name, so this class still loads where that class is
			// absent; any reflective failure gives the Metal-based UI.
			try {
				return (javax.swing.plaf.ComboBoxUI) Class.forName("de.dalvorio.core.gui.plaf.CXWindowsComboBoxUI")
						.getDeclaredConstructor()
						.newInstance();
			}catch(Exception e){
				return new CXMetalComboBoxUI();
			}
		}else if (ui != null && ui.endsWith("AquaComboBoxUI")) {
			// The Aqua UI gets the same treatment: if it cannot be loaded or constructed, the
			// Metal-based UI is returned.
			try {
				return (javax.swing.plaf.ComboBoxUI) Class.forName("com.apple.laf.AquaComboBoxUI")
						.getDeclaredConstructor()
						.newInstance();
			}catch(Exception e){
				return new CXMetalComboBoxUI();
			}
		}
		// in any other case
		return new CXMetalComboBoxUI();
	}
}
