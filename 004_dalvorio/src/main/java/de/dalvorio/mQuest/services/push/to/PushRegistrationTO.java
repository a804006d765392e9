/*
 * Carries a device's push token together with the device type and operating system version,
 * through plain getters and setters with no checks.
 */
package de.dalvorio.mQuest.services.push.to;

/**
 * What a device sends to register for push messages.
 */
public class PushRegistrationTO
{
  /**
   * Stored as given; null or empty tokens are not rejected here.
   */
  private String deviceToken;

  private String deviceType;

  private String osVersion;

  public String getDeviceToken()
  {
    return deviceToken;
  }

  public void setDeviceToken(String deviceToken)
  {
    this.deviceToken = deviceToken;
  }

  public String getDeviceType()
  {
    return deviceType;
  }

  public void setDeviceType(String deviceType)
  {
    this.deviceType = deviceType;
  }

  public String getOsVersion()
  {
    return osVersion;
  }

  public void setOsVersion(String osVersion)
  {
    this.osVersion = osVersion;
  }
}
