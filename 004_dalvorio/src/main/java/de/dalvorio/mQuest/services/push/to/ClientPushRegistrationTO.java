/*
 * Extends PushRegistrationTO with one push identifier string, which stays null until
 * setPushIdentifier stores it.
 */
package de.dalvorio.mQuest.services.push.to;

public class ClientPushRegistrationTO extends PushRegistrationTO
{
  private String pushIdentifier;

  public String getPushIdentifier()
  {
    return pushIdentifier;
  }

  public void setPushIdentifier(String pushIdentifier)
  {
    this.pushIdentifier = pushIdentifier;
  }
}
