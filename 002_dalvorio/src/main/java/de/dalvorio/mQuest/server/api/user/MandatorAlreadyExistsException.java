/*
 * Reports that a mandator name is already taken, quoting the name in brackets and keeping the
 * causing error.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class MandatorAlreadyExistsException extends QuestServerApiException {

  private static final long serialVersionUID = -6858899790856286090L;

  public MandatorAlreadyExistsException(String aMandatorName, Throwable aCause) {
    super(String.format("A mandator with the name [%s] already exists", aMandatorName), aCause);
  }

}
