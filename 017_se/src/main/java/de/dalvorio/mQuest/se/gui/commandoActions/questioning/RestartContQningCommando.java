/*
 * Command that restarts or continues questioning by passing code 3 to getNextQuestion; unlike Next
 * or Previous, it fetches no answer from the GUI and both hooks are empty.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.se.QuestClientController;

public class RestartContQningCommando extends InterviewCommandos {

	/**
	 * Ctor
	 * 
	 * @param controller
	 */
	public RestartContQningCommando( QuestClientController controller) {
		super( controller);
	}

	
	public void execute() {
		// restart/continue questioning command
		this.giveBackControl( 3);
	}

	public void beforeExecuteGUISafe() {
		// do nothing
	}

	public void afterExecuteGUISafe() {
		//Stub
	}

}
