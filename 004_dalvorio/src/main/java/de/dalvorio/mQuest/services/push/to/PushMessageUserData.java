package de.dalvorio.mQuest.services.push.to;

/**
 * The application's data in a push message: its type and whether it is a debug push.
 */
public class PushMessageUserData
{
  protected String type;

  private boolean debug;

  public String getType()
  {
    return type;
  }

  public boolean isDebug()
  {
    return debug;
  }

  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  @Override
  public int hashCode()
  {
    return (type == null ? 0 : type.hashCode()) * 31 + (debug ? 1 : 0);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null || getClass() != obj.getClass())
      return false;
    PushMessageUserData other = (PushMessageUserData) obj;
    return debug == other.debug && (type == null ? other.type == null : type.equals(other.type));
  }
}
