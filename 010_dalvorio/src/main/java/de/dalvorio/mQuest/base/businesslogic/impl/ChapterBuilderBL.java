/*
 * Builds BChapterChoice objects, the selectable navigation entries, and fills in the target id,
 * type, chapter id and properties, plus display text and an icon path that both derive from the
 * numeric choice type. The text can carry a bracketed state label, read as localized text through
 * the injected DAO. The legacy overview list always starts with a forward choice of type 1, or a
 * finish choice when there is no next element. When a previous element exists, a backward choice
 * of type 2 follows. Both use chapterId -1 and no properties.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;

import java.util.ArrayList;
import java.util.List;

public class ChapterBuilderBL
{
	private final DependencyInjection di;

	public ChapterBuilderBL(DependencyInjection dependencyInjection)
	{
		di = dependencyInjection;
	}

	/**
	 * gotoIdOfChapter becomes the choice id, the navigation target, while chapterId is stored
	 * apart from it. Text and image both follow from the same chapterChoiceType, so a new type
	 * value needs cases in both switches.
	 */
	public BChapterChoice buildChapterChoice(
			int chapterChoiceType,
			int gotoIdOfChapter,
			String labelOfChapter,
			int chapterId,
			String elementProperties,
			boolean appendState)
	{
		BChapterChoice chapterChoice = new BChapterChoice();
		
		chapterChoice.setChoiceId(gotoIdOfChapter);
		chapterChoice.setChapterChoiceType(chapterChoiceType);
		chapterChoice.setChapterId(chapterId);
		chapterChoice.setElementProperties(elementProperties);
		
		chapterChoice.setText(prepareChapterChoiceText(labelOfChapter, chapterChoiceType, appendState));
		chapterChoice.setImagePath(getChapterChoiceImagePath(chapterChoiceType));
		
		return chapterChoice;
	}

	private String prepareChapterChoiceText(String chapterLabel, int chapterChoiceType, boolean appendState)
	{
		if (appendState)
		{
			// Example: label "Intro", type 4 and appendState true give "Intro [" plus the complete
			// label text plus "]".
			return chapterLabel + " [" + getChapterStateLabel(chapterChoiceType) + "]";	
		}
		else
		{
			return chapterLabel;
		}
	}
	private String getChapterStateLabel(int chapterChoiceType)
	{
		// Type 4 maps to the complete label and types 5 to 7 to the partial label. Every other
		// value, including the navigation types 1 and 2, falls to the open label.
		switch (chapterChoiceType)
		{
		case 4 :
			return di.dao().propertyDao().getI18NText("CHAPTER_CHOICE_TYPE_COMPLETE_LABEL");
		case 5 :
		case 6 :
		case 7 :
			return di.dao().propertyDao().getI18NText("CHAPTER_CHOICE_TYPE_PARTIAL_INCOMPLETE_LABEL");
		default:
			return di.dao().propertyDao().getI18NText("CHAPTER_CHOICE_TYPE_OPEN_LABEL");
		}
	}

	public List<BChapterChoice> getLegacyChapterOverviewChoices(
			int elementIdAfterOverview,
			int elementIdBeforeOverview)
	{
		List<BChapterChoice> choices = new ArrayList<BChapterChoice>();
		// Any value of -1 or below means there is no following element. A type-1 finish choice
		// with target 0 is added instead, so the list is never empty.
		if (elementIdAfterOverview > -1)
		{
			choices.add(buildLegacyChapterChoice(
					1, 
					elementIdAfterOverview, 
					di.dao().propertyDao().getI18NText("OVERVIEW_CHAPTER_DEST_LEAVE_FORWARD")));
		}
		else
		{
			choices.add(buildLegacyChapterChoice(
					1, 
					0, 
					di.dao().propertyDao().getI18NText("OVERVIEW_CHAPTER_DEST_FINISH_QNING_LABEL")));
		}
		
		// The backward choice is only added when a preceding element exists, so the result holds
		// one or two entries, with the forward or finish entry first.
		if (elementIdBeforeOverview > -1)
		{
			BChapterChoice previousChoiceAnswerElement = buildChapterChoice(
					2,
					elementIdBeforeOverview,
					di.dao().propertyDao().getI18NText("OVERVIEW_CHAPTER_DEST_LEAVE_BACKWARD"),
					-1/*chapterId*/,
					null/*elementProperties*/,
					false/*appendState*/);
			choices.add(previousChoiceAnswerElement);
		}
		
		return choices;
	}
	public BChapterChoice buildLegacyChapterChoice(
			int chapterChoiceType,
			int gotoIdOfChapter,
			String label)
	{
		return buildChapterChoice(
				chapterChoiceType, 
				gotoIdOfChapter, 
				label, 
				-1/*chapterId*/,  
				null/*elementProperties*/, 
				false/*appendState*/);
	}

	private String getChapterChoiceImagePath(int chapterChoiceType)
	{
		// Unlike the state label, type 5 gets its own icon while only 6 and 7 share one. Unknown
		// types get the default folder icon.
		switch (chapterChoiceType)
		{
		case 2 :
			return "/moveLeft.png";
		case 1 :
			return "/moveRight.png";
		case 4 : 
			return "/check2.png";
		case 5 : 
			return "/folder_into_invalid.png";
		case 6 : 
		case 7 : 
			return "/folder_information.png";
		default:
			return "/folder_into.png";
		}
	}
}
