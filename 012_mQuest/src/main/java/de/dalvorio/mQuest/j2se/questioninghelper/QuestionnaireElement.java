/*
 * Wraps one questionnaire node (a question, a chapter, or a loop belonging to a chapter) behind a
 * single type code, so callers can read and change ids, next-element links, parent links and
 * chapter or loop flags without branching on the concrete class. Tree navigation methods take a
 * Hashtable of all elements keyed by id and find parents and children by scanning it. Loop
 * wrappers are created on the fly from a chapter's loop list and carry that chapter's id as
 * parentId. Sorted child lists are ordered by position in a caller-supplied element order or, for
 * loops, in the chapter's loop list. clone copies the wrapped object by writing it to XML and
 * reading it back.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.OrderType;
import de.dalvorio.mQuest.questCore.xml.DataModelReader;
import de.dalvorio.mQuest.questCore.xml.DataModelWriter;
import de.dalvorio.mQuest.questCore.xml.IDataModelReader;
import de.dalvorio.mQuest.questCore.xml.IDataModelWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Data Transfer Object for elements (chapters/questions/loops) of a questionnaire
 */
public class QuestionnaireElement {

    /**
     * Constants
     */
    public static final int QUESTIONNAIRE_ELEMENT_TYPE_QUESTION = 1;
    /**
     * Type codes stored in type. getUserObject and most setters dispatch on them.
     */
    public static final int QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER = 2;
    public static final int QUESTIONNAIRE_ELEMENT_TYPE_LOOP = 3;

    /**
     * Used only by clone to log a failed XML round trip.
     */
    private static Category cat = Category.getInstance(QuestionnaireElement.class.getName());

    /**
     * Class variables
     */
    private Question question = null;
    private Chapter chapter = null;
    private Loop loop = null;
    /**
     * Only loops use this field: it holds the id of the chapter that contains the loop. Questions
     * and chapters take their parent from the wrapped object instead.
     */
    private int parentId = -1;
    
    /**
     * Stays -1 when the Object constructor gets something that is neither a Question nor a
     * Chapter, including null. getUserObject then returns null and the type-dispatched setters do
     * nothing.
     */
    private int type = -1;

    /**
     * Constructor
     * @param question
     */
    public QuestionnaireElement(Question question) {
	this.question = question;
	this.type = QUESTIONNAIRE_ELEMENT_TYPE_QUESTION;
    }

    /**
     * Constructor
     * @param chapter
     */
    public QuestionnaireElement(Chapter chapter) {
	this.chapter = chapter;
	this.type = QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER;
    }

    /**
     * Constructor
     * @param loop
     */
    public QuestionnaireElement(Loop loop, int parentId) {
	// The parent id is passed in because getDirectParentWithOutLoops returns it for loops.
	this.loop = loop;
	this.parentId = parentId;
	this.type = QUESTIONNAIRE_ELEMENT_TYPE_LOOP;
    }
    
    /**
     * Constructor
     * @param userObject
     */
    public QuestionnaireElement(Object userObject) {
	// A Loop is rejected here because loop wrappers need the parentId argument of the other
	// constructor. Any other object, or null, leaves every field null and type at -1.
	if(userObject instanceof Question){
	    this.question = (Question)userObject;
	    this.type = QUESTIONNAIRE_ELEMENT_TYPE_QUESTION;
	}
	else if(userObject instanceof Chapter){
	    this.chapter = (Chapter)userObject;
	    this.type = QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER;
	}
	else if(userObject instanceof Loop){
	   throw new UnsupportedOperationException(userObject.getClass().toString());
	}
    }

    public int getType(){
	return this.type;
    }

    public Object getUserObject(){
	if(this.type == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_QUESTION){
	    return this.question;
	}
	else if(this.type == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    return this.chapter;
	}
	else if(this.type == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    return this.loop;
	}
	return null;
    }

    /**
     * Get id of the element
     * @return id (of the question or chapter)
     */
    public int getId() {
	// Checks the fields rather than type, so a wrapper with nothing set returns -1.
	if(this.question != null){
	    return this.question.getId();
	}
	else if(this.chapter != null){
	    return this.chapter.getId();
	}
	else if(this.loop != null){
	    return this.loop.getId();
	}
	
        return -1;
    }

    /**
     * Set id of the element
     * @param id (of the question or chapter)
     */
    public void setId(int id) {
	// -1 is allowed and anything lower throws. A wrapper with type -1 silently ignores the call.
	if(id < -1){
           throw new IllegalArgumentException("id of element can not be < -1 but was " + id);
	}
	if(this.type == QUESTIONNAIRE_ELEMENT_TYPE_QUESTION){
	   this.question.setId(id);
	}
	else if(this.type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	   this.chapter.setId(id);
	}
	else if(this.type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	   this.loop.setId(id);
	}
    }

