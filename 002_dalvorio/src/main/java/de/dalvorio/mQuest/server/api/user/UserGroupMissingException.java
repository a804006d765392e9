/*
 * Reports that a named user group does not exist, quoting the group name and keeping the causing
 * error.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UserGroupMissingException extends QuestServerApiException {

  private static final long serialVersionUID = -7246635290254470286L;

  public UserGroupMissingException(String aGroupName, Throwable aCause) {
    super(String.format("User group [%s] doesn't exist", aGroupName), aCause);
  }

}
