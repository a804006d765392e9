/*
 * Base class for questioning commands. It keeps the controller passed at construction and offers
 * two helpers: one passes a numeric command code to getNextQuestion, and one asks the controller
 * to fetch the current answer from the GUI.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.se.QuestClientController;

/**
 * Base class for all mQuest questioning commandos
 */
public abstract class InterviewCommandos extends CXAbstractCommando {
	
	protected QuestClientController controller;
	
	
	/**
	 * Ctor
	 * 
	 * @param controller
	 */
	public InterviewCommandos( QuestClientController controller){
		this.controller = controller;
	}
	
	
	/**
	 * Subclasses here use codes 1, 2, 3, 4, 14, 18 and 19; the code alone decides what the
	 * controller does next.
	 */
	protected void giveBackControl( int cmd){
		this.controller.getNextQuestion( cmd);		
	}
	
	
	protected void fetchAnswerFromGUI(){
		this.controller.fetchAnswerFromGUI();	
	}
}