    /**
     * get id of next element
     * @return id (of next question or chapter)
     */
    public int getNextelement() {
        // The next element is a nullable Integer here, and null is reported as -1. Loops always
        // give -1.
        if (this.question != null && this.question.getNextelement() != null){
	    return this.question.getNextelement();
	}
	else if(this.chapter != null && this.chapter.getNextelement() != null){
	    return this.chapter.getNextelement();
	}
        return -1;
    }

    /**
     * Set next element
     * @param nextElement id (of the question or chapter)
     */
    public void setNextelement(int nextElement) {
	// -1 is stored as a real value, not as null, so after setNextelement(-1) hasNextelement
	// returns true. Use deleteNextelement to clear the link.
	if(nextElement < -1){
           throw new IllegalArgumentException("nextElement id can not be < -1 but was " + nextElement);
	}
	if(this.question != null){
	    this.question.setNextelement(nextElement);
	}
	else if(this.chapter != null){
	    this.chapter.setNextelement(nextElement);
	}
	else if(this.loop != null){
	    throw new UnsupportedOperationException("A loop has no next element");
	}
    }

    /**
     * has this element a next element
     * @return
     */
    public boolean hasNextelement(){

	if(this.question != null){
	    return this.question.getNextelement() != null;
	}
	else if(this.chapter != null){
	    return this.chapter.getNextelement() != null;
	}
	return false;
    }

    /**
     * delete next element
     */
    public void deleteNextelement(){

	// Storing null removes the link, so hasNextelement becomes false and getNextelement returns
	// -1.
	if(this.question != null){
	    this.question.setNextelement(null);
	}
	else if(this.chapter != null){
	    this.chapter.setNextelement(null);
	}
	else if(this.loop != null){
	   throw new UnsupportedOperationException("A loop has no next element");
	}
    }

    /**
     * Get direct Parent
     * @return id (of the Parent chapter)
     */
    public int getDirectParentWithOutLoops() {

	// A question whose chapter id is null falls through to -1. A loop returns the chapter id it
	// was built with.
	if (this.question != null && this.question.getChapterid() != null){
           return this.question.getChapterid();
	}
	else if(this.chapter != null){
	   return this.chapter.getParent();
	}
	else if(getType() == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    return parentId;
	}
        return -1;
    }

    /**
     * Get direct Parents
     * @return the parent element, or the loops of the parent chapter if it has any
     */
    public List<QuestionnaireElement> getDirectParentsWithLoops(Hashtable<Integer, QuestionnaireElement> allElements) {
	    // A loop's parent is its chapter. For a question or chapter, when the parent chapter has
	    // loops, each of those loops is returned as a new wrapper instead of the chapter itself.
	    // Example: a question in chapter 7, which has two loops, yields two loop wrappers with
	    // parentId 7. The list is empty when the parent id is not in the table.
	    List<QuestionnaireElement> list = new Vector<QuestionnaireElement>();
	     int parentId = getDirectParentWithOutLoops();
	     if(this.type == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
		     list.add(allElements.get(parentId));
	     }
	     else{
		    QuestionnaireElement parentElement = allElements.get(parentId);
		    if(parentElement != null){
			 List<Loop> loopList = parentElement.getLoop();
			if(loopList.size() == 0){
			    list.add(parentElement);
		            return list;
			}
			else{
			  for(Loop loop : loopList){
				list.add(new QuestionnaireElement(loop, parentElement.getId()));
			  }
			}
		    }
	     }
	    return list;
    }

    /**
     * Scans every element in the table. The -1 check keeps top-level elements from matching a
     * wrapper whose own getId is -1.
     */
    public List<QuestionnaireElement> getDirectChildListWithoutLoops(Hashtable<Integer, QuestionnaireElement> allElements) {
	List<QuestionnaireElement> childs = new Vector<QuestionnaireElement>();

	for(QuestionnaireElement element : allElements.values()){
	    int parentId = element.getDirectParentWithOutLoops();
	    if(parentId != -1 && parentId == this.getId()){
		childs.add(element);
	    }
	}
	return childs;
    }

