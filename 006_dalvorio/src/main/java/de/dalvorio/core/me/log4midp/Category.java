package de.dalvorio.core.me.log4midp;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * This is a subset of the Log4j Category class. It is used for maintain the classwise priorities on logging.
 *
 */
public class Category
{
	/**
	 * The default priority level if there is no explicit one.
	 */
	private static int _defaultPriority = Priority.ERROR_INT;
	
	/**
	 * Category name.
	 */
	protected String name;
	
	/**
	 * Priority level for this category.
	 */
	protected int priority = _defaultPriority;

	
	/**
	 * Configuration mapping category names to priorities. If 
	 * <code>null</code> no confoguration will have been done.
	 */
	private static Hashtable _configuration = null;
	
	
	/**
	 * Log format full - the default (contains thread and priority)
	 */
	public static final int _PATTERN_TYPE_ALL = 0;
	/**
	 * Log format only message
	 */
	public static final int _PATTERN_TYPE_ONLY_MSG = 1;


	/**
	 * Log target: stdout - the default
	 */
	public static final int _LOG_TARGET_STDOUT = 0;
	/**
	 * Log target: rs
	 */
	public static final int _LOG_TARGET_RS = 1;
	/**
	 * Log target: rs and stdout
	 */
	public static final int _LOG_TARGET_RS_AND_STDOUT = 2;


	/**
	 * Default Log format.
	 */
	private static int logpattern = _PATTERN_TYPE_ALL;

	/**
	 * Default logging target.
	 */
	private static int logtarget = _LOG_TARGET_STDOUT;


	/**
	 * The maximum number of log messages which will be logged into the recordstore (if enabled).
	 * If a new message should be added and the count of messages is exceeds this value, the 
	 * oldest message will be deleted.
	 */
	private static int maxLogMessages = 500;


	/**
	 * The name of the apps log recordstore.
	 */
	private static String logRsName = "mQuest_log";



	/**
	 * Constructor for a named category.
	 */
	protected Category(String name)
	{
		this.name = name;
	}

	
	/**
	 * Set the priority for this category.
	 * 
	 * @param priority one member of the Priority class
	 */
	public void setPriority(Priority priority)
	{
		// A null priority is ignored and the current level stays in force.
		if (priority != null)
		{
			this.priority = priority.level;
		}
	}


	/**
	 * Set the default priority.
	 * WARNING: Not part of the Log4J API.
	 * @param priority one member of the Priority class.
	 */
	public static void _setDefaultPriority(Priority priority)
	{
		if (priority != null)
		{
			// Only categories created after this call pick up the new default, because each
			// instance copies it when it is constructed.
			_defaultPriority = priority.level;
		}
	}


	
	/**
	 * Set the default log format.
	 * WARNING: Not part of the Log4J API.
	 * @param format (<code>0</code> =default= all information / <code>1</code> only log message) 
	 */
	public static void _setDefaultLogFormat(int format)
	{
		// Not range-checked. Any value other than _PATTERN_TYPE_ALL makes forcedLog write only the
		// message text.
		logpattern = format;
	}
	
	
	
	/**
	 * Set the default log target.
	 * WARNING: Not part of the Log4J API.
	 * @param target (<code>0</code> =default= stdout / <code>1</code> rs / <code>2</code> rs and stdout) 
	 */
	public static void _setDefaultLogTarget(int target)
	{
		// Not range-checked. A value outside 0..2 matches neither branch in forcedLog, so messages
		// are silently dropped.
		logtarget = target;
	}
	

	/**
	 * Set the maximum logged messages into the recordstore (if enabled) before the oldest will be deleted.
	 * WARNING: Not part of the Log4J API.
	 * @param maxMessages (<code>500</code> =default= ) 
	 */
	public static void _setDefaultMaxLogMessages(int maxMessages)
	{
		// forcedLog removes at most one record per new message. Lowering the limit below the
		// current record count therefore does not shrink the store; it only stops it from growing.
		maxLogMessages = maxMessages;
	}


	/**
	 * Set the name of the apps log recordstore.
	 * WARNING: Not part of the Log4J API.
	 * @param name
	 */
	public static void _setDefaultLogRsName(String name)
	{
		// The store under the old name is left in place. Later writes, reads, counts and emptyLog
		// all use the new name.
		logRsName = name;
	}
	


	

	/**
	 * Read the contents of the RecordStore into a StringBuffer
	 * WARNING: Not part of the Log4J API.
	 */
	public static void _writeRsLog2(StringBuffer sb)
	{
		if (sb == null) throw new IllegalArgumentException("sb cannot be null");
		// Passing a null stream tells the private overload to fill only the buffer.
		_writeRsLog2(null,sb);
	}
	

