package de.dalvorio.core.me.timeout;

/**
 * Holds the listener and the timeout duration in milliseconds for subclasses; listener stays null
 * until setListener is called, and timeoutDuration starts at 0.
 */
public abstract class AbstractTimeoutModule
{
  /**
   * listener instance.
   */
  protected ITimeoutListener listener;

  /**
   * The timeout duration in milliseconds.
   */
  protected int timeoutDuration = 0;


  /**
   * Resets the timer(s)
   */
  public abstract void reset();

  /**
   * Starts the timing procedure.
   */
  public abstract void start();

  /**
   * Stops the timing procedure.
   */
  public abstract void stop();


  /**
   * Sets the listener instance to notify when the timeout occurs.
   *
   * @param listener listener instance to notify when the timeout occurs.
   */
  public void setListener(ITimeoutListener listener)
  {
    this.listener = listener;
  }
}
