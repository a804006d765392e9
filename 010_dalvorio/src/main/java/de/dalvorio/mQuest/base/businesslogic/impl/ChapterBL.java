package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Apart from three references taken from the injection container at construction, an instance
 * holds no state of its own; the survey, questionnaire and result are read on each call, so one
 * instance follows whatever survey the model holds at that moment. Helper classes such as
 * HierarchyBL, ResponseBL and ChapterBuilderBL are created on demand with the same container.
 */
public class ChapterBL {

    //PRIVATE
    private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor(ChapterBL.class.getName());
    
    /** dependency injection */
    private final DependencyInjection di;
    
    /**
     * Taken once from di.bl() at construction; almost all sequence, condition, dynamic-chapter,
     * chapter-state and command queries of this class go through it, a few call di.bl() directly.
     */
    private final ISurveyLogicProvider logicProvider;
    /**
     * Every localized text built here comes from this DAO, either through getI18NText or by
     * handing it to MessageBuilder together with a message key.
     */
    private IMQuestPropertiesDAO propertyDAO;
    
    
    //CONSTRUCTOR
    public ChapterBL(DependencyInjection dependencyInjection) {
        // The container has to be stored first, because the provider and the DAO are both read
        // from it in the next two statements.
        di = dependencyInjection;
        logicProvider = di.bl();
        propertyDAO = di.dao().propertyDao();
    }
    
    
    //PRIVATE

    //get an Integer Object for an int value
    private Integer idObj(int elementId){
        // Autoboxing yields an Integer whose equals and hashCode depend only on the value, so keys
        // stored through this helper match keys looked up with new Integer(...) or autoboxed ints
        // elsewhere in the result maps.
        return elementId;
    }

    //PUBLIC
    
    /*************  GENERALLY USED METHODS  **************/
    
    
    /**
     * Handles pause-chapter load on the specified element, and returns the id
     * of the chapter-overview where the execution flows should return to.<br/><br/>
     * Basically the pause-chapter is memorized as 'semicomplete'.<br/>
     * In case there are currently validations running, the execution flows will
     * return to the 'currently active overview'.
     * 
     * @param surveyElement The pause-chapter.
     * 
     * @return The id of the chapter-overview where the flow is returned to.
     */
    public int handlePauseChapterOn(ISurveyElement surveyElement) {
        Survey survey = di.model().survey();
        // Without a loaded survey nothing can be recorded and -1 is returned instead of an
        // overview id.
        if(survey==null) return -1;
        
        // The pause element's id is used twice: to locate its navigation context and as the resume
        // point stored in the semicomplete map.
        int surveyElementId = surveyElement.getSurveyElementId();
        
        // The navigation context supplies the branch id used as the map key and the overview id
        // used as the return target.
        NavigationContext navigationContext = new HierarchyBL(di)
                                                .findNavigationContext(surveyElementId);
        
        // With an invalid context nothing is memorized and the pause element's own id is returned,
        // so the flow stays on that element.
        if(! navigationContext.isValid()) {
            log.error("Cannot handle pause-chapter with invalid navigation context at: "+ surveyElementId);
            return surveyElementId;
        }
        
        //memorize pause-chapter in result, to display it as 'semicomplete' in the overview
        survey.getResult().getSemicompleteChapterIds()
                .put(idObj(navigationContext.branchId()), 
                     idObj(surveyElementId));
        
        // The map entry written just above links the branch id to the pause element id;
        // buildChapterQuestion and buildChapterValidationQuestion read that value back as the goto
        // target with completion type 6, so selecting the branch later resumes at the pause
        // element. Example: pausing at element 57 inside branch 40 under overview 12 stores 40 to
        // 57 and returns 12 unless an active validation redirects it.
        return considerLegacyValidation(navigationContext.overviewId(), survey);
    }
    
    /**
     * Cancels the chapter that contains the given element: the responses of that chapter
     * (or the dynamic chapter iteration) are deleted and the element to continue with is returned.
     * 
     * @param currentSurveyElement
     * @param survey
     * 
     * @return the id of the chapter overview above the cancelled chapter (-1 if there is none),
     *         or the id of the current element if it is not inside a chapter.
     */
    public int handleCancelChapter(ISurveyElement currentSurveyElement, //NOPMD
                                     Survey survey) {
        
        //current state
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IBResult result = survey.getResult();
        // The path cache from the survey state is handed to every parent lookup below together
        // with the questioning tree of the result.
        Hashtable pathCache = survey.state().pathCache();
        
        // First lookup: the filtered parent of the current element, which is the chapter or
        // dynamic iteration whose content is discarded below.
        int parentChapterId = logicProvider.sequenceBL().getFilteredParentIdOfElement(
                currentSurveyElement.getSurveyElementId(), result.getQuestioningTree(), 
                questionnaire, result, pathCache);
        // -1 means there is no enclosing chapter, so nothing is deleted and the flow stays on the
        // current element.
        if (parentChapterId == -1) {
            //In case we are outside a chapter now: stay outside
            return currentSurveyElement.getSurveyElementId();
        }

        // Second lookup climbs one level above the cancelled chapter to find where the flow
        // continues. Example: element 57 in chapter 40 below overview 12 gives parentChapterId 40
        // and nextQnID 12.
        int nextQnID = logicProvider.sequenceBL().getFilteredParentIdOfElement(
                    parentChapterId, result.getQuestioningTree(), questionnaire, result, pathCache);
        IBChapter chapter = questionnaire.getChapter(nextQnID);
        // Only when that target is a chapter overview does the chapter validation have a say: an
        // overview that must stay hidden during the validation is replaced by the currently
        // validated chapter id.
        if(chapter != null && chapter.isChapteroverview()) {
            if (!showOverviewInRespectToValidation(nextQnID, questionnaire, result)) {
                BChapterValidation chapterValidation = result.getChapterValidation();
                if (chapterValidation != null) {
                    nextQnID = chapterValidation.getActiveValidation().getCurrentValidatedChpId();
                    // A validated chapter id of 0 becomes -1, the same mapping
                    // considerLegacyValidation applies; with no validation object the overview id
                    // is kept.
                    if (nextQnID == 0)
                    {nextQnID = -1;}
                }  
            }
        }

        //clear dynamic chapter iteration specific data
        if (logicProvider.dynamicChapterBL().isDynamicChapterIteration(parentChapterId, result)) {
            // For a dynamic iteration the parent id is the iteration id itself, and one more
            // lookup yields the dynamic chapter owning it; only this iteration is deleted rather
            // than every response below the parent.
            int iterationId = parentChapterId;
            int dynamicChapterId = logicProvider.sequenceBL().getFilteredParentIdOfElement(
                        iterationId, result.getQuestioningTree(), questionnaire, result, pathCache);
            logicProvider.dynamicChapterBL().deleteIteration(dynamicChapterId, iterationId, questionnaire, result);

            // After the iteration is deleted, the dynamic-chapter element context held in the
            // result is cleared as well.
            di.bl().dynamicChapterBL().clearSurveyElementContext(result);
        }
        else {
            // Ordinary chapters lose all their responses through ResponseBL; the continuation
            // target was computed before any deletion, so the lookups above saw the result as it
            // was.
            new ResponseBL(di)
                    .deleteResponsesOfChapter(parentChapterId);
        }
        
        // Can be -1 when no element above the chapter was found or the validation maps the target
        // to 0.
        return nextQnID;
    }

    /**
     * Checks if the given chapter-overview should actually be shown-up as part of the chapter-validation stack.
     * 
     * @param nextQuestionID
     * @param bQuestionnaire
     * @param bResult
     * 
     * @return true if no validation is active, or if the navigated-to chapter is the currently edited chapter or a parent of the edited chapter.
     */
    public boolean showOverviewInRespectToValidation(int nextQuestionID, IBQuestionnaire bQuestionnaire, IBResult bResult) {
        // With no validation object, or one with an empty stack, every overview may be shown and
        // true is returned.
        BChapterValidation chapterValidation = bResult.getChapterValidation();
        if (chapterValidation != null && chapterValidation.hasActiveValidations()) {

            // The validated chapter itself yields false, as does any target that is neither the
            // edited chapter nor in a parent relation with it; callers react to false by switching
            // to the validated chapter id. Example: validated 12, edited 40: target 40 gives true,
            // target 12 gives false, an unrelated 5 gives false.
            if(nextQuestionID != chapterValidation.getActiveValidation().getCurrentValidatedChpId()){
                
                int editedChpId = chapterValidation.getActiveValidation().getCurrentEditedChapter();
                
                if (editedChpId == nextQuestionID) return true;
                
                // The edited chapter id is passed first and the target second to the sequence
                // logic's parent check over all questionnaire chapters; a true answer lets the
                // overview be shown.
                boolean isEditedChpParent = logicProvider.sequenceBL().isChapterParentOfElement(
                            editedChpId, nextQuestionID, bQuestionnaire.getChapters(), bResult);
                if(isEditedChpParent){
                    return true;
                }
                return false;
            }
            return false;            
        }
        return true;
    }
    
