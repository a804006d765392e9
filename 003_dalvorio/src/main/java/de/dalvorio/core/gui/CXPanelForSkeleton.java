package de.dalvorio.core.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Abstract superclass for user interface panels that are shown in a CXDialogSkeleton.
 */
public abstract class CXPanelForSkeleton extends JPanel {
  
  static Logger cat = Logger.getLogger(CXPanelForSkeleton.class.getName());
  
  /**
   * While null, the panel keeps focus itself instead of passing it on.
   */
  private JComponent firstWithFocus = null;
  private CXDialogSkeleton dlg = null;


  /**
   * Subclasses must call this, or focus is never forwarded to getFirstWithFocus.
   */
  protected void initPanel() {
    try {
      addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          // Passes focus gained by the panel on to the chosen child.
          if (null != getFirstWithFocus()) {
            getFirstWithFocus().requestFocus();
          }
        }
        public void focusLost(FocusEvent e) {
        }
      });
    }
    catch (Exception ex) {
  		cat.error(ex.getMessage());
    }
  }


  /**
   * Handles an action of the surrounding dialog.
   */
  protected abstract void actionPerformed(Object source, CXDialogSkeleton dialog);
  
  /**
   * Hook to be overridden; returns null by default.
   */
  public JComponent lastWithFocus() {
    return null;
  }

  /**
   * Hook to be overridden; does nothing by default.
   */
  public void firstWithFocus() {
  }

  /**
   * @return the gui component that gets the focus when the panel gains the focus.
   */
  public JComponent getFirstWithFocus() {
     return firstWithFocus;
  }

  /**
   * @param c the gui component that gets the focus when the panel gains the focus.
   */
  public void setFirstWithFocus(JComponent c) {
    firstWithFocus = c;
  }

  /**
   * Access to the surrounding dialog 
   * @return de.dalvorio.core.gui.CXDialogSkeleton
   */
  public CXDialogSkeleton getCXDialogSkeleton() {
    return dlg;
  }

  /**
   * Set the surrounding dialog
   * @param dialog the surrounding de.dalvorio.core.gui.CXDialogSkeleton
   */
  public void setCXDialogSkeleton(CXDialogSkeleton dialog) {
    dlg = dialog;
  }
}
