/*
 * Log4j logger that also carries a host name and IP address, with getters that return an empty
 * string when unset. The static getLogger and getInstance methods route through log4j with the
 * shared factory held here, which setFactory can replace.
 */
package de.dalvorio.core.logging;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Interface behind the logging system
 */
public class CXLogger extends Logger {

  protected String hostName;
  protected String hostIP;

  private static CXLoggerFactory factory = new CXLoggerFactory();

  protected CXLogger(String categoryName, String hostName, String hostIP) {
    super(categoryName);
    this.hostName = hostName;
    this.hostIP = hostIP;
  }

  public String getHostName() {
    String result = "";
    if (hostName != null) result = hostName;
    return result;
  }

  public String getHostIP() {
    String result = "";
    if (hostIP != null) result = hostIP;
    return result;
  }

  /**
    * @see CXLogger.getLogger
    */
  public static Logger getInstance(String name) {
    return getLogger(name);
  }

  /**
   * @see CXLogger.getLogger
   */
  public static Logger getInstance(Class clazz) {
    return getLogger(clazz);
  }

  /**
   * Log4j consults the factory only when no logger of that name exists yet. A logger fetched
   * before setFactory therefore keeps its original type.
   */
  public static Logger getLogger( Class clazz) {
    return Logger.getLogger(clazz.getName(), factory);
  }

  public static Logger getLogger( String name) {
    return Logger.getLogger(name, factory);
  }

  protected void forcedLog(String fqn, Priority priority, Object message, Throwable t) {}

  public static void setFactory(CXLoggerFactory factory) {
    CXLogger.factory = factory;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setHostIP(String hostIP) {
    this.hostIP = hostIP;
  }
}
