/*
 * Evaluates print expressions of the form "condition->text". FormulaReplacementSolver solves the
 * condition as an "F" formula. A null, "???" or "0" result suppresses the output as an empty
 * string. Otherwise the text after the first "->" is returned, with the first parenthesized
 * variable replaced by its value from DispatcherVariableResolver. collect walks the same two
 * parts, but it only hands them on for collection and evaluates nothing. Unexpected exceptions in
 * solve are logged and produce "???".
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public class PrintResolver implements IReplacementSolver {

  private static final String DELIM = "->";

  private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor(PrintResolver.class
    .getName());

  private final IBQuestionnaire qnnaire;
  private final IBResult result;
  private final int contextId;
  private final int subContextId;
  private final DependencyInjection di;

  /**
   * class to solve print expressions.
   * 
   * print expressions are like this:
   * 
   * <code>
   * (condition)->(print string)
   * </code>
   * 
   * example: (USER < 21)->Unter 21 Jahre alt... (USER > 21)->ber 21 Jahre alt...
   * 
   */
  public PrintResolver(IBQuestionnaire qnnaire, IBResult result, int contextId, int subContextId, DependencyInjection dependencyInjection) {
    this.qnnaire = qnnaire;
    this.result = result;
    this.contextId = contextId;
    this.subContextId = subContextId;
    di = dependencyInjection;
  }

  public String solve(String type, String input) {
    try {
      int index = input.indexOf(DELIM);
      // No delimiter, or a delimiter at position 0 (an empty condition), prints nothing.
      if (index <= 0) {
        return ""; // $NON-NLS-1$
      }

      String condtion = input.substring(0, index);

      FormulaReplacementSolver formulaSolver = new FormulaReplacementSolver(qnnaire, result, contextId, subContextId,
        false, di, null);

      // For "(AGE < 21)->young", the condition "(AGE < 21)" is solved. Only a result other than
      // null, "???" and "0" lets "young" be printed.
      String solvedConditon = formulaSolver.solve("F", condtion);

      if (solvedConditon == null) {
        return "";
      } else if (solvedConditon.equals("???")) {
        return "";
      } else if (solvedConditon.equals("0")) {
        return "";
      }

      StringBuffer buf = new StringBuffer();

      String value = input.substring(index + DELIM.length(), input.length());

      if (value == null) {
        return "";
      }

      // Only the first "(" and the first ")" after it are used. "Age: (AGE) years" becomes "Age: " + the
      // value of AGE + " years"; any later parentheses stay literal.
      int beginIndexOfVar = value.indexOf("(");
      int endIndexOfVar = value.indexOf(")", beginIndexOfVar);

      // Text without an opening parenthesis, or without a closing one after it, is returned
      // unchanged by the final return.
      if (beginIndexOfVar > -1 && endIndexOfVar > 1) {

        buf.append(value.substring(0, beginIndexOfVar));

        String replacedExpression = "";
        Object solutionObj = "";
        try {
          // An IllegalStateException from the variable lookup puts "???" inside the text. Any
          // other exception reaches the outer catch, and then the whole result becomes "???".
          solutionObj = (new DispatcherVariableResolver(qnnaire, result, subContextId, di)).solveVar(value.substring(beginIndexOfVar + 1, endIndexOfVar));
        } catch (IllegalStateException ex) {
          solutionObj = "???";
        }
        // Doubles go through the environment's formatNumber. Any other value, including "???", is
        // inserted via String.valueOf.
        if (solutionObj instanceof Double) {
          replacedExpression = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().formatNumber(((Double)solutionObj), true, 0);  
        } else {
          replacedExpression = String.valueOf(solutionObj);
        }

        buf.append(replacedExpression);

        buf.append(value.substring(endIndexOfVar + 1));

        return buf.toString();
      }

      return value;
    } catch (Exception e) {
      cat.error("during solving print expression", e);
    }
    return "???";
  }

  /**
   * Mirrors the parsing in solve without evaluating anything. The condition goes to
   * FormulaReplacementSolver.collect. The first parenthesized part of the text goes to
   * expressionBL's getQuestionIdsOutOfFormula. Exceptions are only logged.
   */
  public void collect(String type, String input) {
    try {
      int index = input.indexOf(DELIM);
      if (index > 0) {
        String condtion = input.substring(0, index);

        FormulaReplacementSolver formulaSolver = new FormulaReplacementSolver(qnnaire, result, contextId, subContextId,
          false, di, null);

        formulaSolver.collect("F", condtion);

        String value = input.substring(index + +DELIM.length(), input.length());

        if (value != null) {

          int beginIndexOfVar = value.indexOf("(");
          int endIndexOfVar = value.indexOf(")", beginIndexOfVar);

          if (beginIndexOfVar > -1 && endIndexOfVar > 1) {
            di.bl().expressionBL().getQuestionIdsOutOfFormula(value.substring(beginIndexOfVar + 1, endIndexOfVar));
          }

        }

      }
    } catch (Exception e) {
      cat.error("during collecting print expression", e);
    }
  }
}
