package de.dalvorio.mQuest.accountServer;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.accountingCore.transferObjects.CreateMandatorTO;

/**
 * Operations on mandators held by the ENGINE cloud service. deleteMandator and
 * resetMandatorLicence take the full mandator name. Failures are reported only as
 * CheckedException, never as a return value. This includes an unknown mandator for delete and
 * reset.
 */
public interface ICXCloudMandatorManagment {
  /**
   * Creates a new mandator on the ENGINE cloud service or updates an existing
   * one.
   *
   * @param theParameters E.g. mandator name, version, etc.
   * @return Whether the mandator was created or updated.
   * @throws CheckedException In case of an error.
   */
  public CreateOrUpdateCXCloudMandatorResult createOrUpdateMandator(
      CreateMandatorTO theParameters) throws CheckedException;

  /**
   * Deletes a mandator from the ENGINE cloud service.
   *
   * @param theMandatorName The name of the mandator to be deleted (full)
   * @throws CheckedException In case the mandator does not exists in the CLOUD
   *           ENGINE service or some other error occurred.
   */
  public void deleteMandator(String theMandatorName) throws CheckedException;

  /**
   * Removes the result configuration query from the mandator so that the next
   * results query will generate a valid license for the ENGINE service for this
   * mandator.
   *
   * @param theMandatorName Full mandator name
   * @throws CheckedException In case the result removal failed or the mandator
   *           could not be found.
   */
  public void resetMandatorLicence(String theMandatorName)
      throws CheckedException;
}
