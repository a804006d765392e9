package de.dalvorio.mQuest.base.test;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Performance Measurement Class
 * <p>
 * To use this do the following: <br>
 * instantiate an object of this type
 * call start before measurement is started
 * call stop after measurement is finished
 * <p>
 * Now you might get statistical values out of the object:</br>
 * <li> min - minimum measured time </li>
 * <li> max - maximum measured time </li>
 * <li> count - count of measurements carried out </li>
 * <li> cumulated - cumulated time </li>
 * <li> average - average measured time ( cumulated divided by count ) </li>
 * <p>
 * Besides min and max value, cumulated time, count, and average, all measured values
 * are kept (constant 'KEEP_ALL_VALUES'), so that the standard deviation can be calculated.
 * <p>
 *
 */
public class PerformanceTestObj {
  // Get MQuest Logging Adaptor
	IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("PerformanceTestObj" );	
	private static final boolean COMPLETE_ROW = false;
  private static final boolean PRINT_CSV_ROW = true;
  private static final boolean KEEP_ALL_VALUES = true;
  boolean running = false;
  long min = Long.MAX_VALUE;
  long max = Long.MIN_VALUE;
  long count = 0;
  long cumulated = 0;
  String nameOfCheck = "";
  private Vector stamps = new Vector();
  private Vector allValues = new Vector();
  private FileOutputStream fout;
  private BufferedWriter writer;
  public static Hashtable performanceTable = new Hashtable();

  /**
   * One instance per name, created on first request and kept in the static table; the private
   * constructor makes this the only way in.
   */
  public static synchronized PerformanceTestObj getInstance ( String nameOfCheck ) {
    if ( !performanceTable.containsKey ( nameOfCheck ) ) {
      performanceTable.put( nameOfCheck, new PerformanceTestObj( nameOfCheck ) );
    }

    return ( PerformanceTestObj ) performanceTable.get ( nameOfCheck );
  }

  private PerformanceTestObj ( String nameOfCheck ) {
    this.nameOfCheck = nameOfCheck;
  }

  /* private since only this class is allowed to set values */
  private synchronized void setValue ( long timeDiff ) {
    count++;

    if ( min > timeDiff )
      min = timeDiff;

    if ( max < timeDiff )
      max = timeDiff;

    if ( KEEP_ALL_VALUES )
      allValues.addElement( new Long( timeDiff ) );

    cumulated += timeDiff;
  }

  /* gives min vale */
  public long getMin () {
    return min;
  }

  /* gives max value */
  public long getMax () {
    return max;
  }

  /* provides the deviation from the average */
  public double getStandardDeviation () {
    double sum = 0;
    // The average is truncated by long division and the spread is divided by count, not count - 1.
    // Example: values 2 and 5 give average 3 and sqrt((1 + 4) / 2), about 1.58.
    long average = getAvagrage();

    for ( int i = 0; i < allValues.size(); i++ ) {
      sum += Math.pow( ((Long)allValues.elementAt ( i )).longValue() - average , 2 );
    }

    return Math.sqrt( sum / count );
  }

  public Vector getAllMesureMents () {
    return stamps;
  }

  /* returns the average of all values */
  public long getAvagrage () {
    // Long division truncates, and a count of 0 throws ArithmeticException; toString guards this
    // case instead.
    return cumulated / count;
  }

  /* provides the cumulated time */
  public long getCumulated () {
    return cumulated;
  }

  public Vector getAllValues () {
    return allValues;
  }

  /* starts the measurement */
  public synchronized void start () {
    // Each start pushes a stamp and each stop pops the newest, so nested start/stop pairs match
    // innermost first; stop with no pending start throws NoSuchElementException.
    long stamp = System.currentTimeMillis();
    stamps.addElement( new Long ( stamp ) );
    running = true;
  }

  /* stops the measurement */
  public synchronized void stop () {
    /* performance to evaluate outside this object */
    Long lastElement = ( Long ) stamps.lastElement();
    long stamp = lastElement.longValue();
    // removeElement drops the first equal Long; a duplicate stamp from the same millisecond holds
    // the same number, so the stack keeps the same values either way.
    stamps.removeElement( lastElement );
    setValue( System.currentTimeMillis() - stamp );
  }

  public synchronized void removeLastMeasurement () {
    long lastValue = ( ( Long ) allValues.lastElement() ).longValue();
    cumulated -= lastValue;
    count--;
    allValues.remove ( allValues.lastElement() );
    // Min and max cannot be undone step by step, so both are rescanned from the kept values; with
    // none left they return to the starting sentinels.
    recalculatePerfomance();
  }

  private void recalculatePerfomance () {
    calculateMinValue();
    calculateMaxValue();
  }

  private void calculateMinValue () {
    long min = Long.MAX_VALUE;

    for ( int i = 0; i < allValues.size(); i++ ) {
      if ( ( ( Long ) allValues.elementAt ( i ) ).longValue() < min )
        min = ( ( Long ) allValues.elementAt ( i ) ).longValue();
    }

    this.min = min;
  }

  private void calculateMaxValue () {
    long max = Long.MIN_VALUE;

    for ( int i = 0; i < allValues.size(); i++ ) {
      if ( ( ( Long ) allValues.elementAt ( i ) ).longValue() > max )
        max = ( ( Long ) allValues.elementAt ( i ) ).longValue();
    }

    this.max = max;
  }

  /* clears max, min, count, cumulated time, the kept values and the stamp vector */
  public void clear () {
    this.min = Long.MAX_VALUE;
    this.max = Long.MIN_VALUE;
    this.count = 0;
    this.stamps.removeAllElements();
    this.allValues.removeAllElements();
    this.cumulated = 0;

    if ( fout != null ) {
      try {
        fout.flush();
        fout.close();
        fout = null;
      } catch ( IOException e ) {
        e.printStackTrace();
      }
    }

    fout = null;
  }

  /*
   (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString () {
    // One CSV row: name;count;min;max;cumulated;average. Example: measurements 3 and 7 under
    // "load" give "load;2;3;7;10;5".
    return nameOfCheck + ";" + count + ";" + min + ";" + max + ";"  + cumulated + ";" + ( count > 0 && cumulated > 0 ? cumulated / count : 0 );
  }

  public static String printAllResultAndReset ( boolean reset ) {
    StringBuffer report = new StringBuffer();
    report.append( "Method;Count;Min;Max;Kummulier;Average;Row..\n" );
    Enumeration keys = performanceTable.keys();
    String[] keyArray = new String[performanceTable.size()];

    for ( int i = 0; i < keyArray.length; i++ )
      keyArray[i] = ( String ) keys.nextElement();

    keyArray = de.dalvorio.core.mese.util.StringUtil.sortStrings( keyArray, true, true );

    for ( int i = 0; i < keyArray.length; i++ ) {
      PerformanceTestObj performanceObj = ( PerformanceTestObj ) performanceTable.get ( keyArray[i] );
      report.append( performanceObj );

      // Cleared after its row is appended, so the report still shows the values from before the
      // reset.
      if ( reset ) {
        performanceObj.clear();
      }

      report.append( "\n" );
    }

    return report.toString();
  }

  public long getCount () {
    return count;
  }
}
