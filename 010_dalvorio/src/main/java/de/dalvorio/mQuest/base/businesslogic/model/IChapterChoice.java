/*
 * Extends the UI choice type with an integer chapter choice type code, returned by
 * getChapterChoiceType. The constants give names to the codes for complete, incomplete,
 * semi-complete, partial and validation-failed chapters, and for preset or dynamic chapter
 * iterations.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.IChoice;

public interface IChapterChoice extends IChoice {
	
	public static final int CHAPTER_CHOICE_TYPE_DYNAMIC_CHAPTER_ITERATION_OPEN = 13;
	public static final int CHAPTER_CHOICE_TYPE_PRESET_CHAPTER_ITERATION_INCOMPLETE = 12;
	public static final int CHAPTER_CHOICE_TYPE_PRESET_CHAPTER_ITERATION_COMPLETE = 10;
	public static final int CHAPTER_CHOICE_TYPE_DYNAMIC_CHAPTER_ITERATION_COMPLETE = 9;
	public static final int CHAPTER_CHOICE_TYPE_DYNAMIC_CHAPTER_ITERATION_INCOMPLETE = 8;
	public static final int CHAPTER_CHOICE_TYPE_PARTIAL_INCOMPLETE = 7;
	public static final int CHAPTER_CHOICE_TYPE_SEMI_COMPLETE = 6;
	public static final int CHAPTER_CHOICE_TYPE_INCOMPLETED_ON_VALIDATION = 5;
	public static final int CHAPTER_CHOICE_TYPE_COMPLETE = 4;
	public static final int CHAPTER_CHOICE_TYPE_INCOMPLETE = 3;
	/**
	 * The two codes for leaving a chapter forward or backward are marked deprecated.
	 */
	@Deprecated
	public static final int CHAPTER_CHOICE_TYPE_LEAVE_BACKWARD = 2;
	@Deprecated
	public static final int CHAPTER_CHOICE_TYPE_LEAVE_FORWARD = 1;

	int getChapterChoiceType();
}
