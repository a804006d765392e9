/*
 * Gathers references written inside texts. An anonymous AbstractI18nTextBrowser runs checkAllTexts
 * over the question, or over the whole questioning when the wrapper holds no question. Each text
 * it hands over is offered to every registered ITextExpressionReferenceCollector manager. Their
 * results are concatenated into one list, in visiting order and then registration order.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector;

import de.dalvorio.mQuest.j2se.questioninghelper.AbstractI18nTextBrowser;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceCollector;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionReferenceCollector;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.ArrayList;
import java.util.List;

public class ReferenceCollectorText implements IReferenceCollector {

	/**
	 * Reset at the start of each collectReferences call and filled by the browser callback. The
	 * returned list is this field itself, so a later call replaces it.
	 */
	private ArrayList<Reference> refs;

	@Override
	public List<Reference> collectReferences( QuestioningWrapper qningWrapper, QuestionWrapper questWrapper) {
		Question question = questWrapper.getQuestion();
		refs = new ArrayList<Reference>();

		AbstractI18nTextBrowser refChecker = new AbstractI18nTextBrowser() {

			@Override
			protected boolean checkText(String text) {
				// With no question, the managers receive a null wrapper for questioning-level
				// texts.
				if(question == null) {
					refs.addAll( collectTextRefs(text, null) );
				} else {
					refs.addAll( collectTextRefs(text, questWrapper ) );
				}
				return false;
			}
			
			
		};
		if(question == null) {
			refChecker.checkAllTexts( qningWrapper.getQuestioning() );
		} else {
			refChecker.checkAllTexts( question );
		}
		return refs;
	}		
	
	private List<Reference> collectTextRefs( String text, QuestionWrapper questWrapper ) {
		List<Reference> refs = new ArrayList<Reference>();
		// A null text adds nothing, so the managers are never asked about it.
		if(text == null) {
			return refs;
		}
		// Each registered manager scans the same text independently, so one expression recognised
		// by two managers yields references from both.
		for( ITextExpressionReferenceCollector referenceManager : ReferenceManagerRegistry.getReferenceManagers(ITextExpressionReferenceCollector.class) ) {
			refs.addAll( referenceManager.collectTextRefs(text, questWrapper) );
		}
		return refs;
	}
	
}
