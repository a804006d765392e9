/*
 * Exposes a reference source's integer id, integer type and its QuestionnaireElement.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

public interface IReferenceSource {

  public int referenceSourceId();

  public int referenceSourceType();

  public QuestionnaireElement getQuestionnaireElement();

}
