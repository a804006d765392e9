/*
 * Command that ends questioning: execute passes code 14 to the controller through giveBackControl
 * without first fetching the answer from the GUI, and both GUI hooks do nothing.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class ExitQningCommando extends InterviewCommandos {

  public ExitQningCommando( QuestClientController controller) {
    super( controller);

  }

  public void execute() {
    // exit questioning command
    this.giveBackControl( 14);
  }

  public void beforeExecuteGUISafe() {
    // do nothing
  }

  public void afterExecuteGUISafe() {
    //Stub
  }

}
