/*
 * Static helpers that select questionnaire chapters with a ChapterPredicate and convert each match
 * into a map holding only its "id" and "name". chaptersFilteredBy scans every chapter of a
 * questionnaire. parentChapterFilteredBy scans only the ancestors of the chapter containing the
 * survey's current element.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Utility for chapters.
 */
public class ChapterUtils {

    static List<Map<String, Object>> chaptersFilteredBy(IBQuestionnaire questionnaire, 
            ChapterUtils.ChapterPredicate predicate) {

        Hashtable chapters = questionnaire.getChapters();

        List<Map<String, Object>> results = new ArrayList<>();

        // Results follow the iteration order of the Hashtable's values, which Hashtable does not
        // define.
        for (Object chapterObj : chapters.values()) {
            IBChapter chapter = (IBChapter) chapterObj;
            if (predicate.test(chapter)) {
                var chapterData = mapChapter(chapter);
                results.add(chapterData);
            }
        }

        return results;
    }

    static List<Map<String, Object>> parentChapterFilteredBy(Survey survey, ChapterPredicate predicate) throws MQuestBusinessException {
        var questionnaire = survey.getQuestionnaire();
        ISurveyElement currentElement = survey.state().currentSurveyElement();

        // The walk starts at the chapter directly containing the current element. That chapter
        // itself is never tested, because the loop moves to the parent before testing.
        IBChapter currentChapter = questionnaire.getChapter(currentElement.getParentId());

        List<Map<String, Object>> chapters = new ArrayList<>();

        // Ascends until a chapter whose parent id is -1. For element in C, C's parent B, B's
        // parent A, and A's parent -1, it tests B then A, nearest first.
        while (currentChapter.getParentId() != -1) {
            currentChapter = questionnaire.getChapter(currentChapter.getParentId());

            if (predicate.test(currentChapter)) {
                var chapterData = mapChapter(currentChapter);
                chapters.add(chapterData);
            }
        }

        return chapters;
    }

    static Map<String, Object> mapChapter(IBChapter chapter) {
        var chapterData = new HashMap<String, Object>();
        chapterData.put("id", chapter.getChapterId());
        chapterData.put("name", chapter.getName());
        return chapterData;
    }

    public static interface ChapterPredicate {
        boolean test(IBChapter chapter);
    }
}
