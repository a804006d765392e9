package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The Questionnaire context is a set of questionnaire elements, which have
 * access to each other. They do not have access to elements which are outside
 * this context.
 * 
 */
public class QuestionnaireContext implements Iterable<QuestionnaireElement> {

	/**
	 * One of the possible types of a parent of a QuestionnaireContext:
	 * CHAPTER_OVERVIEW.
	 */
	public static final int CHAPTER_OVERVIEW = 0x01;

	/**
	 * One of the possible types of a parent of a QuestionnaireContext: LOOP.
	 */
	public static final int LOOP = 0x02;

	/**
	 * Defines that this context belongs to a dynamic Chapter
	 */
	public static final int DYNAMIC_CHAPTER = 0x04;

	/**
	 * This hashtable containes all questionnaire elements of this context. The
	 * keys of the hashtable are the ids, of the QuestionnaireElements.
	 */
	private Hashtable<Integer, QuestionnaireElement> elementList = new Hashtable<Integer, QuestionnaireElement>();

	/**
	 * This List contains children of this context.
	 */
	private List<QuestionnaireContext> childList = new ArrayList<QuestionnaireContext>();

	/**
	 * The parent context in which this context is situated, or null for the
	 * root context of the loaded questionnaire.
	 */
	private QuestionnaireContext parentContext = null;

	/**
	 * This value describes the type of the parent of this QuestionnaireContext
	 * as a combination of the bits QuestionnaireContext.CHAPTER_OVERVIEW, LOOP
	 * and DYNAMIC_CHAPTER. If this is a root-context, it is -1.
	 * 
	 * @see QuestionnaireContext#CHAPTER_OVERVIEW
	 * @see QuestionnaireContext#LOOP
	 * @see QuestionnaireContext#DYNAMIC_CHAPTER
	 * 
	 */
	private int parentType = -1;

	/**
	 * add adds a questionnaire element to this context
	 * 
	 * @param element
	 *            The element which should be added
	 */
	public void add(QuestionnaireElement element) {
		// Elements are keyed by id, so adding a second element with the same id replaces the
		// first.
		elementList.put(element.getId(), element);
	}

	/**
	 * isElementInContext checks if the element with <code>elementId</code> is
	 * an element of this Questionnaire context.
	 * 
	 * @param elementId
	 *            The value for which we are searching for
	 * @return true: the element with elementId <code>elementId</code> is in this
	 *         QuestionnaireContext
	 */
	public boolean isElementInContext(int elementId) {
		// Only this context's own elements count; parents and children are not searched.
		QuestionnaireElement actElement = elementList
				.get(elementId);
		return (actElement != null);
	}

	/**
	 * isElementInContextForJump checks if the element with
	 * <code>elementId</code> may be the target of a jump from this context.
	 * 
	 * @param elementId
	 *            The value for which we are searching for
	 * @return true: the element with elementId <code>elementId</code> is in this
	 *         QuestionnaireContext or, for a dynamic chapter context inside a
	 *         loop, in the parent context
	 */
	public boolean isElementInContextForJump(int elementId) {

		// check if element id is < 0 e.g. if -1 => stop
		// stop works for all jumps in all levels
		if (elementId < 0) {
			return true;
		}

		QuestionnaireElement actElement = elementList
				.get(elementId);
		// Lookup falls through to the parent only when this context has both DYNAMIC_CHAPTER and
		// LOOP set and CHAPTER_OVERVIEW unset. The parent then applies the same rule.
		if (actElement == null && parentContext != null
				&& isOfType(DYNAMIC_CHAPTER) && isOfType(LOOP)
				&& !isOfType(CHAPTER_OVERVIEW)) {
			return parentContext.isElementInContextForJump(elementId);
		}
		return (actElement != null);
	}

	/**
	 * This is a generic function for checking if this context is of a given
	 * type.
	 * 
	 * @param type
	 *            One of the QuestionnaireContext.CHAPTER_OVERVIEW, LOOP, ...
	 * @return true if and only if the bit of type is set in the parentType of
	 *         this context.
	 */
	public boolean isOfType(int type) {
		// parentType -1 becomes 32 one-bits, so the root context reports true for every type.
		// Example: parentType 3 gives "11". LOOP (2) has index 1 and is set; DYNAMIC_CHAPTER (4)
		// has index 2, beyond the string, and is not set. type is expected to be one of the
		// single-bit constants.
		String binaryString = Integer.toBinaryString(parentType);
		int indexOfType = (int) (Math.log(type) / Math.log(2));

		return binaryString.length() > indexOfType
				&& binaryString.charAt(binaryString.length() - 1 - indexOfType) == '1';
	}

