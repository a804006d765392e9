/*
 * Unchecked exception that carries only a message; because it is an EJB application exception with
 * rollback set, throwing it rolls back the container transaction.
 */
package de.dalvorio.mQuest.server.api.result;

import javax.ejb.ApplicationException;

@ApplicationException(rollback = true)
public class QuestionnaireResultHandlingException extends RuntimeException {

  private static final long serialVersionUID = 8044966224520577529L;

  public QuestionnaireResultHandlingException(String message) {
    super(message);
  }

}
