/*
 * Resolves a question variable to the value an expression uses. The varname is parsed into a
 * QuestionVariable, the resolver's sub-context id is set as its iteration id, and the stored value
 * is read through responseValueBL. Type 3 questions with choice types 9, 8 and 7 are reordered
 * into one number from their dot-separated parts. Other type 3 values, non-numeric values and text
 * requests stay Strings, and numeric values become Doubles. Any failure after the lookup surfaces
 * as an IllegalArgumentException.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

/**
 * Variable resolver for questions. This resolver
 * determines the value of the question and if it is a numeric value does the necessary conversion.
 * 
 * 
 */
public class QuestVarResolver implements IVariableResolver {

  private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor(QuestVarResolver.class
    .getName());

  private final IBQuestionnaire qnnaire;
  private final IBResult result;
  private final int subContextId;
  private final DependencyInjection di;

  public QuestVarResolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, DependencyInjection dependencyInjection) {
    this.qnnaire = qnnaire;
    this.result = result;
    this.subContextId = subContextId;
    di = dependencyInjection;
  }

  /**
   * The two public entry points differ only in resolveToText. With true, numeric answers come back
   * as Strings.
   */
  public Object solveVar(String varname) {
    return solveVar(varname, false);
  }

  public Object solveVarAsText(String varname) {
    return solveVar(varname, true);
  }

  public Object solveVar(String varname, boolean resolveToText) {
    QuestionVariable exVar = di.bl().expressionBL().parseQuestVar(varname);
    exVar.setIterationId(this.subContextId);

    String value = null;
    
    try{
      value = di.bl().responseValueBL().getValue4QuestVar(this.qnnaire, this.result, exVar, false);
    }catch(IllegalStateException e){
      // A lookup failure is replaced by the variable's default value when it has one. Otherwise
      // the IllegalStateException propagates to the caller unchanged.
      if(exVar.hasDefaultValue()){
        value = String.valueOf(exVar.getDefaultValue());
      }else{
        throw e;
      }
    }

    int questionId = exVar.getQuestionId();

    try {

      IBQuestion bQuestion = di.dao().questionnaireDao().getQuestion(questionId, this.qnnaire);

      // dot separated dates are converted to numbers of the form yyyyMMdd
      if (bQuestion.getType() == 3 && bQuestion.getChoiceType() == 9) {

        // 46 is the character code of '.'. The value "12.34.56" splits into days "12", months "34"
        // and years "56", and the result is 563412.0.
        int idx1 = value.indexOf(46);
        String days = value.substring(0, idx1);
        int idx2 = value.lastIndexOf(46);
        String months = value.substring(idx1 + 1, idx2);
        String years = value.substring(idx2 + 1);

        return new Double(years + months + days);
      } else if (bQuestion.getType() == 3
        && bQuestion.getChoiceType() == 8) {

        // The value "34.56" becomes "56" + "34" + "01", which is 563401.0.
        int idx1 = value.indexOf(46);
        String months = value.substring(0, idx1);
        String years = value.substring(idx1 + 1);

        return new Double(years + months + "01");
      } else if (bQuestion.getType() == 3
        && bQuestion.getChoiceType() == 7) {
        // A plain value "56" gets "0101" appended and becomes 560101.0.
        return new Double(value + "0101");
      }

      else if (bQuestion.getType() == 3 || !MQuestLogicHelper.isStringNumeric(value) || resolveToText) {
        return new String(value);
      } else {
        // return the numeric value as Double object
        return new Double(value);
      }
    } catch (NullPointerException e) {
      cat.debug("solveVar", e); //$NON-NLS-1$
      throw new IllegalArgumentException();
    } catch (Exception e) {
      cat.error("solveVar", e); //$NON-NLS-1$
      throw new IllegalArgumentException();
    }
  }

}
