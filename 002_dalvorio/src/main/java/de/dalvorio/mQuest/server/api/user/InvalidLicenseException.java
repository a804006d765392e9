/*
 * Wraps a failure caused by an invalid license in an exception with a fixed message and the
 * original cause.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class InvalidLicenseException extends QuestServerApiException {

  private static final long serialVersionUID = -3578888310910662148L;

  public InvalidLicenseException(Throwable aCause) {
    super("invalid license", aCause);
  }

}
