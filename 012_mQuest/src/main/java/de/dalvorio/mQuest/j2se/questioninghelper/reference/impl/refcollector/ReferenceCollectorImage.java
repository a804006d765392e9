/*
 * Reports up to two references for a question: type 1 for its image and type 2 for its help image,
 * each only when the name is non-empty. A null question gives none, and a question without help
 * gives at most the first.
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
 * Reference Collector for image references
 */
public class ReferenceCollectorImage implements IReferenceCollector {

	@Override
	public List<Reference> collectReferences( QuestioningWrapper qningWrapper, QuestionWrapper questWrapper) {
		Question question = questWrapper.getQuestion();
		List<Reference> refs = new ArrayList<Reference>();
		
		if (question != null) {
			if (null != question.getImage() && question.getImage().length() > 0) {
				refs.add(new Reference(1, question.getImage(), question.getId(), false));
			}
			// Help is null-checked before its image, since a question may have no help at all.
			if(question.getHelp() != null && question.getHelp().getHelpImage() != null) {
				if( question.getHelp().getHelpImage().length() > 0) {
					refs.add(new Reference(2, question.getHelp().getHelpImage(), question.getId() , false));
				}
			}
		}
		return refs;
	}
}
