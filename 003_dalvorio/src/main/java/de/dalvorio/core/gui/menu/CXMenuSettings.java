package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXResourceBundle;

/**
 * Contains settings for the action descriptions of menu actions, 
 *  for example text ressources.
 */
public class CXMenuSettings extends CXActionDescription {

   	/**
   	 * Loaded once when the class is initialized and shared by every instance.
   	 */
   	static final CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.guiMenu");

}
