/*
 * Turns a question's export coding list setting into at most one type 45 reference owned by that
 * question. A null question, or a null or empty setting, yields an empty list.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceCollector;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference Collector for Coding Lists
 */
public class ReferenceCollectorCDL implements IReferenceCollector {

	@Override
	public List<Reference> collectReferences( QuestioningWrapper qningWrapper, QuestionWrapper questWrapper) {
		Question question = questWrapper.getQuestion();
		List<Reference> refs = new ArrayList<Reference>(); 
		if(question != null) {
			if (null != question.getExportCodingList() && question.getExportCodingList().length() > 0) {
				// The referenced object is the setting's string itself, not a resolved list.
				refs.add(new Reference(45, question.getExportCodingList(), question.getId(), false));
			}
		}
		return refs;
	}

}
