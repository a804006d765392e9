package de.dalvorio.mQuest.server.qning.bl;

import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.server.qning.model.BResponseMediaEntity;

import java.util.Hashtable;
import java.util.List;

/**
 * Server-side questioning operations on top of IQuestioningBD. Global variables arrive as a
 * Hashtable, which rejects null names and values, so callers must drop unset variables before
 * calling setGlobalVars.
 */
public interface IQuestioningBean extends IQuestioningBD {

  /**
   * Methode zum Besorgen der Liste aller verfügbaren Questionnaires.
   * 
   * @return Liste mit Strings.
   */
  public List<String> getQnnaireHeadList();

  /**
   * Single-questionnaire counterpart of getQnnaireHeadList. It is looked up by reference code
   * rather than by the numeric id the other methods take.
   */
  public IBQuestionnaire getQuestionnaireHead(String refCode);

  /**
   * Method getQuestionnaireImage.
   * 
   * @param questionnaireID
   * @return byte[]
   */
  public byte[] getQuestionnaireImage(long questionnaireID);

  /**
   * returns the language stored in the QuestioningInfo
   * 
   * @param questionnaireID
   * @return current questioning language
   */
  public String getCurrentQningLanguage(long questionnaireID);

  /**
   * Sets the global variables in the IQuestioningInfo object and
   * triggers the validation for the updated questions
   * 
   * @param questionnaireID
   * @param globalVars
   */
  public void setGlobalVars(long questionnaireID, Hashtable<String, String> globalVars);

  /**
   * Stores a response entity.
   * 
   * @param mediaEntity
   * @param overWriteOldValue
   */
  public void storeResponseMediaEntity(BResponseMediaEntity mediaEntity,
    boolean overWriteOldValue);

  /**
   * Returns the IBQuestion for the given questioningInfo and position
   * 
   * @return IBQuestion
   */
  public IBQuestion getQuestion(IQuestionnaire qInfo, int qnPosition);

  /**
   * findet das Media-Element zu einer responsePersistId und einer sequence.
   * 
   * @param responseID
   * @param iterationNumber
   */
  public BResponseMediaEntity findMediaEntityByResponsePersistId(long responseID,
      int iterationNumber);

  /**
   * Returns the list of {@link IBQuestion} available for the questionnaire
   * 
   * @param qe
   * @return the list of {@link IBQuestion} available for the questionnaire
   */
  public List<IBQuestion> getQuestionList(IQuestionnaire qe);

  /**
   * @return {@link QuestionnaireTransferObject} head list
   */
  public List<QuestionnaireTransferObject> getQnnaireToHeadList();

  /**
   * Sets a global variable
   *
   * @param name
   * @param value
   */
  public void putGlobalVariable(String name, String value);
}
