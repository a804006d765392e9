/*
 * Compares two parsed questionings and reports their differences as localized text lines, and
 * separately turns a list of schema differences into short readable entries. isVersionMatching
 * calls checkQuestioning, which compares questioning-level settings and then walks the element
 * chain from startquest. For each element id it compares the question or chapter found under that
 * id on both sides, through checkQuestion and its helpers or checkChapter and its loop helpers.
 * All message text is built by appendMessage from keys in the shared bundle. The static
 * orderchanged flag is reset at the start of each checkQuestioning call and read at its end.
 * filterIncompatibleDifferences switches the default locale to English while it builds its entries
 * and restores it afterwards.
 */
package de.dalvorio.mQuest.questCore.xmlvalidation;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.CharactersType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class is used to compare 2 selected questionings. <code>isVersionMatching</code>
 * method is responsible for this task.
 **/

public class QuestioningVersion {

    /**
     * Logs each detected difference at debug level. When debugging, this shows which check caused
     * a false result even if no message text was added.
     */
    private final static Logger LOGGER = Logger.getLogger( QuestioningVersion.class.getName() );
    /**
     * Resolves every message key used here, both in appendMessage and in the deleted-questions
     * message. The field is static and not final, so assigning another bundle changes the text of
     * all later messages.
     */
    static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;

    /**Flag set during checkQuestioning if the order of the questionnaire elements changed.
     * Dependend on this flag an additional order changed message can be added.*/
    protected static boolean orderchanged=false;

    /**
     * Compares two questionings and collects the changes as String messages in the given vector.
     *
     * @param destVector Vector the change messages are added to.
     * @param actbQuestioning The actually selected questioning.
     * @param selbQuestioning The second questioning to compare.
     * @param idPositionMap Maps question ids to the ids shown in the messages.
     * @return true if there are no version changes
     */
    public static boolean isVersionMatching(Vector destVector, Questioning actbQuestioning, Questioning selbQuestioning,
            Hashtable idPositionMap) {
        // Starts as true and is set to false only when checkQuestioning reports a difference.
        boolean samen = true;

        // Guarded so the version string is only built when debug logging is enabled.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("act version:" + actbQuestioning.getVersion());
        }
        // The result depends only on checkQuestioning. Any messages it appended stay in
        // destVector, so the caller gets both the flag and the reasons behind it.
        if (!checkQuestioning(destVector, actbQuestioning, selbQuestioning, idPositionMap)) {
            LOGGER.debug("end of version check - version change");
            samen = false;
        } else {
            LOGGER.debug("end of version - no version change");
        }