    //tries to change the supposed target outside the validation if it is part of the chapter-validation
    private int considerLegacyValidation(int navigationOverviewId, Survey survey) {
        // If the overview may be shown, or no validation object exists, the overview id comes back
        // unchanged; otherwise the currently validated chapter replaces it. Example: overview 12
        // requested while chapter 30 is validated and chapter 45 is edited elsewhere gives 30.
        if (!showOverviewInRespectToValidation( navigationOverviewId, 
                                                survey.getQuestionnaire(), 
                                                survey.getResult())) {
            BChapterValidation chapterValidation = survey.getResult().getChapterValidation();
            if (chapterValidation != null) {
                final int nextElementId;
                nextElementId = chapterValidation.getActiveValidation().getCurrentValidatedChpId();
                // A validated chapter id of 0 is reported as -1, matching the mapping in
                // handleCancelChapter.
                if (nextElementId == 0)
                    return -1;
                return nextElementId;
            }
        }
        return navigationOverviewId;
    }
    
    

    
    
    /************  CHAPTER VALIDATION SPECIFIC  *************/
    
    /**
     * returns incomplete chapters starting from element with elementId
     * @param bResult
     * @param bQuestionnaire
     * @param chpId
     */
    public IBChapter[][] getIncompleteChaptersOfChapter(IBResult bResult, IBQuestionnaire bQuestionnaire, int chpId){
        
        //get chapter tree
        SortedHashtable chpTable = bResult.getQuestioningTree();
        // A positive chapter id narrows the search to that chapter's subtree of the questioning
        // tree; 0 or a negative id keeps the whole questioning tree.
        if(0 < chpId)
            chpTable = logicProvider.sequenceBL().getChapterTable(TreeType.QUESTIONING, bResult.getQuestioningTree(), bQuestionnaire.getChapters() , chpId, bResult);
        
        // Yields one IBChapter array per remaining incomplete path; an empty outer array means
        // nothing is left to validate.
        return getToCompleteSubChapters(chpTable, bResult, bQuestionnaire);
    }

    
    //--------------------------------------------------------------
    private IBChapter[][] getToCompleteSubChapters(SortedHashtable chapterTree, IBResult bResult, IBQuestionnaire bQuestionnaire) {
        
        //--find semicomplete/incomplete chapter paths
        final Vector incompletePathList = findIncompleteChapterPaths(chapterTree, bResult, bQuestionnaire);
        
        //--delete chapter paths that contain all elements of another, shorter chapter path
        Vector paths = new Vector();
        
        // The paths are copied into a second vector so the nested comparison loops keep stable
        // indices while entries are removed from incompletePathList; the int arrays themselves are
        // shared by both vectors.
        for(int i=0; i < incompletePathList.size(); i++){
            paths.addElement((int[])incompletePathList.elementAt(i));
        }
        
        // Pruning: for every ordered pair i and j with i different from j, contains ends true only
        // if each id of path i occurs in path j; then the longer path j is dropped. Example:
        // [0,12] and [0,12,40] remove [0,12,40] and keep the shorter path. Equal-length paths are
        // never removed, and an empty path i leaves contains false.
        for(int i=0; i < paths.size(); i++){
            for(int j=0; j < paths.size(); j++){
                if(j !=  i){
                    boolean contains = false;
                    int[] path = (int[])paths.elementAt(i);
                    for(int k=0; k < path.length; k++){    
                        if(DataStructUtil.arrayContains((int[])paths.elementAt(j), path[k])){
                            contains = true;
                        } else {
                            contains = false;
                            break;
                        }
                    }
                    if(contains && ((int[])paths.elementAt(j)).length > path.length)
                        incompletePathList.removeElement(paths.get(j));
                }
            }
        }
        
        // The survey is only needed to build dynamic chapter overviews below, yet it is required
        // unconditionally: without it a runtime exception is thrown rather than an empty result
        // returned.
        Survey survey = di.model().survey();
        if (survey == null) {
            throw MQuestRuntimeException.Builder.modelNotAvailable();
        }
        
        //--transform Vector in IBChapter[][]
        final IBChapter[][] incompleteChps = new IBChapter[incompletePathList.size()][];
        
        // Each surviving path is first run through the sequence logic's path filter; the chapter
        // array is sized after filtering because the filtered path may differ in length.
        for(int i = 0; i < incompletePathList.size(); i++){
            
            int[] path = (int[])incompletePathList.elementAt(i);
            path = logicProvider.sequenceBL().getFilteredPath4Path(chapterTree, bQuestionnaire, bResult, path);
            
            incompleteChps[i] = new IBChapter[path.length];
            
            for(int j = 0; j < path.length; j++){
                
                // A path id usually names a questionnaire chapter; ids appended for incomplete
                // dynamic iterations are not chapters and are handled next.
                IBChapter chapter = bQuestionnaire.getChapter(path[j]);
                
                // An id that is no chapter but a dynamic iteration becomes a dynamic chapter
                // overview built on a clone of the iteration's parent dynamic chapter, restricted
                // to this single iteration; buildChapterValidationQuestion later takes that
                // overview's first choice as the jump target.
                if (chapter == null && 
                    logicProvider.dynamicChapterBL().isDynamicChapterIteration(path[j], bResult)) {
                    
                    DynamicChapterIteration iteration = 
                        logicProvider.dynamicChapterBL().getDynamicChapterIteration(path[j], bResult);
                    
                    IBChapter dynChapterForIteration = bQuestionnaire.getChapter(iteration.getParentChapterId());
                    
                    List<DynamicChapterIteration> iterations = Arrays.asList(iteration);
                    
                    chapter = logicProvider.dynamicChapterBL()
                            .buildDynamicChapterOverview(
                                    di.dao().questionnaireDao()
                                            .cloneChapter(dynChapterForIteration), 
                                    iterations, 
                                    survey);
                }
                
                // Ids that are neither chapters nor iterations stay null; the validation builder
                // labels such entries " ??? ".
                incompleteChps[i][j] = chapter;
            }
        }
        
        return incompleteChps;
    }

    
    /**
     * Walks every element path of the given chapter tree in sequence order and collects id paths
     * still needing work: completed chapters that pass their filter but are semicomplete or absent
     * from the result sequence, incomplete iterations of dynamic chapters (path plus iteration
     * id), and other chapters whose id is itself a dynamic iteration.
     */
    private Vector findIncompleteChapterPaths(SortedHashtable chapterTree, IBResult bResult, IBQuestionnaire bQuestionnaire) {
        
        // Passing null asks the sequence logic for the first path; each later call passes the
        // previous path, and null ends the walk.
        int[] nextElementPath = logicProvider.sequenceBL().getNextElementIdPath(null, chapterTree, bQuestionnaire.getChapters());
        
        Vector incompletePathList = new Vector();
        int currentId = -1;
        
        while(nextElementPath != null){
            
            // The id the path currently points to decides the case; an id without a chapter
            // matches none of the branches and is skipped.
            currentId = logicProvider.sequenceBL().getCurrentIdByPath(nextElementPath);
            IBChapter chapter = bQuestionnaire.getChapter(currentId);
            
            // A complete chapter is reported only if its filter condition holds and it is either
            // marked semicomplete or not found in the result sequence.
            if (chapter != null &&      
                chapter.isComplete()) {                       //Chapter already complete but...
                
                boolean wasChapterUnfiltered = logicProvider.conditionBL()
                        .checkChapterFilterCondition(chapter, bResult, bQuestionnaire);
                
                if (wasChapterUnfiltered && (
                    bResult.getSemicompleteChapterIds().containsKey(new Integer(currentId)) ||    //...semicomplete or...
                    !logicProvider.sequenceBL().isElementInSequence(chapter.getChapterId(),
                            TreeType.RESULT, bResult.getResultTree(), bQuestionnaire, bResult))) {      //...isn't part of the result
                                
                    incompletePathList.addElement(nextElementPath);
                }
            }
            else if(chapter != null && chapter.isDynamicChapter()) { 

                // Dynamic chapters are checked per iteration, so one dynamic chapter can
                // contribute several paths.
                List<DynamicChapterIteration> iterations = logicProvider.dynamicChapterBL()
                        .getDynamicChapterIterations(currentId, bResult);
                
                final String key = "questioning_chapter_ignore_preset_iteration_state_for_chapter_validation";
                // When the chapter's ignore-preset property is set, iterations of type 102 are
                // skipped entirely; the property defaults to false.
                boolean ignorePresetIterationState = ElementPropertiesReader.getBoolValue(chapter, key, false);
                
                //Note: For dynamic chapters there may be more than one iteration incomplete!
                for (DynamicChapterIteration iteration : iterations) {
                    
                    if (ignorePresetIterationState &&
                        iteration.getIterationType() == 102) {
                        continue;
                    }
                    
                    // Whether the iteration appears in the result sequence is passed to the
                    // dynamic-chapter logic's incompleteness test.
                    boolean isDynamicIterationInSequence = logicProvider.sequenceBL().isElementInSequence(
                                                                iteration.getIterationId(), TreeType.RESULT, bResult.getResultTree(), bQuestionnaire, bResult);
                    
                    boolean isIncompleteDynamicIteration = logicProvider.dynamicChapterBL().isIncompleteDynamicIteration(iteration, isDynamicIterationInSequence);
                    
                    if(isIncompleteDynamicIteration) {                        
                        // The path is extended by one slot holding the iteration id. Example: path
                        // [0,12,30] with incomplete iteration 9001 becomes [0,12,30,9001];
                        // getToCompleteSubChapters later resolves that last id to a dynamic
                        // overview.
                        int[] nextElementPathWithIteration = new int[nextElementPath.length + 1];
                        for (int i = 0; i < nextElementPath.length; i++) {
                            nextElementPathWithIteration[i] = nextElementPath[i];
                        }
                        
                        nextElementPathWithIteration[nextElementPathWithIteration.length - 1] = iteration.getIterationId();
                        
                        incompletePathList.addElement(nextElementPathWithIteration);
                    }
                }//forEach iteration
            }
            else if(chapter != null){
                // An incomplete chapter that is not dynamic is reported only when its id is itself
                // registered as a dynamic iteration; other incomplete chapters are not added here.
                DynamicChapterIteration dynamicChapterIteration = logicProvider.dynamicChapterBL().
                                        getDynamicChapterIteration(currentId, bResult);
                if(dynamicChapterIteration != null){
                    incompletePathList.addElement(nextElementPath);
                }
            }
            
            // Vector stores the array by reference, so a path added to the list above must not be
            // modified afterwards; the next path comes from the sequence logic.
            nextElementPath = logicProvider.sequenceBL().getNextElementIdPath(nextElementPath,chapterTree,bQuestionnaire.getChapters());
        }
        
        return incompletePathList;
    }
    
    
    /**
     * Alternative computation of the incomplete chapter paths by a traversal of the chapter tree.<br/>
     * The traversal stops descending below a chapter as soon as something incomplete was found there,
     * e.g. at a dynamic chapter with an incomplete iteration.
     */
    @SuppressWarnings("unchecked")
    private Vector findIncompleteChapterPathsNew(SortedHashtable chapterTree, IBResult bResult, IBQuestionnaire bQuestionnaire) {
        
        final Vector<int[]> incompletePathList = new Vector<int[]>();
        
        final TreeBL treeBL = new TreeBL();
        treeBL.applyCheckToTreeElements(chapterTree, bQuestionnaire.getChapters(), new ITreeElementCheck() {
            
            @Override
            public boolean checkElement(int elementId, int parentElementId, SortedHashtable subTree, 
                                        Hashtable chaptersOfQuestionnaire, boolean elementIsNode) {
                
                if (elementIsNode) {
                    IBChapter chapter = bQuestionnaire.getChapter(elementId);
                    if(chapter == null) return false;
                    
                    if (chapter.isChapteroverview()) {
                        SortedHashtable subResultTree = treeBL.getSubTree(parentElementId, TreeType.RESULT, 
                                                                bResult.getResultTree(), bQuestionnaire.getChapters());
                        
                        boolean chapterHasBeenSkippedByConditionJump = logicProvider.
                                chapterStateBL().chapterHasBeenSkippedByConditionJump(chapter, bQuestionnaire, bResult, subResultTree);

                        if (chapterHasBeenSkippedByConditionJump) {
                            return false;
                        }
                        //else: continue below...
                    }
                    else {
                        boolean isConditionFulfilled = logicProvider.conditionBL().
                                                            checkChapterFilterCondition(chapter,bResult, bQuestionnaire);
                        if (!isConditionFulfilled) {
                            return false;
                        }
                    }
                    
                    //at this point, the chapter is neither skipped by a condition jump nor filtered out
                    if(chapter.isComplete()) {
                        if(! bResult.getSemicompleteChapterIds().containsKey(elementId)     && 
                           logicProvider.sequenceBL().isElementInSequence(chapter.getChapterId(), TreeType.RESULT,
                                                    bResult.getResultTree(), bQuestionnaire, bResult)) { 
                            return true;
                        }
                        else {
                            incompletePathList.addElement(treeBL.getIdPathInSubTree(elementId, -1, chapterTree, chaptersOfQuestionnaire));
                            return false;
                        }
                    }
                    else if (chapter.isDynamicChapter()) { 
                        List<DynamicChapterIteration> iterations = logicProvider.dynamicChapterBL()
                                .getDynamicChapterIterations(elementId, bResult);
                        
                        final String key = "questioning_chapter_ignore_preset_iteration_state_for_chapter_validation";
                        boolean ignorePresetIterationState = ElementPropertiesReader.getBoolValue(chapter, key, false);
                        
                        //Note: For dynamic chapters there may be more than one iteration incomplete!
                        for (DynamicChapterIteration iteration : iterations) {
                            
                            if (ignorePresetIterationState &&
                                iteration.getIterationType() == 102) {
                                continue;
                            }
                            
                            boolean isDynamicIterationInSequence = logicProvider.sequenceBL().isElementInSequence(
                                                                        iteration.getIterationId(), TreeType.RESULT, bResult.getResultTree(), bQuestionnaire, bResult);
                            
                            boolean isIncompleteDynamicIteration = logicProvider.dynamicChapterBL().isIncompleteDynamicIteration(iteration, isDynamicIterationInSequence);
                            
                            if(isIncompleteDynamicIteration) {                                                        
                                incompletePathList.addElement(treeBL.getIdPathInSubTree(elementId, -1, chapterTree, chaptersOfQuestionnaire));
                                return false;
                            }
                        }//forEach iteration
                        
                        return true;
                    }
                    else{
                        return true;
                    }
                }
                else {
                    return false;
                }
            }
        });
        
        return incompletePathList;
    }
    
    
    
    

    
    
    
    
    
    /*************  CHAPTER BUILDER SPECIFIC  ***************/
    
