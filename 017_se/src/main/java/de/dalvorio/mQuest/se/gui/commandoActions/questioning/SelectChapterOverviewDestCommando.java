/*
 * Command that jumps to a destination chosen in the chapter overview: the before-execute hook asks
 * the controller to fetch the current answer from the GUI, and execute then passes code 19 to
 * getNextQuestion.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class SelectChapterOverviewDestCommando extends InterviewCommandos {

    /**
     * Ctor
     *
     * @param controller
     */
    public SelectChapterOverviewDestCommando( QuestClientController controller) {
        super( controller);
    }

    public void execute() {

        // select chapter overview destination command
        this.giveBackControl( 19);
    }

    public void afterExecuteGUISafe() {
        //Stub
    }

    public void beforeExecuteGUISafe() {

        this.fetchAnswerFromGUI();
    }

}
