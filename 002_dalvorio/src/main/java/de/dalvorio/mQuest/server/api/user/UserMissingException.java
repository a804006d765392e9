/*
 * Reports a user that does not exist, identified either by name, with or without a cause, or by
 * numeric id.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UserMissingException extends QuestServerApiException {

  private static final long serialVersionUID = -2689188950928335387L;

  public UserMissingException(String aUserName) {
    this(aUserName, null);
  }

  public UserMissingException(String aUserName, Throwable aCause) {
    super(String.format("User [%s] doesn't exist", aUserName), aCause);
  }

  /**
   * The id variant passes only a message, so no cause is set.
   */
  public UserMissingException(long aUserId) {
    super(String.format("User with id [%s] doesn't exist", aUserId));
  }

}