    /**
     * Builds a <b>&lt;ChapterOverview&gt;</b>.
     * 
     * @param chapter The <b>&lt;Chapter&gt;</b> upon with the overview is built.
     * @param cacheTable The cache table for the synchronization process.
     * @return Chapter
     */
    public IBChapter buildChapterQuestion(IBChapter chapter, Hashtable cacheTable){ //NOPMD
        Survey survey = di.model().survey();
        // Without a survey nothing is built and null is returned, as it also is for a null
        // chapter.
        if(survey == null) return null;
        
        //Get stored Questionnaire member variables;
        IBQuestionnaire qnnaire = survey.getQuestionnaire();
        IBResult bResult = survey.getResult();
        if(null != chapter){
            
            // The id is taken from the argument before the variable is replaced by a chapter
            // loaded from the questionnaire DAO in the current language; the loaded chapter is
            // what gets modified and returned.
            int chapterId = chapter.getChapterId();
            
            //get study link-text (label-element) and comments from qnnaire XML DOM to chapter
            
            chapter = di.dao().questionnaireDao().getChapter(qnnaire.getQuestionnaireId(), chapterId, qnnaire.getCurrentLanguage());
            // The loaded chapter gets type 101, the type getSimpleCompletionCheckValidation later
            // tests for.
            chapter.setType(101);
            // The parent is only used to decide whether a back target is computed for legacy
            // choices.
            Chapter parentChapter = qnnaire.getChapter(chapter.getParentId());
                
            // Sub-table of the result tree for this overview; each destination's own result
            // subtree is looked up in it by chapter id, and null here means no destination has
            // one.
            SortedHashtable subResultTreeOfChapterNav = di.bl().sequenceBL().getChapterTable(TreeType.RESULT, 
                                bResult.getResultTree(), qnnaire.getChapters(), chapterId, bResult);
            
            ChapterBuilderBL chapterBuilder = new ChapterBuilderBL(di);
            
            // Destination choices are collected first and legacy navigation choices appended after
            // them; this order becomes the order of the choice array.
            Vector chapterChoices = new Vector();
            
            //Add destination chapter (navigation choices)
            IBChapter[] overviewDest = getChapterOverviewDest(chapterId, qnnaire, bResult);
            // getChapterOverviewDest returns an array, possibly empty, of the direct children of
            // this overview in the questioning tree.
            if(null != overviewDest){
                
                // Computed once for the whole overview and passed to every chapter choice built
                // below.
                boolean appendChapterState = SurveyModel.appendChapterState(chapter, di);
                
                for(int i = 0; i < overviewDest.length; i++){
                    
                    IBChapter ibChapter = overviewDest[i];
                    
                    //check ChapterFilterCondition for chapter ibChapter
                    boolean showChapterInOverview = logicProvider.conditionBL().
                            checkChapterFilterCondition(ibChapter, bResult, qnnaire);

                    
                    // Only destinations whose filter condition holds become choices; filtered-out
                    // ones have their result subtree parked in the removed-result cache instead.
                    if (showChapterInOverview) {

                        // Result subtree of the destination, or null when the overview has no
                        // result sub-table.
                        SortedHashtable subResultTreeOfChapterDest = subResultTreeOfChapterNav != null ? 
                                (SortedHashtable)subResultTreeOfChapterNav.get(idObj(ibChapter.getChapterId())) :
                                null;
                                
                        SortedHashtable parentInResultSeqCache = 
                                (SortedHashtable) bResult.getRemovedResultChapters().get(ibChapter.getParentId());
                
                        // Parked subtree of the destination taken from its parent's entry in the
                        // removed-result cache; it is read before the move below, so a subtree
                        // moved there is only seen on a later build.
                        SortedHashtable subResultTreeRemovedOfChapterDest =  parentInResultSeqCache != null ?
                                (SortedHashtable) parentInResultSeqCache.get(idObj(ibChapter.getChapterId())) :
                                null;
                        
                        // If the parent has a cache entry and the destination also has a top-level
                        // entry, that top-level entry is moved into the parent's table and removed
                        // from the top level.
                        if(parentInResultSeqCache != null && bResult.getRemovedResultChapters().containsKey(ibChapter.getChapterId())){
                            
                            parentInResultSeqCache.put(ibChapter.getChapterId(),  bResult.getRemovedResultChapters().get(ibChapter.getChapterId()));
                            bResult.getRemovedResultChapters().remove(idObj(ibChapter.getChapterId()));
                            
                        }
                        
                        // -1 means no jump target; a choice is only created when a target of 0 or
                        // more is found.
                        int gotoId = -1;
                        
                        //case chapterOverview: go to the nested chapter overview itself
                        if(qnnaire.getChapter(ibChapter.getChapterId()).isChapteroverview()){
                            
                            // Nested overviews are entered directly; any other chapter jumps to
                            // the first showable element of its questioning subtree, which may be
                            // -1 when nothing is showable.
                            gotoId = ibChapter.getChapterId();
                            
                        } else { //case question; go to the first showable element in that chapter
                            
                            SortedHashtable chapterTable = logicProvider.sequenceBL().getChapterTable(TreeType.QUESTIONING, bResult.getQuestioningTree(), qnnaire.getChapters(), ibChapter.getChapterId() , bResult);
                            gotoId = logicProvider.sequenceBL().getNextShowableElementId(-1, chapterTable, qnnaire, bResult, null);
                            
                        }
                        
                        // Completion types are tested in priority order: complete (4) wins, then
                        // semicomplete (6, also redirecting the target to the stored pause
                        // element), then an incomplete dynamic iteration (6, target unchanged),
                        // then at least one conducted question (7); otherwise 3 stays.
                        int completionTypeOfSubChapter = 3; //unvisited incomplete
                        
                        boolean canIgnorePresetIterationState = false;
                        
                        boolean checkOnlyChaptersThatShouldBeComplete = false;
                        
                        //check if chapter is complete
                        boolean isChapterComplete = logicProvider.chapterStateBL().isChapterAndItsSubChapterComplete(
                                                            ibChapter.getChapterId(), 
                                                            bResult, 
                                                            qnnaire, 
                                                            checkOnlyChaptersThatShouldBeComplete,
                                                            cacheTable,
                                                            subResultTreeOfChapterDest, 
                                                            subResultTreeRemovedOfChapterDest, 
                                                            canIgnorePresetIterationState);
                        // The check covers the chapter and its sub-chapters, gets both the live
                        // and the parked result subtrees, and with both flags false neither
                        // restricts itself to chapters that should be complete nor ignores preset
                        // iterations.
                        if (isChapterComplete) {        //completed
                            completionTypeOfSubChapter = 4;
                        } else if ( bResult.getSemicompleteChapterIds().        //semicomplete
                                containsKey(new Integer(ibChapter.getChapterId()))) {
                            
                            completionTypeOfSubChapter = 6;
                            // The stored pause element replaces the target, so a paused chapter
                            // resumes where handlePauseChapterOn recorded it.
                            gotoId = (Integer)bResult.getSemicompleteChapterIds().get(new Integer(ibChapter.getChapterId()));
                        } else if (logicProvider.dynamicChapterBL().
                                containsIncompleteDynamicChapterIterations(logicProvider.sequenceBL(), 
                                        qnnaire, bResult, ibChapter.getChapterId())) { //If one of the dynamic iterations is not complete it's semicomplete
                            completionTypeOfSubChapter = 6;
                        }
                        else if (logicProvider.chapterStateBL().chapterHasAtLeastOneConductedQuestion( //partial complete
                                ibChapter.getChapterId(), subResultTreeRemovedOfChapterDest)) {
                            // Partial completion is judged from the parked subtree of the
                            // destination.
                            completionTypeOfSubChapter = 7;
                        }
                        
                        // Destinations without any reachable element are left out of the overview.
                        if(gotoId > -1){
                            
                            BChapterChoice choice4Chapter = chapterBuilder.buildChapterChoice(completionTypeOfSubChapter, gotoId, 
                                                        ibChapter.getName(), ibChapter.getSurveyElementId(), ibChapter.getElementProperties(),
                                                        appendChapterState);
                            
                            chapterChoices.addElement(choice4Chapter);
                        }
                        
                        
                    } else{
                        // A filtered-out destination's subtree is taken out of the live result
                        // sequence if it is there; otherwise it is taken from its parent's table
                        // in the removed-result cache.
                        SortedHashtable subResultTreeToCache = logicProvider.sequenceBL().getChapterTable(
                                TreeType.RESULT, bResult.getResultTree(), qnnaire.getChapters(), ibChapter.getChapterId(), bResult);
                        
                        if(subResultTreeToCache != null){
                            logicProvider.sequenceBL().removeElementIdFromResultSequenceTree(
                                    qnnaire, bResult, ibChapter.getChapterId(), true);
                        } else if(bResult.getRemovedResultChapters() != null)
                        {
                            SortedHashtable parentInResultSeqCache = 
                                (SortedHashtable) bResult.getRemovedResultChapters().get(ibChapter.getParentId());
                           
                            if (parentInResultSeqCache != null) {
                                subResultTreeToCache = (SortedHashtable) parentInResultSeqCache.get(ibChapter.getChapterId());
                                
                                if(subResultTreeToCache != null){
                                    parentInResultSeqCache.remove(idObj(ibChapter.getChapterId()));
                                }
                            }
                        }
                        
                        if(subResultTreeToCache != null){
                            // Either way the subtree ends up as a top-level cache entry under the
                            // destination id, from where a later build moves it under the parent's
                            // entry once the destination passes its filter again.
                            bResult.getRemovedResultChapters().put(ibChapter.getChapterId(),  subResultTreeToCache);
                        }
                    }
                }
            }
            
            //COMMANDS
            if (envSupportsChapterCommands()) {
                // Environments with command support get commands from the command logic instead of
                // legacy forward and back choices.
                chapter.setCommands(logicProvider.commandBL().getChapterCommands(chapter, survey));
            }
            else {
                // -1 stands for no back target; one is computed only under an overview parent or
                // when the command logic allows going back.
                int elementIdBeforeOverview = -1;
                
                boolean parentIsOverview= parentChapter != null && parentChapter.isChapteroverview();
                if (parentIsOverview || 
                    logicProvider.commandBL().canBack(chapter, survey)) {

                    elementIdBeforeOverview = getSurveyElementIdBeforeChapterOverview(chapterId, bResult, qnnaire, cacheTable);
                }
                
                // The forward target is always computed, and both targets are turned into legacy
                // choices appended after the destination choices.
                int elementIdAfterOverview = getSurveyElementIdAfterChapterOverview(chapterId, bResult, qnnaire, cacheTable);
                chapterChoices.addAll(chapterBuilder.getLegacyChapterOverviewChoices(
                                            elementIdAfterOverview, elementIdBeforeOverview));
            }
            
            String chpOverviewLabel;
            // A chapter text from the questionnaire wins; otherwise the label is prefix, space,
            // quoted chapter name, period, newline and the generic overview label, e.g. PREFIX
            // "Household".\nLABEL.
            if (!StringUtil.isNullOrEmptyString(chapter.getText())){
		            chpOverviewLabel = chapter.getText();
            }
            else{
		            chpOverviewLabel = propertyDAO.getI18NText("OVERVIEW_CHAPTER_LABEL_PREFIX") + " \"" + chapter.getName() + "\".\n" + propertyDAO.getI18NText("OVERVIEW_CHAPTER_LABEL");
            }
            chapter.setText(chpOverviewLabel);
            
            // A new empty response bound to the chapter's element id is set, and the collected
            // choices are copied into an array in insertion order.
            BChapterResponse chapterResponse = new BChapterResponse();
            chapterResponse.setSurveyElementId(chapter.getSurveyElementId());
            chapter.setResponse(chapterResponse);
            IChoice[] choiceArray = new IChoice[chapterChoices.size()];
            chapterChoices.copyInto(choiceArray);
            
            chapter.setChoices(choiceArray);
    
            return chapter;
        }
        return null;
    }
    
