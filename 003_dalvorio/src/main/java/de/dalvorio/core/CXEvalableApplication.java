package de.dalvorio.core;

import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This application class handles simple evaluation version handling. For pro
 * versions the evaluation part will be disabled.
 */
public abstract class CXEvalableApplication extends CXApplication
{
  /**
   * Selects the system preferences node instead of the user node in getPreferences.
   */
  private boolean systemNodePrefs = false;

  public CXEvalableApplication(String name, String group)
  {
    this( name, group, false );
  }

  /**
   *  CXEvalableApplication constructor.
   */
  public CXEvalableApplication(String name, String group, boolean systemNodePrefs)
  {
    super(name, group);
    this.systemNodePrefs = systemNodePrefs;
  }

  public CXEvalableApplication(String log4jConfigFilename, String name, String group)
  {
    this( log4jConfigFilename, name, group, false );
  }

  /**
   * CXEvalableApplication constructor.
   */
  public CXEvalableApplication(String log4jConfigFilename, String name,
      String group, boolean systemNodePrefs)
  {
    super(log4jConfigFilename, name, group);
    this.systemNodePrefs = systemNodePrefs;
  }

  public CXEvalableApplication(String log4jConfigFilename, boolean useRMI,
      String name, String group)
  {
    this( log4jConfigFilename, useRMI, name, group, false );
  }

  /**
   * CXEvalableApplication constructor.
   */
  public CXEvalableApplication(String log4jConfigFilename, boolean useRMI,
      String name, String group, boolean systemNodePrefs)
  {
    super(log4jConfigFilename, useRMI, name, group);
    this.systemNodePrefs = systemNodePrefs;
  }

  /**
   * Builds the preferences key from group name, version id and build number.
   * 
   * @return the preferences key of this application
   */
  protected String getPrefsApplicationKey()
  {
    // Group "G", version "1" and build "7T" give the key "G_1_7T".
    return getGroupName() + "_" + getApplVersionID() + "_"
        + getAppBuildNumber();
  }

  protected Preferences getPreferences()
  {
    if (systemNodePrefs)
    {
      // Both nodes are taken for this class's package. All subclasses therefore share one node,
      // separated only by the application key.
      return Preferences.systemNodeForPackage(CXEvalableApplication.class);
    }
    else
    {
      return Preferences.userNodeForPackage(CXEvalableApplication.class);
    }
  }

  /**
   * Returns the remaining days for an evaluation version. This method handles
   * the preferences entry for the first application start. A preferences
   * entry is written with the system date at the time of first invocation.
   * 
   * @param evaluationDays
   * @throws SecurityException
   * @return long that is 0 or greater if enabled for evaluation. Otherwise -1.
   */
  public long getRemainingEvaluationDays(long evaluationDays)
      throws SecurityException

  {
    long timeLeft = 0;
    // 86,400,000 ms, which still fits the int arithmetic before widening.
    long dayInMsecs = 24*3600*1000;
    long maxTrialTime = dayInMsecs * evaluationDays;
    Preferences prefs = null;

    String key = getPrefsApplicationKey();
    if ((key == null) || (key.equals("")))
    {
      throw new IllegalStateException("Groupname of app must be specified");
    }

    if (!isEvaluationVersion())
    {
      throw new IllegalStateException(
          "Try to retrieve remaining evaluation days in a non evaluation version");
    }
    else
    {

      long now = new Date().getTime();
      long firstLaunch = 0;

      //Check time of first launch in prefs
      prefs = getPreferences();

      String temp = null;
      temp = prefs.get(key, "");
      if ((temp == null) || (temp.equals("")))
      {
        // first trial launch
        long firstTime = new Date().getTime();
        // The first launch stores the current time and reports evaluationDays - 1. If flush fails,
        // the error is only logged and the count is still returned.
        prefs.put(key, String.valueOf(firstTime));
        try
        {
          prefs.flush();
        }
        catch (BackingStoreException bsex)
        {
          log4j.error("BackingStoreException at CXEvalableApplication");
        }
        return evaluationDays - 1;
      }
      else
      {
        // there was an intermediate trial launch before
        try
        {
          // A stored value that is not a number yields -1, the same result as an expired trial.
          firstLaunch = Long.parseLong(temp);
        }
        catch (NumberFormatException nfex)
        {
          // something went wrong with prefs, indicate not to run application
          return -1;
        }

        long timeElapsed = now - firstLaunch;
        long leftTimeMillis = maxTrialTime - timeElapsed;

        if (leftTimeMillis < 0)
        {
          // no more trial days left
          return -1;
        }
        else
        {
          // Truncates to whole days. With 30 evaluation days and a first launch 10.5 days ago,
          // 19.5 days are left, giving 19.
          timeLeft = leftTimeMillis / dayInMsecs;
          // This is reached only when the stored first launch is at or after the current time, and
          // it also yields -1.
          if (timeLeft >= evaluationDays)
          {
            // no more trial days left
            return -1;
          }
        }

        return timeLeft;
      }
    }
  }

  /**
   * Returns, if this is a trial version. The assumption is, that a trial
   * version has a buildNumber with the suffix "T".
   * 
   * @return
   */
  public boolean isEvaluationVersion()
  {
    // Reads the static build number. The default "0" counts as not an evaluation version.
    return isEvaluationVersion(applBuildNumber);
  }

  /**
   * Returns, if this is a trial version. The assumption is, that a trial
   * version has a buildNumber with the suffix "T".
   * 
   * @param applBuildNumber
   * @return
   */
  private boolean isEvaluationVersion(String applBuildNumber)
  {
    if (null != applBuildNumber)
    {
      // The match is case-sensitive, so a lowercase "t" does not count.
      return applBuildNumber.endsWith("T");
    }
    else
    {
      return false;
    }
  }

}
