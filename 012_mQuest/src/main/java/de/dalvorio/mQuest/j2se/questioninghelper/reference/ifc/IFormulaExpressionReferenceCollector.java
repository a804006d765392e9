/*
 * Extracts the references found in one formula, relative to the question in the wrapper; two flags
 * describe the form of the formula and of its variables.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;

import java.util.List;

public interface IFormulaExpressionReferenceCollector extends IReferenceManager {

	public List<Reference> collectFormulaRefs(String formula, QuestionWrapper questionWrapper, boolean isPureFormulaExpression, boolean varsAreVCharStrings);
}
