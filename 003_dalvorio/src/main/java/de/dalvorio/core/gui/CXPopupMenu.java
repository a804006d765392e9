/*
 * Shows the popup so that it stays on the default toolkit's screen. It flips left of the given
 * point when it would cross the right edge, and flips up when it would come within WIN_LIN_fotter
 * pixels of the bottom.
 */
package de.dalvorio.core.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu that keeps itself on the screen, leaving WIN_LIN_fotter pixels
 * free at the bottom for a task bar.
 */
public class CXPopupMenu extends JPopupMenu {

  int WIN_LIN_fotter = 50; 

  public CXPopupMenu() {
    super();    
  }

  public CXPopupMenu(String label) {
    super(label);
  }
  
  /**
   * p is taken relative to comp and changed in place. On a 1024x768 screen, a 200x100 popup at
   * 900,700 gives 1100 > 1024, so x becomes 700, and 850 > 768, so y becomes 600.
   */
  public void show(Component parent, Component comp, Point p) {
    SwingUtilities.convertPointToScreen(p, comp);
    int showX = (int)p.getX();
    int showY = (int)p.getY();    
    // A popup that has not yet been laid out has size 0, so its preferred size is used.
    int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
    int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (showX + w  > screenSize.getWidth()){
      showX -= w;
    }  
    if (showY + h + WIN_LIN_fotter > screenSize.getHeight()){
      showY -= h;
    }   
    p.setLocation( showX , showY);   
    SwingUtilities.convertPointFromScreen(p, parent);      
    super.show(parent, (int)p.getX() , (int)p.getY()); 
  }


}
