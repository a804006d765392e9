/*
 * Holds per-generator prose text settings: the current question and whether question numbers
 * appear.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.jaxb.questioning.Question;

public interface IProseTextPropertiesSetter extends IReferenceManager {

	public void setQuestion(Question question);

	public void setShowQuestionNumbers(boolean showQNr);
	
}