    /**
     * There are three cases. A chapter with loops yields only its loops. A loop yields the
     * non-loop elements whose parent is the loop's chapter. A plain chapter yields everything
     * whose parent is its id. Questions get an empty list. Branch order matters, because getLoop
     * is non-empty only for chapters, so a chapter with loops never reaches the last branch.
     */
    public List<QuestionnaireElement> getDirectChildListWithLoops(Hashtable<Integer, QuestionnaireElement> allElements) {
	List<QuestionnaireElement> childs = new Vector<QuestionnaireElement>();
	// get child loops
	if(getLoop().size() != 0){
	    int id = this.getId();
	    for(Loop loop : getLoop()){
		childs.add(new QuestionnaireElement(loop, id));
	    }
	}
	// if it is a loop the childs are all inner elements without loops
	else if(getType() == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    int id = getDirectParentWithOutLoops();
	    for(QuestionnaireElement element : allElements.values()){
		// without the child loops
		if(element.getDirectParentWithOutLoops() == id && element.getType() != QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
		   childs.add(element);
	        }
	    }
	}
	// if it is a chapter without the inner loops the childs are all inner elements
	else if(getType() == QuestionnaireElement.QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    int id = this.getId();
	    for(QuestionnaireElement element : allElements.values()){
		if(element.getDirectParentWithOutLoops() == id){
		   childs.add(element);
	        }
	    }
	}
	return childs;
    }

    /**
     * When o1 is a loop, both elements are ranked by their index in this element's loop list;
     * otherwise both are ranked by their index in elementOrder. indexOf matches user objects with
     * equals. An element not found gets -1 and sorts first. Children of a chapter with loops are
     * all loops, so both arguments use the same list.
     */
    public List<QuestionnaireElement> getSortedChildListWithLoops(Hashtable<Integer, QuestionnaireElement> allElements, Hashtable idMap, final List<Object> elementOrder) {
	List<QuestionnaireElement> unsortedChilds = getDirectChildListWithLoops(allElements);
	Collections.sort(unsortedChilds, new Comparator<QuestionnaireElement>(){

	    @Override
	    public int compare(QuestionnaireElement o1, QuestionnaireElement o2) {

		int idx1 = -1;
		int idx2 = -1;
		if(o1.getType() == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
		    idx1 = getLoop().indexOf(o1.getUserObject());
		    idx2 = getLoop().indexOf(o2.getUserObject());
		}
		else{
		   idx1 = elementOrder.indexOf(o1.getUserObject());
		   idx2 = elementOrder.indexOf(o2.getUserObject());
		}
		if(idx1 > idx2){
		   return 1;
		}
		else if(idx1 == idx2){
		    return 0;
		}
		else{
		    return -1;
		}
	    }
	});
	return unsortedChilds;
    }

    /**
     * Same ordering as getSortedChildListWithLoops, but the children come from
     * getDirectChildListWithoutLoops and are always ranked by elementOrder.
     */
    public List<QuestionnaireElement> getSortedChildListWithoutLoops(Hashtable<Integer, QuestionnaireElement> allElements, final List<Object> elementOrder) {
	List<QuestionnaireElement> childsToSort = getDirectChildListWithoutLoops(allElements);
	Collections.sort(childsToSort, new Comparator<QuestionnaireElement>(){

	    @Override
	    public int compare(QuestionnaireElement o1, QuestionnaireElement o2) {

		int idx1 = -1;
		int idx2 = -1;
		idx1 = elementOrder.indexOf(o1.getUserObject());
	        idx2 = elementOrder.indexOf(o2.getUserObject());
		if(idx1 > idx2){
		   return 1;
		}
		else if(idx1 == idx2){
		    return 0;
		}
		else{
		    return -1;
		}
	    }
	});
	return childsToSort;
    }

    /**
     * Set parent (of the normal element without loop)
     * @param parent id (of the question or chapter)
     */
    public void setParent(int parent) {
	// Writes a question's chapter id or a chapter's parent. A loop, or a wrapper with nothing set,
	// throws.
	if(parent < -1){
           throw new IllegalArgumentException("parent id can not be < -1 but was " + parent);
	}
	if (this.question != null){
	    this.question.setChapterid(parent);
	}
	else if(this.chapter != null){
	    this.chapter.setParent(parent);
	}
	else{
	   throw new UnsupportedOperationException("The parent of a loop can not be set");
	}
      
    }

    @Override
    public QuestionnaireElement clone(){

	// Writes the user object to an in-memory XML stream and reads it back as the same class, so
	// the copy shares no objects with the original. On any exception the error is logged and
	// toObject stays null, so the result is a wrapper of type -1.
	Object object = getUserObject();

	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	Object toObject = null;

	IDataModelWriter xmlWriter = new DataModelWriter();

	try {
	    xmlWriter.write(bos, object, false);

	    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

	    if(this.type == QUESTIONNAIRE_ELEMENT_TYPE_QUESTION){
	        IDataModelReader<Question> reader = new DataModelReader<Question>();
	        toObject = reader.read(bis, Question.class, false);
            }
	    else if(this.type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
		IDataModelReader<Chapter> reader = new DataModelReader<Chapter>();
		toObject = reader.read(bis, Chapter.class, false);
	    }
	    else if(this.type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
		IDataModelReader<Loop> reader = new DataModelReader<Loop>();
		toObject = reader.read(bis, Loop.class, false);
		// Loops must return here, because the Object constructor rejects them; the copy keeps the
		// same parentId.
		return new QuestionnaireElement((Loop)toObject, parentId);
	    }
	}
	catch(Exception e) {
	    cat.error("QuestionnaireElement.clone : Exception: " + e);
	}
	return new QuestionnaireElement(toObject);
    }

