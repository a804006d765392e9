/*
 * Replacement solver that evaluates a formula text through the expression business logic. Its
 * variables are bound through a DispatcherVariableResolver built from the stored questionnaire,
 * result and sub context id.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * Resolves Formulas and replace values
 * 
 *
 */
public class FormulaReplacementSolver implements IReplacementSolver
{
  private final IBQuestionnaire qnnaire;
  private final IBResult result;
  /** Context instance Id */
  private int contextId;
  /** Sub context instance Id */
  private final int subContextId;
  private boolean allowNonNumeric;
  private final DependencyInjection di;
  private final JepBL.ErrorHandler errorHandler;

  public FormulaReplacementSolver(IBQuestionnaire qnnaire, IBResult result, int contextId, int subContextId, boolean allowNonNumeric, 
      DependencyInjection dependencyInjection, JepBL.ErrorHandler errorHandler) {
    this.qnnaire = qnnaire;
    this.result = result;
    this.contextId = contextId;
    this.subContextId = subContextId;
    this.allowNonNumeric = allowNonNumeric;
    this.di = dependencyInjection;
    this.errorHandler = errorHandler;
  }

  @Override
  public String solve(String type, String input) {
    // A fresh dispatcher is created on each call. The type argument is not used, and
    // allowNonNumeric and the error handler are forwarded unchanged.
    return di.bl().expressionBL().solveFormula(
        input,
        new DispatcherVariableResolver(qnnaire, result, subContextId, di),
        qnnaire, result, this.contextId, this.subContextId, allowNonNumeric, errorHandler);
  }
  
  /**
   * Asks the expression logic for the question ids in the formula, discards what it returns and
   * always returns an empty string.
   */
  public String collect(String type, String input) {
    di.bl().expressionBL().getQuestionIdsOutOfFormula(input);
    return "";
  }
  
}
