/*
 * Handles photo placeholders of the form "$PHOTO{[L<loop>]Q<question>[.<index>]}"; for example,
 * "$PHOTO{L2Q15.3}" names loop 2, question 15 and index 3. AbstractTextExpressionManager finds the
 * matches and passes each one to the hooks here with a Matcher and a StringBuffer. A match becomes
 * a LoopAnswerReference when it has a loop id and an AnswerReference otherwise, and validateText
 * checks these through ExpressionHelper. The other hooks rewrite ids, drop references, expand
 * looped ids or build prose, with LoopReferenceManager supplying the loop prefix.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractTextExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopAnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoReferenceManager extends AbstractTextExpressionManager {

    /**
     * Written as a regex, but used as a replacement string it yields the literal "$PHOTO{}", since
     * each backslash escapes the next character.
     */
    public static final String EMPTY_EXPRESSION = "\\$PHOTO\\{\\}";

    /**
     * Group 1 is the optional loop id, group 2 the question id, and group 3 the optional index
     * after a dot. Groups 1 and 3 are null when absent; group 2 is set on every match.
     */
    public static final String PHOTO_REF_REGEXP = "\\$PHOTO\\{(?:L(\\d+))?Q(\\d+)(?:\\.(\\d+))?\\}";

    public static final int REF_ANS_GROUPIDX_LOOPID = 1;

    public static final int REF_ANS_GROUPIDX_QNID = 2;

    public static final int REF_ANS_GROUPIDX_ANSWER_IDX = 3;
    @Override
    public String validateText(String text2Validate,
            Question question,
            QuestioningWrapper qningWrapper,
            Hashtable<String, String> posMap,
            Hashtable<String, String> acls) {
        // References are collected with the question's wrapper, or with none when question is
        // null.
        QuestionWrapper questWrapper = null;
        if (question != null) {
            questWrapper = new QuestionWrapper(qningWrapper, question);
        }
        List<Reference> references = collectTextRefs(text2Validate, questWrapper);
        int qnId;
        Integer answerIdx;
        Integer loopId;
        for (Reference ref : references) {
            // Type 13 references hold the question id as an Integer and the index in getAnswerId.
            // The others hold the question id as a string and the index as the referenced object.
            // An absent index stays null.
            if (ref.getType() == 13) {
                LoopAnswerReference loopAnswerRef = (LoopAnswerReference)ref;
                qnId = ((Integer) loopAnswerRef.getReferncedObj()).intValue();
                answerIdx = loopAnswerRef.getAnswerId() == null ? null : Integer
                        .valueOf(Integer.parseInt(loopAnswerRef.getAnswerId()));
            } else {
                AnswerReference answerRef = (AnswerReference) ref;
                qnId = Integer.parseInt(answerRef.getRefQnId());
                answerIdx = answerRef.getReferncedObj() == null ? null : Integer
                        .valueOf(Integer.parseInt((String) answerRef.getReferncedObj()));
            }
            loopId = null;
            boolean selfRefAllowed = false;
            // Only loop-qualified references may point at the question itself, and they carry
            // their loop id into the check.
            if (ref.getType() == 13) {
                LoopAnswerReference loopQuestReference = (LoopAnswerReference) ref;
                loopId = loopQuestReference.getLoopId();
                selfRefAllowed = true;
            }
            String violation = ExpressionHelper.checkPhotoReference(question,
                    qningWrapper, qnId, answerIdx,
                    selfRefAllowed, loopId);

            // The first violation found is returned. Null means every reference passed, including
            // when the text has none.
            if (violation != null) {
                return violation;
            }
        }
        return null;
    }

    @Override
    protected List<Reference> createTextReferences(
            Map<Integer, String> groupValues, QuestionWrapper questWrapper) {
        List<Reference> refs = new Vector<Reference>();
        String loopIdString = groupValues.get(Integer
                .valueOf(REF_ANS_GROUPIDX_LOOPID));
        String qnId = groupValues.get(Integer.valueOf(REF_ANS_GROUPIDX_QNID));
        String answerId = groupValues.get(Integer
                .valueOf(REF_ANS_GROUPIDX_ANSWER_IDX));

        int questId = -1;
        if (questWrapper != null) {
            questId = questWrapper.getId();
        }

        // With a loop id the reference is type 13 with numeric ids; otherwise it is type 17 and
        // keeps the question id as text. answerId may be null in both cases, and the owner id is
        // -1 without a wrapper.
        if (loopIdString != null) {
            // reference combining loop and question answer
            int loopId = Integer.parseInt(loopIdString);
            int qnIdInt = Integer.parseInt(qnId);
            refs.add(new LoopAnswerReference(13,
                                             loopId,
                                             qnIdInt,
                                             answerId,
                                             questId,
                                             false));
        } else {
            refs.add(new AnswerReference(17,
                                         qnId,
                                         answerId,
                                         questId,
                                         false));
        }

        return refs;
    }

    @Override
    protected Integer[] getTextGroupIndexes() {
        return new Integer[] { REF_ANS_GROUPIDX_LOOPID,
                REF_ANS_GROUPIDX_QNID, REF_ANS_GROUPIDX_ANSWER_IDX };
    }

    @Override
    protected String getTextRegEx() {
        return PHOTO_REF_REGEXP;
    }

    @Override
    protected String getEmptyTextExpression(Matcher matcher) {
        return EMPTY_EXPRESSION;
    }

    @Override
    protected void replaceIdInText(Hashtable<String, String> questionIdMap,
            Hashtable<String, String> answerIdMap, boolean externToIntern,
            boolean includeLoopVarIds, StringBuffer sb, Matcher matcher) {
        // The index is kept as ".<n>" or dropped when absent. For example, "$PHOTO{Q15.2}" with a
        // map giving 40 for 15 becomes "$PHOTO{Q40.2}".
        String loopIdStr = matcher.group(REF_ANS_GROUPIDX_LOOPID);
        String questionIdStr = matcher.group(REF_ANS_GROUPIDX_QNID);
        String answerIdxStr = matcher.group(REF_ANS_GROUPIDX_ANSWER_IDX);
        answerIdxStr = (answerIdxStr == null) ? "" : "." + answerIdxStr;

        String loopPrefix = null;
        // With includeLoopVarIds the loop id is mapped through LoopReferenceManager; otherwise the
        // loop prefix is copied as written, e.g. "L2Q".
        if (loopIdStr != null && includeLoopVarIds) {
            int loopId = Integer.parseInt(loopIdStr);
            loopPrefix = LoopReferenceManager.replaceIdsInLoopPrefix(loopId,
                    questionIdMap);
        } else if (loopIdStr != null) {
            loopPrefix = "L" + loopIdStr + "Q";
        }

        int targetQnId = Integer.valueOf(questionIdStr).intValue();
        int replacement;
        if (externToIntern) {
            replacement = QuestioningXMLHelper.getIntern4ExternId(questionIdMap,
                    targetQnId);
        } else {
            replacement = QuestioningXMLHelper.getExtern4InternId(questionIdMap,
                    targetQnId);
        }
        String reference = (loopPrefix == null) ? "Q" : loopPrefix;
        reference += String.valueOf(replacement) + answerIdxStr;
        // The escaped dollar makes appendReplacement write a literal "$PHOTO{". The rest holds
        // only letters, digits and a dot, so it needs no quoting.
        matcher.appendReplacement(sb, "\\$PHOTO{" + reference + "}");

    }

    @Override
    protected void removeTextReference(Reference reference, StringBuffer sb,
            Matcher matcher, List<String> modified,
            QuestioningWrapper qningWrapper, Question question) {
        QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper,
                question);
        // Only loop-qualified references are removed, and only at a match whose loop id and
        // question id both equal the reference's; any other match appends nothing. The match
        // becomes "$PHOTO{}", and a localized note naming the question is added to modified.
        if (reference instanceof LoopAnswerReference) {
            int qnId = Integer.parseInt(String.valueOf(reference
                    .getReferncedObj()));
            int loopId = ((LoopAnswerReference) reference).getLoopId();
            String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
            // check if there is a match of qnId and loopId
            if (loopIdString != null
                    && qnId == Integer.parseInt(matcher
                            .group(REF_ANS_GROUPIDX_QNID))
                    && loopId == Integer.parseInt(loopIdString)) {
                matcher.appendReplacement(sb, getEmptyTextExpression(matcher));
                modified.add(this.bundleI18n.getString("PASTE_REM_LINKEDANSW",
                        questionWrapper.getProseText()));
            }
        }
    }

    @Override
    protected void resolveLoopTextReference(Question question, String lang,
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
            Matcher matcher) {
        // The matched question id is taken as a new id and mapped back to its old id. With a loop
        // prefix, it is replaced by the memory's new id for that loop and old id; without one, the
        // id is kept. The result never has a loop prefix: "$PHOTO{L2Q15.1}" becomes
        // "$PHOTO{Q22.1}" if the memory returns 22 for loop 2 and the old id of 15.
        int newQuestId = Integer.parseInt(matcher
                .group(REF_ANS_GROUPIDX_QNID));

        // get templateId from new id
        int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);

        String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
        String answerIdxStr = matcher.group(REF_ANS_GROUPIDX_ANSWER_IDX);
        answerIdxStr = (answerIdxStr == null) ? "" : "." + answerIdxStr;

        if (loopIdString != null) {
            int loopId = Integer.parseInt(loopIdString);
            newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(
                    loopId, oldQuestId);
        }
        String reference = "Q" + String.valueOf(newQuestId) + answerIdxStr;
        matcher.appendReplacement(sb, "\\$PHOTO{" + reference + "}");

    }

    @Override
    protected void resolveLoopTextReference(Chapter chapter, String lang,
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
            Matcher matcher) {
        // Identical to the question variant; the result depends only on the match and the loop
        // memory.
        int newQuestId = Integer.parseInt(matcher
                .group(REF_ANS_GROUPIDX_QNID));

        // get templateId from new id
        int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);

        String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
        String answerIdxStr = matcher.group(REF_ANS_GROUPIDX_ANSWER_IDX);
        answerIdxStr = (answerIdxStr == null) ? "" : "." + answerIdxStr;

        if (loopIdString != null) {
            int loopId = Integer.parseInt(loopIdString);
            newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(
                    loopId, oldQuestId);
        }
        String reference = "Q" + String.valueOf(newQuestId) + answerIdxStr;
        matcher.appendReplacement(sb, "\\$PHOTO{" + reference + "}");

    }

    @Override
    protected void replaceTextWithProseText(QuestioningWrapper qningWrapper,
            Question question, int langId, boolean shortProseText,
            StringBuffer sb, Matcher matcher) {
        // The question is looked up by its external id. Its prose is followed by the photo-index
        // and loop suffixes from QuestVarReferenceManager, and the whole is placed into the
        // "reference_linked_answer" bundle text. That text is wrapped in angle brackets and
        // quoted, so $ or \ in names stay literal.
        String questIdString = matcher.group(REF_ANS_GROUPIDX_QNID);
        String multiPhotoIdx = matcher.group(REF_ANS_GROUPIDX_ANSWER_IDX);

        Question targetQuest = qningWrapper.getQuestionForExternID(Integer.parseInt(questIdString));
         String questionProseText = QuestVarReferenceManager
                .getProseText4Question(questIdString, targetQuest,showQuestionNumbers);
        questionProseText += QuestVarReferenceManager.getMultiPhotoProseTextSuffix(qningWrapper,
                                                                                   multiPhotoIdx,
                                                                                   langId);
        questionProseText += QuestVarReferenceManager.getLoopProseTextSuffix(qningWrapper,
                                                                             matcher.group(REF_ANS_GROUPIDX_LOOPID),
                                                                             langId);
        String bundleKey="reference_linked_answer";
        String proseText=getBundle4ProsaGeneration().getString(bundleKey, questionProseText);
        matcher.appendReplacement(sb, Matcher.quoteReplacement("<" + proseText + ">"));

    }
    /**
     * Convenience method - checks whether a photo reference "$PHOTO{...}" to
     * the question with the given questionId appears in the given text.
     * 
     * @param text
     * @param questionId
     */
    public static boolean hasTextPhotoReference2Question(String text, int questionId) {
        // Null text gives false. The loop id and index are ignored, so both "$PHOTO{L2Q15}" and
        // "$PHOTO{Q15.1}" count for question 15. The pattern is compiled on each call.
        if (text != null) {
            Pattern pR = Pattern.compile(PHOTO_REF_REGEXP);
            Matcher mR = pR.matcher(text);

            while (mR.find()) {
                if (mR.group(REF_ANS_GROUPIDX_QNID) != null) {
                    if (Integer.parseInt(mR.group(REF_ANS_GROUPIDX_QNID)) == questionId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Appends nothing for the match; under java.util.regex a skipped match is copied unchanged by
     * the next append call, so photo references are left as written.
     */
    @Override
    protected void replaceTextWithSimplifyedText(
            QuestioningWrapper qningWrapper, int langId, StringBuffer sb,
            Matcher matcher) {
    }

}
