package de.dalvorio.mQuest.server.modifyResults;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;

/**
 * Writes one cell of the result matrix. A call with two String arguments binds to the deprecated
 * String overload, because Java picks the most specific signature. Cast the arguments to Object to
 * reach the other overload.
 */
public interface IEditResultCellBean {

  /**
   * Sets the the value of the cell in the result matrix.
   * 
   * @param questionnaire
   * @param responseId
   * @param questionCode
   * @param sequence
   * @param from
   * @param to
   * @throws CheckedException
   */
  public String setEditableResultCell(
      QuestionnaireTransferObject questionnaire, long responseId,
      String questionCode, int sequence, Object from, Object to)
      throws CheckedException;

  /**
   * Sets the the value of the cell in the result matrix.
   * 
   * @param questionnaire
   * @param responseId
   * @param questionCode
   * @param sequence
   * @param from
   * @param to
   * @throws CheckedException
   */
  @Deprecated
  public String setEditableResultCell(
      QuestionnaireTransferObject questionnaire, long responseId,
      String questionCode, int sequence, String from, String to)
      throws CheckedException;

  /**
   * Sets the the value of the cell in the result matrix.
   * 
   * @param questionnaire
   * @param responseId
   * @param questionCode
   * @param from
   * @param to
   * @throws CheckedException
   */
  public String setEditableResultCellWithoutSequenceCheck(
      QuestionnaireTransferObject questionnaire, long responseId,
      String questionCode, String from, String to) throws CheckedException;

}
