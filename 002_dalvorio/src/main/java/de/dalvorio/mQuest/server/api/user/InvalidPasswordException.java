/*
 * Wraps a failure from an invalid password in an exception with a fixed message, keeping the
 * original error as its cause.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class InvalidPasswordException extends QuestServerApiException {

  private static final long serialVersionUID = -5973385666553564354L;

  public InvalidPasswordException(Throwable aCause) {
    super("the password is not valid", aCause);
  }

}
