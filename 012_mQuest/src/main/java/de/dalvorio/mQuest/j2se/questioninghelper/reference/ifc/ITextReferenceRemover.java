/*
 * Strips one given reference from a text for a questioning and question, appends notes about
 * changed questions to the passed list, and returns the new text.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.List;

public interface ITextReferenceRemover extends IReferenceManager {

		/**
		 * removes references from the passed text
		 */
		public String removeTextReference(Reference reference, String textToTest, List<String> modifiedQuestions, QuestioningWrapper qningWrapper, Question question);
}
