package de.dalvorio.core.exception;

import de.dalvorio.core.util.CXResourceBundle;

import java.util.MissingResourceException;

/**
 * Message text comes from a resource bundle named by exceptionClass, looked up with a key derived
 * from exceptionType.
 */
public class CXBaseException extends Exception
{
  /**
   * Default error type if no type has been set.
   */
  private static final int DEFAULT_ERROR_TYPE = 0;

  /**
   * Enable or disable display of user messages globally.
   */
  protected static boolean generalShowUserDialog = true;

  /**
   * Name of the exception. Used to build the key that identifies the exception.
   */
  protected String exceptionClass = "";

  /**
   * Error type that will be used to build the key that identifies the
   * exceptions.
   */
  protected int exceptionType = DEFAULT_ERROR_TYPE;

  /**
   * Default message used, if the bundle contains no info on this exception
   */
  protected String defaultMessage = "Unknown CXBaseException";

  /**
   * Additional parameters used for the resource bundle
   */
  protected String[] parameter = null;

  /**
   * Additional message to add (verbose)
   */
  protected String details = null;

  /**
   * Writes log entries for this exception.
   */
  protected boolean writeLog = true;

  /**
   * Show message to the user.
   */
  protected boolean showUserDialog = true;

  protected CXBaseException()
  {
  }

  protected CXBaseException(Throwable e)
  {
    super(e);
    this.exceptionClass = getClass().getName();
  }

  /**
   * Constructor with exception type
   * 
   * @param exceptionType
   *          the exception's type for identifying it in the resource bundle
   */
  protected CXBaseException(int exceptionType)
  {
    super();
    this.exceptionType = exceptionType;
    this.exceptionClass = this.getClass().getName();
  }

  /**
   * Constructor with exception type and parent exception
   * 
   * @param e
   *          Parent exception
   * @param exceptionType
   *          the exception's type for identifying it in the resource bundle
   */
  protected CXBaseException(Throwable e, int exceptionType)
  {
    super(e);
    this.exceptionType = exceptionType;
    this.exceptionClass = this.getClass().getName();
  }

  /**
   * Pads with two zeros below 10000 and with one zero below 100000. For example, 42 gives "0042",
   * 9999 gives "009999", 12345 gives "012345", and 123456 stays "123456".
   */
  protected String generateExceptionKey(int exceptionType)
  {
    if (exceptionType < 10000)
    {
      return "00" + String.valueOf(exceptionType);
    }
    else if (exceptionType < 100000)
    {
      return "0" + String.valueOf(exceptionType);
    }
    else
    {
      return String.valueOf(exceptionType);
    }
  }

  /**
   * Gets the exceptionClass.
   * 
   * @return Returns a String
   */
  public String getExceptionClass()
  {
    return exceptionClass;
  }

  /**
   * Sets the exceptionClass.
   * 
   * @param exceptionClass
   *          The exceptionClass to set
   */
  public void setExceptionClass(String exceptionClass)
  {
    this.exceptionClass = exceptionClass;
  }

  /**
   * Gets the key for this exception (generated from the type).
   * 
   * @return Exceptions key
   */
  public String getExceptionKey()
  {
    return generateExceptionKey(exceptionType);
  }

  /**
   * Gets the exceptionType.
   * 
   * @return Returns an int
   */
  public int getExceptionType()
  {
    return exceptionType;
  }

  /**
   * Sets the exceptionType.
   * 
   * @param exceptionType
   *          The exceptionType to set
   */
  public void setExceptionType(int exceptionType)
  {
    this.exceptionType = exceptionType;
  }

  /**
   * Override Exception.getMessage() to display a better
   * formated message. It looks up the bundle named by the exception class
   * using the key generated from the exceptionType.
   * 
   * @see java.lang.Throwable#getMessage()
   */
  @Override
  public String getMessage()
  {
    String message;
    try
    {
      message = CXResourceBundle.getBundle(getExceptionClass())
          .getStringWithException(generateExceptionKey(exceptionType), false);
    }
    catch (MissingResourceException ex)
    {
      // Fallback when the lookup throws. The default message of this class with type 42 becomes
      // "Unknown CXBaseException (0042)".
      message = defaultMessage + " (" + generateExceptionKey(exceptionType)
          + ")";
    }
    // Details are appended after parameter substitution, so the details text itself is never
    // parameterised.
    if (null != getDetails())
    {
      return CXResourceBundle.getParametrizedString(message, parameter) 
          + "\n***Details:" + getDetails();
    }
    return CXResourceBundle.getParametrizedString(message, parameter);
  }

  /**
   * Sets the message.
   * 
   * @param message
   *          The message to set
   */
  public void setMessage(String message)
  {
    // Only replaces the fallback text. A message found in the bundle still takes precedence.
    this.defaultMessage = message;
  }

  /**
   * Sets the parameters used for the resource bundle to extract an appropriate
   * message
   * 
   * @param parameter
   *          The parameter to set
   */
  public void setParameters(String[] parameter)
  {
    this.parameter = parameter;
  }

  /**
   * Gets the parameters.
   * 
   * @return Returns a String[]
   */
  public String[] getParameter()
  {
    return parameter;
  }

  /**
   * Gets the details.
   * 
   * @return Returns a String
   */
  public String getDetails()
  {
    return details;
  }

  /**
   * Sets the details.
   * 
   * @param details
   *          The details to set
   */
  public void setDetails(String details)
  {
    this.details = details;
  }

  /**
   * Tests if the event is logged
   */
  public boolean writeLog()
  {
    return writeLog;
  }

  /**
   * Sets if the event is logged or not
   * 
   * @param writeLog
   *          logged or not
   */
  public void writeLog(boolean writeLog)
  {
    this.writeLog = writeLog;
  }

  /**
   * Tests if a user dialog is shown or not.
   * 
   * @return overrides the general parameter and sets an individual setting
   *         whether a user dialog is shown or not.
   */
  public boolean showUserDialog()
  {
    return showUserDialog;
  }

  /**
   * Sets an exception dependent flag to overrides the general parameter and
   * sets an individual setting whether a user dialog is shown or not.
   * 
   * @param showUserDialog
   */
  public void showUserDialog(boolean showUserDialog)
  {
    this.showUserDialog = showUserDialog;
  }

  /**
   * Sets the general flag to switch on/off the display of user dialogs
   * globally.
   * 
   * @param genShowUserDialog
   *          true if enabled
   */
  public static void setGeneralshowUserDialog(boolean genShowUserDialog)
  {
    // Static, so the setting applies to every exception, unlike the per-instance showUserDialog.
    generalShowUserDialog = genShowUserDialog;
  }

}
