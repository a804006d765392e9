package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;

/**
 * Model class for the validation entry of a chapter.
 */
public class BChapterValidationEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The next chapter to which the navigation will continue after the validation
	 */
	private int nextIdAfterValidation = -1;

	/**
	 * The chapter that was validated
	 */
	private int currentValidatedChpId = -1;

	/**
	 * The currently reworked chapter.
	 */
	private int curReworkedChapter = -1;

	public BChapterValidationEntry()
	{
		// Both ids start at -1.
		this(-1,-1);
	}

	public BChapterValidationEntry(int nextIdAfterValidation,
								   int validatedChapterId)
	{
		super();
		this.nextIdAfterValidation = nextIdAfterValidation;
		this.currentValidatedChpId = validatedChapterId;
	}

	public int getNextIdAfterValidation()
	{
		return nextIdAfterValidation;
	}

	public int getCurrentValidatedChpId()
	{
		return currentValidatedChpId;
	}


	/**
	 * Returns the same field as getCurReworkedChapter.
	 */
	public int getCurrentEditedChapter()
	{
		return this.curReworkedChapter;
	}
	public void setCurReworkedChapter(int curReworkedChapter)
	{
		this.curReworkedChapter = curReworkedChapter;
	}

	public int getCurReworkedChapter()
	{
		return curReworkedChapter;
	}


	public void setNextIdAfterValidation(int nextIdAfterValidation)
	{
		this.nextIdAfterValidation = nextIdAfterValidation;
	}

	public void setCurrentValidatedChpId(int currentValidatedChpId)
	{
		this.currentValidatedChpId = currentValidatedChpId;
	}
}
