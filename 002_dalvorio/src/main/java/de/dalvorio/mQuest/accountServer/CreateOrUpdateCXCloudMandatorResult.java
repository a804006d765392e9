/*
 * Names the two outcomes a mandator create-or-update call reports.
 */
package de.dalvorio.mQuest.accountServer;

public enum CreateOrUpdateCXCloudMandatorResult {
  MANDATOR_CREATED, MANDATOR_UPDATED;
}
