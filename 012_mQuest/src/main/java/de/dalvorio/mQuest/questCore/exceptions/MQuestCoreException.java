/*
 * Checked exception that carries an integer type code. The code starts at -1 and can be set by a
 * constructor or by setType.
 */
package de.dalvorio.mQuest.questCore.exceptions;

public class MQuestCoreException extends Exception{
  protected int exceptionType = -1;

  public MQuestCoreException(int type){
    this.exceptionType = type;
  }

  public MQuestCoreException(String message, int type){
    super(message);
    this.exceptionType = type;
  }

  public MQuestCoreException(Throwable cause, int type){
    super(cause);
    this.exceptionType = type;
  }


  /**
   * This constructor does not set a type, so the type stays -1.
   */
  public MQuestCoreException(String message, Throwable cause){
    super(message, cause);
  }

  public int getType() {
    return exceptionType;
  }

  public void setType(int type) {
    this.exceptionType = type;
  }
}
