/*
 * Reports a rejected user name, quoting the name in square brackets in the message and keeping the
 * causing error.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class InvalidUserNameException extends QuestServerApiException {

  private static final long serialVersionUID = -7196856934132860727L;

  public InvalidUserNameException(String aUserName, Throwable aCause) {
    super(String.format("[%s] is not a valid user name", aUserName), aCause);
  }

}
