package de.dalvorio.core.net;

import de.dalvorio.core.exception.CXInternalException;

/**
 * Root exception class for <code>Net</code> component.
 * Added server side exception number.
 */
public class CXNetException extends CXInternalException {

  // Exception number-base
  protected static final int BASE = 9000;

  // Predefined exception types
  public static final int CXEX_COULD_NOT_ESTABLISH_CONNECTION = BASE + 1;
  /**
   * Codes are BASE plus 1 to 4, i.e. 9001 to 9004.
   */
  public static final int CXEX_RESPONSE_CODE_INDICATING_ERROR = BASE + 2;
  public static final int CXEX_CONNECTION_BROKEN = BASE + 3;
  public static final int CXEX_SERVICE_FAILED = BASE + 4;

  /**
   * 0 unless set; getResponseStream sets it from the errorId header, -1 when that header is
   * absent.
   */
  protected int serverSideExceptionNumber = 0;

  /**
   * Constructor without exceptionId and parameter.
   * @param cause Throwable object for the reason of the exception
   */
  public CXNetException(java.lang.Throwable cause) {
    super(cause);
    // Assigned after the super call in every constructor so the same default message applies
    // whichever path is taken.
    defaultMessage = "Net Exception";
  }

  /**
   * Constructor without exception cause throwable and parameter.
   * @param exceptionType the problem of the exception.
   */
  public CXNetException(int exceptionType) {
    super(exceptionType);
    defaultMessage = "Net Exception";
  }

  /**
   * Constructor without parameter.
   * @param cause Throwable object for the reason of the exception.
   * @param exceptionType specifies the problem
   */
  public CXNetException(Throwable cause, int exceptionType) {
    super(cause, exceptionType);
    defaultMessage = "Net Exception";
  }

  /**
   * Constructor without exceptionId and cause throwable.
   * @param exceptionType specifically identifies a exception.
   * @param details additional information to place within the exception message.
   */
  public CXNetException(int exceptionType, String details) {
    super(exceptionType);
    // Used by getResponseStream to carry the server's HTTP message or errorDetail header.
    setDetails(details);
    defaultMessage = "Net Exception";
  }

  /**
   * Constructor without cause throwable.
   * @param parameter additional information to place within the exception message.
   * @param exceptionType specifically identifies a exception.
   */
  public CXNetException(int exceptionType, String[] parameter) {
    super(exceptionType);
    setParameters(parameter);
    defaultMessage = "Net Exception";
  }

  /**
   * Constructor.
   * @param parameter additional information to place within the exception message.
   * @param exceptionType specifically identifies a exception.
   * @param details additional information to place within the exception message.
   */
  public CXNetException(int exceptionType, String[] parameter, String details) {
    super(exceptionType);
    setParameters(parameter);
    setDetails(details);
    defaultMessage = "Net Exception";
  }

  /**
   * Get serverside exception number.
   * @return exception number
   */
  public int getServerSideExceptionNumber() {
    return serverSideExceptionNumber;
  }

  /**
   * Set serverside exception number.
   * @param serverSideExceptionNumber serverside exception number
   */
  public void setServerSideExceptionNumber(int serverSideExceptionNumber) {
    this.serverSideExceptionNumber = serverSideExceptionNumber;
  }
}