    /**
     * Walk to root to decide if the element is a child of the given parent.
     * @param parentId the parent we want to compare
     * @param qnaireElements the whole list of elements in this questionnaire
     * @return true if child-parent-relationship is existent
     */
    public boolean isChildOf(
	    int parentId,
	    Hashtable<Integer, QuestionnaireElement> qnaireElements)
    {

	// no parent, no cookies!
	if (this.getDirectParentWithOutLoops() == -1) return false;

	// direct child - rejoice!
	if (this.getDirectParentWithOutLoops() == parentId) return true;

	// try recursively
	return qnaireElements.get(this.getDirectParentWithOutLoops())
                .isChildOf(parentId, qnaireElements);

    }

    /**
     * Returns the chapter's own loop list when it has one. Otherwise it returns a new empty
     * Vector, which is always the case for questions and loops.
     */
    public List<Loop> getLoop(){
	List<Loop> list = new Vector<Loop>();
	if(chapter != null && chapter.getLoops() != null){
	    list =  chapter.getLoops().getLoop();
	}
	return list;
    }

    public boolean isChapteroverview(){
	// A null Boolean on the wrapped object counts as false. Questions always return false.
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    return chapter.getChapteroverview() != null && chapter.getChapteroverview();
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    return loop.getChapteroverview() != null && loop.getChapteroverview();
	}
	return false;
    }

    public void setChapteroverview(boolean chapteroverview){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    chapter.setChapteroverview(chapteroverview);
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    loop.setChapteroverview(chapteroverview);
	}
    }

    /**
     * Returns -1 when no count is set, or when the element is a question.
     */
    public int getCount(){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    if(chapter.getCount() != null)
	        return chapter.getCount();
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    if(loop.getCount() != null)
	       return loop.getCount();
	}
	return -1;
    }

    public void setCount(int count){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	   chapter.setCount(count);
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
          loop.setCount(count);
	}
    }

    public boolean isComplete(){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    return chapter.getComplete() != null && chapter.getComplete();
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    return loop.getComplete() != null && loop.getComplete();
	}
	return false;
    }

    public void setComplete(boolean complete){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    chapter.setComplete(complete);
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    loop.setComplete(complete);
	}
    }

    /**
     * Unlike the other flags, this one also applies to questions.
     */
    public void setRequiredMOutOfN(boolean required) {
	if (type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER) {
	    chapter.setRequiredMOutOfN(required);
	} else if (type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP) {
	    loop.setRequiredMOutOfN(required);
	} else if (type == QUESTIONNAIRE_ELEMENT_TYPE_QUESTION) {
	    question.setRequiredMOutOfN(required);
	}
    }

    public boolean isRequiredMOutOfN(){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    return chapter.getRequiredMOutOfN() != null && chapter.getRequiredMOutOfN();
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	    return loop.getRequiredMOutOfN() != null && loop.getRequiredMOutOfN();
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_QUESTION){
	    return question.getRequiredMOutOfN() != null && question.getRequiredMOutOfN();
	}
	return false;
    }

    /**
     * The stored permutation value is mapped through OrderType.matchType. Returns -1 when it is
     * absent, or when the element is a question.
     */
    public int getChapterpermutation(){
	if(type == QUESTIONNAIRE_ELEMENT_TYPE_CHAPTER){
	    if(chapter.getChapterpermutation() != null)
	         return OrderType.matchType(chapter.getChapterpermutation());
	}
	else if(type == QUESTIONNAIRE_ELEMENT_TYPE_LOOP){
	     if(loop.getChapterpermutation() != null)
	        return OrderType.matchType(loop.getChapterpermutation());
	}
	return -1;
    }

    public Chapter getParentChapterThatHasLoops(Hashtable<Integer, QuestionnaireElement> allElements){
        // Walks up parent ids until it finds a chapter with at least one loop, and returns null
        // once the chain leaves the table. Example: a question in chapter 5, which has no loops,
        // inside chapter 2, which has loops, returns chapter 2.
        int directParentWithOutLoops = getDirectParentWithOutLoops();
	while(allElements.containsKey(directParentWithOutLoops)){
	    QuestionnaireElement qe = allElements.get(directParentWithOutLoops);
	    Chapter parentChapter = qe.chapter;
	    if(parentChapter.getLoops() != null && parentChapter.getLoops().getLoop().size() > 0){
		return parentChapter;
	    }
	    directParentWithOutLoops = qe.getDirectParentWithOutLoops();
	}
	return null;
    }
}
