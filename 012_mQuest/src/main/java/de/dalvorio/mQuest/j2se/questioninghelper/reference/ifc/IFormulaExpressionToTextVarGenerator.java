/*
 * Maps a formula variable to the text variable used for a printout within a questioning.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;

public interface IFormulaExpressionToTextVarGenerator extends IReferenceManager {
	public String getTextvar4printoutFormula(String var, QuestioningWrapper qningWrapper);
}
