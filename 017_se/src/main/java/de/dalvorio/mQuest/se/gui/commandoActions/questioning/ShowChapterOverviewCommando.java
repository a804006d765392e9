/*
 * Command that opens the chapter overview by passing code 18 to getNextQuestion; it does not fetch
 * the current answer from the GUI, and both GUI hooks are empty.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class ShowChapterOverviewCommando extends InterviewCommandos {

    /**
     * Ctor
     *
     * @param controller
     */
    public ShowChapterOverviewCommando( QuestClientController controller) {
        super( controller);
    }


    public void execute() {
        // show chapter overview command
        this.giveBackControl( 18);
    }

    public void afterExecuteGUISafe() {
        //Stub
    }

    public void beforeExecuteGUISafe() {
        //Stub
    }

}
