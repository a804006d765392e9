package de.dalvorio.core.me.log4midp;

import java.util.Hashtable;

/**
 * WARNING: Not part of the Log4J API.
 * The structur of the configuration Hashtable is: Key = classname, Value = loglevel (Instance of Priority) 
 * 
 *
 */
public class Log4jConfiguration
{

	private static Hashtable configuration = null;
	
	
	
	/**
	 * Defines the log format.
	 * Possible values are:
	 * <li>0 - see Category._PATTERN_TYPE_ALL
	 * <li>1 - see Category._PATTERN_TYPE_ONLY_MSG
	 */
	public static final int _LogFormat = 0;
	
	/**
	 * Defines the logging output. 
	 * Possible values are:
	 * <li>0 - see Category._LOG_TARGET_STDOUT
	 * <li>1 - see Category._LOG_TARGET_RS
	 * <li>2 - see Category._LOG_TARGET_RS_AND_STDOUT
	 */
	public static final int _LogTarget = 1;
	
	
	/**
	 * Prevent instantiation.
	 */
	private Log4jConfiguration()
	{
		
	}



	/**
	 * INFO_INT is 20000, so categories given this default log INFO, WARN, ERROR and FATAL but drop
	 * DEBUG.
	 */
	public static final Priority _DefaultPriority = Priority.INFO;
	

	/**
	 * Returns the configuration Hashtable
	 * 
	 * @return configuration
	 */
	public static Hashtable getConfiguration()
	{
		// Returns the shared table itself, not a copy.
		return configuration;
	}
}
