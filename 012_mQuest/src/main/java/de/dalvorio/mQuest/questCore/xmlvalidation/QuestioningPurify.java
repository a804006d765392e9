package de.dalvorio.mQuest.questCore.xmlvalidation;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * <code>QuestioningPurify</code> static class with methods for removing
 * unused elements in the given Questioning object.
 *
 */
public class QuestioningPurify {

	static Category cat = Category.getInstance(QuestioningPurify.class.getName());
	
	/**
	 * Removes unusable and elements from the preconditions<br>
	 * These are: 
	 * <ol>
	 *   <li> ands referencing a question id less than 1
	 *   <li> ands with a 'coding*' operator and an empty value
	 *   <li> ands referencing a question with answers and having an empty value
	 * </ol>
	 * Or elements without ands and preconditions without ors are removed as well.
	 * @param questioning the given Questioning object
	 * @param throwExOnDanglingRef if true an exception will be thrown if a dangling reference is found
	 */
	private static void  purifyPrecondition(Questioning questioning, boolean throwExOnDanglingRef){
		if (null == questioning) throw new IllegalArgumentException();
		if (cat.isDebugEnabled()) cat.debug("@purify precondition");
		// get the question element of the questiong object
		List ql = questioning.getQuestion();
		if (null != ql) {
			// iterate over all question elements
			ListIterator i = ql.listIterator();
			while (i.hasNext()) {
				// get the actual question and its precondition element
				Question q = (Question)i.next();
				Precondition pre = q.getPrecondition();
				// Deletions are gathered in vectors and applied after each loop, because removing
				// through the list while its iterator runs would break the iteration.
				if (null != pre) {
					// get the or elements from the precondition
					List ol = pre.getOr();
					Vector toDeleteOr = new Vector();
					ListIterator j = ol.listIterator();
					while (j.hasNext()) {
						Or or = (Or)j.next();
						// get the and elements from the or
						List al = or.getAnd();
						Vector toDeleteAnd = new Vector();
						ListIterator jj = al.listIterator();
						while (jj.hasNext()) {
							And and = (And)jj.next();
							// A quest id below 1 never names a question, so the and is dropped
							// without a lookup.
							if (and.getQuest() < 1) {
								toDeleteAnd.add(and);
							} else if (and.getOperator().startsWith("coding")
									&& (null == and.getValue() || and.getValue().length()<1)) {
								// operators 'coding*' require a non empty value part in the and element
								// or the and element have to marked for deletion
								toDeleteAnd.add(and);
							} else {
								// The lookup runs only for ands that passed the id check and the
								// coding check above.
								Question refQ = QuestioningXMLHelper.getQuestion(questioning, and.getQuest());
								if (null != refQ) {
									// An empty value is kept when the referenced question has no
									// answers.
									if (QuestionType.hasAnwers(refQ.getType())) {
										if (null == and.getValue() || and.getValue().length()<1) {
											toDeleteAnd.add(and);
										}	
									}
								} else {
									if (throwExOnDanglingRef) {
										// Questions handled before this one have already been
										// modified when this is thrown.
										throw new IllegalStateException("Reference to a question that does not exist: "+and.getQuest());
									}
								}
							}
						}
						if (cat.isDebugEnabled()) cat.debug("and elements marked for delete:"+toDeleteAnd.size());
						Enumeration e = toDeleteAnd.elements();
						while (e.hasMoreElements()) {
							al.remove(e.nextElement());
						}
						// An or counts as empty only after its marked ands are removed. Example:
						// an or with ands quest=0 and quest=5 keeps one and and stays.
						if (al.size()==0) {
							toDeleteOr.add(or);
						}
					}
					if (cat.isDebugEnabled()) cat.debug("or elements marked for delete:"+toDeleteOr.size());
					Enumeration e = toDeleteOr.elements();
					while (e.hasMoreElements()) {
						ol.remove(e.nextElement());
					}					
					// The cleanup runs bottom-up: ands first, then empty ors, then a precondition
					// with no ors left.
					if (ol.size()==0) {
						if (cat.isDebugEnabled()) cat.debug("delete precondition for question:"+q.getId());
						q.setPrecondition(null);
					}
				}
			}
		}
	}
	
	/**
	 * Removes unusable elements from the preconditions of the questions
	 * @param questioning the questioning with questions and answers
	 * @param throwExOnDanglingRef if true an exception will be thrown if a dangling reference is found
	 */
	public static void purify(Questioning questioning, boolean throwExOnDanglingRef) {
		if (null == questioning) throw new IllegalArgumentException();
		purifyPrecondition(questioning, throwExOnDanglingRef);
	}
	
}
