package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.VarNotAllowed4FormulaException;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Hashtable;

/**
 * Each implementation judges one kind of variable, such as ACL names, column references, or system
 * and custom variables. A false result only means that var is not of that kind; errors of other
 * kinds are thrown instead.
 */
public interface IFormulaExpressionValidator extends IReferenceManager {

	/**
	 * @param var must be formatted like [chapter_idx.]question_idx.answer_idx 
	 * @param question current question
	 * @param qningWrapper current qningWrapper
	 * @param posMap posMap
	 * @param acls acls
	 * @param selfReferencePossible whether the var may refer to the current question itself
	 * @return true - if formula/prosetext is allowed, excluding "just missing reference" cases (endless loop refs ...)
	 * @throws VarNotAllowed4FormulaException if var is not allowed for other nested reasons
	 */
	boolean isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap,
			Hashtable<String, String> acls, boolean selfReferencePossible, boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException;

}
