package de.dalvorio.core.me.timeout;

/**
 * <p>
 *    Listener which is notified when a timeout occurs.
 * </p>
 */
public interface ITimeoutListener
{
  /**
   * Method is called when the timeout occurs.
   */
  public void doOnTimeout();
}
