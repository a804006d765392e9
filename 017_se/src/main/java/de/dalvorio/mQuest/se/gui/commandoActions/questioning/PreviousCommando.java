/*
 * Command that goes back one question: the before-execute hook asks the controller to fetch the
 * on-screen answer first, and execute then passes code 2 to getNextQuestion.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class PreviousCommando extends InterviewCommandos {

    /**
     * Ctor
     *
     * @param controller
     */
    public PreviousCommando( QuestClientController controller) {
        super( controller);
    }

    public void execute() {
        // previous question command
        this.giveBackControl( 2);
    }

    public void beforeExecuteGUISafe() {

        this.fetchAnswerFromGUI();
    }

    public void afterExecuteGUISafe() {
        //Stub
    }
}
