package de.dalvorio.mQuest.me.adaptor;

/**
 * Consumers of the battery status should implement this interface.
 *
 */
public interface IBatteryStatusSubscriber {

  /**
   * Called on a change of the device battery status.
   * @param level The new battery level.
   */
  public void batteryStatusUpdated(byte level);
}
