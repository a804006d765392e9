/*
 * Command that shows the controller's hint message in the before-execute GUI hook; execute and the
 * after hook are empty, so no command code goes to the controller.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class HintCommando extends InterviewCommandos {

  /**
   * Ctor
   * 
   * @param controller
   */
  public HintCommando( QuestClientController controller) {
    super( controller);
  }

  public void execute() {
  //Stub - nothing to do  
  }

  public void beforeExecuteGUISafe() {
    this.controller.showHintMessage();
  }

  public void afterExecuteGUISafe() {
    //Stub    
  }

}