	/**
	 * Read the contents of the RecordStore into a stream
	 * WARNING: Not part of the Log4J API.
	 */
	public static void _writeRsLog2(DataOutput out)
	{
		if (out == null) throw new IllegalArgumentException("out stream cannot be null");
		// Passing a null buffer tells the private overload to write only to the stream.
		_writeRsLog2(out, null);
	}

	
	/**
	 * Read the contents of the RecordStore into a stream and/or a StringBuffer
	 * WARNING: Not part of the Log4J API.
	 */
	private static void _writeRsLog2(DataOutput out, StringBuffer sb)
	{
		try
		{
			RecordStore rs = null;
			try {
				// Opens without creating the store, so an absent log ends up in the not-found
				// branch below instead of producing an empty store.
				rs = RecordStore.openRecordStore(logRsName, false);

				if (rs != null)
				{
					RecordEnumeration records = rs.enumerateRecords(null, null, false);

					// Stream layout is an int count followed by that many writeUTF strings.
					// Readers must consume exactly this shape.
					if(out != null) out.writeInt(rs.getNumRecords());
					String message = null;
					while(records.hasNextElement())
					{
						// Decodes with the platform default charset, matching the getBytes() call
						// that forcedLog uses to store the record.
						message = new String(records.nextRecord());
						// writeUTF throws if a message encodes to more than 65535 bytes. The outer
						// catch then leaves the stream partly written.
						if(out != null) out.writeUTF(message);
						if(sb != null)
						{
							sb.append(message);
							sb.append("\n");
						}
					}
					records.destroy();
				}
				else
				{
					// Keeps the stream layout intact: a count of zero with no strings after it.
					if(out != null) out.writeInt(0);
				}
			} catch (RecordStoreNotFoundException ex) {
				// An absent store is reported as a single entry, so the stream still reads as a
				// count plus messages.
				String message = "ERROR LOG IS EMPTY!";
				if(out != null) 
				{
					out.writeInt(1);
					out.writeUTF(message);
				}
				if(sb != null) sb.append(message);
			} finally {
				if (rs != null)
				{
					rs.closeRecordStore();
				}
			}
		} catch (Exception ex) {
			// Any failure, including from closing, is only printed. Callers get no signal, and the
			// stream may already hold part of the output.
			System.out.println("Unable to write log to stream:\n");
			ex.printStackTrace();
		}
	}

	
	/**
	 * Set the configuration which determines the classwise priorities for logging.
	 * WARNING: Not part of the Log4J API.
	 * @param configuration Hashtable mapping category names to Priority instances
	 */
	public static void _configure(Hashtable configuration)
	{
		// The table is stored by reference, not copied. It only affects categories created
		// afterwards by getInstance, and null turns the lookup off.
		_configuration = configuration;
	}
	
	
	/**
	 * Log a message object with the DEBUG level.
	 * 
	 * @param message the object to log.
	 */
	public void debug(Object message)
	{
		// Lower numbers are more verbose. A category logs a message when its own level is at or
		// below the message level; for example, at INFO (20000) debug (10000) is dropped and error
		// (40000) passes.
		if (priority > Priority.DEBUG_INT)
		{
			return;
		}

		forcedLog(Priority.DEBUG, message, null);
	}
	
	
	/**
	 * Log a message object with the DEBUG level including the stack trace passed as a parameter.
	 * 
	 * @param message the message object to log
	 * @param t the exception to log
	 * 
	 * @see #debug(Object)
	 */
	public void debug(Object message, Throwable t)
	{
		if (priority > Priority.DEBUG_INT)
		{
			return;
		}

		forcedLog(Priority.DEBUG, message, t);
	}
	
	
	/**
	 * Log a message object with the ERROR level.
	 * 
	 * @param message the object to log.
	 */
	public void error(Object message)
	{
		if (priority > Priority.ERROR_INT)
		{
			return;
		}

		forcedLog(Priority.ERROR, message, null);
	}
	
	
	/**
	 * Log a message object with the ERROR level including the stack trace passed as a parameter.
	 * 
	 * @param message the message object to log
	 * @param t the exception to log
	 * 
	 * @see #error(Object)
	 */
	public void error(Object message, Throwable t)
	{
		if (priority > Priority.ERROR_INT)
		{
			return;
		}

		forcedLog(Priority.ERROR, message, t);
	}
	
	
	/**
	 * Log a message with the info priority
	 * @param message the message object to log
	 */
	public void info(Object message)
	{
		if (priority > Priority.INFO_INT)
		{
			return;
		}

		forcedLog(Priority.INFO, message, null);
	}
	
	
	/**
	 * Log a message with the info priority plus the stacktrace of the Throwable.
	 * @param message the message object to log.
	 * @param t the exception to log, including its stack trace.
	 */
	public void info(Object message, Throwable t)
	{
		if (priority > Priority.INFO_INT)
		{
			return;
		}

		forcedLog(Priority.INFO, message, t);
	}
	

