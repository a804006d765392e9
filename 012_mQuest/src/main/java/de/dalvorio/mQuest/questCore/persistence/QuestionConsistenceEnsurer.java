package de.dalvorio.mQuest.questCore.persistence;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Makes sure a Question is valid so that it can be pasted into a Questioning.
 * <p>
 * To ensure the consistence of a Question means to ensure the following
 * <ul>
 * <li>The Question id is unique with respect to the including Questioning.
 * <li>All references inside the Question are valid.
 * <li>The question has at least one answer, if its type has answers.
 * </ul>
 * </p>
 */
public class QuestionConsistenceEnsurer {

    static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;

    /**
     * Ensures consistence for the question given by
     * {@link #prepareQuestionForPastingToQningWithoutChangingId(Questioning, Question)}
     * </br/>as well as ...
     * <ul>
     * <li>Giving the Question an Questioning wide unique id
     * </ul>
     * 
     * @param qning
     *            the questioning the pasted Question shall be included
     * @param question
     *            the Question that is to be inserted (which shall be consitent
     *            after this call)
     * @param globalIdFactory
     *            IdFactory used for questioning
     * @param allReservedIds
     *            List containing the allready used Ids
     * @return Administrative information strings (currently always empty).
     * @throws Exception
     */
    public List<String> prepareQuestionForPastingToQning(Questioning qning,
            Question question, IdFactory globalIdFactory,
            List<Integer> allReservedIds) throws Exception {
        // The new id is set before the varname step, so the uniqueness check and any generated
        // varname use the new id rather than the one from the source questioning.
        ensureUniqueQuestionId(question, globalIdFactory, allReservedIds);
        List<String> adminInfoStrings = prepareQuestionForPastingToQningWithoutChangingId(
                qning, question);
        return adminInfoStrings;
    }

    /**
     * Makes sure, that the Questionconsitence is ensured, without changing the
     * Question-Id. Details see
     * {@link #prepareQuestionForPastingToQning(Questioning, Question, IdFactory, List)}
     * 
     * @param qning
     *            the questioning the pasted Question shall be included
     * @param question
     *            the Question that is to be inserted (which shall be consitent
     *            after this call)
     * @return Administrative information strings (currently always empty).
     */
    public List<String> prepareQuestionForPastingToQningWithoutChangingId(
            Questioning qning, Question question) {
        // The varname check passes question.getId(), so a caller of this method alone must already
        // have set the id the question will keep.
        ensureUniqueVarname(qning, question);
        // Works against the target questioning. The reference steps in ensureValidReferences work
        // against the source questioning instead.
        ensureFixedFieldAsciiMapping(qning, question);
        ensureI18NTexts(qning, question);
        List<String> adminInfoStrings = new ArrayList<String>();
        return adminInfoStrings;
    }

    /**
     * Makes sure that all references inside this question are valid. This means
     * that all references are to existing questionelements inside the pasted
     * Question.
     * <p>
     * <b>Note:</b>
     * <ul>
     * <li>After this method has been called all references inside the Question
     * should be entirely valid.
     * </ul>
     * </p>
     * 
     * @param srcQning
     *            the Questioning the Question is copied from
     * @param insQuestion
     *            the Question that is to be pasted to the new Questioning
     * @param subQuestionRefResolver
     *            the resolver to resolve all additional referenced
     *            subquestionnaires
     * @return Administrative information strings, each toll one deleted
     *         reference each.
     */
    public List<String> ensureValidReferences(Questioning srcQning,
            Question insQuestion, IExternalFileReferences subQuestionRefResolver) {
        // Dangling references are removed first, so the answer, codings, commands and attachments
        // steps see the question as it is after that removal. All steps append to the same result
        // list.
        QuestioningWrapper wrappedQning = new QuestioningWrapper(srcQning);
        List<String> result = new ArrayList<String>();
        removeAllDanglingReferences(wrappedQning,
                insQuestion, subQuestionRefResolver, result);
        ensureAtLeastOneMCAnswer(wrappedQning.getQuestioning(), insQuestion, result);
        ensureCodings(srcQning, insQuestion, result);
        ensureCommands(srcQning, insQuestion, result);
        ensureAttachments(srcQning, insQuestion, result);
        return result;
    }

