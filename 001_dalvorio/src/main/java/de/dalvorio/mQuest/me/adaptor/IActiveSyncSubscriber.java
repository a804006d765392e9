package de.dalvorio.mQuest.me.adaptor;

/**
 * Interface to be implemented to get informed about a started
 * active-sync connection.
 *
 */
public interface IActiveSyncSubscriber {
  /**
   * This takes no arguments, so subscribers learn only that a connection started, not which one.
   */
  public void activeSyncConnectionStarted();
}
