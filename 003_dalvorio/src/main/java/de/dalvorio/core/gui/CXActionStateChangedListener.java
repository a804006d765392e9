package de.dalvorio.core.gui;

/**
 * <p>An implementing listener will be notified,
 * when a Action changes (State change).<br>
 * Therefore every component,<br>
 * which implements the <code>CXActionStateChangedListener</code>,<br>
 * can retrieve information about recently changed states in action.
 * </p>
 *
 */
public interface CXActionStateChangedListener {
  
  /**
   * <p>This method can be used,<br>
   * when an action changes it's state<br>
   * to react on changes to its registered component,<br>
   * when the button needs a change.</p> 
   * 
   */
  public void stateChanged();

}