	/**
	 * isElementInContextForCondition checks, if the element
	 * <code>elementid</code> may be accessed by a condition from this context
	 * (see also QuestionnaireContext.getQuestionnaireElementsForCondition for
	 * more information).
	 * 
	 * @param elementId
	 *            The ID of the element you are searching for.
	 * @param excludeSelf
	 *            true: You do not include the owner of the condition(e.g. in
	 *            case of dropdown for additional code) you can't reference
	 *            THIS.
	 * @return True, if and only if the element with the id
	 *         <code>elementId</code> belogns to the allowed questionnaire
	 *         elements from this context.
	 */
	public boolean isElementInContextForCondition(int elementId,
			boolean excludeSelf) {
		// The whole allowed set is rebuilt on every call and then scanned by id.
		HashSet<QuestionnaireElement> elements = getQuestionnaireElementsForCondition(
				elementId, excludeSelf);
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			QuestionnaireElement element = (QuestionnaireElement) iter.next();
			if (element.getId() == elementId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The size() method returns the size of this questionnaire context. It does
	 * not, respect the size of the children of this context. It returns
	 * therefore only the size of the elements directly in this context.
	 * 
	 * @return the size of the direct element list for this context.
	 */
	public int size() {
		return elementList.size();
	}

	/**
	 * An iterator for elements of the current context.
	 * 
	 * @return An iterator over the {@link QuestionnaireElement} of the
	 *         current context.
	 */
	public Iterator<QuestionnaireElement> iterator() {
		// Hashtable value order is unspecified, so iteration and toString order do not follow the
		// questionnaire.
		return elementList.values().iterator();
	}

	/**
	 * This method returns recursively (using every child as well) a string with
	 * all ids included in this element.
	 * 
	 * @return returns all element-ids and the ones of the children as
	 *         String-presentation for debugging purposes.
	 */
	public String toString() {
		StringBuffer string = new StringBuffer();

		string.append("{");

		// The root context has no parent and prints no type.
		if (parentContext != null) {
			string.append("[parentType: " + parentType + "]");
		}

		Iterator<QuestionnaireElement> iter = iterator();
		while (iter.hasNext()) {
			QuestionnaireElement element = iter.next();
			string.append(element.getId());
			if (iter.hasNext()) {
				string.append(", ");
			}
		}

		Iterator<QuestionnaireContext> contexts = childList.iterator();
		while (contexts.hasNext()) {
			QuestionnaireContext qc = contexts.next();
			string.append(", " + qc);
		}

		string.append("}");

		return string.toString();
	}

	/**
	 * This method adds a child context for this QuestionnaireContext. This
	 * should be only called from
	 * QuestionnaireContextContainer.getAllContextsOfRoot
	 * 
	 * @param context
	 *            the context which should be added as child.
	 */
	public void addChildContext(QuestionnaireContext context) {
		childList.add(context);
	}

	/**
	 * This method sets the parent context and the parent context type for this
	 * QuestionnaireContext. This should be only called from
	 * QuestionnaireContextContainer.getAllContextsOfRoot
	 * 
	 * @param context
	 *            the context which is the parent context.
	 * @param parentType
	 *            The type of our parent, which is for example
	 *            QuestionnaireContext.LOOP or
	 *            QuestionnaireContext.CHAPTER_OVERVIEW.
	 * @see QuestionnaireContext#LOOP
	 * @see QuestionnaireContext#CHAPTER_OVERVIEW
	 */
	public void setParentContext(QuestionnaireContext context, int parentType) {
		this.parentContext = context;
		this.parentType = parentType;
	}

	/**
	 * This returns all elements being allowed to be accessed for a jump from
	 * another element in this context. This includes all elements from this
	 * context and, unless this context is a chapter overview or a dynamic
	 * chapter context, all elements from parent contexts.
	 * 
	 * @return A set of elements with access from this context.
	 */
	public HashSet<QuestionnaireElement> getQuestionnaireElementsForJump() {
		// Jump targets are this context plus its ancestors, stopping at the first chapter overview
		// or dynamic chapter context. The root's parentType -1 makes isOfType true there, so
		// recursion stops without reaching its null parent. A LOOP-only context inherits all
		// parent targets; a CHAPTER_OVERVIEW|LOOP context does not.
		HashSet<QuestionnaireElement> result = new HashSet<QuestionnaireElement>();

		// add all elements to the result
		for (QuestionnaireElement qElement : this) {
			result.add(qElement);
		}

		// check that the current context does not represent a chapteroverview
		// chapter and is not dynamic chapter context
		if (!isOfType(CHAPTER_OVERVIEW) && !isOfType(DYNAMIC_CHAPTER)) {
			// fetch recursively the elements from all parent contexts
			result.addAll(parentContext.getQuestionnaireElementsForJump());
		}

		return result;
	}

	/**
	 * This method returns all questionnaire elements to which an element may
	 * access in order to set a condition on such element. These are the
	 * allowed elements of this context and of all parent contexts; the root
	 * context adds the allowed elements of all its descendant contexts.
	 * 
	 * @param currentElement
	 *            id of the current element
	 * @param excludeSelf
	 *            true: do not add the current element itself
	 * @return A set of elements which may be referenced by a condition.
	 */
	public HashSet<QuestionnaireElement> getQuestionnaireElementsForCondition(
			int currentElement, boolean excludeSelf) {
		// Conditions may reference allowed elements of this context and every ancestor. At the
		// root, allowed elements of all contexts reachable through childList are added, whichever
		// context the call started in.
		HashSet<QuestionnaireElement> result = new HashSet<QuestionnaireElement>();

		for (QuestionnaireElement qElement : this) {
			if (isElementAllowedForCondition(qElement, currentElement,
					excludeSelf)) {
				result.add(qElement);
			}
		}

		if (parentContext == null) {
			result
					.addAll(getQuestionnaireElementsDesc(currentElement,
							excludeSelf));
		} else {
			result.addAll(parentContext.getQuestionnaireElementsForCondition(
					currentElement, excludeSelf));
		}

		return result;
	}

	/**
	 * This method checks a given element if it should be added to the a
	 * condition referencible elements collection. A QuestionnaireElement must
	 * bee a question with a allowed answertype and must not be the owner of the
	 * condition if the condition is a conditional answer
	 * 
	 * @param element
	 *            the element to check.
	 * @param currentElement
	 *            id of the currentElement, used for condition editing of
	 *            additional codes exclude child set and current element
	 * @param excludeSelf
	 *            true: do not add the element if its the owner of a conditional
	 *            answer
	 * @return true if the element is allowed at all and if it should be added
	 *         for a condition of now other element from this context.
	 */
	private boolean isElementAllowedForCondition(QuestionnaireElement element,
			int currentElement, boolean excludeSelf) {
		// element type 1: question
		if (element.getType() == 1) {
			// Only questions with a user object qualify; chapters and loops are never condition
			// targets. With excludeSelf, the question whose id equals currentElement is left out.
			Question quest = (Question) element.getUserObject();

			if (quest != null) {
				int type = QuestionType.matchType(quest.getType());
				int choiceType = ChoiceType.matchType(quest.getChoicetype());

				boolean canReferenceAnswers = QuestioningCheck
						.canReferenceAnswers(type, choiceType);

				return canReferenceAnswers
						&& (!excludeSelf || quest.getId() != currentElement);
			}
		}
		return false;
	}

	/**
	 * This method calls recursively from every child which may be accessed by
	 * QuestionnaireContext.getQuestionnaireElementsForCondition itself the
	 * methods to add allowed QuestionnaireElements.
	 * 
	 * @param currentElement
	 *            id of the current element, used for condition editing of
	 *            additional codes exclude child set and current element
	 * @return A set with all QuestionnaireElements which are allowed to
	 *         be referenced as a condition.
	 */
	private HashSet<QuestionnaireElement> getQuestionnaireElementsDesc(
			int currentElement, boolean excludeSelf) {
		// Each child's own elements are checked here before descending, so only contexts linked
		// through addChildContext are reached.
		HashSet<QuestionnaireElement> result = new HashSet<QuestionnaireElement>();

		for (QuestionnaireContext qc : childList) {
			for (QuestionnaireElement qElement : qc) {
				if (isElementAllowedForCondition(qElement, currentElement,
						excludeSelf)) {
					result.add(qElement);
				}
			}
			result.addAll(qc.getQuestionnaireElementsDesc(currentElement,
					excludeSelf));
		}

		return result;
	}
}
