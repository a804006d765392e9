/*
 * Reports a duplicate user name within a mandator; the mandator is the first argument, but the
 * user name appears first in the message.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UserAlreadyExistsException extends QuestServerApiException {

  private static final long serialVersionUID = 4910674616510126358L;

  public UserAlreadyExistsException(String aMandatorName, String aUserName, Throwable aCause) {
    super(String.format("A user with the name [%s] already exists for the mandator [%s]", aUserName, aMandatorName), aCause);
  }

}
