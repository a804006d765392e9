/*
 * Command that moves forward: the before-execute hook asks the controller to fetch the on-screen
 * answer, and execute then passes code 1 to getNextQuestion.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class NextCommando extends InterviewCommandos {

	/**
	 * @param controller
	 */
	public NextCommando( QuestClientController controller) {
		super( controller);
	}

	public void execute() {
		// next question command
		this.giveBackControl( 1);
	}

	public void beforeExecuteGUISafe() {
		this.fetchAnswerFromGUI();
	}

	public void afterExecuteGUISafe() {
		//Stub
	}
}