    /**
     * Removes all dangling references. These might occur if certain copied
     * questionelements contain a now-invalid copy of the current Question
     * (condition references to combi questions, skip-references, etc. )
     * <p>
     * <b>Note:</b>
     * <ul>
     * <li>Validity of references is determined by
     * {@link QuestioningReferenceChecker}.
     * </ul>
     * </p>
     * 
     * @param srcQning
     *            the {@link QuestioningWrapper} surrounding the new Questioning
     * @param insQuestion
     *            the soon to be inserted Question
     * @param adminInfoStrings
     *            Administrative information strings, each toll one deleted
     *            reference each.
     * @param subQuestionRefResolver
     *            the resolver to resolve all additional referenced
     *            subquestionnaires
     */
    private void removeAllDanglingReferences(QuestioningWrapper srcQning,
            Question insQuestion, IExternalFileReferences subQuestionRefResolver,
            List<String> adminInfoStrings) {
        QuestioningReferenceChecker refChecker = new QuestioningReferenceChecker(
                srcQning);
        QuestionWrapper qnWrap = new QuestionWrapper(srcQning,
                insQuestion);
        List<Reference> errorRefs = refChecker
                .getAllNotFulfilledReferencesForQuestion(qnWrap,
                        subQuestionRefResolver);
        // A null or empty list means all references resolved, so nothing is removed and no message
        // is added.
        if (null != errorRefs && errorRefs.size() > 0) {
            // The array is sized exactly, so toArray fills it instead of allocating a new one.
            Reference[] refsAsArray = new Reference[errorRefs.size()];
            qnWrap.removeReferences(errorRefs.toArray(refsAsArray),
                    adminInfoStrings);
        }
    }

