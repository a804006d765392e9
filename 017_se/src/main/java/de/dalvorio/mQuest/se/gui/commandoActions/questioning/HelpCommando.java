/*
 * Command that shows the controller's help message in the before-execute GUI hook; execute and the
 * after hook are empty, so the controller is never given a command code.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class HelpCommando extends InterviewCommandos {

  /**
   * Ctor
   *
   * @param controller
   */
  public HelpCommando( QuestClientController controller) {
    super( controller);
  }

  public void execute() {
  //Stub - nothing to do
  }

  public void beforeExecuteGUISafe() {
    this.controller.showHelpMessage();
  }

  public void afterExecuteGUISafe() {
    //Stub
  }

}
