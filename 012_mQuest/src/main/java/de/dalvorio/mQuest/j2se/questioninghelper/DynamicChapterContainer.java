package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic chapter together with the questions inside it, in questionnaire order. Filled by
 * {@link QuestioningXMLHelper#buildQuestionDynChapterSequence}; each container becomes the sub
 * result table of its chapter.
 */
public class DynamicChapterContainer {

	private Chapter dynamicChapter;

	private final List<Question> questionList = new ArrayList<Question>();

	public Chapter getDynamicChapter() {
		return dynamicChapter;
	}

	public void setDynamicChapter(Chapter dynamicChapter) {
		this.dynamicChapter = dynamicChapter;
	}

	/**
	 * @return the live list: callers add the chapter's questions to it
	 */
	public List<Question> getQuestionList() {
		return questionList;
	}
}