	/**
	 * Return the logmessage size
	 */
	public static int getLogMessageSize()
	{
		RecordStore rs = null;
		try 
		{
			
			// Opening with create=true means merely asking for the size creates an empty log store
			// if none exists.
			rs = RecordStore.openRecordStore(logRsName, true);

			if (rs != null)
			{
				return rs.getNumRecords();
			}
			return 0;
		} 
		catch (Exception ex) 
		{
			// Every failure reads as an empty log.
			return 0;
		} 
		finally 
		{
			if (rs != null)
			{
				try
				{
					// A close failure is ignored because the count has already been taken.
					rs.closeRecordStore();
				}
				catch (Exception ex)
				{
					// no need of exception handling
				}
			}
		}
	}	
	
	/**
	 * Format the message according to the configured log format and write it to the
	 * configured log target.
	 * 
	 * @param priority the priority for which this message is to be logged.
	 * @param message the message object to log.
	 * @param t the Throwable.
	 */
	protected void forcedLog(Priority priority, Object message, Throwable t)
	{
		StringBuffer printMsg = new StringBuffer();
		
		if(logpattern == _PATTERN_TYPE_ALL)
		{
			printMsg.append(_date2String(System.currentTimeMillis()));
			printMsg.append(" [");
			printMsg.append(Thread.currentThread());
			printMsg.append("]");
			printMsg.append("{");
			printMsg.append(priority);
			printMsg.append("} ");
			printMsg.append(getName());
			printMsg.append(" - ");
		}
		// StringBuffer.append(Object) turns a null message into the text "null".
		printMsg.append(message);
		
		if (logtarget == _LOG_TARGET_STDOUT || logtarget == _LOG_TARGET_RS_AND_STDOUT)
		{
			// Write log to output stream.
			System.out.println(printMsg.toString());
			if(t != null)
			{
				t.printStackTrace();
			}
		}

		if (logtarget == _LOG_TARGET_RS || logtarget == _LOG_TARGET_RS_AND_STDOUT) 
		{
			// Write log to record store.
			if(t != null)
			{
				// Appended only after the stdout branch, so the console line does not repeat the
				// throwable text; there the stack trace is printed separately.
				printMsg.append("\n\t");
				printMsg.append(t.toString());
			}
			
			RecordStore rs = null;
			try 
			{
				rs = RecordStore.openRecordStore(logRsName, true);

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(bout);
				ps.write(printMsg.toString().getBytes());
				
				if(t != null)
				{
					// CLDC's Throwable has no printStackTrace(PrintStream), so the platform
					// adaptor writes the trace into the record.
					AbstractEnvAdaptorFactory.getInstance().printStackTrace(t,ps);
				}
				
				// Closing flushes the PrintStream so that toByteArray sees every written byte.
				ps.close();
				byte [] ba = bout.toByteArray();
				rs.addRecord(ba, 0, ba.length);
				
				// Only one record is removed per added record, which holds the store at the limit
				// once it is reached.
				if(rs.getNumRecords() > maxLogMessages)
				{
					// remove oldest log message
					RecordEnumeration records = rs.enumerateRecords(null, null, false);
					// Record IDs are assigned in increasing order, so the smallest ID is the oldest.
					int oldestId = records.nextRecordId();
					while (records.hasNextElement())
					{
						int id = records.nextRecordId();
						if (id < oldestId)
						{
							oldestId = id;
						}
					}
					rs.deleteRecord(oldestId);
					records.destroy();
				}
				
				
				bout.close();
			} 
			catch (Exception ex) 
			{
				System.out.println("Unable to write log to rs: "+ex.getMessage());
				// On failure the message still reaches stdout, even when the target is the record
				// store only.
				System.out.println(printMsg.toString());
			}
			finally
			{
				if (rs != null)
				{
					try
					{
						rs.closeRecordStore();
					}
					catch (Exception ex)
					{
						System.out.println("Unable to close log rs: "+ex.getMessage());
					}
				}
			}
		}
	} 

	
	/**
	 * Create a Category for the given name, using the configured priority if any.
	 * 
	 * @param name the name.
	 * @return a new instance of the Category class
	 */
	public static Category getInstance(String name)
	{
		// A new instance on every call. Categories are not cached or shared by name.
		Category cat = new Category(name);
		if (_configuration != null)
		{
			Priority prio = (Priority)_configuration.get(name);
			if (prio == null)
			{
				// j2me log4j has no hierarchy, so repeat checking with decrementing category names.
				String key = null;
				String catname = null;
				// Fallback for names with no exact key. Each key minus its last character is tried
				// as a prefix of the name, and the first match in Hashtable enumeration order
				// wins. Example: key "de.dalvorio.core" becomes "de.dalvorio.cor", which matches
				// "de.dalvorio.core.me.persist.StrListRMSHandler".
				for (Enumeration e = _configuration.keys() ;e.hasMoreElements() ;)
				{
					// Configuration keys must be Strings, otherwise a ClassCastException is thrown
					// here.
					key = (String)e.nextElement();
					catname = key;
					// Keys shorter than four characters never take part in prefix matching and
					// apply only on an exact name match.
					if (catname.length() >= 4) // if the string is not longer, then nothing will happen on substring()
					{
						catname = catname.substring(0 , catname.length()-1);
						if (name.startsWith(catname))
						{
							prio = (Priority)_configuration.get(key);
							break;
						}
					}
				}
			}
			if (prio != null)
			{
				cat.setPriority(prio);
			}
		}
		return cat;
	}

	
	/**
	 * Create a Category for the given class.
	 * 
	 * @param clazz the class.
	 */
	public static Category getInstance(Class clazz)
	{
		// A null class causes a NullPointerException.
		return getInstance(clazz.getName());
	}
	

