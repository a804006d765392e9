/*
 * Rejects an attempt by a user to remove their own account; the message names the user and carries
 * no cause.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UserSelfRemovingException extends QuestServerApiException {

  private static final long serialVersionUID = 4843101347182967287L;

  public UserSelfRemovingException(String aUserName) {
    super(String.format("A user ([%s]) can't remove himself", aUserName));
  }

}
