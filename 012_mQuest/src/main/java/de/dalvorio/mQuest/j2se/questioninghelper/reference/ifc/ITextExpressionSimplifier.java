/*
 * Simplifies a text expression for a questioning in a given language and returns the new text.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;

public interface ITextExpressionSimplifier extends IReferenceManager {

	public String simplifyText(String text, QuestioningWrapper qningWrapper, int lanID);

}
