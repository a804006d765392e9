/*
 * Mutable holder for an error's title, user message and logging text; the transaction text helper
 * creates one and then overrides single fields through the setters.
 */
package de.dalvorio.mQuest.questCore.persistence;

/**
 * Holds the title, message and logging text describing an exception of an MQF transaction.
 */

public class MQFExceptionTexts {
  /**
   * Any of the three may stay null, so readers must handle a missing message or logging text.
   */
  private String title = null;
  private String message = null;
  private String loggingText = null;
  
  public MQFExceptionTexts (String title, String message, String loggingText){
    this.title=title;
    this.message=message;
    this.loggingText=loggingText;
  }
  
  public String getTitle(){
    return title;
  }
  
  public String getMessage(){
    return message;
  }
  
  public String getLoggingText(){
    return loggingText;
  }
  
  public void setTitle(String title){
    this.title=title;
  }
  
  public void setMessage(String message){
    this.message=message;
  }
  
  public void setLoggingText(String loggingText){
    this.loggingText=loggingText;
  }
  
}
