/*
 * Resolves loop references inside a formula for either a question or a chapter, in a given
 * language, looking IDs up in the passed loop question ID memory.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

public interface IFormulaLoopReferenceResolver extends IReferenceManager {

	public String resolveLoopFormulaReferences(Question question, String formula, String lang, LoopQuestIDMemory loopQuestMem);

	public String resolveLoopFormulaReferences(Chapter chapter, String formula, String lang, LoopQuestIDMemory loopQuestMem);
}
