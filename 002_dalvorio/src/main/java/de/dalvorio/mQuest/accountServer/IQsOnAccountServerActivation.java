package de.dalvorio.mQuest.accountServer;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.server.model.MandatorEntity;

/**
 * Interface which implements all operations which handle the activation of this
 * questionnaire server at the one-off accounting server.
 * 
 */
public interface IQsOnAccountServerActivation {
  /**
   * Activates the provided mandator at the one-off accounting server. The
   * activation is only performed if the mandator is new at the one-off
   * accounting server. In addition, a new accounting licence is generated for
   * the provided mandator. The valid flag will be false - meaning that because
   * of that all data will be valid, but not further transferred.
   * 
   * @param theMandatorName The mandator which has to be activated at the one-off
   *          accounting server.
   * @return The accounting licence for the provided mandator.
   * @throws CheckedException In case the mandator is already registered at the
   *           accounting server.
   */
  public QsAccountingEntity activateMandatorAtAccountServer(
      String theMandatorName) throws CheckedException;

  /**
   * Removes the provided mandator from the accounting server, if it is used
   * there. This method will not cause any error or exceptions if the mandator
   * is not activated at the one-off server.
   * 
   * @param theToBeDeletedMandator The mandator which has to be removed from the
   *          one-off accounting server.
   * @throws CheckedException Not really, because we don't want to throw an error
   *           in the UI if such un-existing mandator has to be removed.
   */
  public void removeMandatorFromAccountServer(MandatorEntity theToBeDeletedMandator)
      throws CheckedException;
}
