/*
 * Resolves loop references inside a text for either a question or a chapter, in a given language,
 * looking IDs up in the passed loop question ID memory.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

public interface ITextLoopReferenceResolver extends IReferenceManager {

	public String resolveLoopTextReferences(Question question, String text, String lang, LoopQuestIDMemory loopQuestMem);

	public String resolveLoopTextReferences(Chapter chapter, String text, String lang, LoopQuestIDMemory loopQuestMem);
}
