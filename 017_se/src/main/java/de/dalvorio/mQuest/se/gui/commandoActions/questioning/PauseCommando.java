/*
 * Command that pauses questioning: the before-execute hook asks the controller to fetch the
 * current answer from the GUI, and execute then passes code 4 to getNextQuestion.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class PauseCommando extends InterviewCommandos {

    /**
     * Ctor
     *
     * @param controller
     */
    public PauseCommando( QuestClientController controller) {
        super( controller);
    }

    public void execute() {
        // pause command
        this.giveBackControl( 4);
    }

    public void beforeExecuteGUISafe() {

        this.fetchAnswerFromGUI();
    }

    public void afterExecuteGUISafe() {
        //Stub
    }
}
