/*
 * Reports the question whose answers this question includes, as a single type 43 reference owned
 * by the including question and holding the target value as given. A null question, missing
 * answers, a missing include element or a null target all yield an empty list.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceCollector;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference Collector for included answers
 */
public class ReferenceCollectorIncAnswer implements IReferenceCollector {

	@Override
	public List<Reference> collectReferences( QuestioningWrapper qningWrapper, QuestionWrapper questWrapper) {
		Question question = questWrapper.getQuestion();
		List<Reference> refs = new ArrayList<Reference>(); 
		if(question != null) {
			Answers answers = question.getAnswers();
			if( null != answers ) {
				Includeanswers includeanswers = answers.getIncludeanswers();
				// Only null is tested here; the target's value itself is not checked.
				if(null != includeanswers && includeanswers.getQuest() != null ) {
					refs.add(new Reference(43, includeanswers.getQuest(), question.getId(), false ));
				}
			}
		} 
		return refs;
	}
}