    /**
     * Makes the Commands of the Question copyable and reports if any were
     * removed.
     * 
     * @param srcQning
     *            The Questioning the Question was originally from.
     * @param insQuestion
     *            The question that will be newly inserted and might need some
     *            paint-job
     * @param adminInfoStrings
     *            Administrative information strings, each toll one deleted
     *            reference each.
     */
    private void ensureCommands(Questioning srcQning, Question insQuestion,
            List<String> adminInfoStrings) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(srcQning);
        QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper,
                insQuestion);
        int removed = QuestioningXMLHelper.makeCopyableCommands(srcQning,
                insQuestion);
        // Adds one message per question, however many commands were removed.
        if (removed > 0) {
            adminInfoStrings.add(bundle.getString("PASTE_REM_COMMANDS",
                    questionWrapper.getProseText()));
        }
    }

    /**
     * Makes the Codings of the Question copyable and reports if any were
     * removed.
     * 
     * @param srcQning
     *            The Questioning the Question was originally from.
     * @param insQuestion
     *            The question that will be newly inserted and might need some
     *            paint-job
     * @param adminInfoStrings
     *            Administrative information strings, each toll one deleted
     *            reference each.
     */
    private void ensureCodings(Questioning srcQning, Question insQuestion,
            List<String> adminInfoStrings) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(srcQning);
        QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper,
                insQuestion);
        int removed = QuestioningXMLHelper.makeCopyableCodings(srcQning,
                insQuestion);
        if (removed > 0) {
            // Adds one message per question, however many codings were removed.
            adminInfoStrings.add(bundle.getString("PASTE_REM_CODINGS",
                    questionWrapper.getProseText()));
        }
    }

    /**
     * Unlike codings and commands, attachments are made copyable from the question alone. srcQning
     * only serves to build the prose text for the message.
     */
    private void ensureAttachments(Questioning srcQning, Question insQuestion,
            List<String> adminInfoStrings) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(srcQning);
        QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper,
                insQuestion);
        int removed = QuestioningXMLHelper.makeCopyableAttachments(insQuestion);
        if (removed > 0) {
            adminInfoStrings.add(bundle.getString("PASTE_REM_ATTACHMENTS",
                    questionWrapper.getProseText()));
        }
    }

    /**
     * Deletes the fixed field mapping from the prepared question.
     * 
     * @param qning
     *            The target Questioning, the Question will be copied to.
     * @param question
     *            The question to remove the reference from
     */
    private void ensureFixedFieldAsciiMapping(Questioning qning, Question question) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
        QuestionWrapper qnWrap = new QuestionWrapper(qningWrapper, question);
        // Any existing mapping is dropped, whether or not it would fit the target questioning.
        qnWrap.deleteQuantumMapping();
    }

    private void ensureI18NTexts(Questioning qning, Question question) {
        I18NXMLHelper.checkI18NText4Question(qning, question);
    }

    /**
     * Ensures that the Question gets a new Questioning wide id and updates its
     * references to the old id.
     * 
     * @param question
     *            the Question that is to be inserted and shall have an unique
     *            Id
     * @param localIdFactory
     *            the IdFactory for Questioning wide unique Ids
     * @param allReservedIds
     *            Ids that keep their value
     * @throws MaxIdReachedException
     */
    private void ensureUniqueQuestionId(Question question,
            IdFactory localIdFactory, List<Integer> allReservedIds)
            throws MaxIdReachedException {
        // The old id is read before setId so references to it can still be rewritten afterwards.
        int oldId = question.getId();
        int id = localIdFactory.getNextId();
        question.setId(id);
        changeAllReferencesFromOld2NewId(question, allReservedIds, oldId, id);
    }

    /**
     * Changes all Question-References to altered QuestionIDs.
     * 
     * @param inserted
     *            The inserted question
     * @param allReservedIds
     *            List with allready reserved Id
     * @param oldId
     *            Id of the inserted question
     * @param newId
     *            new Id given by the qning
     */
    private void changeAllReferencesFromOld2NewId(Question inserted,
            List<Integer> allReservedIds, int oldId, int newId) {
        // Maps each id string to its replacement. Example: with oldId 7, newId 42 and reserved ids
        // [3, 7], this gives 3->3 and 7->42, plus the three special ids.
        Hashtable<String, String> currentIds = new Hashtable<String, String>();

        // the special ids -1, -2 and -3 map to themselves
        currentIds.put(String.valueOf(-1), String
                .valueOf(-1));
        currentIds.put(String.valueOf(-2), String
                .valueOf(-2));
        currentIds.put(String.valueOf(-3), String
                .valueOf(-3));

        // Reserved ids map to themselves, so the rewrite leaves them unchanged. The list must not
        // be null.
        for (Integer reservedInt : allReservedIds) {
            String reserved = String.valueOf(reservedInt);
            currentIds.put(reserved, reserved);
        }

        // This is put last so it overrides a self-mapping when oldId is also reserved or is one of
        // the special ids.
        currentIds.put(String.valueOf(oldId), String.valueOf(newId));
        ExpressionHelper.replaceAllIdsInQuestion(inserted, currentIds, null,
                false, false);
    }

    /**
     * Validates Question for MC or MCRank questiontype and adds at least one
     * dummy-Answer if there are no other Answers.
     * <p>
     * <b>Note:</b>
     * <ul>
     * <li>The substituted dummy-Answer will
     * <ul>
     * <li>be valid I18Ntext wise
     * <li>have the Id 1
     * <li>have no other information set
     * </ul>
     * </ul>
     * </p>
     * 
     * @param srcQning
     *            The Questioning the Question was originally from.
     * @param insQuestion
     *            The question that will be newly inserted and might need some
     *            paint-job
     * @param adminInfoStrings
     *            Administrative information strings, each toll one deleted
     *            reference each.
     */
    private void ensureAtLeastOneMCAnswer(Questioning srcQning,
            Question insQuestion, List<String> adminInfoStrings) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(srcQning);
        QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper,
                insQuestion);
        // This is true only for types with answers that have neither direct answers nor answers
        // included from a question that has some.
        boolean offendsOnte = QuestionType.hasAnwers(insQuestion.getType())
                && !checkConsistentMCorRankQuestion(srcQning, insQuestion,
                        adminInfoStrings);

        if (offendsOnte) {
            Answer answer = new Answer();
            // The dummy's text is checked against the questioning before the answer is added.
            I18NXMLHelper.checkI18NText(srcQning, answer.getI18Ntext());
            // The id is set only when missing, so an id the new Answer already carries is kept.
            if (answer.getId() == null) {
                answer.setId(1);
            }
            // The container is created when missing, so the add below has a list to go into.
            if (insQuestion.getAnswers() == null) {
                insQuestion.setAnswers(new Answers());
            }
            
            insQuestion.getAnswers().getAnswer().add(answer);
            // Adds one message per dummy answer added.
            adminInfoStrings.add(bundle.getString(
                    "PASTE_MC_RANK_NO_ANSW_ADD_DUMMY", questionWrapper
                            .getProseText()));
        }
    }

    /**
     * Ensures uniqueness of varname of current question.
     * 
     * @param qning
     *            the questioning that shall contain the created Question
     * @param question
     *            the Question that is to be inserted and shall have an unique
     *            varname
     */
    private void ensureUniqueVarname(Questioning qning, Question question) {
        // The varname is only replaced when it clashes, and both the check and the generated name
        // use the question's current id. getUniqueVarName returns a number that is stored as its
        // decimal string, e.g. 12 becomes "12".
        int varname;
        // question type 5 keeps its varname
        if (QuestionType.matchType(question.getType()) != 5
                && !QuestioningCheck.isVarnameUnique(qning, question.getId(),
                        question.getVarname())) {
            // reset varname
            varname = QuestioningXMLHelper.getUniqueVarName(qning, question
                    .getId());
            question.setVarname(String.valueOf(varname));
        }
    }

    /**
     * Checks a Question for being consitent in the manner, that Questions
     * either have at least one direct answer or include the answers of an
     * existing question that has at least one answer.
     * 
     * @param srcQning
     *            The Questioning the question was copied from (and is to be
     *            pasted to another one)
     * @param question
     *            The Question to be checked for consistence.
     * @param adminInfoStrings
     *            not used
     * @return <code>true</code> if the question has at least one direct answer
     *         or includes answers of a question that has at least one answer
     */
    private boolean checkConsistentMCorRankQuestion(Questioning srcQning,
            Question question, List<String> adminInfoStrings) {
        boolean commentedAnswers = false;
        boolean includedAnswers = false;

        if ((null != question.getAnswers())
                && (null != question.getAnswers().getIncludeanswers())) {
            // read out id of the referenced question
            QuestioningWrapper qningWrapper = new QuestioningWrapper(srcQning);
            // The referenced question is looked up by the includeanswers quest key. A missing
            // entry counts as no included answers.
            QuestionnaireElement referee = qningWrapper
                    .getElementHashtable().get(
                            question.getAnswers().getIncludeanswers()
                                    .getQuest());

            // check if this really references a question with answers
            if ((referee != null)
                    && (referee.getType() == 1)) {
                // The cast assumes a type 1 element holds a Question; any other user object throws
                // ClassCastException. Only one level is followed, so a referee that itself only
                // includes answers does not count.
                Question rQn = (Question) referee.getUserObject();
                if ((rQn != null)
                        && (rQn.getAnswers() != null)
                        && (rQn.getAnswers().getAnswer() != null)
                        && (rQn.getAnswers().getAnswer().size() > 0)) {
                    includedAnswers = true;
                }
            }
        }

        // Direct answers are counted independently of included ones, and either source suffices.
        commentedAnswers = ((null != question.getAnswers())
                && (null != question.getAnswers().getAnswer()) && (question
                .getAnswers().getAnswer().size() > 0));

        return commentedAnswers || includedAnswers;
    }
}
