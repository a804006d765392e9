package de.dalvorio.core.persistence;

import java.util.EventObject;

/**
 * PersistentModelControllerEvent - Feature Event.<br>
 * This object is passed between all interested parties and carries
 * the controller that emitted it as its source.
 *
 * @see PMCListener
 */

public class PMCEvent extends EventObject {

  /**
   * Constructor.
   * @param source the CXPersistentModelController that caused the emission of the event.
   */
  public PMCEvent (CXPersistentModelController source) {
    // The controller is the event source, so listeners reach it through getSource() to abort or to
    // read the chosen file.
    super(source);
  }
  
}
