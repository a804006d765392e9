package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;

/**
 * The chapter contract on top of ISurveyElement. It adds setters for the commands, choices, type
 * and response that the survey-element side only reads.
 */
public interface IBChapter extends ISurveyElement {

	/**
	 * In Chapter, this returns the same value as getSurveyElementId.
	 */
	public int getChapterId();

	/** the chapters id */
	public void setId(int id);

	/** the chapters name */
	public String getName();

	/** the chapters name */
	public void setName(String name);


	/**
	 * Chapter defaults this to -1.
	 */
	public int getCount();

	public void setCount(int count);
	

	/** the chapters permutation setting */
	public int getChapterpermutation();

	/** the chapters permutation setting */
	public void setChapterpermutation(int chapterpermutation);

	public boolean isChapteroverview();

	public void setChapteroverview(boolean chapteroverview);

	/**
	 * Chapter defaults this to false, and its copy constructor carries it over.
	 */
	public boolean isComplete();

	/**
	 * @param isComplete The isComplete to set.
	 */
	public void setComplete(boolean isComplete);


	/** the chapters parents id */
	public int getParent();

	/** the chapters parents id */
	public void setParent(int parent);


	/** the requiredMOutOfN - property */
	public boolean isRequiredMOutOfN();

	public void setRequiredMOutOfN(boolean requiredMOutOfN);
	

	/** 
	 * the rotations-schedule.
	 *
	 */
	BRotationSchedule getRotationsSchedule();
	/**
	 * Chapter's copy constructor takes over whatever object the source returns here.
	 */
	public void setRotationsSchedule(BRotationSchedule rotationsSchedule);
	
	/** Saves display properties for the sub-elements (header etc.) */
	public void setElementProperties(String elementProperties);

	/** optional text */
	public void setText(String text);
	
	/**
	 * Returns the elementProperties.
	 * @return String
	 */
	public String getElementProperties();
	
	
	// ----------------------------------------
	// Dynamic SurveyElements related things
	// ----------------------------------------
	
	/** @return isDynamicChapter boolean whether this is a Dynamic Chapter or not */
	boolean isDynamicChapter();
	
	/**
	 * Sets whether this is a Dynamic Chapter or not.
	 * @param isDynamicChapter
	 */
	public void setDynamicChapter(boolean isDynamicChapter);
	
	/**
	 * The data-collections-varname of this Chapter.
	 * @param varname
	 */
	public void setVarname(String varname);
	
	
	/**
	 * This is set at runtime, when the chapter is generated from a data collection.
	 */
	public String getVarname();
	
	
	// ----------------------------------------
	// Filtering Chapters (Dynamic or Static)
	// ----------------------------------------

	/**
	 * The Expression used to determine whether a Chapter should be displayed or not.
	 * @param filterExpression
	 */
	public void setFilterExpression(String filterExpression);
	
	/**
	 * @return the Chapter's filterExpression, i.e. the condition on which display is based.
	 */
	public String getFilterExpression();
	
	// ----------------------------------------
	// Dynamic Chapter Iterations
	// ----------------------------------------
	
	/**
	 * Each Chapter can have a prefix which is prepended to the iteration number.
	 * This sets it.
	 * @param dynamicChapterIterationPrefix
	 */
	public void setDynamicChapterIterationPrefix(String dynamicChapterIterationPrefix);
	
	
	/** @return the Chapter's dynamicChapterIterationPrefix */
	public String getDynamicChapterIterationPrefix();
	
	
	public void setCommands(Hashtable commands);

	/**
	 * Chapter's copy constructor copies none of these four, so they must be set again on a copy.
	 */
	public void setChoices(IChoice[] choices);
	public void setType(int type);
	/**
	 * This takes an IBChapterResponse, while getResponse from ISurveyElement returns an
	 * ISurveyElementResponse.
	 */
	public void setResponse(IBChapterResponse cr);
	
}