    public boolean envSupportsChapterCommands() {
        // True only for environment codes 7, 10 and 12, the same set checked inline in
        // buildChapterValidationQuestion and
        // getChapterValidationConfirmationIfIncompleteChaptersAreLeftMessage.
        int env = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
        return env == 7 ||
                env == 10 ||
                env == 12; 
    }
    
    public int getSurveyElementIdBeforeChapterOverview(int chapterId,
            IBResult bResult, IBQuestionnaire qnnaire,
            Hashtable cacheTable) {
        // Delegates to the sequence logic's previous-showable-element lookup, starting from the
        // chapter id.
        int leaveNavChapterBackward = logicProvider.sequenceBL().getPreviousShowableElementId(chapterId, bResult, qnnaire, cacheTable);
        return leaveNavChapterBackward;
    }
    
    public int getSurveyElementIdAfterChapterOverview(int chapterId,
            IBResult bResult, IBQuestionnaire qnnaire,
            Hashtable cacheTable) {
        // Delegates to the sequence logic; its -1 for no following element is passed through
        // unchanged.
        int leaveNavChapterForward = logicProvider.sequenceBL().getFollowingShowableElement(chapterId, qnnaire, bResult, cacheTable);
        return leaveNavChapterForward;
    }
    
    public int getNextSurveyElementIdForChapterOverview (ISurveyElement currentSurveyElement, Survey survey) {
        int nextSurveyElementId;
        // For element type 103 no following element is looked up and -1 is returned.
        if (currentSurveyElement.getType() == 103) {
            nextSurveyElementId = -1;
        }
        else {
            nextSurveyElementId = getSurveyElementIdAfterChapterOverview(
                    currentSurveyElement.getSurveyElementId(), 
                    survey.getResult(), 
                    survey.getQuestionnaire(), 
                    survey.state().pathCache());
            // A missing following element (-1) is reported as 0, so callers see -1 only for type
            // 103. Example: element 88 followed by 95 returns 95; with nothing following it
            // returns 0.
            nextSurveyElementId = nextSurveyElementId == -1 ? 0 : nextSurveyElementId;
        }
        return nextSurveyElementId;
    }
    
