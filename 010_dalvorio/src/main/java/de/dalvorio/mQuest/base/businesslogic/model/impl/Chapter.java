package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Chapter is both the chapter model and a survey element: as a survey element its id is the
 * chapter id, its header is the name, and its parent id is the parent field.
 */
public class Chapter implements Serializable, IBChapter {

	// ***************************************************
	// Fields
	// ***************************************************
	private static final long serialVersionUID = -1515055996921739030L;

	/**
	 * The id stays -1 until setId is called. getChapterId and getSurveyElementId both return it.
	 */
	private int id = -1;
	
	/** The chapters name. */
	private String name;

	/** The chapters parent. */
	private int parent = -1;

	/**
	 * The count defaults to -1, and the copy constructor carries it over unchanged.
	 */
	private int count = -1;
	
	/** the requireMOutOfN - property */
	private boolean requiredMOutOfN;
	
	/** true, if the chapter has been completely processed ( default: false). */
	private boolean complete;

	/** The chapters permutation setting ( default is 1 ). */
	private int chapterpermutation = 1;

	/** The chapters overview setting ( default is false). */
	private boolean chapteroverview;
	
	/** the rotations Schedule*/
	private BRotationSchedule rotationsSchedule;
	
	/** string indicating how to display SurveyElements */
	private String elementProperties; 
	
	/** optional text */
	private String text;
	
	/** The data-collections-varname that was used to generate this Chapter (at runtime) */
	private String varname;

	private boolean isDynamic;
	
	/** This is the condition which must be true for a chapter for it to be shown  */
	private String filterExpression;
	
	/** Contains the string which is prefixed to the enumeration of each iteration */
	private String dynamicChapterIterationPrefix;
	
	/** Defines the index of the chapter relative to other chapters and surveyelements under the same parent. */
	private int orderIndex;
	
	/**
	 * Nothing in this class changes quickClick, so isQuickclick returns true for every Chapter.
	 */
	private boolean quickClick = true;

	/** The data <-> container-commands-par-value relation. */
	private Hashtable commands = new Hashtable();
	
	/** The messages shown to the user */
	private Vector messages = new Vector();
	
	
	/** The chapters response */
	private ISurveyElementResponse response;
	
	/** The choices of this chapter. */
	private IChoice[] choices;

	/**
	 * type and choiceType both default to -1. Only type has a setter here, so getChoiceType
	 * returns -1.
	 */
	private int type = -1;
	private int choiceType = -1;


	// ***************************************************
	// Constructor
	// ***************************************************
	
	public Chapter() {
	}
	
	
	/**
	 * Copy constructor.<br />
	 * Note: it does not copy text, orderIndex, messages, commands, choices, type, response.
	 */
	public Chapter(IBChapter ch) {
		// Fields not set below keep their defaults: text null, orderIndex 0, fresh empty messages
		// and commands, choices null, type -1 and response null. The rotation schedule is whatever
		// object the source's getter returns, so both chapters may hold the same one.
		id = ch.getChapterId();
		name = ch.getName();
		count = ch.getCount();
		chapterpermutation = ch.getChapterpermutation();
		chapteroverview = ch.isChapteroverview();
		complete = ch.isComplete();
		parent = ch.getParent();
		requiredMOutOfN = ch.isRequiredMOutOfN();
		rotationsSchedule = ch.getRotationsSchedule();
		elementProperties = ch.getElementProperties();
		isDynamic = ch.isDynamicChapter();
		varname = ch.getVarname();
		filterExpression = ch.getFilterExpression();
		dynamicChapterIterationPrefix = ch.getDynamicChapterIterationPrefix();
	}

	
	// ***************************************************
	// Methods
	// ***************************************************
	
