package de.dalvorio.core.persistence;

/**
 * This interface is to be implemented by classes that hold a transactional
 * model.
 * To use it, implement it in your Model or create a Transaction-adapter
 * with a superclass having persistence-model-base-functionality.
 *
 * Important: These methods <u>do</u> <b>not</b> act any, if they aren't implemented!
 * <br>They in fact serve as flags to other implementations that they coherently can
 * use them!!
 */

public interface CXTransactionModel {

  /**
   * 'Begins' with a transaction. This is meant to be more or less a transaction marker.
   * Note your error structure in respect to the <b>only</b> exception you get passed.
   * @return <code>true</code> if it has been possible to begin the transaction.
   * @throws Exception if the transaction has an error to rise.
   */
  public boolean beginTransaction() throws Exception;

  /**
   * Commits the current transaction.
   * @return <code>true</code> if all is well and the commit has succeeded. You
   * might rather prefer throwing an exception.
   * @throws Exception if the commit failed. The caller should roll back the transaction.
   */
  public boolean commitTransaction() throws Exception;

  /**
   * Rolls back all changes to the model since the <i>begin</i>.
   * @return <code>true</code> if all is well and the transaction has been successfully
   * rolled back. You might rather prefer throwing an exception.
   */
  public boolean rollbackTransaction();

}
