/*
 * Mutable model of one chapter choice holding text, selection flag, ids, image path and element
 * properties, with the chapter id doubling as the survey element id.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

/**
 * Model class for chapter choices.
 */
public class BChapterChoice implements IChapterChoice
{
	private static final long serialVersionUID = 1L;

	private String text;

	private boolean selected;

	private int choiceId;

	/**
	 * Stays -1 until setChapterChoiceType is called.
	 */
	private int chapterChoiceType = -1;

	private String imagePath;

	private int chapterId;

	private String elementProperties;

	@Override
	public int getChapterChoiceType()
	{
		return chapterChoiceType;
	}

	@Override
	public int getChoiceId()
	{
		return choiceId;
	}

	@Override
	public String getText()
	{
		return text;
	}

	@Override
	public boolean isSelected()
	{
		return selected;
	}

	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	@Override
	public String getImagePath()
	{
		return imagePath;
	}

	@Override
	public void setText(String text)
	{
		this.text = text;
	}


	public void setChoiceId(int choiceId)
	{
		this.choiceId = choiceId;
	}

	public void setChapterChoiceType(int chapterChoiceType)
	{
		this.chapterChoiceType = chapterChoiceType;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	/**
	 * Returns the chapter id, so a choice is identified by the chapter it points to.
	 */
	public int getSurveyElementId()
	{
		return getChapterId();
	}

	/**
	 * Always false for chapter choices.
	 */
	public boolean isSingleAnswer()
	{
		return false;
	}

	public int getChapterId()
	{
		return chapterId;
	}

	public void setChapterId(int chapterId)
	{
		this.chapterId = chapterId;
	}

	public String getElementProperties()
	{
		return elementProperties;
	}

	public void setElementProperties(String elementProperties)
	{
		this.elementProperties = elementProperties;
	}
}
