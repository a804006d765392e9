package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The QuestionnaireContextContainer is a container for all contexts of a given
 * questionnaire. This is used for checking that jumps stay inside the allowed
 * contexts, not jumping into another context or out of a context.
 * 
 */
public class QuestionnaireContextContainer implements
		Iterable<QuestionnaireContext> {
	/**
	 * A list with all Contexts from all Levels from a given questionnaire.
	 */
	private List<QuestionnaireContext> allContexts = new Vector<QuestionnaireContext>();

	/**
	 * Rebuilds the list of all QuestionnaireContexts from
	 * QuestionnaireElements, which can be used for jump condition checking.
	 * 
	 * @param qningWrapper
	 *            The wrapper containing all for this function neccessary
	 *            questioning informations as a list.
	 */
	public void updateAllContexts(QuestioningWrapper qningWrapper) {

		// Cleared first so contexts from an earlier build cannot be returned by
		// getContextOfElement.
		allContexts.clear();

		QuestionnaireContext newContext = new QuestionnaireContext();
		// The root context holds the root chapter from getChapter(0) and an element built from
		// null.
		Chapter rootChapter = qningWrapper.getChapter(0);

		newContext.add(new QuestionnaireElement(rootChapter));
		newContext.add(new QuestionnaireElement((Object) null));
		allContexts.add(newContext);

		getAllContextsOfRoot(qningWrapper.getElementHashtable(), newContext,
				new QuestionnaireElement(rootChapter));
	}

	/**
	 * This method must be called with rootContext with the rootChapter as
	 * actContext and create a list of all contexts
	 * 
	 * @param allElements
	 *            A List of all questionnaireElements
	 * @param actContext
	 *            The actual QuestionnaireContext.
	 * @param root
	 *            The actual parent root element for the given context. A new
	 *            context is created for chapter overview parents, loops and
	 *            dynamic chapters.
	 */
	private void getAllContextsOfRoot(
			Hashtable<Integer, QuestionnaireElement> allElements,
			QuestionnaireContext actContext, QuestionnaireElement root) {

		// Questions always join the current context. Chapters and loops either open a new context
		// or, for plain chapters, join the current one together with their descendants.
		for (QuestionnaireElement element : root
				.getDirectChildListWithLoops(allElements)) {
			// element types 1: question, 2: chapter, 3: loop
			if (element.getType() == 1) {
				actContext.add(element);
			} else {

				// look for a chapteroverview chapter among the direct parents
				int chapteroverviewChapterId = -1;
				List<QuestionnaireElement> parents = element
						.getDirectParentsWithLoops(allElements);

				// Only whether some direct parent is a chapter overview chapter matters; the id is
				// not used further.
				for (QuestionnaireElement parentElem : parents) {
					if (parentElem.isChapteroverview()) {
						chapteroverviewChapterId = parentElem.getId();
					}
				}

				// A chapter overview parent is checked before the element's own kind. A loop there
				// gets CHAPTER_OVERVIEW|LOOP (3); a dynamic chapter there gets CHAPTER_OVERVIEW
				// only.
				if (chapteroverviewChapterId != -1) {
					// Generate new context if a parent is a chapteroverview
					// chapter
					QuestionnaireContext newContext = new QuestionnaireContext();
					allContexts.add(newContext);

					if (element.getType() == 2) {
						// Only chapter contexts under a chapter overview are linked as children.
						// Only contexts linked this way are reached by the root's descendant scan
						// for conditions.
						actContext.addChildContext(newContext);
						newContext.setParentContext(actContext,
								QuestionnaireContext.CHAPTER_OVERVIEW);
					} else {
						newContext.setParentContext(actContext,
								QuestionnaireContext.CHAPTER_OVERVIEW
										| QuestionnaireContext.LOOP);
					}

					// The chapter or loop opening a context is put inside that new context, not
					// the enclosing one. Its own jumps and conditions are therefore judged from
					// the new context.
					newContext.add(element);

					getAllContextsOfRoot(allElements, newContext, element);
				} else if (element.getType() == 3) {
					// Generate new context
					QuestionnaireContext newContext = new QuestionnaireContext();
					allContexts.add(newContext);
					newContext
							.setParentContext(actContext, QuestionnaireContext.LOOP);

					newContext.add(element);

					getAllContextsOfRoot(allElements, newContext, element);
				} else if ((element.getType() == 2)
						&& (((Chapter) element.getUserObject())
								.getDynamicChapter() != null && ((Chapter) element
								.getUserObject()).getDynamicChapter())) {
					// Generate new context for a dynamic chapter
					QuestionnaireContext newContext = new QuestionnaireContext();
					allContexts.add(newContext);

					newContext.setParentContext(actContext,
							QuestionnaireContext.DYNAMIC_CHAPTER);

					newContext.add(element);

					getAllContextsOfRoot(allElements, newContext, element);
				} else {
					// A plain chapter and everything below it stay in the current context.
					actContext.add(element);
					getAllContextsOfRoot(allElements, actContext, element);
				}
			}
		}
	}

	/**
	 * Returns if a given reference destination referencedElement is allowed for
	 * a given element refOwner which has a jump reference.
	 * 
	 * @param refOwner
	 *            The QuestionnaireElement, which has the reference.
	 * @param referencedElement
	 *            The QuestionnaireElement, which is set as the reference
	 *            target.
	 * @return true: when the reference target is allowed for this element.
	 */
	public boolean isJumpReferenceAllowed(QuestionnaireElement refOwner,
			QuestionnaireElement referencedElement) {
		// A null owner or target is never allowed.
		if ((refOwner != null) && (referencedElement != null)) {
			HashSet<QuestionnaireElement> allowedItems = getQuestionnaireElementsForJump(refOwner);

			for (QuestionnaireElement element : allowedItems) {
				if (element.getId() == referencedElement.getId()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns if a given reference destination referencedElement is allowed for
	 * a given element refOwner which has a condition reference.
	 * 
	 * @param refOwner
	 *            The QuestionnaireElement, which has the reference.
	 * @param referencedElement
	 *            The QuestionnaireElement, which is set as the reference
	 *            target.
	 * @param excludeSelf
	 *            Should the element itself be excluded. This is used in
	 *            conditions belonging to one answer, which should not depend
	 *            from its enalblement.
	 * @return true: when the reference target is allowed for this element.
	 */
	public boolean isConditionReferenceAllowed(QuestionnaireElement refOwner,
			QuestionnaireElement referencedElement, boolean excludeSelf) {
		if ((refOwner != null) && (referencedElement != null)) {
			HashSet<QuestionnaireElement> allowedItems = getQuestionnaireElementsForCondition(
					refOwner, excludeSelf);

			for (QuestionnaireElement element : allowedItems) {
				if (element.getId() == referencedElement.getId()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * This Function returns a list of all questionnaire elements, which can be
	 * the target of a jump from the given element.
	 * 
	 * @param element
	 *            The QuestionnaireElement for which we want to jump
	 * @return The list of all reachable QuestionnaireElements for the given
	 *         element.
	 */
	public HashSet<QuestionnaireElement> getQuestionnaireElementsForJump(
			QuestionnaireElement element) {
		// Throws IllegalStateException when the element is in no context, for example before
		// updateAllContexts.
		QuestionnaireContext qc = getContextOfElement(element.getId());
		return qc.getQuestionnaireElementsForJump();
	}

	/**
	 * This Function returns a list of all questionnaire elements, which can be
	 * accessed in a condition from the given element.
	 * 
	 * @param element
	 *            The QuestionnaireElement for which we want to build our map.
	 * @param excludeSelf
	 *            Should the element itself be excluded. This is used in
	 *            conditions belonging to one answer, which should not depend
	 *            from its own enablement.
	 * @return The list of all reachable QuestionnaireElements for the given
	 *         element.
	 */
	public HashSet<QuestionnaireElement> getQuestionnaireElementsForCondition(
			QuestionnaireElement element, boolean excludeSelf) {
		QuestionnaireContext qc = getContextOfElement(element.getId());
		return qc.getQuestionnaireElementsForCondition(element.getId(),
				excludeSelf);
	}

	/**
	 * Returns the first questionnaire context containing the element with the
	 * given id.
	 * 
	 * @param elementId
	 *            The ID of the Element, which should be inside the context to a
	 *            context may be searched.
	 * @return The context of a questionnaire element given by its id. If no
	 *         context for this id can be found, we throw a
	 *         IllegalStateException.
	 */
	public QuestionnaireContext getContextOfElement(int elementId)
	{
		
		// Contexts are searched in creation order, outer before inner, and the first holding the
		// id is returned.
		for(QuestionnaireContext context:allContexts)
		{
			if(context.isElementInContext(elementId))
			{
				return context;
			}
		}
		throw new IllegalStateException("Update the context first. Context for element " + elementId +
				" was requested.");
	}

	
	/**
	 * This method returns recursively (using every context of the container)
	 * all ids included in the container.
	 * 
	 * @return The string representation of the current container content
	 *         (includes all contexts from all levels).
	 */
	public String toString()
	{
		StringBuffer string = new StringBuffer();

		string.append("{");

		Iterator<QuestionnaireContext> contexts = allContexts.iterator();
		while (contexts.hasNext()) 
		{
			QuestionnaireContext context = contexts.next();
			string.append(context.toString());
			if (contexts.hasNext()) 
			{
				string.append(", ");
			}
		}
		
		string.append("}");

		return string.toString();
	}
	
	/**
	 * This returns an iterator over all QuestionnaireContexts in this
	 * container.
	 * 
	 * @return iterator over all QuestionnaireContexts in this container.
	 */
	public Iterator<QuestionnaireContext> iterator() {
		return allContexts.iterator();
	}
}
