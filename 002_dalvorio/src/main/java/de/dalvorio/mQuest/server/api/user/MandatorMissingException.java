/*
 * Reports that a named mandator does not exist; the one-argument constructor delegates with a null
 * cause, so both forms give the same message.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class MandatorMissingException extends QuestServerApiException {

  private static final long serialVersionUID = 4231038347962452500L;

  public MandatorMissingException(String aMandatorName) {
    this(aMandatorName, null);
  }

  public MandatorMissingException(String aMandatorName, Throwable aCause) {
    super(String.format("Mandator [%s] doesn't exist", aMandatorName), aCause);
  }

}