	/**
	 * Return the name of this <code>Category</code>.
	 */
	public final String getName()
	{
		return name;
	}
	

	/**
	 * Check whether this category is enabled for the DEBUG Level. This function is intended to lessen the computational 
	 * cost of disabled log debug statements.There will always be a cost of evaluating the message. 
	 * 
	 * @return the result of the check.
	 */
	public boolean isDebugEnabled()
	{
		if (priority > Priority.DEBUG_INT)
		{
			return false;
		}
		return true;
	}

	
	/**
	 * Returns a String representation of the given number that contains the date and time as follows: '2005-11-26 01:28:37' 
	 * (yyyy-MM-dd HH:mm:ss)
	 * @param timemillis the date and time in milliseconds
	 *
	 * @return the date and time as String representation
	 */
	private static String _date2String(long timemillis)
	{
		java.util.Date date = new java.util.Date(timemillis);

		StringBuffer s;
		int tempStore;
		java.util.Calendar cal;
		
		s = new StringBuffer("");
								
		//get localised date
		cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		
		// The year is not zero-padded. Example output: "2005-03-07 09:05:03".
		s.append(cal.get(java.util.Calendar.YEAR));
		s.append('-');
		
		//because Calendar starts with MONTH=0, the month is mapped to its two-digit number
		tempStore = cal.get(java.util.Calendar.MONTH);
		s.append(Category._matchMonthType(tempStore));
		s.append('-');
		
		s.append(Category._fillUpWithLeadingZeros(cal.get(java.util.Calendar.DAY_OF_MONTH),2));
		s.append(' ');
		s.append(Category._fillUpWithLeadingZeros(cal.get(java.util.Calendar.HOUR_OF_DAY),2));
		s.append(':');
		s.append(Category._fillUpWithLeadingZeros(cal.get(java.util.Calendar.MINUTE),2));
		s.append(':');
		s.append(Category._fillUpWithLeadingZeros(cal.get(java.util.Calendar.SECOND),2));
		
				
		return s.toString();
	}
	

	/**
	 * Helper method in order to create a number with the given length, filled up with leading zeros.
	 */
	private static String _fillUpWithLeadingZeros(int number, int digits)
	{
		StringBuffer s = new StringBuffer("");
		String numberString = Integer.toString(number);
		// A number that already has at least the requested digits is returned unchanged. Example:
		// (7,2) gives "07" and (123,2) gives "123".
		if (numberString.length() < digits)
		{
			for (int i = 0; i < digits - numberString.length(); i++)
			{
				s.append('0');
			}
		}
		s.append(numberString);
		return s.toString();
	}

	
	/**
	 * Empty the log record store.
	 */
	public static void emptyLog() throws RecordStoreException
	{
		try 
		{
			// Deleting while the store is open fails with RecordStoreException. The writers in
			// this class close it after each use. An absent store counts as already empty.
			RecordStore.deleteRecordStore(logRsName);
		} 
		catch (RecordStoreNotFoundException ex) 
		{
			// ignore
		}
	}
	
	
	/**
	 * Returns a String representation of the given number. It contains the mapped value of calendar month.
	 * 
	 * @param type the calendar month type
	 *
	 * @return the calendar month as String representation
	 */
	private static String _matchMonthType(int type)
	{
		switch(type)
		{
			case 0: return "01";
			case 1: return "02";
			case 2: return "03";
			case 3: return "04";
			case 4: return "05";
			case 5: return "06";
			case 6: return "07";
			case 7: return "08";
			case 8: return "09";
			case 9: return "10";
			case 10: return "11";
			case 11: return "12";
			// Only Calendar months 0..11 map to text. Anything else yields null, which the date
			// string then shows as "null".
			default: return null;
		}
	}
}
