package de.dalvorio.core.persistence;

import java.util.EventListener;
import java.util.Hashtable;

/**
 * PersistentModelControllerAdapter - groups a set of related events to ease
 * the <code>{@link CXPersistentModel}</code> lifecycle.<br><p>
 * This class implements all methods contained by a <code>PMCListener</code>
 * with empty bodies, so that its subclasses only need to override the ones
 * they are interested in.</p>
 * @see de.dalvorio.core.persistence.PMCListener
 */
public abstract class PMCAdapter implements EventListener, PMCListener {

  /**
   * This is the broadcasted message to all registered listeners that closing
   * has been cancelled.
   */
  public void closeCancelled(PMCEvent e) {}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void savePrepared (PMCEvent e){}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void saveAsPrepared (PMCEvent e){}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void openPrepared (PMCEvent e){}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void operationPerformed (PMCEvent e){}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void fileChosen (PMCEvent e){}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void saveAsInitiated (PMCEvent e){}

  /**
   * This is the broadcasted message to all registered listeners. They may act
   * independantly from each other.
   */
  public void savePerformed(PMCEvent e){}

  /**
   * Signals the existence of messages created by processing with the model attached to this
   * controller. This function will only fire messages when messages are on the hook.
   */
  public void transactionMessagesAvailable(Hashtable transactionMessages) {}
}
