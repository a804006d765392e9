package de.dalvorio.core.me.log4midp;

/**
 * 
 *	This is a subset of the Log4j Priority class. Currently it just provides the log levels. 
 *
 *  @see Category
 */
public class Priority
{
	/**
	 * Package-private so that Category can read the level directly. Smaller values mean more
	 * verbose output: ALL is Integer.MIN_VALUE and OFF is Integer.MAX_VALUE.
	 */
	int level;
	String levelStr;

	// Numerical values for the core priority levels
	
	/**
	 * No events will be logged.
	 */
	public static final int OFF_INT= Integer.MAX_VALUE;
	/**
	 * The FATAL level designates very severe error events that will presumably lead the application to abort.
	 */
	public static final int FATAL_INT= 50000;
	/**
	 * The ERROR level designates error events that might still allow the application to continue running.
	 */
	public static final int ERROR_INT= 40000;
	/**
	 * The WARN level designates hazardous situations. The WARN level designates potentially harmful
	 * situations.
	 */
	public static final int WARN_INT= 30000;
	/**
	 * The INFO level designates informational messages that highlight the progress of the application at
	 * coarse-grained level.
	 */
	public static final int INFO_INT= 20000;
	/**
	 * The DEBUG Level designates fine-grained informational events that are most useful to debug an
     * application.
	 */
	public static final int DEBUG_INT= 10000;
	/**
	 * All events will be logged.
	 */
	public static final int ALL_INT = Integer.MIN_VALUE;
	
	// Instances of all priority levels
	public static final Priority OFF =  new Priority(OFF_INT,"OFF");
	/**
	 * The constructor is protected, so other instances with the same level can exist. Levels are
	 * compared by number, never by identity.
	 */
	public static final Priority FATAL = new Priority(FATAL_INT,"FATAL");
	public static final Priority ERROR = new Priority(ERROR_INT,"ERROR");
	public static final Priority WARN =  new Priority(WARN_INT,"WARN");
	public static final Priority INFO = new Priority(INFO_INT,"INFO");
	public static final Priority DEBUG = new Priority(DEBUG_INT,"DEBUG");
	public static final Priority ALL = new Priority(ALL_INT,"ALL");


	/**
	 * Protected constructor for initialization 
	 *  
	 * @param level the level to set for this priority.
	 * @param levelStr the string representation of the level.
	 */
	protected Priority(int level, String levelStr)
	{
		this.level = level;
		this.levelStr = levelStr;
	}

	
	/**
	 * Returns the string representation of this priority.
	 */
	public final String toString()
	{
		return levelStr;
	}
	

	/**
	 * Returns the level of this priority as an int
	 */
	public final int toInt()
	{
		return level;
	}


	/**
	 * Check whether this priority is at the same level or higher.
	 * 
	 * @param r the priority to compare with.
	 * @return the result of the check.
	 */
	public boolean isGreaterOrEqual(Priority r)
	{
		// A null argument causes a NullPointerException. Example: ERROR (40000) is greater than or
		// equal to INFO (20000).
		return level >= r.level;
	}
}