        return samen;
    }

    /**
     * Checks a <b>Questioning</b> and the contents of this element.
     *
     * @param destVector Vector the change messages are added to.
     * @param actbQuestioning The actual tested Questioning.
     * @param selbQuestioning The reference Questioning.
     * @param idPositionMap Maps question ids to the ids shown in the messages.
     * @return true if there are no changes in the current questioning
     */
    private static boolean checkQuestioning(Vector destVector,
            Questioning actbQuestioning, Questioning selbQuestioning,
            Hashtable idPositionMap) {

        // Each check that finds a difference sets this to false and carries on, so one call
        // reports every difference instead of stopping at the first one.
        boolean versionok = true;
        // Reset here because the flag is static. Without the reset, an order change found in an
        // earlier comparison would add a wrong order-changed message to this one.
        orderchanged = false; //initial
        // Collects the summary lines: the header, count mismatch, deleted and added questions, and
        // order change. They are inserted at the front of destVector at the end.
        Vector headVector = new Vector();
        // Five-space indent put in front of indented messages, so detail lines sit below their
        // headings.
        String location = "     ";
        //nothing to do, if one questionarie to compare is empty.
        if (((actbQuestioning == null) && (selbQuestioning != null)) || ((actbQuestioning != null) && (selbQuestioning == null))) {
            // If exactly one side is null the result is false and no message is added. If both are
            // null the block below is skipped, and the result is true with nothing appended.
            versionok = false;
        }

        // Every check below needs both questionings, so it all runs only when neither is null.
        if (actbQuestioning != null && selbQuestioning != null) {
            // Null-aware comparison done by hand. There are three ways to differ: set vs missing,
            // both set but unequal, and missing vs set. Each one adds the same changed-field
            // message. Two missing values count as equal.
            if (actbQuestioning.getDynquestamount() != null) {
                if (selbQuestioning.getDynquestamount() == null) {
                    LOGGER.debug("different dynquestamount");
                    appendMessage(destVector, location,
                        "questioning_changedfield", "dynquestamount", null);
                    versionok = false;
                } else if (!actbQuestioning.getDynquestamount().equals(selbQuestioning.getDynquestamount())) {
                    LOGGER.debug("different dynquestamount");
                    appendMessage(destVector, location,
                        "questioning_changedfield", "dynquestamount", null);
                    versionok = false;
                }
            } else if (selbQuestioning.getDynquestamount() != null) {
                LOGGER.debug("different dynquestamount");
                appendMessage(destVector, location,
                    "questioning_changedfield", "dynquestamount", null);
                versionok = false;
            }
            // equalString treats two nulls as equal and exactly one null as a difference.
            if (!(equalString(actbQuestioning.getDynquestorder(), selbQuestioning.getDynquestorder()))) {
                LOGGER.debug("different dynquestorder");
                appendMessage(destVector, location,
                    "questioning_changedfield",
                    "dynquestorder", null);
                versionok = false;
            }
            if (!(equalString(actbQuestioning.getUploadurl(), selbQuestioning.getUploadurl()))) {
                LOGGER.debug("different uploadurl");
                appendMessage(destVector, location,
                    "questioning_changedfield",
                    "uploadurl", null);
                versionok = false;
            }
            // checkGlobalVars only returns a boolean, so the single generic globalvars message is
            // added here and not inside it.
            if (!checkGlobalVars(destVector, location,
                actbQuestioning.getGlobalvars(),
                selbQuestioning.getGlobalvars())) {
                LOGGER.debug("different globalvars");
                appendMessage(destVector, location,
                    "questioning_globalvars", "", null);
                versionok = false;
            }

            // Any difference in this option counts as a change. It is reported with its own
            // message key and no field name.
            if (actbQuestioning.getKeepCanceledResult() != selbQuestioning.getKeepCanceledResult()) {
                LOGGER.debug("different option keepcanceled");
                appendMessage(destVector, location,
                    "questioning_keepcanceled", "", null);
                versionok = false;
            }

            // Added unconditionally, so whenever both questionings exist the summary block starts
            // with this header, even if no summary line follows it.
            appendMessage(headVector, "", "questioning_questionaire_changes",
                null, null);
            location = "     ";

            List questionList1 = actbQuestioning.getQuestion();
            List questionList2 = selbQuestioning.getQuestion();
            // Only the counts are compared here. Which ids were added or removed is worked out
            // after the walk from the two id lists.
            if (questionList1.size() != questionList2.size()) {
                LOGGER.debug("different amount of questions");
                appendMessage(headVector, location,
                    "questioning_questions_amount", null, null);
                versionok = false;
            }

            // Each wrapper builds the element table for its questioning. The same wrappers go to
            // checkChapter so its loop checks can find the following question and the parent
            // loops.
            QuestioningWrapper qningWrapper1 = new QuestioningWrapper(
                actbQuestioning);
            QuestioningWrapper qningWrapper2 = new QuestioningWrapper(
                selbQuestioning);

            // key is the element id, value is the questionnaire element
            Hashtable<Integer, QuestionnaireElement> elementHashtable1 = qningWrapper1
                    .getElementHashtable();
            Hashtable<Integer, QuestionnaireElement> elementHashtable2 = qningWrapper2
                    .getElementHashtable();

            // Ids of all questions in list order. After the walk, the differences between these
            // two lists give the deleted and the added questions.
            Vector idList1 = new Vector();
            Vector idList2 = new Vector();

            for (int i = 0; i < questionList1.size(); i++) {
                int actId = ((Question) questionList1.get(i)).getId();
                idList1.add(new Integer(actId));
            }

            for (int i = 0; i < questionList2.size(); i++) {
                int actId = ((Question) questionList2.get(i)).getId();
                idList2.add(new Integer(actId));
            }

            // Follows the nextelement chain of the actual questioning until -1. The reference
            // element is looked up by the same id, not by its place in the reference chain, so
            // elements are matched by id.
            int nextElement = actbQuestioning.getStartquest();
            while (nextElement != -1) {
                QuestionnaireElement actElement = elementHashtable1
                        .get(new Integer(nextElement));
                QuestionnaireElement refElement = elementHashtable2
                        .get(new Integer(nextElement));
                // If an id exists on only one side, nothing is compared for it. The walk goes on
                // through the actual element, and the id shows up later as added or deleted.
                if (actElement != null && refElement != null) {
                    Vector questionVector = new Vector();
                    // global check if questionnaire element sequence was stable or has
                    // been changed
                    if (actElement.hasNextelement() == refElement.hasNextelement()) {
                        if (actElement.hasNextelement() && actElement.getNextelement() != refElement.getNextelement()) {
                            orderchanged = true;
                            versionok = false;
                        }
                    } else {
                        orderchanged = true;
                        versionok = false;
                    }
                    //FIXME use ElementType here ...
                    if (actElement.getType() == 1 && refElement.getType() == 1) {
                        //Check Question
                        if (!checkQuestion(questionVector, location,
                            (Question) actElement.getUserObject(),
                            (Question) refElement.getUserObject())) {
                            // Guarded so the debug string is only built when debug logging is
                            // enabled.
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("-> difference in question " + actElement.getId());
                            }
                            // idPositionMap is keyed by the id as a String, and its value is the
                            // label shown to the user. If the id has no entry, mappedid is null
                            // and appendMessage uses the message without a number.
                            String mappedid = (String) idPositionMap.get(String.valueOf(actElement.getId()));
                            // The question heading and its detail lines are added only if
                            // checkQuestion wrote details. checkAnswers can return false without
                            // any message, and versionok is lowered in that case too.
                            if (questionVector.size() > 0) {
                                appendMessage(destVector, "",
                                    "questioning_question_nr", null, mappedid);
                                destVector.addAll(questionVector);
                            }
                            versionok = false;
                        }

                    } else if (actElement.getType() == 2 && refElement.getType() == 2) {
                        //Check Chapter
                        if (!checkChapter(questionVector, location,
                            (Chapter) actElement.getUserObject(),
                            (Chapter) refElement.getUserObject(),
                            elementHashtable1,
                            elementHashtable2,
                            qningWrapper1,
                            qningWrapper2)) {
                            appendMessage(destVector, "",
                                "questioning_chapter", null, null);
                            versionok = false;
                        }
                    } else {
                        //FIXME TYPE MISMATCH OVERALL
                        appendMessage(destVector, "",
                            "questioning_chapter_or_question", null, null);
                        versionok = false;
                    }

                }
                // Moves on along the actual chain. If the current id has no actual element, the
                // walk ends here, since there is no successor to follow.
                if (actElement != null) {
                    nextElement = actElement.getNextelement();
                } else {
                    nextElement = -1;
                }
            }

            // Ids in the reference but not in the actual questioning are deleted questions.
            // Example: reference [1,2,3] and actual [1,3,4] give inRefList [2] and inActList [4].
            Vector inRefList = new Vector(idList2);
            inRefList.removeAll(idList1);
            if (inRefList.size() > 0) {

                // ChoiceFormat picks the singular text for a count of 1 and the plural text for 2
                // or more. The count is always at least 1 here because the list is not empty.
                double limits[] = { 1, 2 };
                String formats[] = { bundle.getString("questioning_one_question"), bundle.getString("questioning_more_questions") };
                ChoiceFormat choiceForm = new ChoiceFormat(limits, formats);
                MessageFormat messageForm = new MessageFormat("");
                String message = bundle.getString("questioning_questions_deleted");
                // Two formats: the first pattern argument goes through the choice format and the
                // second through the number format. Both args hold the same count, e.g. 3 selects
                // the plural text and prints 3.
                Format[] fomats = {
                                choiceForm,
                                NumberFormat.getInstance() };
                // applyPattern comes before setFormats because applyPattern replaces all formats.
                // setFormats then assigns formats to the pattern's format elements in the order
                // they appear.
                messageForm.applyPattern(message);
                messageForm.setFormats(fomats);
                Object args[] = {
                                new Integer(inRefList.size()),
                                new Integer(inRefList.size()) };
                // Added directly, not through appendMessage, because this message needs the
                // composite choice format that appendMessage does not build.
                headVector.add(location + messageForm.format(args));
            }

            // Deleted questions get only the single count message above. Their ids are only
            // logged.
            ListIterator i = inRefList.listIterator();
            while (i.hasNext()) {
                Integer idInteger = (Integer) i.next();
                LOGGER.debug("no matching question id (old) " + idInteger);
            }

            // Ids only in the actual questioning are added questions. Each one gets its own
            // message with the label from idPositionMap.
            Vector inActList = new Vector(idList1);
            inActList.removeAll(idList2);
            ListIterator i1 = inActList.listIterator();
            while (i1.hasNext()) {
                Integer idInteger = (Integer) i1.next();
                LOGGER.debug("no matching question id (new) " + idInteger);
                String mappedid = (String) idPositionMap.get(idInteger.toString());
                appendMessage(headVector, location,
                    "questioning_question_added", null, mappedid);
            }
            // The order message is added only when no question was added or removed, so it reports
            // a pure reordering. An insertion or removal also changes successor ids and is already
            // reported above.
            if (orderchanged && inRefList.size() == 0 && inActList.size() == 0) {
                appendMessage(headVector, location, "questioning_order_changed", null, null);
            }
            // Inserting at index 0 puts the header and summary before the questioning-level field
            // messages and the per-element details already in destVector.
            destVector.addAll(0, headVector);

        }
        return versionok;
    }

    /**
     * Compares chapter settings and loops with no messages, returning false at the first
     * difference. count, chapteroverview, complete and requiredMOutOfN follow one pattern: both
     * set or both missing, and equal when set. parent is compared with Objects.equals.
     */
    private static boolean checkChapter(Vector destVector, String location, Chapter actChapter,
            Chapter oldChapter,
            Hashtable<Integer, QuestionnaireElement> elementHashtable1,
            Hashtable<Integer, QuestionnaireElement> elementHashtable2,
            QuestioningWrapper qningWrapper1,
            QuestioningWrapper qningWrapper2) {

        // The ternaries only turn "not null" into a boolean. If the presence differs, that is a
        // change. If both are set, their values must be equal.
        if (
                ((actChapter.getCount() != null) ? true : false) == ((oldChapter.getCount() != null) ? true : false)
                ) {
            if (actChapter.getCount() != null && !actChapter.getCount().equals(oldChapter.getCount())) {
                return false;
            }
        } else {
            return false;
        }
        if (
                ((actChapter.getChapteroverview() != null) ? true : false) == ((oldChapter.getChapteroverview() != null) ? true : false)
                ) {
            if (actChapter.getChapteroverview() != null && !actChapter.getChapteroverview().equals(oldChapter.getChapteroverview())) {
                return false;
            }
        } else {
            return false;
        }

        if (
                ((actChapter.getComplete() != null) ? true : false) == ((oldChapter.getComplete() != null) ? true : false)
                ) {
            if (actChapter.getComplete() != null && !actChapter.getComplete().equals(oldChapter.getComplete())) {
                return false;
            }
        } else {
            return false;
        }

        // Objects.equals treats two nulls as equal and one null as different, the same rule as the
        // hand-written checks around it.
        if (!Objects.equals(actChapter.getParent(), oldChapter.getParent())) {
            return false;
        }

        if (
                ((actChapter.getRequiredMOutOfN() != null) ? true : false)
                == ((oldChapter.getRequiredMOutOfN() != null) ? true : false)) {
            if (actChapter.getRequiredMOutOfN() != null && !actChapter.getRequiredMOutOfN().equals(oldChapter.getRequiredMOutOfN())) {
                return false;
            }
        } else {
            return false;
        }

        // Loops are compared on two levels: the chain of questions that follows the chapter, and
        // the loop definitions themselves.
        boolean chapter1HasLoops = (actChapter.getLoops() != null);
        boolean chapter2HasLoops = (oldChapter.getLoops() != null);
        if (chapter1HasLoops && chapter2HasLoops) {
            //in case of loops look to the contents of the loop
            if (!hasLoopContentChanged(actChapter, oldChapter,
                    elementHashtable1, elementHashtable2, qningWrapper1,
                    qningWrapper2)) {
                return false;
            }
        } //case: loop existing in one chapter only
        // A loops element on only one side is always a change.
        if (chapter1HasLoops != chapter2HasLoops) {
            return false;
        }
        //else: loop exists in both, already checked content in current chapter case.

        if (chapter1HasLoops) {
            boolean loop1HasLoop = (actChapter.getLoops().getLoop() != null);
            boolean loop2HasLoop = (oldChapter.getLoops().getLoop() != null);

            // Inside loops, the loop list must be present on both sides or on neither.
            if (loop1HasLoop != loop2HasLoop) {
                return false;
            }

            if (loop1HasLoop) {
                //Check Loop properties
                List<Loop> loops = actChapter.getLoops().getLoop();
                List<Loop> oldLoops = oldChapter.getLoops().getLoop();
                // Loops are paired by position, so two loops in swapped order are compared against
                // each other and count as a change unless they match.
                if (loops.size() != oldLoops.size()) {
                    return false;
                }
                int size = loops.size();
                for (int i = 0; i < size; i++) {
                    if (!checkLoop(loops.get(i), oldLoops.get(i))) {
                        return false;
                    }
                }
            }
        } else {  //it doesnt have loops, so no checking needed.
            return true;
        }

        return true;
    }

    /**
     * Walks both element chains in step from the chapter's successor. For each pair of questions
     * it compares the lists of parent loops. The walk ends with true when both sides reach their
     * stop question at the same step, or when either chain ends. Returns false on the first
     * difference or on a dangling reference.
     */
    private static boolean hasLoopContentChanged(Chapter actChapter,
            Chapter oldChapter,
            Hashtable<Integer, QuestionnaireElement> elementHashtable1,
            Hashtable<Integer, QuestionnaireElement> elementHashtable2,
            QuestioningWrapper qningWrapper1,
            QuestioningWrapper qningWrapper2) {

        // the method returns false, if the contents are different

        Question lastQuestionToCheck1 = qningWrapper1
                .getNextQuestAfterChapter(actChapter);
        Question lastQuestionToCheck2 = qningWrapper2
                .getNextQuestAfterChapter(oldChapter);
        // Stays -1 when no question follows the chapter. In that case the walk normally ends only
        // when a chain runs out.
        int lastQuestionIdToCheck1 = -1;
        if (lastQuestionToCheck1 != null) {
            lastQuestionIdToCheck1 = lastQuestionToCheck1.getId();
        }
        int lastQuestionIdToCheck2 = -1;
        if (lastQuestionToCheck2 != null) {
            lastQuestionIdToCheck2 = lastQuestionToCheck2.getId();
        }

        Integer nextActElement = actChapter.getNextelement();
        Integer nextRefElement = oldChapter.getNextelement();

        // Stops when either chain ends, so if one chain is longer its extra elements are not
        // compared.
        while (existsNextElement(nextActElement)
                && existsNextElement(nextRefElement)) {

            QuestionnaireElement actSubElement = elementHashtable1
                    .get(nextActElement);
            QuestionnaireElement refSubElement = elementHashtable2
                    .get(nextRefElement);

            // A next id with no entry in the element table is logged as an error and treated as a
            // difference.
            if (actSubElement == null || refSubElement == null) {
                LOGGER.error("the referenced next element does not exist. actSubElement:" +
                     actSubElement + "; refSubElement: " + refSubElement +
                     "nextActElement:" + nextActElement +
                     "; nextRefElement: " + nextRefElement);
                return false;
            }

            // FIXME use element type instead !!!
            if (actSubElement.getType() == 1 && refSubElement.getType() == 1) {
                List<Loop> parentLoops1 = qningWrapper1
                        .getParentLoops(actSubElement);
                List<Loop> parentLoops2 = qningWrapper2
                        .getParentLoops(refSubElement);

                // Two null lists count as equal. Otherwise List.equals compares the loops one by
                // one in order, using Loop.equals.
                if (parentLoops1 != null && parentLoops2 != null) {
                    if (!parentLoops1.equals(parentLoops2)) {
                        // the parent loops differ
                        return false;
                    }
                } else if (parentLoops1 != null || parentLoops2 != null) {
                    // in one case there is a parent loop existing,
                    // in the other not
                    return false;
                }

                // Both sides must reach their stop question at the same step. If only one side
                // does, the walk goes on.
                if (actSubElement.getId() == lastQuestionIdToCheck1
                        && refSubElement.getId() == lastQuestionIdToCheck2) {
                    // reached the last element to check
                    return true;
                }
            }

            // Both chains advance together, so elements are paired by position after the chapter
            // and not by id.
            nextActElement = actSubElement.getNextelement();
            nextRefElement = refSubElement.getNextelement();
        }

        return true;
    }

    /**
     * A null successor and -1 both mark the end of a chain.
     */
    private static boolean existsNextElement(Integer nextElement) {
        return nextElement != null && nextElement.intValue() != -1;
    }
    /**
     * Compares four optional loop settings with the presence-then-equality rule and then the
     * variable name suffix, returning false at the first difference. The suffix is compared with
     * equals on actLoop's value, so that value must not be null.
     */
    private static boolean checkLoop(Loop actLoop,
            Loop oldLoop) {

        if (
                ((actLoop.getChapteroverview() != null) ? true : false) == ((oldLoop.getChapteroverview() != null) ? true : false)
                ) {
            if (actLoop.getChapteroverview() != null && !actLoop.getChapteroverview().equals(oldLoop.getChapteroverview())) {
                return false;
            }
        } else {
            return false;
        }
        if (
                ((actLoop.getComplete() != null) ? true : false) == ((oldLoop.getComplete() != null) ? true : false)
                ) {
            if (actLoop.getComplete() != null && !actLoop.getComplete().equals(oldLoop.getComplete())) {
                return false;
            }
        } else {
            return false;
        }

        if (
                ((actLoop.getRequiredMOutOfN() != null) ? true : false) == ((oldLoop.getRequiredMOutOfN() != null) ? true : false)
                ) {
            if (actLoop.getRequiredMOutOfN() != null && !actLoop.getRequiredMOutOfN().equals(oldLoop.getRequiredMOutOfN())) {
                return false;
            }
        } else {
            return false;
        }
        if (
                ((actLoop.getCount() != null) ? true : false) == ((oldLoop.getCount() != null) ? true : false)
                ) {
            if (actLoop.getCount() != null && !actLoop.getCount().equals(oldLoop.getCount())) {
                return false;
            }
        } else {
            return false;
        }
        if (!(actLoop.getVarnamesuffix().equals(oldLoop.getVarnamesuffix()))) {
            return false;
        }
        return true;
    }

    /**
     * Two missing global variable blocks are equal, and one missing block is a change. Otherwise
     * the two lists are compared with List.equals, element by element and in order. This method
     * adds no message itself.
     */
    private static boolean checkGlobalVars(Vector destVector, String location,
            Globalvars actGlobalvars,
            Globalvars oldGlobalvars) {
        if((null == actGlobalvars) &&  (null == oldGlobalvars)){
            return true;
        } else {
            if((null != actGlobalvars) &&  (null != oldGlobalvars)){
                List globalvar = actGlobalvars.getGlobalvar();
                List oldGv = oldGlobalvars.getGlobalvar();
                if(!globalvar.equals(oldGv)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Compares one question pair field by field and adds one changed-field or changed-settings
     * line to destVector for each difference. It keeps going after a mismatch, so every changed
     * field is listed. Returns false if any check found a difference.
     */
    private static boolean checkQuestion(Vector destVector, String location,
            Question actQuestion, Question oldQuest) {
        boolean versionok = true;


        // The field name passed to appendMessage is itself a bundle key. It is resolved to display
        // text and inserted into the changed-field message.
        if (!(equalString(actQuestion.getVarname(), oldQuest.getVarname()))) {
            LOGGER.debug("different varname");
            appendMessage(destVector, location,
                "questioning_changedfield", "Variablenname", null);
            versionok = false;
        }
        if (!(equalString(actQuestion.getType(), oldQuest.getType()))) {
            LOGGER.debug("different type");
            appendMessage(destVector, location,
                "questioning_changedfield", "Fragetyp", null);
            versionok = false;
        }
        if (!(equalString(actQuestion.getMaxvalue(), oldQuest.getMaxvalue()))) {
            LOGGER.debug("different maxvalue");
            appendMessage(destVector, location,
                "questioning_changedfield", "Max", null);
            versionok = false;
        }
        if (!(equalString(actQuestion.getMinvalue(), oldQuest.getMinvalue()))) {
            LOGGER.debug("different minvalue");
            appendMessage(destVector, location,
                "questioning_changedfield", "Min", null);
            versionok = false;
        }

        // Precision uses the three-way null-aware rule: set vs missing, missing vs set, or two
        // unequal values each count as a change.
        if (actQuestion.getPrecision() != null) {
            if (oldQuest.getPrecision() != null) {
                if (!(actQuestion.getPrecision().equals(oldQuest.getPrecision()))) {
                    LOGGER.debug("different precision");
                    appendMessage(destVector, location,
                        "questioning_changedfield",
                        "Precision", null);
                    versionok = false;
                }
            } else {
                LOGGER.debug("different precision");
                appendMessage(destVector, location,
                    "questioning_changedfield",
                    "Precision", null);
                versionok = false;
            }
        } else if (oldQuest.getPrecision() != null) {
            LOGGER.debug("different precision");
            appendMessage(destVector, location, "questioning_changedfield",
                "Precision", null);
            versionok = false;
        }

        // Scale follows the same three-way rule as precision.
        if (actQuestion.getScale() != null) {
            if (oldQuest.getScale() != null) {
                if (!(actQuestion.getScale() == (oldQuest.getScale()))) {
                    LOGGER.debug("different scale");
                    appendMessage(destVector, location,
                        "questioning_changedfield",
                        "Scale", null);
                    versionok = false;
                }
            } else {
                LOGGER.debug("different scale");
                appendMessage(destVector, location,
                    "questioning_changedfield",
                    "Scale", null);
                versionok = false;
            }
        } else if (oldQuest.getScale() != null) {
            LOGGER.debug("different scale");
            appendMessage(destVector, location, "questioning_changedfield",
                "Scale", null);
            versionok = false;
        }
        //maxchoice is not checked for media questions and question type 3
        if (!(QuestionType.isTypeMedia(actQuestion.getType())) &&
                (3 != QuestionType.matchType(actQuestion.getType()))) {
            if (actQuestion.getMaxchoice() != null) {
                if (oldQuest.getMaxchoice() != null) {
                    if (!(actQuestion.getMaxchoice() == (oldQuest
                            .getMaxchoice()))) {
                        LOGGER.debug("different maxchoice");
                        appendMessage(destVector, location,
                            "questioning_changedfield",
                            "Max._Antworten", null);
                        versionok = false;
                    }
                } else {
                    LOGGER.debug("different maxchoice");
                    appendMessage(destVector, location,
                        "questioning_changedfield", "Max._Antworten", null);
                    versionok = false;
                }
            } else if (oldQuest.getMaxchoice() != null) {
                LOGGER.debug("different maxchoice");
                appendMessage(destVector, location, "questioning_changedfield",
                    "Max._Antworten", null);
                versionok = false;
            }
        }
        // minchoice is checked for every question type, unlike maxchoice above.
        if (actQuestion.getMinchoice() != null) {
            if (oldQuest.getMinchoice() != null) {
                if (!(actQuestion.getMinchoice() == (oldQuest.getMinchoice()))) {
                    LOGGER.debug("different minchoice");
                    appendMessage(destVector, location,
                        "questioning_changedfield",
                        "Min._Antworten", null);
                    versionok = false;
                }
            } else {
                LOGGER.debug("different minchoice");
                appendMessage(destVector, location,
                    "questioning_changedfield", "Min._Antworten", null);
                versionok = false;
            }
        } else if (oldQuest.getMinchoice() != null) {
            LOGGER.debug("different minchoice");
            appendMessage(destVector, location, "questioning_changedfield",
                "Min._Antworten", null);
            versionok = false;
        }
        //the number of edit result fields has to match
        if (QuestioningXMLHelper.getNumberOfEditResults(actQuestion) !=
                QuestioningXMLHelper.getNumberOfEditResults(oldQuest)
                ) {
            LOGGER.debug("different number of edit result fields");
            appendMessage(destVector, location, "questioning_changedfield",
                    "EditResults", null);
            versionok = false;
        }

        // If both sides are set, the values must be equal. If only one side is set, it counts as a
        // change only when that value does not match type 1, because a missing value stands for
        // the default.
        if (actQuestion.getCharacters() != null) {
            if (oldQuest.getCharacters() != null) {
                if (!(actQuestion.getCharacters().equals(oldQuest.getCharacters()))) {
                    LOGGER.debug("different characters");
                    appendMessage(destVector, location,
                        "questioning_changedfield", "Zeichen", null);
                    versionok = false;
                }
            } else {
                //null means default value
                if (1 != CharactersType.matchType(actQuestion.getCharacters())) {
                    LOGGER.debug("different characters");
                    appendMessage(destVector, location,
                            "questioning_changedfield", "Zeichen", null);
                        versionok = false;
                }
            }
        } else if (oldQuest.getCharacters() != null) {
            if (1 != CharactersType.matchType(oldQuest.getCharacters())) {
                LOGGER.debug("different characters");
                appendMessage(destVector, location, "questioning_changedfield",
                    "Zeichen", null);
                versionok = false;
            }
        }
        // A missing required flag is treated like false. Example: actual TRUE against missing is a
        // change. Actual FALSE against missing is not.
        if (actQuestion.getRequired() != null) {
            if (oldQuest.getRequired() != null) {
                if (!(actQuestion.getRequired() == (oldQuest.getRequired()))) {
                    LOGGER.debug("different required");
                    appendMessage(destVector, location,
                        "questioning_changedfield", "Required", null);
                    versionok = false;
                }
            } else {
                if (actQuestion.getRequired()) {
                    LOGGER.debug("different required");
                    appendMessage(destVector, location,
                        "questioning_changedfield", "Required", null);
                    versionok = false;
                }
            }
        } else if (oldQuest.getRequired() != null) {
            if (oldQuest.getRequired()) {
                LOGGER.debug("different required");
                appendMessage(destVector, location, "questioning_changedfield",
                    "Required", null);
                versionok = false;
            }
        }


        // Same rule as required: a missing value matches false, so only a true value against a
        // missing one is reported.
        if (actQuestion.getAddchoiceallowed() != null) {
            if (oldQuest.getAddchoiceallowed() != null) {
                if (!(actQuestion.getAddchoiceallowed() == (oldQuest
                        .getAddchoiceallowed()))) {
                    LOGGER.debug("different addchoiceallowed");
                    appendMessage(
                            destVector,
                            location,
                            "questioning_changedfield",
                            "Freitextantwort_erlaubt", null);
                    versionok = false;
                }
            } else {
                if (actQuestion.getAddchoiceallowed()) {
                    LOGGER.debug("different addchoiceallowed");
                    appendMessage(
                            destVector,
                            location,
                            "questioning_changedfield",
                            "Freitextantwort_erlaubt", null);
                    versionok = false;
                }
            }
        } else if (oldQuest.getAddchoiceallowed() != null) {
            if (oldQuest.getAddchoiceallowed()) {
                LOGGER.debug("different addchoiceallowed");
                appendMessage(destVector, location,
                        "questioning_changedfield",
                        "Freitextantwort_erlaubt", null);
                versionok = false;
            }
        }

        // Preconditions and conditions are each compared as a whole. A difference gives one
        // changed-settings line with no further detail.
        if (!checkPrecondition(actQuestion.getPrecondition(),
                oldQuest.getPrecondition())) {
            LOGGER.debug("-> difference in precondition");
            appendMessage(destVector, location, "questioning_changedsettings",
                    "Filter", null);
            versionok = false;
        }
        if (!checkConditions(actQuestion.getConditions(), oldQuest
                .getConditions())) {
            LOGGER.debug("-> difference in postcondition");
            appendMessage(destVector, location, "questioning_changedsettings",
                    "Validierung", null);
            versionok = false;
        }

        // checkAnswers adds its own detail messages, so only the flag is updated here.
        if (!checkAnswers(destVector, location, actQuestion.getAnswers(),
                oldQuest
                        .getAnswers())) {
            versionok = false;
        }
        // Each of the four column settings is checked only when the old question has a value.
        // Example: old begincolumn missing and actual 5 is no change. Old 5 and actual missing, or
        // 6, is a change. Any failing setting gives one ColumnMapping message.
        if ((oldQuest.getBegincolumn() != null
                && (actQuestion.getBegincolumn() == null || !(actQuestion
                        .getBegincolumn().equals(oldQuest.getBegincolumn()))))
                ||
                (oldQuest.getColumnnum() != null
                && (actQuestion.getColumnnum() == null || !(actQuestion
                        .getColumnnum().equals(oldQuest.getColumnnum()))))
                ||
                (oldQuest.getAuxcolumn() != null
                && (actQuestion.getAuxcolumn() == null || !(actQuestion
                        .getAuxcolumn().equals(oldQuest.getAuxcolumn()))))
                ||
                (oldQuest.getAuxnum() != null
                && (actQuestion.getAuxnum() == null || !(actQuestion
                        .getAuxnum().equals(oldQuest.getAuxnum()))))) {
            appendMessage(destVector, location, "questioning_changedfield",
                    "ColumnMapping", null);
            versionok = false;
        }


        return versionok;
    }

    /**
     * Exactly one null precondition is a change. Two non-null preconditions are compared with
     * Precondition.equals. Two nulls count as equal.
     */
    private static boolean checkPrecondition(Precondition actPrecondition,
            Precondition oldPre) {
        if (actPrecondition == null && oldPre != null || actPrecondition != null && oldPre == null) {
            return false;
        } else {
            if (actPrecondition != null && oldPre != null) {
                if (!actPrecondition.equals(oldPre)) {
                    return false;
                }
            }
        }
        return true; //equal

    }

    /**
     * One side missing counts as a change only if the other side has a non-empty condition list.
     * Example: actual null against an old block with an empty list is equal.
     */
    private static boolean checkConditions(Conditions actConditions,
            Conditions oldCo) {
        if ((actConditions == null && oldCo != null && oldCo.getCondition() != null && oldCo.getCondition().size() > 0)
                || (actConditions != null && oldCo == null && actConditions
                        .getCondition() != null && actConditions.getCondition().size() > 0)) {
            return false;
        } else {
            // Also equal: an actual block with an empty list against an old block whose list is
            // null. In all other cases, two present blocks are compared with Conditions.equals.
            if (actConditions != null && oldCo != null && actConditions.getCondition().size() == 0
                    && oldCo.getCondition() == null) {
                return true;
            } else {
                if (actConditions != null && oldCo != null) {
                    if (!actConditions.equals(oldCo)) {
                        return false;
                    }
                }
            }
        }
        return true; //equal

    }

    /**
     * If exactly one answers block is missing, the result is false with no message. If both are
     * present, codings, missingvalue, the answer list and includeanswers are compared, and each
     * difference adds its own line.
     */
    private static boolean checkAnswers(Vector destVector, String location,
            Answers actAnswers, Answers oldAnswers) {
        boolean versionok = true;
        if (actAnswers == null && oldAnswers != null || actAnswers != null && oldAnswers == null) {
            versionok = false;
        }

        if (actAnswers != null && oldAnswers != null) {
            if (actAnswers.getCodings() != null) {
                if (oldAnswers.getCodings() == null) {
                    LOGGER.debug("different codings");
                    appendMessage(destVector, "questioning_changedsettings",
                        null,
                        "Spezialantworten", null);
                    versionok = false;
                }
                if (!(actAnswers.getCodings().equals(oldAnswers.getCodings()))) {
                    LOGGER.debug("different codings");
                    appendMessage(destVector, location,
                        "questioning_changedsettings",
                        "Spezialantworten", null);
                    versionok = false;
                }
            } else if (oldAnswers.getCodings() != null) {
                LOGGER.debug("different codings");
                appendMessage(destVector, location,
                    "questioning_changedsettings",
                    "Spezialantworten", null);
                versionok = false;
            }
            if (!(equalString(actAnswers.getMissingvalue(), oldAnswers.getMissingvalue()))) {
                LOGGER.debug("different missingvalue");
                appendMessage(destVector, location,
                    "questioning_changedfield", "Missing_Value", null);
                versionok = false;
            }
            // checkAnswer only returns a boolean, so one generic answers-changed line covers
            // count, order and code differences.
            if (!checkAnswer(actAnswers.getAnswer(), oldAnswers.getAnswer())) {
                LOGGER.debug("-> difference in answers");
                appendMessage(destVector, location,
                    "questioning_answers_changed", null, null);
                versionok = false;
            }

            // includeanswers uses the three-way null-aware rule, with one message per difference.
            if (actAnswers.getIncludeanswers() != null) {
                if (oldAnswers.getIncludeanswers() != null) {
                    if (!actAnswers.getIncludeanswers().equals(oldAnswers.getIncludeanswers())) {
                        LOGGER.debug("difference in includeanswers");
                        appendMessage(destVector, location,
                            "questioning_changedsettings",
                            "Antworten_einbinden", null);
                        versionok = false;
                    }
                } else {
                    LOGGER.debug("difference in includeanswers");
                    appendMessage(destVector, location,
                        "questioning_changedsettings",
                        "Antworten_einbinden", null);
                    versionok = false;
                }
            } else if (oldAnswers.getIncludeanswers() != null) {
                LOGGER.debug("difference in includeanswers");
                appendMessage(destVector, location,
                    "questioning_changedsettings",
                    "Antworten_einbinden", null);
                versionok = false;
            }

        }

        return versionok;
    }

    /**
     * Pairs answers by position. Two null lists are equal, and one null list is a change. If the
     * sizes differ the lists differ. Otherwise each pair must have equal ids, so reordering counts
     * as a change, and equal codes. The loop keeps going after a mismatch and only logs it.
     */
    private static boolean checkAnswer(List actAnswer, List oldAnswer) {
        boolean versionok = true;
        if (actAnswer == null && oldAnswer != null ||
                actAnswer != null && oldAnswer == null) {
            return false;
        }

        if (actAnswer != null && oldAnswer != null) {
            if (actAnswer.size() != oldAnswer.size()) {
                LOGGER.debug("different amount of answers");
                versionok = false;
            } else {
                for (int i = 0; i < actAnswer.size(); i++) {
                    Answer a1 = (Answer) actAnswer.get(i);
                    Answer a2 = (Answer) oldAnswer.get(i);
                    if (!(a1.getId()).equals(a2.getId())) {
                        LOGGER.debug("different order of answers");
                        versionok = false;
                    }
                    // Both codes go through StringUtil.getEmptyStringIfNull first, so the equals
                    // call below runs on the returned values and not directly on a possibly null
                    // code.
                    String tmpA1 = StringUtil.getEmptyStringIfNull(a1.getCode());
                    String tmpA2 = StringUtil.getEmptyStringIfNull(a2.getCode());
                    if (!tmpA1.equals(tmpA2)) {
                        LOGGER.debug("answer code has been changed");
                        versionok = false;
                    }

                }
            }
        }
        return versionok;
    }

    /**
     * Does nothing when message is null. If fieldName is given, it is resolved through the bundle
     * and inserted as the message argument, and number is ignored. Otherwise number is inserted if
     * present, or the message is used without arguments. The location prefix is always put in
     * front.
     */
    private static void appendMessage(Vector destVector, String location,
            String message, String fieldName, String number
            ) {
        if (message != null) {
            if (fieldName != null) {
                String field = bundle.getString(fieldName);
                destVector.add(location + bundle.getString(message, field));
            } else {
                if (number != null) {
                    destVector.add(location + bundle.getString(message, number));
                } else {
                    destVector.add(location + bundle.getString(message));
                }
            }
        }
    }

    /**
     * Null-safe equality: two nulls are equal, exactly one null is unequal, and otherwise
     * String.equals decides.
     */
    private static boolean equalString(String s1, String s2) {
        if (s1 != null) {
            if (s2 != null) {
                if (!s1.equals(s2)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (s2 != null) {
                return false;
            }
        }

        return true;

    }


    /**
     * Goes through the collection of known schema differences with the old uploaded
     * schema and adds results in form of a nice FilteredDiffTo collection (human readable
     * infos about what's incompatible)
     *
     * @param messageList The data structure for the differences list (will be extended by this method)
     * @param diffList The original schema difference list
     * @param newTableModel  The table header of newly conneceted dev
     */
    public static void filterIncompatibleDifferences(List<FilteredDiffTo> messageList,
            List<SchemaDifference> diffList, IResultTableHeader newTableModel) {
        // The current default locale is saved so the finally block can restore it after the
        // messages are built, even if an exception is thrown.
        Locale rememberedLocale = Locale.getDefault();

        // Changing the default locale makes the bundle lookups below return English text while the
        // entries are built.
        Locale.setDefault(new Locale("en"));    //English resource bundle texts while building the messages

        try {
            // Varnames already reported. Later differences for the same question are skipped, so
            // each question gives at most one entry, and whichever matching difference comes first
            // in diffList decides which kind it is.
            List<String> consumedQnVarList = new ArrayList<String>();   //to avoid duplicates

            for (SchemaDifference schemaDifference : diffList) {

                // Only incompatible differences are turned into entries. All other schema
                // differences in the list are ignored.
                if (schemaDifference instanceof IncompatibleSchemaDifference) {
                    IResultTableHeader storedTableModel = ((IncompatibleSchemaDifference) schemaDifference).getStoredTableHeader();
                    IResultTableHeader newTableModelToCheck = newTableModel;
                    String subHeaderVarname = schemaDifference.getSubHeaderVarname();

                    // A difference tied to a sub header has its new column index in that sub
                    // header, so the new question is looked up there. The stored header is used as
                    // it is.
                    if (subHeaderVarname != null) {
                        //differences with a subHeaderVarname belong to a sub header,
                        //therefore we have to get/check the corresponding subheader;
                        newTableModelToCheck = newTableModel.getSubResultTableHeaderByVarname(subHeaderVarname);
                    }

                    // Both question wrappers are looked up by column index, the new one in the new
                    // header and the old one in the stored header.
                    if (schemaDifference.getType() == SchemaDifference.SchemaDiffType.QUESTION_TYPE_CHANGED) {
                        //create very detailed info message for this type
                        QuestionWrapper newQnWrapper = newTableModelToCheck.getQuestionWrapper(schemaDifference.getNewColumnIdx());
                        QuestionWrapper oldQnWrapper = storedTableModel.getQuestionWrapper(schemaDifference.getOldColumnIdx());

                        //Special case: it was already consumed.
                        if (consumedQnVarList.contains(newQnWrapper.getVarname())) {
                            continue;
                        }
                        //get type texts
                        String newQuestionType = CXResourceBundleEnumCore.questiontypesI18N.getString( newQnWrapper.getQuestion().getType());
                        String oldQuestionType = CXResourceBundleEnumCore.questiontypesI18N.getString( oldQnWrapper.getQuestion().getType());

                        //add human-readable message to result list
                        FilteredDiffTo filteredDiffTo = new FilteredDiffTo();
                        filteredDiffTo.setQuestionName(newQnWrapper.getProseText());
                        filteredDiffTo.setNewQuestionType(newQuestionType);
                        filteredDiffTo.setCurrentQuestionType(oldQuestionType);
                        filteredDiffTo.setSchemaDiffType(SchemaDifference.SchemaDiffType.QUESTION_TYPE_CHANGED);
                        messageList.add(filteredDiffTo);
                        consumedQnVarList.add(newQnWrapper.getVarname()); //to avoid duplicates

                    } else if (schemaDifference.getType() == SchemaDifference.SchemaDiffType.INCOMPATIPLE_COLUMN_TYPE_CHANGE) {
                        QuestionWrapper newQnWrapper = newTableModelToCheck.getQuestionWrapper(schemaDifference.getNewColumnIdx());
                        QuestionWrapper oldQnWrapper = storedTableModel.getQuestionWrapper(schemaDifference.getOldColumnIdx());

                        //Special cases: the question wrappers could be null (we don't have to report this)
                        //Special case: it was already consumed.
                        //Only question types 7 and 1 are reported here
                        if ((newQnWrapper != null) && (oldQnWrapper != null) && (!consumedQnVarList.contains(newQnWrapper.getVarname())) &&
                                ((newQnWrapper.getQuestionType() == 7) || (newQnWrapper.getQuestionType() == 1))) {
                            //We found a not yet detected change...
                            FilteredDiffTo filteredDiffTo = new FilteredDiffTo();
                            filteredDiffTo.setQuestionName(newQnWrapper.getProseText());
                            filteredDiffTo.setSchemaDiffType(SchemaDifference.SchemaDiffType.INCOMPATIPLE_COLUMN_TYPE_CHANGE);
                            messageList.add(filteredDiffTo);
                            consumedQnVarList.add(newQnWrapper.getVarname()); //to avoid duplicates
                        }
                    }
                }
            }
        } finally {
            // Restores the saved default locale whether the loop finished or threw.
            Locale.setDefault(rememberedLocale);
        }
    }
}
