package de.dalvorio.core;

import de.dalvorio.core.exception.CXBaseException;
import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.logging.CXLogger;

import java.net.URL;
import java.rmi.RMISecurityManager;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * A base class for CX applications. Handles the resources and sets up
 * environment for log4j etc. Of course you must subclass it for your
 * purposes.
 */
public abstract class CXApplication
{
  /**
   * Log4j Category to issue trace logging.
   */
  protected static Category log4j = null;

  /**
   * Is true, if RMI is to be used.
   */
  private boolean useRMI = false;

  /**
   * A HashMap with the parameters. Keys are the names of the properties,
   * accessible via getParam.
   */
  protected HashMap params = new HashMap();

  /**
   * Version number of the Application
   */
  private static String applVersionID = "0";

  /**
   * Build Number of the Application
   */
  protected static String applBuildNumber = "0";

  /**
   * Build Date of the Application
   */
  private static String applBuildDate = "01.01.1970";

  /**
   * Build Date tag
   */
  protected static final String BUILD_DATE_TAG = "@@@BuildDate@@@";

  /**
   * Application Name if one specified
   */
  private String appName = "";

  /**
   * Groupname of the application
   */
  private String appGroupName = "";

  /**
   * Constructor for CXApplication.
   */
  public CXApplication()
  {
    // Passes empty name and group, so cxInit gets a null filename and log4j falls back to the
    // basic console setup at ERROR level.
    this("", "");
  }

  /**
   * Constructor for CXApplication.
   * 
   * @param log4jConfigFilename
   *          Path and filename to configuration file for log4j.
   */
  public CXApplication(String log4jConfigFilename)
  {
    this(log4jConfigFilename, "", "");
  }

  /**
   * Constructor for CXApplication.
   * 
   * @param log4jConfigFilename
   *          Path and filename to configuration file for log4j.
   * @param useRMI
   *          Should RMI be enabled?
   */
  public CXApplication(String log4jConfigFilename, boolean useRMI)
  {
    this(log4jConfigFilename, useRMI, "", "");
  }

  /**
   * Constructor for CXApplication.
   * 
   * @param name
   *          name of the application
   * @param group
   *          group name of the application
   */
  public CXApplication(String name, String group)
  {
    appName = name;
    appGroupName = group;
    cxInit(null);
  }

  /**
   * Constructor for CXApplication.
   * 
   * @param log4jConfigFilename
   *          Path and filename to configuration file for log4j.
   * @param name
   *          name of the application
   * @param group
   *          group name of the application
   */
  public CXApplication(String log4jConfigFilename, String name, String group)
  {
    appName = name;
    appGroupName = group;
    cxInit(log4jConfigFilename);
  }

  /**
   * Constructor for CXApplication.
   * 
   * @param log4jConfigFilename
   *          Path and filename to configuration file for log4j.
   * @param useRMI
   *          Should RMI be enabled?
   * @param name
   *          name of the application
   * @param group
   *          group name of the application
   */
  public CXApplication(String log4jConfigFilename, boolean useRMI, String name,
      String group)
  {
    appName = name;
    appGroupName = group;
    cxInit(log4jConfigFilename);
    // RMI is set only after cxInit, so the system properties are captured and log4j is configured
    // before any security manager is installed.
    setRMI(useRMI);
  }

  /**
   * This method is to be run from outside. It takes no parameters; parameters
   * are used in the constructor (or can be fetched by getParam() after
   * construction).
   * 
   * @throws Exception
   *           Generic Exception
   */
  protected abstract void run() throws Exception;

