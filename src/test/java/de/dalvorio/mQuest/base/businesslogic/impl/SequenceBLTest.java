/*
 * Builds a two-level questioning tree by hand and asks SequenceBL which element follows question
 * 10. In the tree, a key that maps to a nested SortedHashtable stands for a chapter, whose id is
 * also registered in the questionnaire's chapters. A key that maps to an Integer of itself stands
 * for a question.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.TestHostFactory;

/**
 * The questioning's walk through the questionnaire's sequence tree.
 */
public class SequenceBLTest {

	@Test
	public void nextQuestionIsTheFirstOneInsideAFollowingNestedPlainChapter() {
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new TestHostFactory());
		Core di = Core.build(null, AbstractQuestioningBaseFactory.getInstance());
		// root: plain chapter 1 { question 10, plain chapter 2 { question 20 } }, question 30
		SortedHashtable chapters = new SortedHashtable();
		// Registers chapters 1 and 2 with the questionnaire, matching the chapter keys used in the
		// tree.
		for (int id = 1; id <= 2; id++) {
			Chapter chapter = new Chapter();
			chapter.setId(id);
			chapters.put(Integer.valueOf(id), chapter);
		}
		BQuestionnaire questionnaire = new BQuestionnaire();
		questionnaire.setChapters(chapters);
		SortedHashtable chapter2 = new SortedHashtable();
		chapter2.put(Integer.valueOf(20), Integer.valueOf(20));
		SortedHashtable chapter1 = new SortedHashtable();
		chapter1.put(Integer.valueOf(10), Integer.valueOf(10));
		chapter1.put(Integer.valueOf(2), chapter2);
		SortedHashtable root = new SortedHashtable();
		root.put(Integer.valueOf(1), chapter1);
		root.put(Integer.valueOf(30), Integer.valueOf(30));
		BResult result = new BResult();
		// The tree is placed on the result, where getFollowingShowableElement reads it.
		result.setQuestioningTree(root);

		// After question 10 the walk enters chapter 2 and returns its first question, 20, rather
		// than question 30, which follows chapter 1.
		assertEquals(20, di.sequenceBL().getFollowingShowableElement(10, questionnaire, result, null));
	}
}
