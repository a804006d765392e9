package de.dalvorio.core.persistence;

/**
 * This <i>Exception</i> is meant to be thrown whenever there is an
 * attempt to persist a specific <code>CXPersistentModel</code> on a
 * <CODE>File</CODE> that is not valid with respect to the concrete model.
 */

public class CXInvalidStoreException extends Exception {

  public CXInvalidStoreException() {
    super();
  }
  
  /**
   * This text is what the controller's error dialog shows when a chosen file is rejected.
   */
  public CXInvalidStoreException(String msg) {
    super(msg);
  }
}
