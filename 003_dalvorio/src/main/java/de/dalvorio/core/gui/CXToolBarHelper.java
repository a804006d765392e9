/*
 * Builds a JToolBar from the "toolbar" string array of a named resource bundle, where each entry
 * is either a layout keyword or the class name of a CXActionDescription to instantiate. Each
 * description is bound to the given panel and wrapped in a toggle or push button, and the button
 * is handed back to the description. Once the buttons exist, the panel's initial menu states are
 * set and every button refreshes from them. A property listener keeps separators oriented across
 * the toolbar's axis.
 */
package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class CXToolBarHelper
{
    static Logger cat = Logger.getLogger(CXToolBarHelper.class);

  public static JToolBar getToolBar(String propertiesFileName, UIPanel panel)
  {
	JToolBar jToolBar = new JToolBar();

    CXResourceBundle resBundle = CXResourceBundle.getBundle(propertiesFileName);

    // When this is null no items are added, but states and the listener are still set up.
    String[] toolbarButtons = resBundle.getStringArrayOrNullWithoutException("toolbar");

	if (toolbarButtons != null) {
		for (int i = 0; i < toolbarButtons.length; i++) {
			try {
				if (cat.isDebugEnabled()) cat.debug("addToolbarButton: adding " + toolbarButtons[i]);
				// Keywords are matched case-insensitively; any other entry is treated as a class
				// name.
				if (toolbarButtons[i].equalsIgnoreCase("SEPARATOR")) {
					jToolBar.addSeparator();
				} else if (toolbarButtons[i].equalsIgnoreCase("LINESEPARATOR")) {
					JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
					// A vertical line capped at 2 pixels wide, so the toolbar layout does not
					// widen it.
					sep.setMaximumSize(new Dimension(2, 666));
					jToolBar.add(sep);
				} else if (toolbarButtons[i].equalsIgnoreCase("HORIZONTALGLUE")) {
					jToolBar.add(Box.createHorizontalGlue());
				} else {
					// The class needs a public no-argument constructor; objects that are not
					// CXActionDescription are created and then dropped.
					Object obj = Class.forName(toolbarButtons[i]).newInstance();
					if (obj instanceof CXActionDescription) {
						CXActionDescription newCXActionDescription = (CXActionDescription) obj;
						newCXActionDescription.setUIPanel(panel);
						JComponent button;
						// Type 2 selects a toggle button; every other type gets a push button.
						if (newCXActionDescription.getType() == 2) {
						    button = new CXToggleToolBarButton(newCXActionDescription, jToolBar);
						} else {
						    button = new CXToolBarButton(newCXActionDescription, jToolBar);
						}
						
						jToolBar.add(button);
						newCXActionDescription.setMenuJComponent(button);
						
					}
				}
			} catch (java.lang.InstantiationException ex) {
				// Reflection failures skip only this entry, and the loop goes on.
				cat.error(ex.getMessage());
			} catch (java.lang.IllegalAccessException ex) {
				cat.error(ex.getMessage());
			} catch (java.lang.ClassNotFoundException ex) {
				cat.error(ex.getMessage());
			}
		}
	}
	// Runs before updateToolBarState, so the buttons read whatever initial states the panel sets
	// here.
	panel.setInitialMenuStates();
	updateToolBarState(jToolBar);

    jToolBar.addPropertyChangeListener(new PropertyChangeListener() {
		/*
		 * Replace line separators according to setting in toolbar
		 */
	  public void propertyChange(PropertyChangeEvent evt) {
		  // Fires on any toolbar property change; separators from addSeparator are JSeparators
		  // too, so they are reoriented along with the line separators.
		  Component[] components = jToolBar.getComponents();
		  for (int i = 0; i < components.length; i++) {
			  if (components[i] instanceof JSeparator) {
				  JSeparator separator = (JSeparator) components[i];
				  if (jToolBar.getOrientation() == SwingConstants.HORIZONTAL) {
					  separator.setOrientation(SwingConstants.VERTICAL);
					  separator.setMaximumSize(new Dimension(2, 666));
				  } else {
					  separator.setOrientation(SwingConstants.HORIZONTAL);
					  separator.setMaximumSize(new Dimension(666, 2));
				  }
			  }
		  }
	  }
	} );
	return jToolBar;
  }

  public static void updateToolBarState(JToolBar jToolBar) {

	if (jToolBar == null) { cat.error("JToolBar is null!"); return; }

	for (int ii = 0; ii < jToolBar.getComponentCount(); ii++) {
		// The two button classes are unrelated, so at most one branch applies per component, and
		// other components are skipped.
		if (jToolBar.getComponent(ii) instanceof CXToolBarButton) {
			CXToolBarButton cxtbb = (CXToolBarButton) jToolBar.getComponent(ii);
			cxtbb.updateState();
		}
		if (jToolBar.getComponent(ii) instanceof CXToggleToolBarButton) {
			CXToggleToolBarButton cxttbb = (CXToggleToolBarButton) jToolBar.getComponent(ii);
			cxttbb.updateState();
		}
		
	}

  }

}
