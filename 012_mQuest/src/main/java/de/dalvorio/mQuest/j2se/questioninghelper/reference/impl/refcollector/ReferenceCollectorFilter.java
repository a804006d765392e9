/*
 * Collects the references held in a question's precondition. The else-jump target comes first,
 * then, for every And term inside every Or group, the question it tests and, where relevant, the
 * answer value it compares. A null question or one without a precondition gives an empty list. All
 * references are owned by the filtered question.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceCollector;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.OperatorType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class ReferenceCollectorFilter implements IReferenceCollector {

	@Override
	public List<Reference> collectReferences( QuestioningWrapper qningWrapper, QuestionWrapper questWrapper) {
		List<Reference> refs = new ArrayList<Reference>();
		Question question = questWrapper.getQuestion();
		if(null != question && null != question.getPrecondition() ) {
			Precondition pre = question.getPrecondition();
			List<Or> orList = pre.getOr();
			// Only targets of 0 or above (type 46) and exactly -3 (type 47) become references; -1,
			// -2 and any other negative value add nothing.
			if(pre.getElsegotoquest() != null) {
				if( pre.getElsegotoquest().intValue() >= 0) {
					refs.add(new Reference(46, pre.getElsegotoquest(), question.getId(), false ) );
				} else if( pre.getElsegotoquest().intValue() == -3) {
					refs.add(new Reference(47, pre.getElsegotoquest(), question.getId(), false ) );
				}
			}
			if(null != orList) {
				for(int ii=0; ii < orList.size(); ii++) {
					Or orElem = orList.get(ii);
					List<And> andList = orElem.getAnd();
					if(null != andList) {
						for(int jj=0; jj < andList.size(); jj++) {
							And andElem = andList.get(jj);
							collectRefsInAnd(qningWrapper, refs, question, andElem);
						}
					}
				}
			}
		}
		return refs;
	}

	/**
	 * Always adds a type 41 reference to the tested question. A type 42 AnswerReference carrying
	 * the compared value is added only for non-coding operators, and only when the tested question
	 * exists in the questioning and its type has answers. An unknown question id therefore gets
	 * the type 41 reference alone.
	 */
	private void collectRefsInAnd(QuestioningWrapper qningWrapper, List<Reference> refs, Question question,
			And andElem) {
		refs.add(new Reference(41, Integer.valueOf(andElem.getQuest()), question.getId(), false ));
		if(!OperatorType.isCodingOperator(andElem.getOperator())) {
			//Add answer reference if the referenced question has answers
			Question refQn = qningWrapper.getQuestion(andElem.getQuest());
			if(refQn != null) {
				if( QuestionType.hasAnwers(refQn.getType())) {
					refs.add(new AnswerReference(42, String.valueOf(andElem.getQuest()), andElem.getValue(), question.getId(), false ));
				}
			}
		}
	}
}
