/*
 * Extracts the references found in one text or paste text, relative to the question in the
 * wrapper.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;

import java.util.List;

public interface ITextExpressionReferenceCollector extends IReferenceManager {

	public List<Reference> collectTextRefs(String textOrPasteText, QuestionWrapper questionWrapper);
}
