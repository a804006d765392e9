package de.dalvorio.core.gui;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Utility class to quickly change the cursor symbol of a component.
 */
public class CXMouseCursor {
  
  /**
   * Each call replaces the component's current cursor. A null component throws
   * NullPointerException.
   */
  public static void setHandCursor(Component component) {
    component.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }
  
  public static void setWaitCursor(Component component) {
    component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }
  
  public static void setDefaultCursor(Component component) {
    component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
   
}
