/*
 * Signals that a REST call to the account server failed, keeping the underlying error as its
 * cause.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class AccountServerUnreachableException extends QuestServerApiException {

  private static final long serialVersionUID = -588963495180501619L;

  public AccountServerUnreachableException(Throwable aCause) {
    super("account-server unreachable", aCause);
  }

}
