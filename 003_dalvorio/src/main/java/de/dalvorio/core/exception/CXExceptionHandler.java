package de.dalvorio.core.exception;

import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.CXStatusPanel;
import de.dalvorio.core.logging.CXLogger;
import de.dalvorio.core.util.CXResourceBundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Exception handler for use with or without log4j.
 * Also Internationalization is supported to some degree.
 * The exception handler can be enabled (using "initParentFrame")
 * using a parent frame CXMainFrame.class object. Logging is then done
 * if the parent frame has log4j in use.
 * 
 * Usage:
 * ----------------------------------
 * 		CXExceptionHandler.initParentFrame(mainFrame);
 * 		CXExceptionHandler.EXCEPTION_DIALOG_NAME = "Device";
 * 
 * 		try {
 * 			. Any code that runs into an exception
 * 		} catch(Exception ex) {
 * 			CXExceptionHandler.handleException(ex, "StackTraceOfEx.");
 * 		}
 * ----------------------------------				
 * Note: there are some more handleException() methods which will be
 * used according to the provided set of parameters.
 * 
 * The main functionality of this exception handler is to provide still readable messages 
 * in case of CX exceptions and Java exceptions. CX exceptions are looked up by their
 * exception key in the bundle of their exception class; for Java exceptions the message
 * of the exception is used as key in the JavaLangExceptions bundle.
 * 
 * Additionally in case of message parameters (e.g. any text coming from Exception.getMessage() or 
 * any other string or parameter) the provided string or parameter is filled into the string.
 * Example:
 * 			 "Error writing output file: Errorcode 102" is produced if parameter is provided as "Errorcode 102"
 * 			 and the string in the properties is: 
 * 			 		"Error writing output file: {0}"
 * 
 * 
 * Dependencies: CXExceptionDialog2.class, CXResourceBundle.class
 */

public class CXExceptionHandler {

	/** Logging getInstance object */
	protected static Logger log4j;
	/** Name for the exception dialog */
	public static String EXCEPTION_DIALOG_NAME = "Application Exception";
	
	/**
	 * The bundle keys are exception messages, plus "100000" for exceptions that have no message.
	 */
	protected static String bundleNameOfJavaExceptions = "de.dalvorio.core.exception.JavaLangExceptions";
	protected static CXExceptionDialog2 exDialog;
	/**
	 * Static and reassigned by every getCompleteMessageText call.
	 */
	private static CXResourceBundle resBundle = null;
	// static members for parent frame and status panel
	private static CXMainFrame parentFrame = null;
	private static CXStatusPanel statusPanel = null;
	
