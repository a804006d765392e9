package de.dalvorio.core.persistence;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * This interface is to be implemented by a classes that represent persistent
 * models. To facilitate the implementation itself read the docs on
 * <code>{@link CXAbstractPersistentModelAdapter}</code>, 
 * it already provides some useful infrastructure and a base to derive from.
 *
 * Your have the option to call the methods of this class directly or use the
 * convenience-class <code>{@link CXPersistentModelController}</code>. Let's see.
 * To use any persistent model, the first step is the creation of a an object 
 * implementing this interface. For example you can create some datamodel first.
 * Then to interact with it, you can either
 * <ol>
 *  <li> call all the methods that this interface declares on your own or </li>
 *  <li> relieve yourself of the coding by using an implementation like
 *       <code>CXPersistentModelController</code></li>
 * </ol>
 * 
 * <p>Don't be troubled by first searching in vain the <tt>interface</tt>
 * for the method <tt>open</tt>. There isn't any such. <tt>open</tt> in this
 * interface is just the term that is used as an <tt>alias</tt> for invoking a
 * case-specific <code>retrieve</code>. In this  sense <code>new</code> is just
 * an <tt>alias</tt> for invoking model specific <code>createNew</code>, etc.            
 * 
 * <p>Maybe the first thing to do is sequence the control flow of a persistent
 * model's maintenance. Begin with performing a new model, which in turn might
 * contain additional data (think of e.g.<i>metadata</i>) that must also be
 * created. This leads naturally to the invocation of the method
 * <code>createNew</code>, thus initializing won't be forgotten:
 * <pre><code>
 *               myPersistentModel.createNew();
 * </code></pre>
 * After having the system of your model in an initial state you should save that.
 * This is (of course) the point where the framework relieves you of some work:
 * you just call
 * <pre><code>
 *               perModelControl.performSaveAs();
 * </code></pre>
 * and the rest is done. Even if you want to break up the save operation, you can
 * implement its three atomic steps easily by leaning on the 
 * <code>CXPersistentModelController</code>. To read about the above process you would
 * invoke the 
 * <pre><code>
 *               perModelControl.performOpen();
 * </code></pre>
 * with the Model's controller. Another point may be modification of the model. When
 * this has resulted in the model getting <i>dirty</i>, you can either choose to
 * ignore the modifications or a might want to continue a line of work by calling
 * <code>save</code>, which calls the <code>store()</code> method of the particular
 * <code>CXPersistentModel</code>. This task is in turn also facilitated by
 * <code>CXPersistentModelController</code>, that you can leave unchanged, as it only
 * uses the existing API of the <i>CXPersistentModel</i> and doesn't have to be
 * replaced:
 * <pre><code>
 *               perModelControl.performSave();
 * </code></pre>
 * This seems to be all about the functioning of a persistent model, as far it
 * concerns atomic operations that can somehow be bundled to form an <i>ACID</i>'ly
 * transaction.
 *
 * <p>Finally as you might have already wondered, there should be a way of
 * knowing, what you've done. This is done by the design of a <code>PMCListener</code>
 * that connects to the <code>CXPersistentModelController</code> instance with the
 * controller's <code>addPMCListener(PMCListener listener)</code> method. Whenever
 * one of the operations dealt with earlier, on the <code>CXPersistentModel</code>
 * is invoked, the <code>CXPersistentModelController</code>'s firing-methods are
 * automatically invoked and its empty event-methods in the listener are called.
 * Having build in the necessary functionality into those methods, you will
 * acknowledge every one of interest.
 *
 */

public interface CXPersistentModel extends CXTransactionModel {

  /**
   * Retrieves this model from a persistent store.
   * @throws Exception if an error occurs during the retrieval process.
   */
  public void retrieve() throws Exception;

  /**
   * Stores this model in the depository.
   * @throws Exception if, for some reason storing fails.
   */
  public void store() throws Exception;

  /**
   * Provides the depository this model has been read from or written to.
   * @return the model's current depository. If the model does not yet have
   * a depository, null will be returned.
   */
  public File getStore();

  /**
   * Sets the depository for this model.
   * @param file is the new depository for this model.
   */
  public void setStore(File file);

  /**
   * Checks whether this model is stored, i.e. has no unsaved changes.
   * @return false if the changes to this model should be saved.
   */
  public boolean isStored();

  /**
   * Creates a fresh instance of this model. No matter what before was there.
   */
  public void createNew();

  /**
   * Validates the model's store. After checking the store's validity a concrete
   * instance should be able to decide about the validity of its store.
   * @param file represents the store to be validated.
   * @throws CXInvalidStoreException in case that the given file does not represent a valid
   * store for this concrete model.
   */
  public void validateStore(File file) throws CXInvalidStoreException;

  /**
   * Appends the concrete persistent model's specific file extension to a file.
   * @param file the file the extension should be appended to.
   * @return the given file with the additional concrete persistent model's specific
   * file extension.
   */
  public File appendExtension(File file);
  
  /**
   * Returns all generated messages as a table-hash or <code>null</code> 
   * if there are no messages.
   * @return a table-hash with all generated messages.
   */
  public Hashtable getTransactionMessages();

  /**
   * Returns a list of all messages for a given message type. 
   * If there are no messages for that key/type <code>null</code>
   * is returned.
   * @param key the type of message requested.
   * @return a list of all messages for a given messages type.
   */
  public List getTransactionMessages(Object key);

  /**
   * Clears all formerly generated messages.
   */
  public void clearTransactionMessages();
  
  /** 
   * Adds a given message to the list of transaction messages. 
   * @param key the key to which the given message is linked. For this it is valuable 
   * to use the <b>really</b> <code>static</code> keys e.g.
   * <code>CXAbstractPersistentModelAdapter.INFO_MESSAGE</code>. The object itself can be
   * a <code>CXResource</code> (for internationalized messages) - or any other Object
   * that allows to formulate the message the way you want it.
   * @param messageObject the object to be added to the list.
   */
  public void addTransactionMessage(Object key, Object messageObject);
  
  /** 
   * Closes, resets or destroys the model in the sense that after the call of this method
   * the model does <b>not</b> hold any data (except meta-data). In <i>desktop</i>-applications
   * this means that the model can be considered <i>closed</i>. 
   */
  public void close();
  
}
