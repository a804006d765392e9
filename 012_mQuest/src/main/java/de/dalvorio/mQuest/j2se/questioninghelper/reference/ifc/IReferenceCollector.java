/*
 * Gathers the references a question uses across its text expressions, paste text expressions and
 * formulas, given the surrounding questioning and question wrappers.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;

import java.util.List;

public interface IReferenceCollector extends IReferenceManager{

	/**
	 * Test textexpressions + pastetextexpressions + formulas
	 */
	public List<Reference> collectReferences(QuestioningWrapper currentQuestioningWrapper, QuestionWrapper currentQuestionWrapper);

}
