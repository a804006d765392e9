package de.dalvorio.core.xslt;

/**
 * Exception thrown by the transformers of this package.
 */
public class CXResultTransformException extends Exception {

  public CXResultTransformException(String message) {
  }

  public CXResultTransformException(Throwable cause) {
  }

  /**
   * The transformers in this package use this constructor with numeric codes.
   */
  public CXResultTransformException (int exceptionType) {

  }

  public CXResultTransformException (Throwable cause, int exceptionType) {

  }
}
