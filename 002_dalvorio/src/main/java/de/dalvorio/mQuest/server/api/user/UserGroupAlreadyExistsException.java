/*
 * Reports a duplicate group name within a mandator; as with users, the mandator is the first
 * argument, but the group is named first in the message.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UserGroupAlreadyExistsException extends QuestServerApiException {

  private static final long serialVersionUID = 7684668996655579365L;

  public UserGroupAlreadyExistsException(String aMandatorName, String aGroupName, Throwable aCause) {
    super(String.format("A group with the name [%s] already exists for the mandator [%s]", aGroupName, aMandatorName), aCause);
  }

}
