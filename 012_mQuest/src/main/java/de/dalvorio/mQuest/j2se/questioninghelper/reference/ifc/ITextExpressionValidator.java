/*
 * Checks a text against a question and its questioning, using position and ACL tables, and returns
 * the outcome as a string.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Hashtable;

public interface ITextExpressionValidator extends IReferenceManager {

	String validateText(String textToValidate, Question question, QuestioningWrapper qningWrapper,
			Hashtable<String, String> posMap,
			Hashtable<String, String> acls);
}