	@Override
	public int getChapterId() {
		return this.id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getChapterpermutation() {
		return this.chapterpermutation;
	}

	@Override
	public void setChapterpermutation(int chapterpermutation) {
		this.chapterpermutation = chapterpermutation;
	}

	@Override
	public boolean isChapteroverview() {
		return this.chapteroverview;
	}

	@Override
	public void setChapteroverview(boolean chapteroverview) {
		this.chapteroverview = chapteroverview;
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public void setComplete(boolean isComplete) {
		this.complete = isComplete;
	}

	@Override
	public int getParent() {
		return this.parent;
	}

	@Override
	public void setParent(int parent) {
		this.parent = parent;
	}

	@Override
	public boolean isRequiredMOutOfN() {
		return requiredMOutOfN;
	}

	@Override
	public void setRequiredMOutOfN(boolean requiredMOutOfN) {
		this.requiredMOutOfN = requiredMOutOfN;
	}

	@Override
	public BRotationSchedule getRotationsSchedule() {
		return rotationsSchedule;
	}

	@Override
	public void setRotationsSchedule(BRotationSchedule rotationsSchedule) {
		this.rotationsSchedule = rotationsSchedule;
	}

	@Override
	public void setElementProperties(String elementProperties) {
		this.elementProperties = elementProperties;
	}

	@Override
	public String getElementProperties() {
		return elementProperties;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String getText() {
		return text;
	}

	@Override
	public boolean isDynamicChapter() {
		return isDynamic;
	}

	@Override
	public void setDynamicChapter(boolean dynamicChapter) {
		this.isDynamic = dynamicChapter;
	}

	@Override
	public void setVarname(String varname) {
		this.varname = varname;
	}

	@Override
	public String getVarname() {
		return varname;
	}

	@Override
	public void setFilterExpression(String filterExpression) {
		this.filterExpression = filterExpression;
	}

	@Override
	public String getFilterExpression() {
		return filterExpression;
	}

	@Override
	public void setDynamicChapterIterationPrefix(String dynamicChapterIterationPrefix) {
		this.dynamicChapterIterationPrefix = dynamicChapterIterationPrefix;
	}

	@Override
	public String getDynamicChapterIterationPrefix() {
		return dynamicChapterIterationPrefix;
	}

	/** Defines the index of the chapter relative to other chapters and surveyelements under the same parent. */
	public int getOrderIndex() {
		return orderIndex;
	}

	/** Defines the index of the chapter relative to other chapters and surveyelements under the same parent. */
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	
	// ***************************************************
	// Implementation - ISurveyElement 
	// ***************************************************
	
	@Override
	public int getSurveyElementId() {
		// This is the same value as getChapterId.
		return id;
	}
	
	
	@Override
	public int getType() {
		return type;
	}
	

	@Override
	public String getHeader() {
		// A chapter has no separate header, so its name is shown as the header.
		return name;
	}
	
	
	@Override
	public IChoice[] getChoices() {
		return this.choices;
	}
	
	
	@Override
	public Hashtable getCommands() {
		// This returns the chapter's own table, so changes made by the caller affect this chapter.
		return commands;
	}
	
	@Override
	public ISurveyElementResponse getResponse() {
		return response;
	}
	
	@Override
	public Vector getMessages() {
		// This returns the live Vector, so addMessage and deleteMessages are visible through any
		// reference obtained earlier.
		return messages;
	}


	@Override
	public void addMessage(IMessage m) {
		messages.addElement(m);
	}
	
	@Override
	public void deleteMessages() {
		messages.removeAllElements();
	}
	
	
	@Override
	public void setCommands(Hashtable commands) {
		// The table is stored as given. Passing null makes getCommands return null.
		this.commands = commands;
	}
	

	@Override
	public int getParentId() {
		// This is the same value as getParent, exposed under the survey-element name.
		return this.parent;
	}
	
	
	@Override
	public void setChoices(IChoice[] choices) {
		this.choices = choices;
	}
	
	
	
	@Override
	public void setType(int type) {
		this.type = type;
	}

	
	@Override
	public void setResponse(IBChapterResponse response) {
		// The response is stored as an ISurveyElementResponse, so getResponse hands back this same
		// object.
		this.response = response;
	}



	@Override
	public int getChoiceType() {
		return choiceType;
	}


	@Override
	public boolean isQuickclick() {
		return quickClick;
	}
}