    /**
     * Builds a <b>&lt;ChapterValidation&gt;</b>.
     * 
     * @param nextChapterID
     * @param validatedChapterId
     * @param incompleteChpPaths
     * @param bResult
     * @param qnnaire
     */
    public IBChapter buildChapterValidationQuestion(int nextChapterID, int validatedChapterId,  IBChapter[][] incompleteChpPaths,
                                                    IBResult bResult, IBQuestionnaire qnnaire){
        
        // Modifies and returns the validated chapter taken from the questionnaire; its type starts
        // as 102 and becomes 103 for a root validation (nextChapterID -1).
        ChapterBuilderBL chapterBuilderBL = new ChapterBuilderBL(di);
        IBChapter validatedChp = qnnaire.getChapter(validatedChapterId);
        Vector validationChapterChoices = new Vector();
        int surveyElementType = 102;
        
        //check if there are chapters to validate left
        boolean chaptersToValidateLeft = true;
        // A null or empty path array means the validation is finished: other texts are chosen and
        // the current validation is removed from the result.
        if(incompleteChpPaths == null || incompleteChpPaths.length == 0) {
            chaptersToValidateLeft = false;
        }
        
        // Default text, overwritten in every branch below.
        String chapterValidationText = propertyDAO.getI18NText("ROOT_CHAPTER_VALIDATION_DONE_LABEL");
        IChapterChoice leaveChpValidationChoiceAnswer = null;
        
        String leaveLabel = "";
        
        //root chapter validation
        if(nextChapterID == -1){
            //check if there are chapters to validate left 
            if (chaptersToValidateLeft) {
                // A root validation with work left uses the root validation labels; a finished one
                // offers the finish-questioning label instead.
                chapterValidationText = propertyDAO.getI18NText("ROOT_CHAPTER_VALIDATION_LABEL");
                leaveLabel = propertyDAO.getI18NText("ROOT_CHAPTER_VALIDATE_LEAVE_INCOMPLETE");
            } 
            else {
                chapterValidationText = propertyDAO.getI18NText("ROOT_CHAPTER_VALIDATION_DONE_LABEL");
                leaveLabel = propertyDAO.getI18NText("OVERVIEW_CHAPTER_DEST_FINISH_QNING_LABEL");
            }
            // The leave choice of a root validation targets element 0 and uses choice type 1, the
            // type getChapterValidationPwMessage treats as the next command.
            leaveChpValidationChoiceAnswer = chapterBuilderBL.buildLegacyChapterChoice(1, 0, 
                                                leaveLabel);
            // Root validations are typed 103, so getChapterValidationPassword reads the
            // end-validation password from the questionnaire's properties.
            surveyElementType = 103;
        }
        else                       //validation of elements of a sub chapter
        {
            //check if there are chapters to validate left 
            if (chaptersToValidateLeft) {
                // Sub-chapter validations quote the validated chapter's name between prefix and
                // suffix labels, so validatedChp must be non-null here.
                leaveLabel = propertyDAO.getI18NText("OVERVIEW_CHAPTER_VALIDATE_LEAVE_INCOMPLETE");
                
                chapterValidationText = propertyDAO.getI18NText("OVERVIEW_CHAPTER_VALIDATION_PREFIX_LABEL") + 
                    " \"" + validatedChp.getName() + "\":\n" + propertyDAO.getI18NText("OVERVIEW_CHAPTER_VALIDATION_SUFFIX_LABEL");
            } else {
                leaveLabel = propertyDAO.getI18NText("OVERVIEW_CHAPTER_VALIDATE_LEAVE");
                
                chapterValidationText = propertyDAO.getI18NText("OVERVIEW_CHAPTER_VALIDATION_PREFIX_LABEL") + 
                    " \"" + validatedChp.getName() + "\":\n" + propertyDAO.getI18NText("OVERVIEW_CHAPTER_VALIDATION_DONE_SUFFIX_LABEL");
            }
            // The leave choice of a sub-chapter validation returns to nextChapterID.
            leaveChpValidationChoiceAnswer = chapterBuilderBL.buildLegacyChapterChoice(1, 
                                    nextChapterID, leaveLabel);
        }
        
        if(incompleteChpPaths != null && incompleteChpPaths.length > 0){
            
            // One choice is attempted per incomplete path.
            for(int i=0; i < incompleteChpPaths.length; i++){ //loop over the incomplete chapters and create an answer for each of them
                
                String label = "";
                
                // The label joins the chapter names of the path with " - ", using " ??? " for null
                // entries; a dynamic chapter in last position is left out because its overview's
                // own choice text is appended instead. Example: [Household, Members (dynamic)]
                // gives the label "Household".
                for(int j=0; j < incompleteChpPaths[i].length; j++){
                    
                    //create the label-text for the incomplete chapter path
                    IBChapter chapter = incompleteChpPaths[i][j];
                    
                    // We skip adding dynamic chapter iteration name for dynamic chapters
                    if (chapter != null && 
                        chapter.isDynamicChapter() && 
                        j == incompleteChpPaths[i].length -1) {
                        break;
                    }
                    
                    if (j > 0) label += " - ";
                        
                    label += (chapter != null ? chapter.getName() : " ??? ");  
                }
                
                int gotoId = -1;
                
                //evaluate last chapter that is incomplete
                IBChapter gotoChp = incompleteChpPaths[i][incompleteChpPaths[i].length - 1];
                // The last chapter of the path decides the jump target: an overview is entered
                // directly.
                if(gotoChp.isChapteroverview()){                                //1. chapter overview - goto = chapter overview
                    
                    gotoId = gotoChp.getChapterId();
                    
                } else if(gotoChp.isDynamicChapter() && 
                           gotoChp.getChoices().length > 0){//2. dynamic chapter - goto = Dynamic Chapter Overview
                    
                    // A dynamic overview with at least one choice contributes its first choice
                    // directly: retyped, relabelled to "label - original text", given choice type
                    // 8 and added; gotoId stays -1, so no second choice follows unless the chapter
                    // is semicomplete.
                    gotoChp.setType(surveyElementType);
                    String choiceText = label + " - " + gotoChp.getChoices()[0].getText();
                    gotoChp.getChoices()[0].setText(choiceText);
                    ((BChapterChoice)gotoChp.getChoices()[0]).setChapterChoiceType(8);
                    
                    validationChapterChoices.addElement(gotoChp.getChoices()[0]);
                    
                } else {                                                        //3. question - goto = question following the start position
                    
                    // Any other chapter jumps to the first showable element of its questioning
                    // subtree, -1 if there is none.
                    SortedHashtable chapterTable = logicProvider.sequenceBL().getChapterTable(TreeType.QUESTIONING, bResult.getQuestioningTree(), qnnaire.getChapters(), gotoChp.getChapterId() , bResult);
                    gotoId = logicProvider.sequenceBL().getNextShowableElementId(-1, chapterTable, qnnaire, bResult, null);
                    
                }
                
                //create answer for current chapter
                int chapterChoiceType = 5;
                // Choice type defaults to 5; a semicomplete chapter gets type 6 and resumes at its
                // stored pause element, which can also supply a target where none was found.
                if(bResult.getSemicompleteChapterIds().containsKey(new Integer(gotoChp.getChapterId()))){
                    chapterChoiceType = 6;
                    gotoId = (Integer)bResult.getSemicompleteChapterIds().get(new Integer(gotoChp.getChapterId()));                
                }
                
                // Only paths with a target of 0 or more yield a choice, labelled with the joined
                // path names and built without chapter state.
                if(gotoId > -1){
                    
                    IChapterChoice choiceAnswer4Chapter = chapterBuilderBL.buildChapterChoice(chapterChoiceType, 
                              gotoId, label, gotoChp.getChapterId(), gotoChp.getElementProperties(), false);
                    
                    validationChapterChoices.addElement(choiceAnswer4Chapter);
                }
            }
        }
        else {
            // With no incomplete paths the current validation is removed from the stack; unlike
            // removeChapterValidationFromResult the validation object stays even when the stack
            // becomes empty, and it must exist here.
            bResult.getChapterValidation().removeCurrentChapterValidation();
        }
        
        //build command
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7 ||
            AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 10 ||
            AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12) {
            // Command environments get next (key 1) and cancel (key 14) commands instead of the
            // leave choice; otherwise the leave choice is appended after all path choices.
            Hashtable<Integer, String> commands = new Hashtable<Integer, String>();
            commands.put(1, propertyDAO.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"));
            commands.put(new Integer(14), propertyDAO.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
            validatedChp.setCommands(commands);
        } else {
            validationChapterChoices.addElement(leaveChpValidationChoiceAnswer);
        }
        // Text, type, a new response and the choice array are all set on the chapter returned by
        // the questionnaire, so a later build overwrites them.
        validatedChp.setText(chapterValidationText);
        validatedChp.setType(surveyElementType);
        
        BChapterResponse chapterResponse = new BChapterResponse();
        chapterResponse.setSurveyElementId(validatedChp.getSurveyElementId());
        validatedChp.setResponse(chapterResponse);
        IChoice[] choiceArray = new IChoice[validationChapterChoices.size()];
        validationChapterChoices.copyInto(choiceArray);
        
        validatedChp.setChoices(choiceArray);
        
        
        return validatedChp;
    }
    
    
    //-----------------------------------------------------------
    //getChapterOverviewDest - Returns possible destination chapters
    //-----------------------------------------------------------
    private IBChapter[] getChapterOverviewDest(int navChapterId, IBQuestionnaire qnnaire, IBResult bResult){
        SortedHashtable parentChapterTable = null;
        
        SortedHashtable qningTree = bResult.getQuestioningTree();
        
        // Id 0 uses the top level of the questioning tree itself; other ids use that chapter's
        // sub-table.
        if(navChapterId == 0)
            parentChapterTable = qningTree;
        else
            parentChapterTable = logicProvider.sequenceBL().getChapterTable(TreeType.QUESTIONING, qningTree, qnnaire.getChapters(), navChapterId, bResult);
        
        //create Vector with all possible destinations
        Vector chapterDest = new Vector();
        // Keys are read by position, so destinations follow the table's key order; keys without a
        // chapter in the questionnaire are skipped.
        for (int i =0; i < parentChapterTable.size(); i++) {
            Integer id = (Integer)parentChapterTable.getKeyAt(i);
            IBChapter chapter = qnnaire.getChapter(id);
            //only add valid (not removed by snapshot) child chapters
            if (chapter != null) {
                chapterDest.addElement(chapter);
            }
        }
        
        // Never null: an empty array results when the table holds no chapter keys.
        IBChapter[] chapterOverviewDest = new IBChapter[chapterDest.size()]; 
        chapterDest.copyInto(chapterOverviewDest);
        
        return chapterOverviewDest;
    }


    
    


    /*************  COMPOSITE CHAPTER  ***************/
    
    
    /**
     * 
     * isCompositeQuestion
     * 
     * Returns true if and only if the given element has a chapter which is a 
     * composite chapter.
     * 
     * @param bQuestionnaire
     * @param surveyElement
     * 
     * @return true if current chapter is composite chapter, false otherwise
     */
    public boolean isCompositeQuestion(IBQuestionnaire bQuestionnaire, ISurveyElement surveyElement) {
        
        // Only environments 6, 7, 8, 10 and 12 and only question elements can qualify; anything
        // else returns false.
        if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6 ||
             AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7 ||
             AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 8 ||
             AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 10 ||
             AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12)
             && surveyElement != null && QuestionType.isSurveyElementOfTypeQuestion(surveyElement)) {
            IBChapter currentChapter = bQuestionnaire.getChapter(surveyElement.getParentId());
            // A missing parent chapter or the root chapter (id 0) never counts.
            if (currentChapter != null && currentChapter.getChapterId() != 0) {
                ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(currentChapter.getElementProperties());
                // Any of the five composite properties on the parent chapter suffices; the
                // question-composite property counts too, but only in environments 7, 10 and 12.
                // Example: environment 12 with only that property returns true through the second
                // branch, environment 6 returns false.
                if (elementPropertiesReader.getElementProperty("composite", false) ||
                    elementPropertiesReader.getElementProperty("questioning_chapter_composite_matrix", false) ||
                    elementPropertiesReader.getElementProperty(
                            "questioning_chapter_composite_matrix_with_audio", false) ||
                    elementPropertiesReader.getElementProperty(
                            "questioning_chapter_composite_matrix_with_polarity", false) ||
                    elementPropertiesReader.getElementProperty(
                            "questioning_chapter_composite_matrix_option_compare", false) ||
                    ( (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 10 ||
                       AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) &&
                       elementPropertiesReader.getElementProperty("questioning_chapter_question_composite", false)) ) {
                    return true;
                }
                else if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12 && 
                        elementPropertiesReader.getElementProperty("questioning_chapter_question_composite", false)) { 
                    return true;
                } //if
            } //if
        } //if
        return false;
    }
    
    /**
     * 
     * checks if the ISurveyElement is a smartclient composite question
     * 
     * @param surveyElement
     * @return
     */
    public boolean isSmartClientComposite(ISurveyElement surveyElement) {
        // Unlike isCompositeQuestion, the property is read from the element itself, only the
        // question-composite key counts, and only environments 10 and 7.
        int env = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
        if (env == 10 || 
            env == 7) {
            return ElementPropertiesReader.getBoolValue(surveyElement, 
                    "questioning_chapter_question_composite", false);
        }
        return false;
    }
    
    
    /******************  PASSWORD MESSAGES ****************/
    
    /**
     * getChapterValidationPwMessage
     */
    public BMessage getChapterValidationPwMessage(ISurveyElementResponse response, IQuestioningState qningState){
        
        //check for validation state
        BChapterValidation chapterValidation = qningState.getBResult().getChapterValidation();
        // Nothing is checked unless a validation is active.
        if (chapterValidation != null && chapterValidation.hasActiveValidations()) {
            IChoice[] ca = response.getSelectedChoices();
            
            // The first selected choice decides: any choice type other than 1 ends with null, type
            // 1 triggers the incomplete-chapter check; selected choices are cast to
            // BChapterChoice, so they must be chapter choices.
            for(int i = 0; i < ca.length; i++){
                if(ca[i].isSelected()){
                    //check if NEXT command was used
                    if(((BChapterChoice)ca[i]).getChapterChoiceType() != 1){
                        return null;
                    }
                    
                    //check if incomplete chapter paths exist
                    IBChapter[][] incompleteChps = getIncompleteChaptersOfChapter(qningState.getBResult(), 
                            qningState.getBQuestionnaire(), chapterValidation.getActiveValidation().getCurrentValidatedChpId());
                    // The incomplete paths are recomputed for the validated chapter; a password
                    // message results only when some remain and a non-empty password is
                    // configured.
                    if(incompleteChps != null && incompleteChps.length > 0){
                        String pw = getChapterValidationPassword(qningState, chapterValidation);
                        if (!StringUtil.isNullOrEmptyString(pw)) {
                            return MessageBuilder.buildPasswordMessage(pw);
                        }
                    }
                }
            }
        }        
        return null;
    }
    
    /**
     * Returns the password that is defined for leaving the chapter validation with incomplete chapters:
     * for the end element the questionnaire property
     * questioning_end_chapter_validation_password_if_incomplete, for a chapter validation the
     * property questioning_chapter_validation_password_if_incomplete of the validated chapter.
     *
     * @param qningState
     * @param chapterValidation
     * @return the password or null.
     */
    private String getChapterValidationPassword(IQuestioningState qningState, BChapterValidation chapterValidation) {
        ElementPropertiesReader elReader;
        String pw = null;
        
        // Element type 103 reads the end-validation password from the questionnaire's properties,
        // type 102 from the validated chapter's properties; any other type yields null.
        if (qningState.getCurrentSurveyElement().getType() == 103) {
            elReader = new ElementPropertiesReader(qningState.getBQuestionnaire().getElementproperties());
            pw = elReader.getElementProperty("questioning_end_chapter_validation_password_if_incomplete", null);
        } else if (qningState.getCurrentSurveyElement().getType() == 102) {
            elReader = new ElementPropertiesReader(qningState.getBQuestionnaire().getChapter(
                    chapterValidation.getActiveValidation().getCurrentValidatedChpId()).getElementProperties());
            pw = elReader.getElementProperty("questioning_chapter_validation_password_if_incomplete", null);
        }
        return pw;
    }

    
    /**
     * Password-Message for leaving a chapter validation or end chapter validation.
     * 
     * @param response
     * @param qningState
     * @return the Message containing the 'validate incomplete chapter password' or null.
     */
    public BMessage getChapterValidationPasswordMessage(ISurveyElementResponse response, IQuestioningState qningState){
        String pw = null;
        
        // Case 102 falls through into case 103, so both read the password the same way; other
        // types leave pw null. Unlike getChapterValidationPwMessage, neither the selected choice
        // nor remaining incomplete chapters are checked.
        switch(qningState.getCurrentSurveyElement().getType()){
            case 102: //chapter validation case
            case 103: //end chapter validation case
                //check for validation state
                BChapterValidation chapterValidation = qningState.getBResult().getChapterValidation();
                if(chapterValidation != null && chapterValidation.hasActiveValidations()){
                    pw = getChapterValidationPassword(qningState, chapterValidation);
                }
                    
            break;
        }
        
        // A null or empty password produces no message.
        return StringUtil.isNullOrEmptyString(pw) ? null : MessageBuilder.buildPasswordMessage(pw);
    }
    
    
    
    /******** chapter navigation **********/
    
    /**
     * 
     * getSelectedChapterChoice - Returns the chapterChoice that was processed 
     * by the user
     * @param response
     * @return the selected chapter choice or null if nothing was selected.
     */
    public BChapterChoice getSelectedChapterChoice(ISurveyElementResponse response) {
        IChoice[] choices = response.getSelectedChoices();
        
        // The first choice whose selected flag is set is returned, cast to BChapterChoice.
        for (int i = 0; i < choices.length; i++) {
            if(choices[i].isSelected())
                return (BChapterChoice)choices[i];
        }
        return null;
    }
    
    /**
     * 
     * ...was a COMPLETED chapter processed by user?
     * @param response
     * @return boolean value indicating if the user selected a completed branch 
     */
    public boolean didSelectCompletedBranch(ISurveyElementResponse response) {
        BChapterChoice selectedBranch = getSelectedChapterChoice(response);
        // Choice types 4, 9 and 10 count as a completed branch; a response without a selection
        // gives false.
        return selectedBranch != null && (selectedBranch.getChapterChoiceType() == 4 
                    || selectedBranch.getChapterChoiceType() == 9 
                    || selectedBranch.getChapterChoiceType() == 10);
    }
    
    /**
     * 
     * ...was an 'nested' chapter processed by user?
     * @param response
     * @return boolean value indicating if the user selected a nested navigation
     */
    public boolean didSelectNestedNavigation(ISurveyElementResponse response) {
        // check if chapterNavigation was done to another chapterOverview element
        BChapterChoice selectedBranch = getSelectedChapterChoice(response);
        // True only if a choice is selected, a survey is loaded, the choice's chapter exists and
        // that chapter is an overview.
        if (selectedBranch == null){
            return false;
        } else {
            Survey survey = di.model().survey();
            if (survey == null){
                return false;
            } else {
                Chapter chapter = survey.getQuestionnaire().getChapter(selectedBranch.getChapterId());
                if (chapter == null){
                    return false;
                } else {
                    return chapter.isChapteroverview();
                }
            }
        }
    }
    
    /**
     * 
     * @return a user warning in case a completed chapter is selected again in a chapter overview
     * and the re-enter confirmation is enabled, or null in other cases.
     */
    public BMessage getRestartCompletedChapterOrSimpleCompletionCheckValidation(ISurveyElement currentSurveyElement, ISurveyElementResponse response) {
        // Checks run in order and any failing one yields null: survey loaded, element and response
        // present, element is an overview chapter, a completed branch was selected, no inspection
        // running, re-enter confirmation enabled.
        Survey survey = di.model().survey();
        if(survey == null) return null;
            
        if (currentSurveyElement != null && response != null) {
            IBChapter chapter = survey.getQuestionnaire().getChapter(currentSurveyElement.getSurveyElementId());
            
            if (chapter == null) {
                return null;
            }
            if (!chapter.isChapteroverview()) {
                return null;
            }

            if (didSelectCompletedBranch(response)) {
                // During an inspection no warning is raised, even for completed branches.
                if (SurveyModel.doesInspection(survey, di)) {
                    return null;
                }
                if (isReEnterDestChapterConfirmationEnabled(chapter)) {
                    return MessageBuilder.buildWarningMessage(
                            "MESSAGE_TYPE_TITLE_WARNING",
                            "OVERVIEW_CHAPTER_DEST_COMPLETED_BEFORE",
                            propertyDAO);
                }
            }
            return null;
        }
        return null;
    }

    private boolean isReEnterDestChapterConfirmationEnabled(IBChapter overviewChapter) {
        boolean areChapterNavWarningsDisabled = new AppConfig(di).areChapterNavigationWarningsDisabled();
        boolean noReenterConfirmation = ElementPropertiesReader.getBoolValue(
                overviewChapter, 
                "questioning_chapter_overview_no_re_enter_confirmation", 
                false);
        
        // The confirmation applies only while both the app-wide navigation-warning switch and the
        // overview's no-re-enter property are off.
        return !areChapterNavWarningsDisabled && !noReenterConfirmation;
    }

    /**
     * 
     * @return a warning if the current chapter overview has the simple completion check enabled and is incomplete, otherwise null. 
     */
    public BMessage getSimpleCompletionCheckValidation(ISurveyElement currentSurveyElement) {
        Survey survey = di.model().survey();
        if(survey == null) return null;
        
        if (currentSurveyElement == null) {
            return null;
        }

        // Only elements of type 101, the type buildChapterQuestion gives overviews, are checked.
        if (currentSurveyElement.getType() == 101) {
            IBChapter chap = survey.getQuestionnaire()
                    .getChapter(currentSurveyElement.getSurveyElementId());

            if (isSimpleChapterCompletionCheckEnabled(chap)) {
                boolean canIgnorePresetIterationState = false;
                // Uses the overload without result subtrees, with
                // checkOnlyChaptersThatShouldBeComplete false and preset iterations not ignored,
                // the same flags buildChapterQuestion uses.
                if (!logicProvider.chapterStateBL()
                        .isChapterAndItsSubChapterComplete(currentSurveyElement.getSurveyElementId(),
                                survey.getResult(), survey.getQuestionnaire(),
                                                                    false,
                                survey.state().pathCache(),
                                                                    canIgnorePresetIterationState)){
                    return MessageBuilder.buildWarningMessage(
                                   "MESSAGE_TYPE_TITLE_WARNING",
                                   "OVERVIEW_CHAPTER_INCOMPLETE_CONFIRM_MESSAGE",
                                   propertyDAO); 
                }
            }
        }
        return null;
    }

    private boolean isSimpleChapterCompletionCheckEnabled(IBChapter chap) {
        boolean result = false;
        // A null chapter or a non-overview gives false; the property itself defaults to false.
        if(chap != null && chap.isChapteroverview()) {
            ElementPropertiesReader propReader = new ElementPropertiesReader(chap.getElementProperties());
            result = propReader.getElementProperty(
                    "questioning_chapter_simple_incomplete_confirmation",
                    false);
        }
        return result;
    }

    /**
     * Checks the strict chapter validation of the current element, if it is enabled there.
     * 
     * @return <code>null</code>, if nothing is to do, or a strict message to inform the user
     * that the chapter is not complete yet. 
     */
    public BMessage getStrictValidation(ISurveyElement currentSurveyElement) {
        if(currentSurveyElement == null) return null;

        Survey survey = di.model().survey();
        if(survey == null) return null;

        BMessage strictMessage = null;

        //-----------------------------------------------------------
        if (! isStrictChapterValidationEnabled(currentSurveyElement)){
            // The strict property is read from the current element only; without it nothing is
            // checked.
            return null;
        //-----------------------------------------------------------        
        }
        else {

            //-----------------------------------------------------------
            IBChapter chapter = survey.getQuestionnaire()
                                        .getChapter(currentSurveyElement.getSurveyElementId());
            if (chapter == null) {
                return null;
            }
            //-----------------------------------------------------------
            
            if (chapter.isDynamicChapter()) {
                // Dynamic chapters are tested first through the dynamic-chapter logic; otherwise
                // only overviews are checked and any other chapter yields null.
                strictMessage = getStrictValidationMessageForDynamicChapter(chapter, survey);
            }
            else {
                if (chapter.isChapteroverview()) {
                    strictMessage = getStrictValidationMessage(chapter, survey);
                }
            }
        }
        
        return strictMessage;
    }

    
    public boolean isStrictChapterValidationEnabled(ISurveyElement surveyElement) {
        if (surveyElement == null) {
            return false;
        }
        
        // Reads the boolean from the element's own properties string with default false; a null
        // element gives false.
        return ElementPropertiesReader.getBoolValue(
                surveyElement.getElementProperties(), 
                "questioning_chapter_validation_strict", 
                false);
    }

    public BMessage getStrictValidationMessage(IBChapter chapter, Survey survey) {
        // Null when the chapter is complete in the strict sense, otherwise a validation message.
        return isStrictChapterComplete(chapter, survey) ?
            null:
            MessageBuilder.buildValidationMessage(
                    "GENERIC_INFORMATION", //$NON-NLS-1$
                    "OVERVIEW_CHAPTER_STRICT_VALIDATION", //$NON-NLS-1$
                    propertyDAO);
    }
    
    public BMessage getStrictValidationMessageForDynamicChapter(IBChapter chapter, Survey survey) {
        // Completion of a dynamic chapter is decided by the dynamic-chapter logic's
        // isDynamicChapterComplete on the chapter.
        return di.bl().dynamicChapterBL().isDynamicChapterComplete(chapter) ?
               null :
               MessageBuilder.buildValidationMessage(
                  "GENERIC_INFORMATION", //$NON-NLS-1$
                  "OVERVIEW_CHAPTER_STRICT_VALIDATION",
                  propertyDAO);
    }
    

    /**
     * Strict means, it is decided from a single chapter view.
     * @param chapter
     * @param survey
     * @return
     */
    private boolean isStrictChapterComplete(IBChapter chapter, Survey survey) {
        final String key = "questioning_chapter_ignore_preset_iteration_state_for_chapter_validation";
        // Strict mode differs from the overview build in two flags: only chapters that should be
        // complete are checked, and preset iterations are ignored when the chapter's property says
        // so.
        boolean ignorePresetIterationState = ElementPropertiesReader.getBoolValue(chapter, key, false);
        
        boolean checkOnlyChaptersThatShouldBeComplete = true;
        
        boolean isStrictChapterComplete = logicProvider.
                chapterStateBL().isChapterAndItsSubChapterComplete(
                chapter.getSurveyElementId(), 
                survey.getResult(), 
                survey.getQuestionnaire(), 
                checkOnlyChaptersThatShouldBeComplete, 
                survey.state().pathCache(), 
                ignorePresetIterationState);
        
        return isStrictChapterComplete;
    }
    
    /**
     * Checks if at least <code>surveyElement</code> or one of its parent chapters has strict validation property switched on. 
     * 
     * @param surveyElement only chapters and questions should be checked
     * @return <code>true</code> if at least this or one of the parent chapters of this question has strict validation property switched on
     */
    public boolean isStrictValidationInHierarchy(ISurveyElement surveyElement) {
        // The default false is handed to the hierarchy lookup, and the loader converts each
        // properties string through getBoolValue with that default as fallback.
        boolean noStrictValidation = false;
        ElementPropertyBL elementPropertyBL = new ElementPropertyBL(di);
        boolean value = elementPropertyBL.getValueInElementHierarchy(
            surveyElement, 
            "questioning_chapter_validation_strict", 
            noStrictValidation, 
            new ElementPropertyBL.EPLoader<Boolean>() {
        
                @Override
                public Boolean load(String properties, String key, Boolean defaultValue) {
                    return ElementPropertiesReader.getBoolValue(properties, key, defaultValue.booleanValue());
                }
            });
        return value;
    }

    /**
     * Removes the current chapter validation from the result and clears the validation
     * if no active validations are left.
     * 
     * @param bResult
     */
    public void removeChapterValidationFromResult(IBResult bResult) {
        // Pops the current validation; when none are left the whole validation object is removed,
        // so later null checks end validation handling.
        BChapterValidation chapterValidation = bResult.getChapterValidation();
        if (chapterValidation != null) {
            chapterValidation.removeCurrentChapterValidation();
            if(! chapterValidation.hasActiveValidations()) {
                bResult.setChapterValidation(null);
            }
        }
    } //removeChapterValidationFromResult

    
    public BMessage getChapterValidationConfirmationIfIncompleteChaptersAreLeftMessage(IQuestioningState qningState) {
        // Only command environments 7, 10 and 12 show this warning, and only on a validation
        // element (type 102 or 103) that still offers at least one choice; each type has its own
        // message key.
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7 ||
            AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 10 ||
            AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12) {

            ISurveyElement currentSurveyElement = qningState.getCurrentSurveyElement();
            //check for Validation case
            if ( (currentSurveyElement.getType() == 102 ||  
                    currentSurveyElement.getType() == 103) && 
                    currentSurveyElement.getChoices().length > 0) { 
                switch(currentSurveyElement.getType()){
                    case 102:
                        return MessageBuilder.buildWarningMessage(
                                "MESSAGE_TYPE_TITLE_WARNING", 
                                "CHAPTER_VALIDATION_LEAVE_WITH_INCOMPLETE_CHAPTERS", 
                                propertyDAO);
                        
                    case 103:
                        return MessageBuilder.buildWarningMessage(
                                "MESSAGE_TYPE_TITLE_WARNING", 
                                "CHAPTER_END_VALIDATION_LEAVE_WITH_INCOMPLETE_CHAPTERS", 
                                propertyDAO);
                }
            }
        }

        return null;
    }

    public IBChapter getChapterByVarname(String chapterVariableName) {
        // A null name matches nothing; otherwise the first chapter whose varname equals the name,
        // in the iteration order of the chapter table's values, is returned.
        if (chapterVariableName == null) {
            return null;
        }
        
        Survey survey = di.model().survey();
        if (survey == null) {
            return null;
        }
        
        SortedHashtable chapters = survey.getQuestionnaire().getChapters();
        
        for (Object chapterObj : chapters.values()) {
            IBChapter chapter = (IBChapter) chapterObj;
            if (chapterVariableName.equals(chapter.getVarname())) {
                return chapter;
            }
        }
        
        return null;
    }
    
    public IBChapter getChapterByProperty(String propertyKey, String propertyValue) {
        // Both key and value must be non-null; each chapter's properties string is parsed for the
        // key, and the first chapter whose value equals propertyValue is returned, null if none
        // matches.
        if (propertyKey == null || propertyValue == null) {
            return null;
        }
        
        Survey survey = di.model().survey();
        if (survey == null) {
            return null;
        }
        
        SortedHashtable chapters = survey.getQuestionnaire().getChapters();
        if (chapters.isEmpty()) {
            return null;
        }
        
        for (Object chapterObj : chapters.values()) {
            IBChapter chapter = (IBChapter) chapterObj;

            String chapterProperties = chapter.getElementProperties();
            String value = ElementPropertiesReader.getStringValue(chapterProperties, propertyKey, null);
            if (propertyValue.equals(value)) {
                return chapter;
            }
        } //for
        
        return null;
    } //getChapterByProperty
} //class
