/*
 * Serializable parameter object for updateResultCell, naming the questionnaire, result row and
 * variable, plus the value the cell holds now and the value to write.
 */
package de.dalvorio.mQuest.server.api.result;

import java.io.Serializable;

public class UpdateResultCellData implements Serializable {

  private static final long serialVersionUID = 6147230106513377965L;

  public String questionnaireName;
  public long resultId;
  public String variableName;
  public String currentValue;
  public String newValue;

  @Override
  public String toString() {
    // Prints all five fields in declaration order, e.g. [ questionnaireName: q, resultId: 7,
    // variableName: v, currentValue: a, newValue: b ]; a null string prints as null.
    StringBuilder sb = new StringBuilder();
    sb.append("[ ");
    sb.append("questionnaireName: ").append(this.questionnaireName);
    sb.append(", ");
    sb.append("resultId: ").append(this.resultId);
    sb.append(", ");
    sb.append("variableName: ").append(this.variableName);
    sb.append(", ");
    sb.append("currentValue: ").append(this.currentValue);
    sb.append(", ");
    sb.append("newValue: ").append(this.newValue);
    sb.append(" ]");
    return sb.toString();
  }

}
