package de.dalvorio.core.persistence;

import java.util.EventListener;
import java.util.Hashtable;

/**
 * This class defines message methods that present events a <code>CXPersistentModel</code> may
 * fire.<br>The latter of those events are fired by the
 * CXPersistentModelController on those actions it is notifyable to.<br><p>
 * To implement this class, it should be done basing on an abstract adapter class
 * for enhanced <code>CXPersistentModel</code> service.<br>
 * Otherwise a control of the <i>save</i>, <i>open</i> and <i>save-as</i>-operations will be waived,
 * since arrogation of the load-upon-every-message conception will consequently be
 * implemented - thus the programmer however not having a chance to guarantuee any
 * interest in a certain message!</p>
 * @see de.dalvorio.core.persistence.PMCAdapter
 */
public interface PMCListener extends EventListener {
  /**
   * Occurs when closing a dirty model was cancelled, either in the save-changes
   * dialog or while saving the model.
   */
  void closeCancelled(PMCEvent e);

  /**
   * Occurs before the model is saved to the chosen file.
   */
  void savePrepared (PMCEvent e);

  /**
   * Occurs after a file has been chosen for a <i>save-as</i>, before it is saved.
   */
  void saveAsPrepared (PMCEvent e);

  /**
   * Occurs before the chosen file is opened.
   */
  void openPrepared (PMCEvent e);

  /**
   * Occurs after an <i>open</i>, <i>new</i> or <i>close</i> operation has been performed.
   */
  void operationPerformed (PMCEvent e);

  /**
   * Occurs when the user has chosen a file.
   */
  void fileChosen (PMCEvent e);

  /**
   * Occurs when a <i>save-as</i> operation starts, before a file is chosen.
   */
  void saveAsInitiated (PMCEvent e);

  /**
   * Occurs after a <i>save</i> or <i>save-as</i> operation has been performed.
   */
  void savePerformed(PMCEvent e);

  /**
   * Signals the existence of messages created by processing with the model attached to this
   * controller. This function will only fire messages when messages are on the hook.
   */
  void transactionMessagesAvailable(Hashtable transactionMessages);
}
