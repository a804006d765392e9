/*
 * Reports that the properties of the named mandator could not be updated, keeping the underlying
 * error as its cause.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UpdateMandatorPropertiesException extends QuestServerApiException {

  private static final long serialVersionUID = -5796816464400845373L;

  public UpdateMandatorPropertiesException(String aMandator, Throwable aCause) {
    super(String.format("Can't update mandator properties of mandator [%s]", aMandator), aCause);
  }

}
