package de.dalvorio.core.exception;

/**
 * Exception for database related errors.
 */
public class CXDBException extends CXInternalException
{
  /**
   * Constructor of CXDBException
   */
  public CXDBException(Throwable e)
  {
    super(e);
  }

  /**
   * @param exceptionType
   */
  public CXDBException(int exceptionType)
  {
    super(exceptionType);
  }

  /**
   * Combines a cause with the type used to build the bundle key.
   */
  public CXDBException(Throwable e, int exceptionType)
  {
    super(e, exceptionType);
  }

}
