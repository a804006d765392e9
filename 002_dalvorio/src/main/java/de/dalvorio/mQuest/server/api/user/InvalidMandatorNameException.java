/*
 * Reports a rejected mandator name; the message quotes the name and the allowed pattern of 3 to
 * 100 word, digit, @, dot, hyphen or underscore characters, but nothing here checks the name
 * against it.
 */
package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class InvalidMandatorNameException extends QuestServerApiException {

  private static final long serialVersionUID = -5920644668501698495L;

  public InvalidMandatorNameException(String aMandatorName, Throwable aCause) {
    super(String.format("[%s] is an invalid mandator-name. The mandator name should match the following regex-pattern: %s", aMandatorName, "[\\w\\d@\\.\\-_]{3,100}"), aCause);
  }

}