  /**
   * Starts this application. Use this method in the main() method to start the
   * application.
   * 
   * @throws Exception
   *           Generic Exception
   */
  public void start() throws Exception
  {
    // The outer catch also covers exceptions thrown while handling a CXBaseException. Every
    // Exception from run() is printed and swallowed here, so start() does not pass it on despite
    // its throws clause.
    try
    {
      try
      {
        run();
      }
      catch (CXBaseException e)
      {
        CXExceptionHandler.handleException(e);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * This method configures log4j. Main program has to provide a configuration
   * file.
   * 
   * @param filename
   *          Path and filename of the configuration file for log4j.
   */
  protected void log4jConfig(String filename)
  {
    // A null filename and a name the class loader cannot find are handled the same way: basic
    // console configuration with the root logger at ERROR.
    if (null != filename)
    {
      ClassLoader classLoader = this.getClass().getClassLoader();
      URL resourceURL = classLoader.getResource(filename);
      if (resourceURL != null)
      {
        // Only the suffix decides the format. Names ending in "xml" go to DOMConfigurator, and
        // anything else is read as a properties file.
        if (filename.endsWith("xml"))
        {
          DOMConfigurator.configure(resourceURL);
        }
        else
        {
          PropertyConfigurator.configure(resourceURL);
        }
      }
      else
      {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
      }
    }
    else
    {
      BasicConfigurator.configure();
      Logger.getRootLogger().setLevel(Level.ERROR);
    }
  }

  /**
   * Returns if RMI is to be used.
   * 
   * @return Returns the useRMI status.
   */
  public boolean isUseRMI()
  {
    return useRMI;
  }

  /**
   * Sets the useRMI status.
   * 
   * @param useRMI
   *          The useRMI status to set.
   */
  public void setRMI(boolean useRMI)
  {
    this.useRMI = useRMI;
    // RMI-Security Manager installieren
    if (useRMI && (System.getSecurityManager() == null))
    {
      System.setSecurityManager(new RMISecurityManager());
    }
  }

  /**
   * Runs from every constructor. It copies every non-empty system property name into params, so
   * properties set after construction are not seen by getParam. The static log4j category is
   * reassigned by each new instance.
   */
  private void cxInit(String log4jConfigFilename)
  {
    Properties p = System.getProperties();
    Enumeration e = p.propertyNames();

    while (e.hasMoreElements())
    {
      String name = (String) e.nextElement();
      if (name != null && name.length() > 0)
      {
        params.put(name, System.getProperty(name));
      }
    }

    // Configure log4j:
    log4jConfig(log4jConfigFilename);

    // Set up instance of Category to issue trace logging:
    log4j = CXLogger.getInstance(CXApplication.class);

    // log4jConfig has to run before the category is fetched, so this check reflects the new
    // configuration.
    if (log4j.isDebugEnabled())
    {
      log4j.debug("------- Application started " + getClass().getName()
          + " -------");
    }
  }

  /**
   * Gets a parameter. The parameters are the system properties captured at
   * initialization. If it does not exist, null is returned.
   * 
   * @param key
   *          name of the parameter.
   * @return the parameter as a string.
   */
  public String getParam(String key)
  {
    return (String) params.get(key);
  }

  /**
   * Is used to setup application information like versionID, buildnumber and
   * the build date.
   * 
   * @param applVersionID
   *          Version number of the Application
   * @param applBuildNumber
   *          Build Number of the Application
   * @param applBuildDate
   *          Build Date of the Application
   * 
   * @throws IllegalArgumentException
   *           if one of the arguments is null
   * @throws Exception
   *           if the build date cannot be parsed
   */
  public void setApplicationInformation(String applVersionID,
      String applBuildNumber, String applBuildDate) throws Exception
  {
    if (null == applVersionID)
      throw new IllegalArgumentException();

    if (null == applBuildNumber)
      throw new IllegalArgumentException();

    if (null == applBuildDate)
      throw new IllegalArgumentException();

    // The build date tag skips the check. Any other value must parse as a German medium-style
    // date, or the ParseException escapes and none of the three static fields change.
    if (!applBuildDate.equals(BUILD_DATE_TAG))
    {
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
          Locale.GERMANY);
      // The parsed value is discarded; the call only validates the string.
      df.parse(applBuildDate).getTime();
    }

    // These fields are static, so the values are shared by every instance.
    CXApplication.applVersionID = applVersionID;
    CXApplication.applBuildNumber = applBuildNumber;
    CXApplication.applBuildDate = applBuildDate;
  }

  /**
   * @return Returns the applVersionID.
   */
  public String getApplVersionID()
  {
    return applVersionID;
  }

  /**
   * @return Returns the applBuildNumber.
   */
  public String getAppBuildNumber()
  {
    return applBuildNumber;
  }

  /**
   * @return Returns the applBuildDate.
   */
  public String getAppBuildDate()
  {
    return applBuildDate;
  }

  public String getGroupName()
  {
    return appGroupName;
  }

  public void setGroupName(String groupName)
  {
    appGroupName = groupName;
  }

  public String getName()
  {
    return appName;
  }

  public void setName(String name)
  {
    appName = name;
  }
}
