package de.dalvorio.mQuest.accountServer;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;

/**
 * Operations for synchronizing the usage data with the one-off accounting
 * server.
 *
 */
public interface IUsageDataSync {
  /**
   * Starts the syncing of the usage data on this server with the one-off
   * accounting server.
   * 
   * @return True, when the synchronization process is started or false, if no
   *         possible candidate was found.
   * @throws CheckedException In case of an error.
   */
  public boolean startSynchronizingUsageData() throws CheckedException;

  /**
   * Starts the syncing of the usage data for only the current mandator. The rest
   * of the usage data for all mandators is not affected.
   * 
   * @return True, when the synchronization process is started or false, if not
   *         needed.
   * @throws CheckedException In case of an error.
   */
  public boolean startSynchronizingUsageDataForCurrentMandator() throws CheckedException;
}
