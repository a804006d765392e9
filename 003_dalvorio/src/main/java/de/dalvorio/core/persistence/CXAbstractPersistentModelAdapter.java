package de.dalvorio.core.persistence;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * The <code>CXAbstractPersistentModelAdapter</code> class defines methods common to
 * all implementations of the <code>CXPersistentModel</code> interface. Its
 * purpose lies in the implementation of a standard mechanism for
 * providing messages resulting from operations on the model. A standard framework,
 * known by subclasses of this class, allows to register messages and their
 * personal format beyond the scope of their implementing model.
 */
public abstract class CXAbstractPersistentModelAdapter implements CXPersistentModel {

  /**
   * Constant identifier for transaction messages of type <code>warning</code>.
   */
  public static final String WARNING_MESSAGE = "warning";

  /**
   * Constant identifier for transaction messages of type <code>info</code>.
   */
  public static final String INFO_MESSAGE = "info";

  /**
   * Table containing messages generated upon operations on this model in the
   * sense of a transaction. The keys of this table identify the type of messages
   * stored in their corresponding value, a list.
   */
  protected Hashtable transactionMessageTable = new Hashtable();

  /**
   * Returns all generated messages as a table-hash. The table is empty
   * if there are no messages.
   * @return a table-hash containing all generated messages.
   */
  public Hashtable getTransactionMessages() {
    // Returns the live table rather than a copy, so a later clearTransactionMessages also empties
    // the table a caller kept from here.
    return transactionMessageTable;
  }

  /**
   * Returns a list of all messages for a given message type. <code>null</code>
   * is returned when there are no messages for the given key.
   * @param key denotes the type of message requested.
   * @return a list of all messages for a given messages type.
   */
  public List getTransactionMessages(Object key) {
    // Gives null, not an empty list, for a key with no messages, and again for every key after
    // clearTransactionMessages.
    return (List) transactionMessageTable.get(key);
  }

  /**
   * Clears all previously generated messages.
   */
  public void clearTransactionMessages() {
    transactionMessageTable.clear();
  }
  
  /**
   * Adds a message associated with a given key to the list of transaction messages.
   * @param  key  the key to which the given message is linked. For this it is reasonable 
   * to use the <b>really</b> <code>static</code> keys <code>WARNING_MESSAGE</code> and
   * <code>INFO_MESSAGE</code>. The object itself can be
   * a <code>CXResource</code> (for internationalized messages) - or any other Object
   * that allows to formulate the message the way you want it.
   * @param messageObject the object to be added to the list.
   */
  public void addTransactionMessage(Object key, Object messageObject) {
    // A null key makes the Hashtable throw NullPointerException, here and in get.
    List messageList = (List) transactionMessageTable.get(key);
    // The list for a key is made on its first message only, so the table never holds a key with an
    // empty list.
    if (messageList == null) {
      messageList = new LinkedList();
      transactionMessageTable.put(key, messageList);
    }
    // Messages keep their insertion order, and duplicates are kept.
    messageList.add(messageObject);
  }
}