	static
	{ 
		// Obtained once, when the class is loaded.
		log4j = CXLogger.getInstance(CXExceptionHandler.class);
    }

/**
 * Do the complete work
 * Final is needed for later use for threads
 */
public final static void handleException(Exception ex) 
{ 
	handleException(ex,null,null);
}

/**
 * Do the complete work
 * Final is needed for later use for threads
 * @param messageParameter from Exception.getMessage() or any other string or parameter
 */
public final static void handleException(Exception ex,String[] messageParameter) 
{ 
	handleException(ex,messageParameter,null);
}

/**
 * Do the complete work
 * Final is needed for later use for threads
 * @param details Text that is added to the details of the dialog
 */
public final static void handleException(Exception ex,String details) 
{ 
	handleException(ex,null,details);
}

/**
 * Do the complete work
 * Final is needed for later use for threads
 * @param messageParameter from Exception.getMessage() or any other string or parameter
 * @param details Text that is added to the details of the dialog
 */
public final static void handleException(Exception ex,String[] messageParameter,String details) 
{ 
	// Computed before the null check; getCompleteMessageText returns its own text when ex is null.
	String message = getCompleteMessageText(ex,messageParameter,true); 
	String moreDetails="";
	boolean writeLog = true;
	boolean showUserDialog = true;
	
	// Replaced here so that the stack trace and the log always get an exception.
	if (null == ex) ex = new IllegalArgumentException("ExceptionHanlder failed, no exception was provided");
	
	if (ex instanceof CXBaseException )
	{
		//if generalShowUserDialog is set the value from showUserDialog() method is used,
		//otherwise no dialog is shown
		if (true == CXBaseException.generalShowUserDialog) showUserDialog = ((CXBaseException)ex).showUserDialog();
		else showUserDialog = false;
		writeLog = ((CXBaseException)ex).writeLog();
	}
	/*************************************************
	 * Show up again in the status bar
	**************************************************/
	if (null!=statusPanel)  statusPanel.setStatusTextError(message);
	
/*************************************************
 * according to what is asked show the dialog
**************************************************/
	if (showUserDialog){
		//if dialog was already created the the given main frame is ignored!!
	    if (null==exDialog)	exDialog = new CXExceptionDialog2(parentFrame);
	    else exDialog.initialize();
	
	    //writes the user message which is also the first message of the details 
	    exDialog.writeToUserDialog(message);
	    
	    /**************************************************/
	    // write first exception
	    // first check for any details
	    /**************************************************/
	    if (null != details && details.length() != 0){
	    	details = "\n** Details: " + details;
	    } else {
	    	if (ex instanceof CXBaseException){
	    		if (null != ((CXBaseException)ex).getDetails()) 
	    		{
	    			details = "\n** Details: " + ((CXBaseException)ex).getDetails();
	    		}else{
	    			details = "";
	    		}
	    	}
	    	else
	    	{
	    		details = "";
	    	}
	    }
    	// The user message is repeated as the first detail entry.
    	exDialog.writeToDetailDialog(message + details);
   
/**************************************************
 * Now lets check for chained cause exceptions
***************************************************/
    	
    	Throwable chainedEx = ex;
    
	    /** more cause exceptions if available */
	    while ((chainedEx=chainedEx.getCause()) != null)
	    {
	    	// Every cause in the chain adds its toString, separated by asterisk lines, then its
	    	// message without a line break.
	    	exDialog.writeToDetailDialog("****\n****\n"+chainedEx.toString());
	    	//check for details again
	    	if (chainedEx instanceof CXBaseException ){
	    		if (null != ((CXBaseException)chainedEx).getDetails()){
	    			moreDetails = "\n**Details: " + ((CXBaseException)chainedEx).getDetails();
	    		}
	    	}
	    	exDialog.writeToDetailDialog(getCompleteMessageText(chainedEx,null,false)+moreDetails);
	        // Reset on every pass so that one cause's details never carry over to the next cause.
	        moreDetails="";
   	    }	    

/**************************************************
 * now finally get the stack trace and show it
***************************************************/
	exDialog.setStackTrace(parseSimpleStackTrace(ex));
	//show the dialog
	exDialog.setVisible(true);
	}//if(showUserDialog)
	
	/*************************************************
	 * Log exceptions 
	**************************************************/
    if (writeLog && null != parentFrame && parentFrame.isLog4jInUse()){
    	log4j.error(EXCEPTION_DIALOG_NAME,ex);
    }
	
}

public static void setXmlStackTrace(boolean xmlStackTrace){}

/**
 * Retrieves the message stored in the message properties file in the corresponding language
 * according to the CXResourceBundle and the Locale.
 * Place holders like {0} in the message are filled with the message parameters.
 * 
 * @param ex the exception to describe
 * @param messageParameter parameters for the message, or null to use those of the exception
 * @param lineBreak whether a line break is put between key and text
 */
private final static String getCompleteMessageText (Throwable ex, String[] messageParameter, boolean lineBreak)
{
	String messageKey ="";
	String messageText="";
	
	if (null==ex) return "no exception provided (null)";
	//set resource bundle to internal exception
	if (ex instanceof CXBaseException)	
	{
		// The bundle is chosen per call: the exception's own class bundle for CX exceptions, and
		// the Java exceptions bundle otherwise.
		resBundle=CXResourceBundle.getBundle(((CXBaseException)ex).getExceptionClass());
	}else {
		//other exceptions, e.g. runtime exceptions, use the bundle for java exceptions
		resBundle=CXResourceBundle.getBundle(bundleNameOfJavaExceptions);
	}

	if (ex instanceof CXBaseException )
	{
		try {
			messageKey = ((CXBaseException)ex).getExceptionKey();
			// Parameters passed by the caller take precedence over those stored in the exception.
			if (null==messageParameter)	//if null then check if there`s one configured in the exception
				messageParameter=((CXBaseException)ex).getParameter();
			messageText = resBundle.getStringWithException(messageKey,true,messageParameter);
		}
		catch (Exception mlex)
		{
			// On a failed lookup the key is kept, so the result is "CX" + key + getMessage().
			messageText=ex.getMessage();
		}
	}
	else 
	{
			// exception is possibly a java exception so check in the JavaLangExceptions
			try {
				messageKey = ex.getMessage();
				// Used for exceptions that have no message.
				if (null==messageKey) messageKey="100000";
				messageText = resBundle.getStringWithException(messageKey,true,messageParameter);
			}
			catch (Exception mlex)
			{
				messageKey="";
				// The key is cleared, so the result starts with just "CX". A null message is
				// concatenated as "null".
				messageText=ex.getMessage();
			}
	}

	// For example, key "7003" gives "CX7003\n" + text with lineBreak, and "CX7003" + text without
	// it.
	if (lineBreak)	return "CX"+messageKey+"\n"+messageText;
	else return "CX"+messageKey+messageText;
}


/**
 * Initialize the exception handler with its main frame for logger access and
 * as parent of the dialog
 */
public static void initParentFrame(CXMainFrame parent)
{
	parentFrame=parent;
}

/**
 * Initialize the exception handler with its status panel (to show up in the status bar)
 * using the object CXStatusPanel
 */
public static void initCXStatusPanel(CXStatusPanel myStatusPanel)
{
	statusPanel=myStatusPanel;
}

public static CXStatusPanel getCXStatusPanel(){
	return statusPanel;
}


/**
 * Returns the full stack trace as one string.
 * 
 * @param ex
 * @return String with full stack trace
 */
public static String parseSimpleStackTrace(Throwable ex)
{
	if (null == ex) return "";
	
	final int defaultStackTraceSize = 512;
	// 512 is only the initial capacity; the writer grows as needed.
	StringWriter strWriter = new StringWriter(defaultStackTraceSize);
	PrintWriter prnWriter = new PrintWriter(strWriter);
	
	ex.printStackTrace(prnWriter);
	return strWriter.toString();
}

public static final String STACK_TRACE_SEP = "\n";
public static final String STACK_TRACE_PREFIX = "at ";
/**
 * The method is used to parse out exception`s  into two parts,
 * normal exception text and the function part (the stacktrace!) 
 * 
 * @param ex throwable
 * @param cLines List<String> for custom exceptions
 * @param stLines List<String> for the stack trace
 */
public static void parseStackTrace(Throwable ex, ArrayList cLines,
										ArrayList stLines)
{
	String token = "";
	String separator = STACK_TRACE_SEP;
	boolean returnDelims = false;
	
	if (null == ex) return;
	
	final int defaultStackTraceSize = 512;
	StringWriter strWriter = new StringWriter(defaultStackTraceSize);
	PrintWriter prnWriter = new PrintWriter(strWriter);
	
	ex.printStackTrace(prnWriter);
	
	// StringTokenizer skips empty tokens, so blank lines are dropped.
	StringTokenizer tokenizer = new StringTokenizer(strWriter.toString(),separator,returnDelims);
		
	while(tokenizer.hasMoreTokens())
	{
		// Trimming removes the tab before "at " and a trailing "\r" left by "\r\n" line
		// separators.
		token=tokenizer.nextToken().trim();
		if (token.startsWith(STACK_TRACE_PREFIX))
		{
			stLines.add(token);
		}
		else
		{
			// Everything else goes here, such as the exception header, "Caused by:" lines and "...
			// n more" lines.
			cLines.add(token);
		}
	}
}


}
