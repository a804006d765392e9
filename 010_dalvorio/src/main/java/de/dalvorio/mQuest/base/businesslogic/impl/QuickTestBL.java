/*
 * Runs a quick test that jumps straight to one target question and first walks the user through
 * the questions that the target's formulas, texts, preconditions and answer includes refer to.
 * collectReferences gathers and sorts these references, initQuickTest takes them as a stack,
 * handleQuickTestOnNext pops from it and handlePrevious pushes back onto it. After the target is
 * reached, each further question becomes a post-goto target. Its unanswered references are
 * collected the same way and stored per target, so back steps can rebuild them. A predecessor map
 * filled by setPredecessor drives back navigation, and the next and previous handlers expect calls
 * in the order the user navigates.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.DispatcherIdCollector;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.And;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Condition;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.ConditionsType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QuickTestBL {
    
    /**
     * Name of the system property that initializeAndGetGotoId reads to find the id of the
     * quick-test target question.
     */
    public static final String QUICK_TEST_TARGET_QN_ID_SYSTEM_PROPERTY = "quickTestQuestionId";
    
    private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(QuickTestBL.class.getName());
    
    private final DependencyInjection di;
    
    private boolean quickTestActive=false;
    
    /**
     * Id of the question the quick test jumps to; trimMissingRefsList also uses it as the
     * reference point for dropping post-goto references.
     */
    private int gotoTarget;
    /**
     * Stays false while pre-goto references are being shown; handlePrevious sets it back to false
     * when the user steps back onto a shown pre-goto reference.
     */
    private boolean gotoTargetReached = false;
    /**
     * Stack of pre-goto references still to show, with the last element as top; pop moves the top
     * onto shownPreGotoRefs and push moves it back.
     */
    private Vector missingPreGotoRefs = new Vector();
    private Vector shownPreGotoRefs = new Vector();
    
    /**
     * Question whose missing references are currently being walked after the goto target;
     * initPostGotoTarget sets it even for ids that turn out to have no references.
     */
    private int postGotoTarget;
    /**
     * Starts true, so no post-goto handling happens until a target with unanswered references has
     * been found.
     */
    private boolean postGotoTargetReached=true;
    /**
     * Working stacks for the current post-goto target; popPostGoto and pushPostGoto use them like
     * the pre-goto pair.
     */
    private Vector currentMissingPostGotoRefs = new Vector();
    private Vector currentShownPostGotoRefs = new Vector();
    /**
     * Keyed by post-goto target id: a copy of the sorted and trimmed references found when the
     * target was first checked, used to rebuild the working stacks on later visits.
     */
    private Hashtable postGotosWithRefs = new Hashtable();
    /**
     * Keyed by post-goto target id: whether nextQuestionID equalled precondQuestionID when the
     * target was reached; handlePostGotoPrevious steps straight back onto a fulfilled target.
     */
    private Hashtable postGotosWithFulfilled = new Hashtable();
    
    /**
     * Maps a question id to the id recorded as shown before it; setPredecessor keeps each id as
     * the value of at most one key.
     */
    private Hashtable predecessorList = new Hashtable();
    
    /**
     * Id passed to the last handleQuickTestOnNext call; it is overwritten with precondQuestionID
     * whenever a reference is popped.
     */
    private int nextQuestionID;
    
    /**
     * Only read by isFirstQnInQuickTest.
     */
    private int firstQnOfQuickTest;
    
    public QuickTestBL(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
        quickTestActive = false;
    }
    
    /**
     * Starts a quick test at questionId. refIds itself becomes the pre-goto stack without a copy,
     * so later pops and pushes change the caller's vector; it is expected in collectReferences
     * order. All other stacks, the post-goto tables and the predecessor map are replaced with
     * empty ones.
     */
    public void initQuickTest(int questionId, Vector refIds){
        this.quickTestActive = true;
        this.gotoTarget = questionId;
        this.missingPreGotoRefs = refIds;
        this.shownPreGotoRefs = new Vector();
        this.gotoTargetReached = false;
        this.postGotoTargetReached = true;
        this.postGotoTarget = 0;
        this.postGotosWithRefs = new Hashtable();
        this.postGotosWithFulfilled = new Hashtable();
        this.currentMissingPostGotoRefs = new Vector();
        this.currentShownPostGotoRefs = new Vector();
        this.predecessorList = new Hashtable();
    }
    
    /**
     * Gathers the references that addReference accepts, in this order: formula conditions of type
     * 3, then type 2, then texts (types 5 and 6), then preconditions (type 4), then formula
     * conditions of type 1. Because addReference skips ids already listed, the first kind that
     * reaches an id decides its recorded type. sortRefs then orders the list so that its last
     * element is the one to show first.
     */
    public Vector collectReferences(IBQuestion gotoQuestion,IBQuestionnaire bQuestionnaire, IBResult bResult){
        Vector referencedQuestions = new Vector();
        browseFormulas(gotoQuestion,bQuestionnaire,bResult, 3,referencedQuestions);
        browseFormulas(gotoQuestion,bQuestionnaire,bResult, 2,referencedQuestions);
        browseTexts(gotoQuestion,bQuestionnaire,bResult,referencedQuestions);
        browsePreConditions(gotoQuestion,bQuestionnaire,bResult,referencedQuestions);
        browseFormulas(gotoQuestion,bQuestionnaire,bResult, 1,referencedQuestions);
        referencedQuestions = sortRefs(referencedQuestions, bResult, bQuestionnaire);
        return referencedQuestions;
    }
    
    private Vector sortRefs(Vector refs, IBResult bResult, IBQuestionnaire bQuestionnaire){
        // Each pass scans the first stopIndex elements and replaces the candidate whenever
        // isPlacedBeforeInSeq(candidate, other) is false, then moves the candidate to the end,
        // outside the next pass. If getFirstInSeqTree names the earlier id, the list ends up
        // latest first. Example with [A,B,C] in sequence order B,C,A: pass one moves A to the end,
        // giving [B,C,A]; pass two picks C over B, giving [B,A,C]; pass three moves B, giving
        // [A,C,B], so B is on top.
        for (int stopIndex = refs.size(); stopIndex > 0 ; stopIndex--){
            QuestionReference ref = (QuestionReference)refs.elementAt(0);
            for (int i=0; i < stopIndex ; i++){
                QuestionReference refToCompare = (QuestionReference)refs.elementAt(i);
                if (!isPlacedBeforeInSeq(ref.getReferenceID(), refToCompare.getReferenceID(), bResult.getQuestioningTree(), bQuestionnaire, bResult)){
                    ref = refToCompare;
                }
            }
            refs.removeElement(ref);
            refs.addElement(ref);
        }
        return refs;
    }
    
    
    /**
     * Walks forward from gotoTarget with getNextShowableElementId until it finds an id in the
     * questioning sequence. It returns that id, or -1 when the walk reaches -1 first; both
     * non-negative branches return the id found.
     */
    public int validateGotoTarget(int gotoTarget, IBQuestionnaire bQuestionnaire, IBResult bResult){
        int qId = gotoTarget;
        while (!(di.bl().sequenceBL().isElementInSequence(qId, TreeType.QUESTIONING, bResult.getQuestioningTree(), bQuestionnaire, bResult))) {
            // Ends the walk once the successor lookup has produced -1 and -1 itself is not in the
            // sequence.
            if (qId == -1)
                break;
            qId = di.bl().sequenceBL().getNextShowableElementId(qId,bQuestionnaire.getQuestionnaireTree(),bQuestionnaire,bResult,null);            
        }
        if (qId == -1){
            return -1;
        }else if (qId != gotoTarget){
            return qId;
        }
        return gotoTarget;
    }
    
    /**
     * Adds the question of every AND term in every OR branch of the precondition as a type 4
     * reference; OR branches whose AND array is null are skipped.
     */
    private void browsePreConditions(IBQuestion bQuestion , IBQuestionnaire bQuestionnaire, IBResult bResult,  Vector refs)  {
        if (bQuestion.getPrecondition() != null) {
            for (int ior=0; ior < bQuestion.getPrecondition().getOr().length; ior ++) {
                if (bQuestion.getPrecondition().getOr()[ior].getAnd() != null) {
                    for (int iand=0; iand < bQuestion.getPrecondition().getOr()[ior].getAnd().length; iand ++) {
                        And condition = bQuestion.getPrecondition().getOr()[ior].getAnd()[iand];
                        addReference(refs, bQuestion.getQuestionId() , condition.getQuestionId(), 4,bResult,bQuestionnaire);
                    }
                }
            }
        }
    }
    
    /**
     * Adds every question id that expressionBL extracts from the formula of each condition whose
     * matched type equals referenceType. collectReferences calls this once per type, which fixes
     * the order in which the types are gathered.
     */
    private void browseFormulas(IBQuestion bQuestion, IBQuestionnaire bQuestionnaire, IBResult bResult, int referenceType, Vector refs) {
        Condition[] conditions = bQuestion.getConditions();
        if (conditions != null && conditions.length > 0) {
            for (int j=0 ; j< conditions.length ; j++) {
                if (referenceType == ConditionsType.matchType(conditions[j].getConditionType())) {
                    String formula = conditions[j].getFormula();
                    Vector missing = di.bl().expressionBL().getQuestionIdsOutOfFormula(formula);
                    if (missing != null && missing.size() > 0) {
                        for (int i=0; i < missing.size() ; i++) {
                            Integer id = (Integer)missing.elementAt(i);
                            addReference(refs,bQuestion.getQuestionId(), id, referenceType,bResult,bQuestionnaire);
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Runs placeholder replacement over the question text, the header text (only when it differs
     * from the environment's default header), the default value and each direct answer text. This
     * is done only so that expressionBL records ids in its missing-refs collection; the output in
     * buffer is discarded. Each recorded id becomes a type 5 reference, and an answers-include
     * source question becomes a type 6 reference when its include type is 1 or 2.
     */
    private void browseTexts(IBQuestion bQuestion , IBQuestionnaire bQuestionnaire,IBResult bResult,  Vector refs) {
        ExpressionBL expressionBL = di.bl().expressionBL();
        // The missing-refs collection is shared with expressionBL, so ids left over from an
        // earlier replacement would otherwise be added as references of this question.
        expressionBL.getMissingRefs().clear();
        DispatcherIdCollector ds = new DispatcherIdCollector(bQuestionnaire,bResult,-1,-1, di);
        StringBuffer buffer = new StringBuffer();
        expressionBL.doReplacement(bQuestion.getText(),buffer,ds,true);
        String questionHeaderText = SurveyModel.getQuestionHeaderText(bQuestion, bQuestionnaire, di.dao().propertyDao() );
        if (!questionHeaderText.equals(AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDefaultQuestionHeader(di.dao().propertyDao()))) {
            expressionBL.doReplacement(questionHeaderText,buffer,ds,true);
        }
        expressionBL.doReplacement(bQuestion.getDefaultvalue(),buffer,ds,true);
        IChoice[] answers = bQuestion.getDirectAnswers();
        if (answers != null && answers.length > 0) {
            for (int i=0 ; i< answers.length ; i++) {
                expressionBL.doReplacement(answers[i].getText(),buffer,ds,true);
            }
        }
        Enumeration mRefs = expressionBL.getMissingRefs().elements();
        while (mRefs.hasMoreElements()) {
            Integer id = (Integer)mRefs.nextElement();
            addReference(refs, bQuestion.getQuestionId(), id,5,bResult,bQuestionnaire);
        }
        int questionFromWhichInclude = bQuestion.getAnswersIncludeAnswersQuest(); 
        if (questionFromWhichInclude != -1 && (bQuestion.getAnswersIncludeAnswersType() == 1 || bQuestion.getAnswersIncludeAnswersType()  == 2)) {
            addReference(refs, bQuestion.getQuestionId(), questionFromWhichInclude,6,bResult,bQuestionnaire);
        }
    }
  
    /**
     * Appends refId with its type only if all of these hold: no reference with that id is listed
     * yet, it is not gotoId itself, it is in the questioning sequence, and it either comes first
     * against gotoId per isPlacedBeforeInSeq or lies in a parallel branch per isQuestionParallel.
     * Rejected ids are dropped silently.
     */
    private void addReference(Vector list, int gotoId, int refId, int refType, IBResult bResult, IBQuestionnaire bQuestionnaire) {
        if ( !containsElementWithId(list,refId) && gotoId != refId ){
            if ( (di.bl().sequenceBL().isElementInSequence(refId, TreeType.QUESTIONING, bResult.getQuestioningTree(), bQuestionnaire, bResult))
                 && ( isPlacedBeforeInSeq(gotoId, refId, bResult.getQuestioningTree(),bQuestionnaire,bResult) || isQuestionParallel(gotoId,refId,bQuestionnaire, bResult) )  ){
                list.addElement(new QuestionReference(refId,refType));
            }
        }
    }
    
    /**
     * True when the two questions have different filtered parents, neither -1, and some ancestor
     * above questionId's parent is a chapter flagged as chapter overview that also appears on the
     * filtered path of questionIdToCheck's parent. Returns false when either parent is -1 or both
     * parents are the same.
     */
    public boolean isQuestionParallel(int questionId, int questionIdToCheck, IBQuestionnaire bQuestionnaire,IBResult bResult){
        SequenceBL sequenceBl = di.bl().sequenceBL();
        int parentOfQuestion = sequenceBl.getFilteredParentIdOfElement(questionId,bQuestionnaire.getQuestionnaireTree(),bQuestionnaire, bResult, null);
        int parentOfQuestionToCheck = sequenceBl.getFilteredParentIdOfElement(questionIdToCheck,bQuestionnaire.getQuestionnaireTree(),bQuestionnaire, bResult, null);
        if ( (parentOfQuestion != -1 && parentOfQuestionToCheck != -1 ) && parentOfQuestion != parentOfQuestionToCheck){
            int parentOfParent = sequenceBl.getFilteredParentIdOfElement(parentOfQuestion,bQuestionnaire.getQuestionnaireTree(),bQuestionnaire, bResult, null);
            int[] filteredPath4ParentOfQuestionToCheck = sequenceBl.getFilteredPath4Id(bQuestionnaire.getQuestionnaireTree(), bQuestionnaire, bResult, parentOfQuestionToCheck, null);
            // Climbs from the grandparent until the parent lookup returns -1, testing each
            // chapter-overview ancestor against the other question's path.
            while (parentOfParent != -1){
                IBChapter chapter = bQuestionnaire.getChapter(parentOfParent);
                if (chapter != null && chapter.isChapteroverview()){
                    if (filteredPath4ParentOfQuestionToCheck != null && filteredPath4ParentOfQuestionToCheck.length > 0 ){
                        for (int i=0; i<filteredPath4ParentOfQuestionToCheck.length; i++){
                            if (filteredPath4ParentOfQuestionToCheck[i] == chapter.getChapterId()){
                                return true;
                            }
                        }
                    }
                }
                parentOfParent = sequenceBl.getFilteredParentIdOfElement(parentOfParent,bQuestionnaire.getQuestionnaireTree(),bQuestionnaire, bResult, null);
            }
        }
        return false;
    }
    
    /**
     * True when getFirstInSeqTree, given the two ids, returns varId, that is, when varId is
     * reported as first.
     */
    private boolean isPlacedBeforeInSeq(int fixId, int varId, SortedHashtable seq, IBQuestionnaire bQuestionnaire, IBResult bResult) {
        int firstInQningSeq = di.bl().sequenceBL().getFirstInSeqTree(fixId, varId, seq, bQuestionnaire, bResult);
        if (firstInQningSeq == varId) {
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * Id to show next in the pre-goto phase: the top of the missing stack, or the goto target once
     * that stack is empty.
     */
    public int getNextPreGotoQuestionId() {
        QuestionReference mo = getFirstMissingReferenceToShow();
        if (mo !=null) {
            return mo.getReferenceID();
        }
        return getGotoTarget();
    }
    
    private QuestionReference getFirstMissingReferenceToShow(){
        QuestionReference mo = null;
        if (missingPreGotoRefs != null && missingPreGotoRefs.size() > 0) {
            mo = (QuestionReference)missingPreGotoRefs.elementAt(missingPreGotoRefs.size()-1);
        }
        return mo;
    }
    
    /**
     * Moves the top missing pre-goto reference onto the shown stack and returns it; returns null
     * when nothing is missing.
     */
    private QuestionReference pop() {
        QuestionReference qr=null;
        if (missingPreGotoRefs != null && missingPreGotoRefs.size() > 0) {
            qr = (QuestionReference)missingPreGotoRefs.elementAt(missingPreGotoRefs.size()-1);
            missingPreGotoRefs.removeElement(qr);
            shownPreGotoRefs.addElement(qr);
        }
        return qr;
    }
    
    /**
     * Reverse of pop: moves the most recently shown pre-goto reference back onto the missing
     * stack, so getNextPreGotoQuestionId offers it again. Returns null when nothing has been
     * shown.
     */
    private QuestionReference push() {
        QuestionReference qr = null;
        if (shownPreGotoRefs != null && shownPreGotoRefs.size() > 0) {
            qr = (QuestionReference)shownPreGotoRefs.elementAt(shownPreGotoRefs.size()-1);
            shownPreGotoRefs.removeElementAt(shownPreGotoRefs.size()-1);
            missingPreGotoRefs.addElement(qr);
        }
        return qr;
    }
    
    /**
     * Marks the goto target as reached and loads the question for precondQuestionID. When that id
     * differs from nextQuestionID, clearing postGotoTargetReached opens the post-goto phase.
     */
    private IBQuestion retrieveGotoTarget(int nextQuestionID, int precondQuestionID, Survey survey) {
        IBQuestion bQuestion = getBQuestion(precondQuestionID,survey);
        setGotoTargetReached(true);
        if (nextQuestionID != precondQuestionID){
            setPostGotoTargetReached(false);
        }
        return bQuestion;
    }
    
    /**
     * Back step. The previous id comes from the predecessor map, falling back to nextQnId. Before
     * the goto target is reached, one shown pre-goto reference is pushed back so the stacks follow
     * the step. After that, stepping onto a shown pre-goto reference reopens the pre-goto phase,
     * and handlePostGotoPrevious then adjusts the post-goto stacks.
     */
    public int handlePrevious(int currentQnId, int nextQnId) {
        int nextQuestionId = nextQnId;
        nextQuestionId = getPreviousShowableElementId(currentQnId,nextQuestionId);
        if (!isGotoTargetReached()) {
            push();
            return nextQuestionId;
        }
        else{
            QuestionReference qtObj = getQnRefObjByQnId(nextQuestionId,false);
            if(qtObj != null){
                setGotoTargetReached(false);
            }
        }
        return handlePostGotoPrevious(currentQnId,nextQuestionId);
    }
    
    /**
     * Forward step. In the pre-goto phase, arriving at the goto target loads it, while any other
     * step pops one reference. In the post-goto phase, arriving at the post-goto target loads it
     * and records fulfilment, while any other step pops one post-goto reference. Finally, when
     * either phase is done and nextQuestionID still differs from precondQuestionID,
     * precondQuestionID is checked as a new post-goto target and the returned question is its
     * first reference or the target itself.
     */
    public IBQuestion handleQuickTestOnNext(Survey survey, IBQuestion bQn, int nextQnId, int precondQuestionID) {
        IBQuestion bQuestion = bQn;
        this.nextQuestionID = nextQnId;
        if (!isGotoTargetReached()) { // determine goto-target by separated navigation
            if (nextQuestionID == getGotoTarget()) {
                bQuestion = retrieveGotoTarget(nextQuestionID, precondQuestionID, survey);
            } else {
                // Setting nextQuestionID to precondQuestionID here makes the closing test below
                // fail for this step, so no post-goto check starts while pre-goto references are
                // still being walked.
                pop();
                nextQuestionID = precondQuestionID;
            }
        }
        if (!isPostGotoTargetReached()) {
            if (nextQuestionID == getPostGotoTarget()) {
                bQuestion = retrievePostGotoTarget(nextQuestionID, precondQuestionID, survey);
            } else {
               popAndBreak(precondQuestionID);
            }
        }
        if ((isGotoTargetReached() || isPostGotoTargetReached()) && nextQuestionID != precondQuestionID) {
            bQuestion = checkAndRetrieveNextPostGotoTarget(precondQuestionID, survey);
            popAndBreak(precondQuestionID);
        }
        return bQuestion;
    }

    /**
     * Pops only while post-goto references remain, then forces nextQuestionID to
     * precondQuestionID, which also blocks the closing check of handleQuickTestOnNext when this
     * runs before it.
     */
    private void popAndBreak(int precondQuestionID) {
        if (!getCurrentMissingPostGotoRefs().isEmpty()) {
            popPostGoto();
            nextQuestionID = precondQuestionID;
        }
    }
    
    /**
     * Command 2 is handled as a back step; every other command is treated as a selection from a
     * chapter overview.
     */
    public int handleChapterNavigation(Survey survey,int currentQuestionId, int nextQuestionId, int activatedCommand) {
        if(activatedCommand == 2){
            return handlePrevious(currentQuestionId,nextQuestionId);
        }else{
            return handleChapterOverviewSelect(survey,nextQuestionId);
        }
    }
    
    
    /**
     * Negative ids pass through unchanged. Otherwise, when no post-goto target is pending, the
     * element is checked for missing references and becomes the post-goto target. The result is
     * the top of the current missing stack or, when it is empty, the post-goto target itself.
     */
    public int postGotoTargetAction(int nextSurveyElementId, Survey survey){
        if (nextSurveyElementId < 0 ) {
            return nextSurveyElementId;
        }
        if (isPostGotoTargetReached()){
            checkPostGotoQuestionForMissingRefs(nextSurveyElementId,survey.getQuestionnaire(),survey.getResult());
        }
        return getNextPostGotoQuestionId();
    }
    
    /**
     * Treats the selected element as a possible post-goto target, computes what to show, and
     * records the current element as predecessor of that id so a back step returns to it.
     */
    private int handleChapterOverviewSelect(Survey survey, int nextQnId){
        checkAndRetrieveNextPostGotoTarget(nextQnId,survey);
        int nextToShow = postGotoTargetAction(nextQnId,survey);
        ISurveyElement currentSurveyElement = survey.state().currentSurveyElement();
        setPredecessor(currentSurveyElement,nextToShow,survey.getQuestionnaire(),survey.getResult());
        return nextToShow;
    }
    
    /**
     * Makes questionId the post-goto target. If it is a question with references left after
     * trimming, the post-goto phase opens with a clone of them as the working stack and another
     * clone stored under its id. Returns whether such references exist; ids that are not questions
     * or not positive give false but still become postGotoTarget.
     */
    private boolean checkPostGotoQuestionForMissingRefs(int questionId, IBQuestionnaire bQuestionnaire, IBResult bResult){
        IBQuestion bQuestion = initPostGotoTarget(questionId, bQuestionnaire, bResult);
        if (bQuestion != null){
            Vector referencedQuestions  = collectReferences(bQuestion,bQuestionnaire,bResult);
            if (referencedQuestions.size() > 0 ) {
                // drop refs placed before the goto target or already in the result
                trimMissingRefsList(referencedQuestions, bResult, bQuestionnaire);
                if (referencedQuestions.size() > 0){
                    postGotoTargetReached = false;
                    // Separate clones keep the working stack, which pops and pushes change, apart
                    // from the stored copy used to rebuild it later.
                    currentMissingPostGotoRefs = (Vector)referencedQuestions.clone();
                    // keep missing refs-stack for display
                    postGotosWithRefs.put(new Integer(questionId),referencedQuestions.clone());
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Sets postGotoTarget unconditionally; returns the question only for a positive id that
     * belongs to a question, and null otherwise.
     */
    private IBQuestion initPostGotoTarget(int pgtId, IBQuestionnaire bQuestionnaire, IBResult bResult) {
        this.postGotoTarget = pgtId;
        if (di.bl().sequenceBL().idBelongsToAQuestion(pgtId,bResult,bQuestionnaire) && pgtId > 0) {
            return di.dao().questionnaireDao().getQuestion(pgtId,bQuestionnaire);
        }
        return null;
    }
    
    /**
     * Filters in place, iterating backwards so that removeElementAt does not shift elements not
     * yet visited. First it drops each reference for which getFirstInSeqTree, given the goto
     * target and that reference, returns the goto target. Then it drops each reference already
     * present in the result tree.
     */
    private void trimMissingRefsList(Vector refs, IBResult bResult, IBQuestionnaire bQuestionnaire) {
        if (refs != null) {
            QuestionReference qr = null;
            for (int i= refs.size()-1; i>=0 ; i--) {
                qr = (QuestionReference)refs.elementAt(i);
                // remove missing refs out of sequence, if they are
                // placed before the start of the quick test
                int firstInSeq = di.bl().sequenceBL().getFirstInSeqTree(gotoTarget, qr.getReferenceID(), bResult.getQuestioningTree(), bQuestionnaire, bResult);
                if (gotoTarget == firstInSeq) {
                    refs.removeElementAt(i);
                }
            }
            if (refs.size() > 0){
                for (int i= refs.size()-1; i>=0 ; i--) {
                    qr = (QuestionReference)refs.elementAt(i);
                    // remove all refs of qining which already are in the result
                    if (di.bl().sequenceBL().isElementInSequence(qr.getReferenceID(), TreeType.RESULT,bResult.getResultTree(), bQuestionnaire, bResult)) {
                        refs.removeElementAt(i);
                    }
                }
            }
        }
    }
    
    
    /**
     * Top of the current post-goto missing stack, or the post-goto target itself when that stack
     * is empty.
     */
    private int getNextPostGotoQuestionId() {
        QuestionReference qr = null;
        if (currentMissingPostGotoRefs != null && !currentMissingPostGotoRefs.isEmpty()) {
            qr = (QuestionReference)currentMissingPostGotoRefs.elementAt(currentMissingPostGotoRefs.size()-1);
        }
        if (qr != null){
            return qr.getReferenceID();
        }
        return getPostGotoTarget();
    }
    
    
    /**
     * Stores under the current post-goto target whether nextQuestionID equals precondQuestionID;
     * the int key autoboxes to Integer, so later Integer lookups match. It then loads the question
     * for precondQuestionID, empties both working stacks and closes the post-goto phase.
     */
    private IBQuestion retrievePostGotoTarget(int nextQuestionID, int precondQuestionID, Survey survey) {
        postGotosWithFulfilled.put(postGotoTarget, nextQuestionID == precondQuestionID);
        IBQuestion bQuestion = getBQuestion(precondQuestionID, survey);
        currentMissingPostGotoRefs.removeAllElements();
        currentShownPostGotoRefs.removeAllElements();
        setPostGotoTargetReached(true);
        return bQuestion;
    }
    
    /**
     * Reuses the stored references when id was checked before, otherwise checks it now. Returns
     * the question for the next post-goto id, which is null for chapters and for ids of 0 or
     * below.
     */
    private IBQuestion checkAndRetrieveNextPostGotoTarget(int id, Survey survey){
        if (postGotosWithRefs.containsKey(id)){
            initShownPostGotoTargetOnNext(id);
        }else{
            checkPostGotoQuestionForMissingRefs(id, survey.getQuestionnaire(), survey.getResult());
        }
        return getBQuestion(getNextPostGotoQuestionId(),survey);
    }
    
    /**
     * Reopens an already checked post-goto target on a forward step: the missing stack becomes a
     * clone of its stored references and the shown stack starts empty, so its references are
     * walked again from the start.
     */
    private void initShownPostGotoTargetOnNext(int id){
        setPostGotoTarget(id);
        setPostGotoTargetReached(false);
        currentMissingPostGotoRefs.removeAllElements();
        currentShownPostGotoRefs.removeAllElements();
        Vector v = (Vector)postGotosWithRefs.get(id);
        if (v != null && !v.isEmpty()){
            currentMissingPostGotoRefs = (Vector)v.clone();
        }
    }
    
    /**
     * Restores post-goto state on a back step from currentQnId to nextQnId, using the stored
     * reference lists as the only record. The cases are tried in this order: stepping onto a
     * fulfilled target, stepping off a target with references (which returns its last reference
     * instead), stepping onto a reference of the target being left, stepping between references of
     * one target (which pushes one back), stepping into the references of another unfulfilled
     * target, and stepping onto anything else.
     */
    private int handlePostGotoPrevious(int currentQnId, int nextQnId){
        int nextQuestionId = nextQnId;
        //PGT => [PGT,b3]
        if (postGotosWithRefs.containsKey(new Integer(nextQnId))){
            // if next question is PGT, activate or omit processing
            Boolean isFulfilled = (Boolean)postGotosWithFulfilled.get(new Integer(nextQnId));
            if (isFulfilled != null && isFulfilled.booleanValue()){
              return nextQuestionId;
            }
        }
        // PGT => [PGT,b3]
        if (postGotosWithRefs.containsKey(new Integer(currentQnId))){
            initCurrentPostGotoTargetOnPrevious(currentQnId,false);
            // The shown stack cannot be empty here, because a target is stored only with at least
            // one reference. The inverted copy puts the stored list's first element on top, and
            // since forward steps pop from the end, that is the reference popped last.
            QuestionReference qr = (QuestionReference)currentShownPostGotoRefs.lastElement();
            return qr.getReferenceID();
        }
        // browse postGotos for next question
        Integer correspondingPgtOfNextQn = browsePostGotosWithRefs(nextQnId);
        if (correspondingPgtOfNextQn != null){
            //PGT => [PGT,b3] -> PGT
            if (correspondingPgtOfNextQn.intValue() == currentQnId){
                initCurrentPostGotoTargetOnPrevious(currentQnId,false);
                return nextQuestionId;
            //b3 => [PGV,PGT,b3]
            }
            Integer correspondingPgtOfCurrentQn = browsePostGotosWithRefs(currentQnId);
            if (correspondingPgtOfCurrentQn != null && correspondingPgtOfCurrentQn.intValue() == correspondingPgtOfNextQn.intValue()){
                pushPostGoto();
                return nextQuestionId;
            }
            // check, whether pgt is fulfilled
            Boolean isFulfilled = new Boolean(false);
            // When the current question has no target, the flag stays false and the branches below
            // still apply. When it has one, a missing fulfilment entry for the next question's
            // target gives null and skips them.
            if (correspondingPgtOfCurrentQn != null){
                isFulfilled = (Boolean)postGotosWithFulfilled.get(correspondingPgtOfNextQn);
            }
            if (isFulfilled != null && !isFulfilled.booleanValue()){
                //PGV => [PGV -> PGT,PGT,b3] ->  b3 => [PGV,PGT,b3]
                if ( correspondingPgtOfCurrentQn != null && correspondingPgtOfNextQn.intValue() != correspondingPgtOfCurrentQn.intValue()){
                    initCurrentPostGotoTargetOnPrevious(correspondingPgtOfNextQn,false);
                    return nextQuestionId;
                 //PGT => [PGT,b3] ->  b3 => [PGV,PGT,b3]
                }else if (correspondingPgtOfNextQn.intValue() != currentQnId){
                    initCurrentPostGotoTargetOnPrevious(correspondingPgtOfNextQn,false);
                    return nextQuestionId;
                }
            }
        }
        // PGTQ => b3 -> ...
        if (!postGotosWithRefs.containsKey(new Integer(nextQnId))){
                // When nextQnId has no stored references of its own, it becomes the post-goto
                // target marked as reached, with both working stacks empty.
                initCurrentPostGotoTargetOnPrevious(nextQnId,true);
            return nextQuestionId;
        }
        return nextQuestionId;
    }
    
    /**
     * Returns the first key, in the table's enumeration order, whose stored references contain id;
     * returns null when none does. keys() and elements() of an unchanged Hashtable walk it in the
     * same order, which keeps each key paired with its value. If id is stored under several
     * targets, that order decides which one is returned.
     */
    private Integer browsePostGotosWithRefs(int id){
        Enumeration elements = postGotosWithRefs.elements();
        Enumeration keys = postGotosWithRefs.keys();
        while (elements.hasMoreElements()){
            Integer qrId = (Integer)keys.nextElement();
            Vector questionRefs = (Vector)elements.nextElement();
            if (questionRefs != null && !questionRefs.isEmpty()){
                if (containsElementWithId(questionRefs, id)){
                    return qrId;
                }
            }
        }
        return null;
    }
    
    /**
     * Rebuilds the working stacks for a target reached by a back step. The missing stack is
     * emptied and the shown stack becomes the stored references in reverse, which is how it looks
     * after every stored reference has been popped.
     */
    private void initCurrentPostGotoTargetOnPrevious(int postGotoTarget, boolean reached){
        setPostGotoTarget(postGotoTarget);
        setPostGotoTargetReached(reached);
        currentMissingPostGotoRefs.removeAllElements();
        currentShownPostGotoRefs.removeAllElements();
        if (postGotosWithRefs.containsKey(new Integer(postGotoTarget))){
            Vector v = (Vector)postGotosWithRefs.get(new Integer(postGotoTarget));
            if (v != null && !v.isEmpty()){
                currentShownPostGotoRefs = copyAndInvertOrder(v);
            }
        }
    }
    
    private Vector copyAndInvertOrder(Vector source){
        Vector target = new Vector();
        if (source != null && !source.isEmpty()){
            for (int i=source.size()-1; i >=0; i--){
                target.addElement(source.elementAt(i));
            }
        }
        return target;
    }
   
    /**
     * Post-goto forward counterpart of pop: moves the top missing reference to the shown stack, or
     * returns null when none is missing.
     */
    public QuestionReference popPostGoto() {
        QuestionReference qr=null;
        if (currentMissingPostGotoRefs != null && currentMissingPostGotoRefs.size() > 0) {
            qr = (QuestionReference)currentMissingPostGotoRefs.elementAt(currentMissingPostGotoRefs.size()-1);
            currentMissingPostGotoRefs.removeElement(qr);
            currentShownPostGotoRefs.addElement(qr);
        }
        return qr;
    }
    
    /**
     * Post-goto backward counterpart of push: moves the most recently shown reference back to the
     * missing stack, or returns null when none has been shown.
     */
    public QuestionReference pushPostGoto() {
        QuestionReference qr = null;
        if (currentShownPostGotoRefs != null && currentShownPostGotoRefs.size() > 0) {
            qr = (QuestionReference)currentShownPostGotoRefs.elementAt(currentShownPostGotoRefs.size()-1);
            currentShownPostGotoRefs.removeElementAt(currentShownPostGotoRefs.size()-1);
            currentMissingPostGotoRefs.addElement(qr);
        }
        return qr;
    }
    
    
    /**
     * Records the current element as predecessor of nextQuestionId, using -1 when the element is
     * null. An existing entry for a next id that is not a question is kept when getFirstInSeqTree
     * names that id before the current one. Before storing, the first entry whose value is already
     * the current id is removed. Example: if 9 is stored as predecessor of 5, making 9 the
     * predecessor of 7 drops the entry for 5.
     */
    public void setPredecessor(ISurveyElement iSurveyElement , int nextQuestionId, IBQuestionnaire bQuestionnaire,IBResult bResult) {
        int currentQuestionId = iSurveyElement != null ? iSurveyElement.getSurveyElementId() : -1;
        if (currentQuestionId == nextQuestionId) {
            return;
        }
        // chapters and chapter overviews are never recorded as predecessors
        if (iSurveyElement != null && (iSurveyElement.getType() == 102 || iSurveyElement.getType() == 103)) {
            return;
        }
        Integer current = new Integer(currentQuestionId);
        Integer next = new Integer(nextQuestionId);
        if ( predecessorList.containsKey(next) && ! di.bl().sequenceBL().idBelongsToAQuestion(nextQuestionId, bResult, bQuestionnaire)){
            int first = di.bl().sequenceBL().getFirstInSeqTree(nextQuestionId, currentQuestionId, bQuestionnaire.getQuestionnaireTree(), bQuestionnaire, bResult);
            if (first == nextQuestionId ){
                return;
            }
        }
        if (predecessorList.containsValue(current)) {
            Enumeration keys = predecessorList.keys();
            Enumeration values = predecessorList.elements();
            while (values.hasMoreElements()) {
                Integer currentKey = (Integer)keys.nextElement();
                Integer currentValue = (Integer)values.nextElement();
                if (currentValue.equals(current)) {
                    predecessorList.remove(currentKey);
                    break;
                }
            }
        }
        predecessorList.put(next,current);
    }
    
    /**
     * Prints each question with its recorded predecessor to standard output, in the table's
     * enumeration order.
     */
    private void printPredecessors(){
        Enumeration questions = predecessorList.keys();
        Enumeration predecessors = predecessorList.elements();
        StringBuffer buf = new StringBuffer();
        buf.append("Predecessors: ");
        while (questions.hasMoreElements()){
            Integer question = (Integer)questions.nextElement();
            Integer predecessor = (Integer)predecessors.nextElement();
            buf.append("Q:" + question + "-P:" + predecessor + "  ");
        }
        System.out.println(buf.toString());
    }
    
    /**
     * Recorded predecessor of current, or currentPrev when none is recorded.
     */
    public int getPreviousShowableElementId(int current, int currentPrev) {
        int prevQnId = currentPrev;
        Integer currentId = new Integer(current);
        if (predecessorList.containsKey(currentId)) {
            Integer prev = (Integer)predecessorList.get(currentId);
            prevQnId = prev.intValue();
        }
        return prevQnId;
    }
    
    /**
     * Returns null for chapter ids and for ids of 0 or below, so callers only receive questions
     * from the questionnaire DAO.
     */
    private IBQuestion getBQuestion(int id, Survey survey) {
        // only assure, that no chapter overview objects slip through
        if (survey.getQuestionnaire().getChapter(id) != null)
        {
            return null;
        }
        if (id > 0) {
            return di.dao().questionnaireDao().getQuestion(id,survey.getQuestionnaire());
        }
        return null;
    }
    
    
    private IBQuestion getBQuestion(int id, IBQuestionnaire questionnaire) {
        if (id > 0) {
            return di.dao().questionnaireDao().getQuestion(id,questionnaire);
        }
        return null;
    }
    
    /**
     * Linear search by reference id; returns false for a null or empty list.
     */
    private boolean containsElementWithId(Vector list, int id){
        if (list != null && !list.isEmpty()){
            for (int i=0; i < list.size(); i++){
              QuestionReference qr = (QuestionReference)list.elementAt(i);
              if (qr.getReferenceID() == id){
                  return true;
              }
            }
        }
        return false;
    }
    
    
    /**
     * Searches the missing pre-goto stack when outOfMissingObjects is true and the shown stack
     * otherwise; returns null when the id is absent.
     */
    private QuestionReference getQnRefObjByQnId(int questionId, boolean outOfMissingObjects){
        Vector list = null;
        if (outOfMissingObjects){
            list = missingPreGotoRefs;
        }else{
            list = shownPreGotoRefs;
        }
        QuestionReference qtObj = null;
        for ( int i = 0; i < list.size(); i++){
            qtObj = (QuestionReference)list.elementAt(i);
            if ( qtObj.getReferenceID() == questionId){
                return qtObj;
            }
        }
        return null;
    }
    
    
    private void printStacks(Vector missing, Vector shown, boolean preGoto){
    }
    
    /**
     * Variable name of the question with this id, or an empty string when no question is found.
     */
    private String getVarnameForId(int id, IBQuestionnaire bQuestionnaire ){
        String varname = "";
        IBQuestion question = getBQuestion(id, bQuestionnaire);
        if (question != null) {
            varname = question.getVarname();
        }
        return varname;
    }
    
    
    public int getGotoTarget() {
        return gotoTarget;
    }
    
    public boolean isQuickTestActive() {
        return quickTestActive;
    }
    
    public void setQuickTestActive(boolean quickTestActive) {
        this.quickTestActive = quickTestActive;
    }
    
    public boolean isGotoTargetReached() {
        return gotoTargetReached;
    }
    
    public void setGotoTargetReached(boolean gotoTargetReached) {
        this.gotoTargetReached = gotoTargetReached;
    }
    
    public int getPostGotoTarget() {
        return postGotoTarget;
    }
    
    public void setPostGotoTarget(int postGotoTarget) {
        this.postGotoTarget = postGotoTarget;
    }
    
    public boolean isPostGotoTargetReached() {
        return postGotoTargetReached;
    }
    
    public void setPostGotoTargetReached(boolean postGotoTargetReached) {
        this.postGotoTargetReached = postGotoTargetReached;
    }
    
    public Vector getCurrentMissingPostGotoRefs() {
        return currentMissingPostGotoRefs;
    }
    
    public Vector getCurrentShownPostGotoRefs() {
        return currentShownPostGotoRefs;
    }
    
    public int getNextQuestionID() {
        return nextQuestionID;
    }
    
    public void setNextQuestionID(int nextQuestionID) {
        this.nextQuestionID = nextQuestionID;
    }
    
    public void setFirstQnOfQuickTest(int firstQnOfQuickTest) {
        this.firstQnOfQuickTest = firstQnOfQuickTest;
    }
    
    
    /**
     * True only while the quick test is active and the id equals the one set by
     * setFirstQnOfQuickTest.
     */
    public boolean isFirstQnInQuickTest(int currentQnId) {
        boolean result = false;
        if (isQuickTestActive()){
            result = currentQnId == firstQnOfQuickTest;
        }
        return result;
    }
    
    /**
     * Reads the target id from the environment's system properties. An exception while reading is
     * swallowed and treated like an unset property, which also switches the quick test off. A
     * value that is not a number is logged and gives null without changing the active flag. This
     * method never switches the quick test on.
     */
    public Integer initializeAndGetGotoId(){
        String quickTestElementId = null;
        try {
            quickTestElementId =  AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getSytemProperty(QUICK_TEST_TARGET_QN_ID_SYSTEM_PROPERTY);
        } catch (Exception e) {
        }
        Integer qnId = null;
        if (!StringUtil.isNullOrEmptyString(quickTestElementId)){
            try{
                qnId = new Integer(Integer.parseInt(quickTestElementId));
            }catch (NumberFormatException nfe){
                logger.error("Question ID for Quick-Test start is not a number: " + quickTestElementId);
            }
        }else{
            setQuickTestActive(false);
        }
        return qnId;
    }
    
    
    /**
     * When the question's id is on any of the four reference stacks, its text is prefixed in place
     * with "$V: ", the localized reference mark, the name of the target being prepared and a blank
     * line.
     */
    public void checkAndMarkAsReferencedQuestion(IBQuestion question, Survey survey){
        int quesitonId = question.getQuestionId();
        if (containsElementWithId(missingPreGotoRefs, quesitonId)
            || containsElementWithId(shownPreGotoRefs, quesitonId)
            || containsElementWithId(currentMissingPostGotoRefs, quesitonId)
            || containsElementWithId(currentShownPostGotoRefs, quesitonId)){
            String questionText = question.getText();
            question.setText("$V: " + di.dao().propertyDao().getI18NText("QUICK_TEST_REF_MARK") + getCurrentPreOrPostGotoTargetVarname(survey) + "\n\n" + questionText);
        }
    }
    
    /**
     * Uses the goto target during the pre-goto phase and the post-goto target afterwards.
     * Questions of type 5 appear as "NUI (" plus their id, and a missing question gives an empty
     * string.
     */
    private String getCurrentPreOrPostGotoTargetVarname(Survey survey){
        int idToGet = 0;
        if (!gotoTargetReached){
            idToGet = gotoTarget;
        }else{
            idToGet = postGotoTarget;
        }
        IBQuestion question = getBQuestion(idToGet, survey);
         if (question != null){
             if (question.getType() != 5){
                 return question.getVarname();
             }else{
                 return "NUI (" + question.getQuestionId() + ")";
             }
        }
        return "";
    }
    
    
    /**
     * Only commands 1 and 20 are accepted; every other value returns false.
     */
    public boolean isValidNextCmd(int cmd){
        switch (cmd) {
        case 1 :
        case 20 :
            return true;
        default:
            return false;
        }
    }
    
    
}
