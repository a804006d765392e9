/*
 * Turns a question reference such as Q100 into the answer stored for that question in the current
 * iteration, and can also record referenced question ids. solve reads values through
 * ResponseValueBL, while collect only adds ids to the missing references map of ExpressionBL.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseValueBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

/** De-Ref-Objekt fuer verlinkte Antworten */
public class LinkedAnswerResolver implements IReplacementSolver
{
  private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
      .getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.LinkedAnswerResolver"); 

  private final IBQuestionnaire questionnaire;
  private final IBResult result;
  /** Context instance Id */
  private final int subContextId;
  /**
   * Used only by solve.
   */
  private ResponseValueBL responseValueBL;
  /**
   * Used only by collect.
   */
  private ExpressionBL expressionBL;

  public LinkedAnswerResolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, ResponseValueBL responseValueBL, ExpressionBL expressionBL)
  {
    this.questionnaire = qnnaire;
    this.result = result;
    this.subContextId = subContextId;
    this.responseValueBL = responseValueBL;
    this.expressionBL = expressionBL;
  }

  @Override
  public String solve(String type, String input) {
    if (input == null)
        return null;
    
    String replacementResult = "";
    int refQuestionId = -1;
    // An optional leading Q is dropped, so Q100 and 100 both refer to question 100. Anything else
    // that is left, as in Q100_10, fails to parse and gives "???".
    if (input.startsWith("Q")) {
      input = input.substring(1);
    }
    try {
      refQuestionId = Integer.parseInt(input);
    }
    catch (Exception nfex) {
      cat.error("Only int values allowed in $T");
      return "???";
    }
    // The question variable pairs the referenced id with this resolver's iteration id, so the
    // answer comes from the same sub context.
    QuestionVariable qnVar = new QuestionVariable();
    qnVar.setIterationId(this.subContextId);
    qnVar.setQuestionId(refQuestionId);
    try {
      replacementResult = responseValueBL.getValue4QuestVar(questionnaire, result, qnVar, true);
    }
    catch (Exception nfex) {
      return "???";
    }
    return replacementResult;
    
  }
  
  public void collect(String type, String input) {
    int refQuestionId = -1;
    if (input.startsWith("Q")) {
      input = input.substring(1);
    }
    try {
      refQuestionId = Integer.parseInt(input);
    }
    catch (Exception nfex) {
      cat.error("Only int values allowed in $T");
      return;
    }
    // The id serves as both key and value, so collecting the same reference twice leaves one
    // entry.
    expressionBL.getMissingRefs().put(new Integer(refQuestionId), new Integer(refQuestionId));
  }


}
