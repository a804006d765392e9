/*
 * Holds the visible part of a push message together with the application data of type K, and
 * compares two messages by their content.
 */
package de.dalvorio.mQuest.services.push.to;

/**
 * The shown part of a push message: alert text, sound, badge number and the application's data.
 */
public class Message<K extends PushMessageUserData>
{
  private String alert;

  private String sound;

  private int badge;

  private K userData;

  public String getAlert()
  {
    return alert;
  }

  public void setAlert(String alert)
  {
    this.alert = alert;
  }

  public String getSound()
  {
    return sound;
  }

  public void setSound(String sound)
  {
    this.sound = sound;
  }

  public int getBadge()
  {
    return badge;
  }

  public void setBadge(int badge)
  {
    this.badge = badge;
  }

  public K getUserData()
  {
    return userData;
  }

  public void setUserData(K userData)
  {
    this.userData = userData;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same four fields equals compares, so equal messages hash alike; badge is boxed,
    // and null fields hash as zero.
    return java.util.Arrays.hashCode(new Object[] {alert, sound, badge, userData});
  }

  @Override
  public boolean equals(Object obj)
  {
    // Requires the exact same class, so a subclass instance never equals a Message.
    if (obj == null || getClass() != obj.getClass())
      return false;
    Message<?> other = (Message<?>) obj;
    return java.util.Arrays.equals(new Object[] {alert, sound, badge, userData},
        new Object[] {other.alert, other.sound, other.badge, other.userData});
  }
}
