/*
 * Replaces a placeholder with the varname of the question fixed at construction; the type and
 * input arguments are not used.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;

public class QuestVarnameResolver implements IReplacementSolver {

  private IBQuestionnaire qnniare;

  private int questionId;
  
  private IQuestionnaireDAO qnnaireDAO;

  public QuestVarnameResolver(IQuestionnaireDAO qnnaireDAO, IBQuestionnaire qnnaire, int questionId) {
    this.qnniare = qnnaire;
    this.questionId = questionId;
    this.qnnaireDAO = qnnaireDAO;
  }

  public String solve(String type, String input) {
    IBQuestion bQuestion = qnnaireDAO.getQuestion(this.questionId, this.qnniare);

    // A question that cannot be found, or a question of type 5, yields an empty string instead of
    // a varname.
    if (bQuestion == null || bQuestion.getType() == 5) {
      return "";
    } else {
      return bQuestion.getVarname();
    }
  }

}
