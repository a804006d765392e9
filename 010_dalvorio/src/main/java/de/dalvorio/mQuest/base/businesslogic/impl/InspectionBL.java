package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.DynamicContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.HierarchyContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

/**
 * Business logic for branch inspection and adaption on the survey from di.model().survey(). The
 * class holds no state but di; inspection and adaption state lives in the Survey's contexts.
 * Public methods return their input, null, -1 or nothing when no survey is loaded. Boxing warnings
 * are suppressed for the int/Integer mixes below.
 */
@SuppressWarnings({ "boxing" })
public class InspectionBL {

   private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(InspectionBL.class);

   private final DependencyInjection di;

   public InspectionBL(final DependencyInjection di) {
      this.di = di;
   }

   /**
    * map navigation-commands (next/back) to their branch-inspection counterparts.
    * <p/>
    * Remark: Inspection will not be started here...
    * 
    * @param action
    * @return
    */
   public int mapCommandForInspection(final int action) {

      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return action;
      }

      // While an inspection runs, action 1 becomes 33 and action 2 becomes 34; every other action,
      // and every action with no running inspection or no survey, passes through unchanged.
      if (survey.runsInspection()) {

         // switch navigation-commands to fast-navigation:
         if (action == 1) {
            return 33;
         }
         if (action == 2) {
            return 34;
         }
      }
      return action;
   }

   // Returns 35 when a forward command selects a completed, non-nested chapter branch and an
   // inspection is running or can be started; otherwise the given action is returned unchanged.
   // Only the last step has a side effect: it may start an inspection.
   public int handleInspectionOnChapter(final int action, final ISurveyElementResponse response) {

      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return action;
      }

      if (!SurveyModel.doesInspection(survey, this.di)) {
         return action;
      }

      // only forward-navigation commands are considered:
      if (action != 19
            && action != 23) {
         return action;
      }

      //
      // only consider chapters having complete-flag=on
      //
      if (!this.di.bl().chapterBL().didSelectCompletedBranch(response)) {
         return action;
      }

      //
      // do not start inspection on nested-navigation:
      //
      if (this.di.bl().chapterBL().didSelectNestedNavigation(response)) {
         return action;
      }

      // start inspection:
      if (survey.runsInspection()) {
         // An inspection already running also yields 35, without starting a new one.
         return 35;
      }
      // This trigger adds nothing to the response sequence in enableInspection.
      final boolean inspectionEnabled = enableInspection(survey, Survey.Inspection.Trigger.on_enter_complete_chapter);
      if (inspectionEnabled) {
         return 35;
      }

      return action;
   }

   /**
    * @param survey
    * @param trigger
    * 
    * @return true if the inspection has been started
    */
   public boolean enableInspection(final Survey survey, final Survey.Inspection.Trigger trigger) {

      // only one branch-inspection at a time allowed:
      if (survey.runsInspection()) {
         return false;
      }

      // adaption is running (we must not start the inspection during an adaption on a chapter-element):
      if (survey.getAdaptionContext().isActive()) {
         return false;
      }

      // current state (current-element):
      final ISurveyElement inspectOrigin = survey.state().currentSurveyElement();
      // Without a current element there is no origin to return to, so no inspection starts.
      if (inspectOrigin == null) {
         return false;
      }
      final int originId = inspectOrigin.getSurveyElementId();

      switch (trigger) {

         // add entry to response-sequence - so we will find it on endInspection:
         //
         case on_back:
         // Only back and chapter-link triggers record the origin in the response sequence; other
         // triggers pass the switch with no step.
         case on_chapter_link:
            // we need to add this element to the response-sequence
            // (it's not possible to use the response-id in the natural way, since we only know the element-id)
            // TODO investigate if we can use the response-sequence for both: pre- and post-inspection
            this.di.bl().sequenceBL().addToResponseSequence(inspectOrigin);
            break;
      }

      // initInspection checks again for a running inspection, so callers going to it directly get
      // the same guard.
      return initInspection(originId, survey, trigger);
   }

   // Records origin id, its hierarchy context and the trigger in the survey's inspection context;
   // returns false only when an inspection already runs, leaving the context untouched.
   public boolean initInspection(final int elementId, final Survey survey, final Survey.Inspection.Trigger trigger) {

      // only one branch-inspection at a time allowed:
      if (survey.runsInspection()) {
         return false;
      }

      final Survey.Inspection inspectionContext = survey.getInspectionContext();

      // initial/origin id (and hierarchy):
      inspectionContext.originId = elementId;
      final HierarchyContext elementContext = new HierarchyBL(this.di).getElementContext(elementId);
      inspectionContext.hierarchyContext = elementContext;

      // trigger:
      inspectionContext.trigger = trigger;

      return true;
   }

   // Ends the running inspection and returns the element to continue with. Origin id and trigger
   // are read before reset(), so the rest of the method works with the values the inspection was
   // started with.
   private ISurveyElement endInspection(final ISurveyElement currentSurveyElement, final Survey survey) {

      // fetch original element-id:
      final int originId = survey.getInspectionContext().originId;

      // fetch original trigger:
      final Survey.Inspection.Trigger inspectionTrigger = survey.getInspectionContext().trigger;

      // reset inspection-context:
      survey.getInspectionContext().reset();

      // switch to original next-element:
      final RetrieveElementBL bl = new RetrieveElementBL(this.di);
      final ISurveyElement origin = bl.retrieveElementOnInspection(
            originId, 41, survey);
      // The context is already reset here, so a failed retrieval still ends the inspection; the
      // caller's element is returned instead (null when called from autoEndInspection).
      if (origin == null) {
         return currentSurveyElement;
      }

      // drop dynamic-chapter-context if origin is not within a dynamic context:
      final HierarchyContext originContext = new HierarchyBL(this.di).getElementContext(origin.getSurveyElementId());
      // The dynamic-chapter context is cleared only when the origin lies outside any dynamic
      // context; an origin inside one keeps it.
      if (!originContext.type().isDynamic()) {
         this.di.bl().dynamicChapterBL().clearSurveyElementContext(survey.getResult());
      }

      // on_back only:
      // remove branch-link-element from response-sequence, so we get back directly to chapterlinks
      if (inspectionTrigger == Survey.Inspection.Trigger.on_back) {
         this.di.bl().sequenceBL().removeFromResponseResultTree(
               survey.getQuestionnaire(), survey.getResult(),
               origin);
      }

      return origin;
   }

   // Ends the inspection as soon as navigation reaches its origin id again. The element returned
   // by endInspection is not used here.
   public void autoEndInspection(final int nextSurveyElementId) {

      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return;
      }

      //
      // when there is no running inspection, we have nothing to do:
      //
      if (!survey.runsInspection()) {
         return;
      }

      //
      // when origin is reached again, we have to end the inspection:
      //
      final int originElementId = survey.getInspectionContext().originId;
      if (originElementId == nextSurveyElementId) {
         endInspection(null, survey);
      }
   }

   /**
    * Adaption on branch-selection on backward-navigation when running inspection.<br>
    * On this, a sub-branch-reselection will always start an adaption - except, the selected branch is completed
    * (which indicates a previous sub-branch-crossover).
    * 
    * @param response
    * @param nextElementIdInSelectedBranch
    */
   public void enterAdaptionOnBranchSelection(final ISurveyElementResponse response,
         final int nextElementIdInSelectedBranch) {

      // Starts an adaption only while an inspection runs, no adaption is active, and the selected
      // branch is neither completed nor a nested navigation. The completed-branch test is the
      // reverse of the one in handleInspectionOnChapter.
      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return;
      }

      if (!survey.runsInspection()) {
         return;
      }

      if (survey.getAdaptionContext().isActive()) {
         return;
      }

      //
      // sub-branch-crossover detection:
      //
      // only consider chapters not having complete-flag=on
      //
      if (this.di.bl().chapterBL().didSelectCompletedBranch(response)) {
         return;
      }

      //
      // branch-navigation on nested structures - do not start adaption (this case does not signal a sub-branch-crossover):
      //
      if (this.di.bl().chapterBL().didSelectNestedNavigation(response)) {
         return;
      }

      // start adaption:
      this.di.bl().inspectionBL().enterAdaptionOn(nextElementIdInSelectedBranch, survey);
   }

   /**
    * Adaption on chapter-link (back-navigation, quick-link).<br>
    * We can always start the adaption (BUT: not on returning to chapter-levels)
    * 
    * @param branchChapter
    * @param nextElementIdInSelectedBranch
    */
   public void enterAdaptionOnFastNavigation(final IBChapter branchChapter, final int nextElementIdInSelectedBranch) {

      // branchChapter must not be null once an inspection runs without active adaption. Unlike
      // branch selection, completion is judged from the chapter state, not from the response.
      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return;
      }

      if (!survey.runsInspection()) {
         return;
      }

      if (survey.getAdaptionContext().isActive()) {
         return;
      }

      //
      // ignore chapter-links to chapteroverviews
      //
      if (branchChapter.isChapteroverview()) {
         return;
      }

      //
      // do not start adaption on completed branches:
      //
      final ChapterStateBL chapterState = this.di.bl().chapterStateBL();
      final ChapterStateBL.State state = chapterState.getState(branchChapter.getChapterId());
      if (state == ChapterStateBL.State.COMPLETE) {
         return;
      }

      // start adaption:
      this.di.bl().inspectionBL().enterAdaptionOn(nextElementIdInSelectedBranch, survey);
   }

   // Starts an adaption at surveyElementId: records it with its hierarchy context, clears results
   // from that point to the end of its context, adjusts dynamic iteration state and flags
   // out-of-context references. There is no check for an already active adaption here; the two
   // callers in this class check that first.
   public void enterAdaptionOn(final int surveyElementId, final Survey survey) {

      // init hierarchy:
      final HierarchyContext hierarchyContext = new HierarchyBL(this.di).getElementContext(surveyElementId);

      // init adaption-context:
      final Survey.AdaptionContext adaption = survey.getAdaptionContext();
      adaption.originId = surveyElementId;
      adaption.hierarchyContext = hierarchyContext;

      //
      // clear the context from result-tree (that means: remove it, or if its the root-element then remove anything
      // but not the root):
      //
      final SortedHashtable resultTree = survey.getResult().getResultTree();

      // For a root context the whole result tree itself is cleared in place; for other contexts
      // only the sub-tree under subContextId. A null sub-tree means nothing is removed.
      final SortedHashtable subTree = adaption.hierarchyContext.type().isRoot() ? resultTree
            : this.di.bl().treeBL().getSubTree(
                  adaption.hierarchyContext.subContextId(),
                  TreeType.RESULT, resultTree, null);

      // remove (from the end of the hashtable) all entries until the origin-id with ASP (side-effect: the origin-id will be removed):
      if (subTree != null) {
         // Walks the sub-tree from its last entry backwards and removes each entry, the origin
         // included, since removal happens before the break test. If the origin id is not in the
         // sub-tree, every entry of it is removed. Counting down keeps the lower indices valid
         // while entries are removed.
         for (int i = subTree.size() - 1; i >= 0; i--) {

            final Integer key = (Integer) subTree.getKeyAt(i);
            final Object element = subTree.get(key);

            // in case the element is a chapter, we backup it to the resultContext (to speedup re-filling it again in case of back-navigation):
            if (element instanceof SortedHashtable) {
               // Nested SortedHashtables are chapters; each is kept under its key in
               // removedResultChapters before removal, so back-navigation can refill it.
               survey.getResult().getRemovedResultChapters().put(key, element);
            }

            subTree.remove(key);

            // The Integer key is unboxed here, so ids are compared by value, not by reference.
            if (key == adaption.originId) {
               break;
            }
         }
      }

      // correct iteration-state depending on iteration-type:
      if (hierarchyContext.type().isDynamic()) {
         final DynamicContext dynamicContext = (DynamicContext) hierarchyContext;
         final DynamicChapterIteration iteration = dynamicContext.getIteration();
         // Only iteration types 101 and 102 get a new state (1 and 2); every other type keeps its
         // current state.
         switch (iteration.getIterationType()) {
            case 101:
               iteration.setIterationState(1);
               break;
            case 102:
               iteration.setIterationState(2);
               break;
            default:
               break;
         }

      }

      // detect references-out-of-context:
      adaption.hasReferencesOutOfContext = hasAdaptionReferencesOutOfContext(survey, adaption);

      // if we're on the inspection-root or if its a fast-navigation:
      // reset adaption- and inspection-context:
      if (adaption.hierarchyContext.equals(survey.getInspectionContext().hierarchyContext)
            || survey.getInspectionContext().trigger == Survey.Inspection.Trigger.on_fast_navigation) {
         survey.getAdaptionContext().reset();
         survey.getInspectionContext().reset();
      }
   }

   // True only for adaptions inside a chapter-link inspection whose branch or dynamic chapter has
   // questioning_chapter_contains_references_out_of_context set, as looked up through the element
   // hierarchy with default false. Root contexts always give false.
   private boolean hasAdaptionReferencesOutOfContext(final Survey survey, final Survey.AdaptionContext adaption) {

      // only consider adaptions within an inspection triggered by chapter-link
      if (survey.getInspectionContext().trigger != Survey.Inspection.Trigger.on_chapter_link) {
         return false;
      }

      ISurveyElement element;
      final HierarchyContext hierarchyContext = adaption.hierarchyContext;
      switch (hierarchyContext.type()) {

         case NAVIGATION:
            final NavigationContext navigationContext = (NavigationContext) hierarchyContext;
            element = navigationContext.getBranch();
            break;

         case DYNAMIC:
            final DynamicContext dynamicContext = (DynamicContext) hierarchyContext;
            element = dynamicContext.getDynamicChapter();
            break;

         default:
            // do not consider root-adaption:
            return false;
      }

      return new ElementPropertyBL(this.di).getValueInElementHierarchy(
            element, "questioning_chapter_contains_references_out_of_context", false,
            new ElementPropertyBL.EPLoader<Boolean>() {
               // defaultValue is unboxed, so it must not be null; the call above passes false.
               public Boolean load(final String properties, final String key, final Boolean defaultValue) {
                  return ElementPropertiesReader.getBoolValue(properties, key, defaultValue.booleanValue());
               }
            })
                  .booleanValue();
   }

   // surveyElement must not be null. The adaption ends only when the element shown has the
   // adaption context's own id; any other element leaves it active.
   public void autoEndAdaption(final ISurveyElement surveyElement) {

      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return;
      }

      final int nextSurveyElementId = surveyElement.getSurveyElementId();

      final Survey.AdaptionContext adaption = survey.getAdaptionContext();
      if (!adaption.isActive()) {
         return;
      }

      //
      // check if adaption-context is still valid:
      //
      final int adaptionContextId = adaption.hierarchyContext.contextId();
      if (adaptionContextId != nextSurveyElementId) {
         return;
      }

      // flush adaptionContext
      final boolean didImpactReferencesOOC = adaption.hasReferencesOutOfContext;
      // The flag is read before reset(), which ends the adaption.
      adaption.reset();

      // when no adaption of references-out-of-context took place, just terminate the procession:
      if (!didImpactReferencesOOC) {
         return;
      }

      // end original inspection:
      endInspection(surveyElement, survey);

      // embed a message in current-element, that this element is currently shown because of re-adaption as repair
      final BMessage message = MessageBuilder.buildInfoMessage(I18NTexts
            .getI18NText("GENERIC_INFORMATION"),
            I18NTexts
                  .getI18NText("SURVEY_ADAPTION_DUE_TO_REFERENCES_OUT_OF_CONTEXT"));
      // The info message goes on surveyElement, not on the origin found by endInspection, whose
      // result is ignored here.
      surveyElement.addMessage(message);
   }

   // Returns the element to show: the origin, the current element when strict chapter validation
   // blocks ending, or null without survey, without a running inspection, or when the exception is
   // caught.
   public ISurveyElement endInspection() {

      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return null;
      }
      //
      // when there is no running navigation-inspection, we have nothing to do:
      //
      if (!survey.runsInspection()) {
         log.error("Inconsistency: cannot end inspection without running inspection!");
         return null;
      }

      try {

         final IQuestioningState surveyState = this.di.bl().qningStateBL().getQningState(survey.getSurveyId());
         final ISurveyElement currentSurveyElement = survey.state().currentSurveyElement();

         // clear messages - so we do not respect invalidation-messages (will be reset on complete-check if necessary)
         // this clears the messages on the current surveyElement as well
         this.di.bl().prepareElementBL().clearMessages(currentSurveyElement);

         // case: inspection is triggered by chapter-link
         if (survey.getInspectionContext().trigger == Survey.Inspection.Trigger.on_chapter_link) {

            // check for incompleting parent danger
            if (strictChapterValidationPreventsEndInspection(currentSurveyElement, survey)) {
               // The inspection stays running here; only a strict-validation message has been
               // added to the current element.
               return currentSurveyElement;
            }
         }

         final ISurveyElement origin = endInspection(currentSurveyElement, survey);
         // The state's current element is moved to the origin before the origin is prepared for
         // display with mode 1.
         surveyState.setCurrentSurveyElement(origin);

         final PrepareElementBL bl = new PrepareElementBL(this.di);
         bl.prepareSurveyElementToShow(origin, 1);
         return origin;

      } catch (final MQuestBusinessException e) {
         log.error("Error ending inspection - cannot obtain survey-state!", e);
         return null;
      }
   }

   // Returns true, and adds the validation message to the current element, only when a
   // strict-validation chapter exists and yields a message; either lookup returning null lets the
   // inspection end.
   private boolean strictChapterValidationPreventsEndInspection(final ISurveyElement currentSurveyElement,
         final Survey survey) {

      // check if inspection/adaption was forced by invalid strict-validation
      // of some deep chapters (not necessarily parent/ grandparent)
      final HierarchyBL bl = new HierarchyBL(this.di);
      final IBChapter strictChapterParent = bl.getStrictChapterValidationContext(currentSurveyElement
            .getSurveyElementId());

      if (strictChapterParent == null) {
         return false;
      }

      // get message and add it to current element
      final BMessage message = this.di.bl().chapterBL().getStrictValidationMessage(strictChapterParent, survey);
      if (message == null) {
         return false;
      }

      // add generated message to current-element
      currentSurveyElement.addMessage(message);

      return true;
   }

   /**
    * read next element under this branch.
    * <p/>
    * Reads the next element in the branch identified by elementId (iteratively):<br>
    * Two cases:<br>
    * - elementId has children - get first element in first branch of this level (recalled recursively on each children's
    * level)<br>
    * - elementId has no children - get next branch in parent's conditions
    * 
    * @param branchId
    * @return
    */
   public int getNextElementIn(final int branchId) {

      // In nested navigation the context's branch id is returned directly; the tree walk is used
      // only otherwise, entering the given branch.
      final NavigationContext navigationContext = new HierarchyBL(this.di).findNavigationContext(branchId);
      if (navigationContext.isNested()) {
         return navigationContext.branchId();
      }

      // default navigation:
      return getNextElement(branchId, true);
   }

   /**
    * read next element after this (current) branch.
    * <p/>
    * Goes to the next element in parent's children, or if there are no more, to the next child in parent's parent, etc.
    * <br>
    * Go back until a parent is found that has either:<br/>
    * 
    * - a child with higher index than elementId's index - takes the first "proper" element there<br/>
    * - parent is branch with same groupId as elementId (this means: previous branch) - loop iteratively to the next
    * element<br/>
    * - parent is a chapter-overview: the overview in which elementId appears is the parent<br/>
    * - if overall result-tree is reached then return with no next-element-id.
    * 
    * @param elementId
    * @return
    */
   public int getElementAfter(final int elementId) {

      // Nested navigation returns the overview id; otherwise the tree walk starts without entering
      // elementId.
      final NavigationContext navigationContext = new HierarchyBL(this.di).findNavigationContext(elementId);
      if (navigationContext.isNested()) {
         return navigationContext.overviewId();
      }

      // default navigation:
      return getNextElement(elementId, false);
   }

   // The composite's parent id is the chapter whose remaining content is skipped.
   public int getElementAfterComposite(final ISurveyElement composite) {
      final int compositeChapterId = composite.getParentId();
      final int compositeElementId = composite.getSurveyElementId();
      return getNextElementAfterComposite(compositeElementId, compositeChapterId);
   }

   /**
    * general procedure:<br>
    * - start with elementId<br>
    * - find the element's parent in result-tree<br>
    * - using the parent's next-index and question-governor we eventually will find the next respective (child)-element
    * <p/>
    * Two modes of operation:
    * <ul>
    * <li>increment: until next conditions match, then GOTO firstElement and end</li>
    * <li>go-to-parent: go to next-parent - go to first there - increment inside this chapter...</li>
    * </ul>
    * 
    * @param elementId
    * @param enterElement
    * @return
    */
   private int getNextElement(final int elementId, final boolean enterElement) {

      // Returns -1 without survey. Chapter overviews and dynamic chapters are returned as the next
      // element, neither entered nor left; plain chapters, and ids that are no chapter, are
      // entered or left.
      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return -1;
      }

      final SortedHashtable tree = survey.getResult().getResultTree();

      // Unfortunately, if we have skipped something above a respective element (by GoTo), the key to retrieve
      // the respective parent element is set to the next valid element.
      // Since this function relies on the parent-element-chapter for the search for the next index (which may have
      // been skipped)
      // this searchKey now must not be the next-valid element, but it must be the next but one (which always contains
      // the correct parent).
      // If the next-valid index has the same parent the result will be the same anyway.
      // Example:
      // question 0 has goto-second-Question -> question0b
      // searchKey must be "0", not "0b", since the value of last-index has been set to "0b"
      final TreeBL.NextCheck nextCheck = new TreeBL.NextCheck() {

         // Only this flag differs between getNextElementIn (true) and getElementAfter (false).
         public boolean enterPredecessorWhenNode() {
            return enterElement;
         }

         public Result proceedOnElementCandidate(final int nextElementIdCandidate) {
            return Result.SUCCESS;
         }

         public Result proceedOnNodeCandidate(final int nextElementIdCandidate) {
            final Chapter chapter = survey.getQuestionnaire().getChapter(nextElementIdCandidate);
            if (chapter == null) {
               return Result.PROCEED_IN;
            }
            // skip chapteroverviews or dynamic chapter during inspection
            if (chapter.isChapteroverview()) {
               return Result.SUCCESS;
            }

            // skip dynamic chapters during inspection:
            if (chapter.isDynamicChapter()) {
               return Result.SUCCESS;
            }

            return Result.PROCEED_IN;
         }

         public Result proceedOnParentNodeCandidate(final int nextElementIdCandidate) {
            final Chapter chapter = survey.getQuestionnaire().getChapter(nextElementIdCandidate);
            if (chapter == null) {
               return Result.PROCEED_UP;
            }
            // skip chapteroverviews during inspection
            if (chapter.isChapteroverview()) {
               return Result.SUCCESS;
            }

            // skip dynamic chapters during inspection:
            if (chapter.isDynamicChapter()) {
               return Result.SUCCESS;
            }

            return Result.PROCEED_UP;
         }
      };

      return this.di.bl().treeBL().getNext(tree, new TreeBL.NextCache(elementId), nextCheck);
   }

   /**
    * general procedure:<br>
    * - start with given chapterLinkId<br>
    * - find the chapterLinks's parent along the tree-path<br>
    * - this parent chapter governs the navigation, we return the next element in the tree after that parent
    * (respecting the responses)<br>
    * 
    * @param compositeElementId
    * @param compositeChapterId
    * @return
    */
   private int getNextElementAfterComposite(final int compositeElementId, final int compositeChapterId) {

      // Returns -1 without survey. Element candidates still under compositeChapterId in the
      // questionnaire tree are passed over; the first one outside it is accepted. Chapter handling
      // matches getNextElement.
      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return -1;
      }

      final SortedHashtable tree = survey.getResult().getResultTree();

      final TreeBL.NextCheck nextCheck = new TreeBL.NextCheck() {

         // The composite itself is never entered.
         public boolean enterPredecessorWhenNode() {
            return false;
         }

         public Result proceedOnElementCandidate(final int nextElementIdCandidate) {
            final boolean elementHasParent = InspectionBL.this.di.bl().treeBL().isParent(nextElementIdCandidate,
                  compositeChapterId,
                  survey.getQuestionnaire().getQuestionnaireTree(),
                  null);
            if (!elementHasParent) {
               return Result.SUCCESS;
            }

            return Result.PROCEED;
         }

         public Result proceedOnNodeCandidate(final int nextElementIdCandidate) {
            final Chapter chapter = survey.getQuestionnaire().getChapter(nextElementIdCandidate);
            if (chapter == null) {
               return Result.PROCEED_IN;
            }
            // skip chapteroverviews or dynamic chapter during inspection
            if (chapter.isChapteroverview()) {
               return Result.SUCCESS;
            }

            // skip dynamic chapters during inspection:
            if (chapter.isDynamicChapter()) {
               return Result.SUCCESS;
            }

            return Result.PROCEED_IN;
         }

         public Result proceedOnParentNodeCandidate(final int nextElementIdCandidate) {
            final Chapter chapter = survey.getQuestionnaire().getChapter(nextElementIdCandidate);
            if (chapter == null) {
               return Result.PROCEED_UP;
            }
            // skip chapteroverviews during inspection
            if (chapter.isChapteroverview()) {
               return Result.SUCCESS;
            }

            // skip dynamic chapters during inspection:
            if (chapter.isDynamicChapter()) {
               return Result.SUCCESS;
            }

            return Result.PROCEED_UP;
         }
      };

      return this.di.bl().treeBL().getNext(tree, new TreeBL.NextCache(compositeElementId), nextCheck);
   }

   /**
    * Analysing the structure of the questionnaire, we try to find the most simple way to (re-)reach the element
    * previous
    * to elementId in the tree / hierarchy.
    * <p/>
    * - go into children (last until empty)
    * - if no child is wanted, go to last child in previous branch
    * - if no more branch present in same parent then take parent
    * 
    * @param currentElementId
    * @return
    */
   public int getElementBefore(final int currentElementId) {

      // Returns currentElementId unchanged without survey or with a null or empty result tree.
      final Survey survey = this.di.model().survey();
      if (survey == null) {
         return currentElementId;
      }

      final SortedHashtable tree = survey.getResult().getResultTree();

      if (tree != null && !tree.isEmpty()) {
         final int previousId = this.di.bl().treeBL().getPreviousElementIdInTree(currentElementId, tree, null);

         // if previousId is a non-navigatable element, go up one step.
         final Chapter chapter = survey.getQuestionnaire().getChapter(previousId);
         // For ids without a chapter, a dynamic iteration maps to its parent in the result tree;
         // anything else is returned as is.
         if (chapter == null) {

            // case: element before is a dynamic-iteration -> return the containing dyn-chapter instead:
            if (this.di.bl().dynamicChapterBL().isDynamicChapterIteration(previousId, survey.getResult())) {
               return this.di.bl().treeBL().getParent(previousId, tree, null);
            }

            return previousId;
         }
         if (chapter.isChapteroverview() || chapter.isDynamicChapter()) {
            return previousId;
         }
         // A plain chapter is not navigated to; its parent is returned instead.
         return chapter.getParent();
      }
      return currentElementId;
   }

   /**
    * Starts inspection on chapter based on EP property value.<br>
    * 
    * @param propertyKey
    * @param propertyValue
    * @return the chapter-overview or the current-element
    */
   public ISurveyElement inspectChapter(final String propertyKey, final String propertyValue) {

      // get currently running survey:
      final Survey survey = this.di.model().survey();
      // Returns null, with a log entry, when no chapter matches the property or the chapter is not
      // in the result sequence. The result of enableInspection is not checked, so retrieval goes
      // ahead even if an inspection was already running.
      if (survey == null) {
         return null;
      }

      final IBChapter chapter = this.di.bl().chapterBL().getChapterByProperty(propertyKey,
            propertyValue);
      if (chapter == null) {
         log.error(String.format("Cannot inspect chapter with ep-config [%s=%s]. Chapter not found!",
               propertyKey, propertyValue));
         return null;
      }
      final int selectedChapterId = chapter.getSurveyElementId();

      // check if chapter-id is present in result-sequence:
      if (!this.di.bl().sequenceBL().isElementInResultSequence(selectedChapterId)) {
         log.error(String.format("Cannot inspect chapter with ep-config [%s=%s]. Iteration not present in sequence!",
               propertyKey, propertyValue));
         return null;
      }

      enableInspection(survey, Survey.Inspection.Trigger.on_chapter_link);

      int nextElementId;
      // Overviews and dynamic chapters are shown themselves; other chapters are entered to their
      // next element.
      if (chapter.isChapteroverview() || chapter.isDynamicChapter()) {
         nextElementId = selectedChapterId;
      } else {
         nextElementId = getNextElementIn(selectedChapterId);
      }

      // retrieve element:
      final RetrieveElementBL bl = new RetrieveElementBL(this.di);
      return bl.retrieveElementOnInspection(nextElementId, 33, survey);
   }

   /**
    * Starts inspection on preset-iteration of a given dynamic-chapter.<br>
    *
    * @param dynamicChapterVarname
    * @param presetParameterKey
    * @param presetParameterValue
    * 
    * @return the preset iteration
    */
   public ISurveyElement inspectDynamicPreset(final String dynamicChapterVarname, final String presetParameterKey,
         final String presetParameterValue) {

      // get currently running survey:
      final Survey survey = this.di.model().survey();
      // The preset is found in two steps: the task gives its index, the dynamic chapter gives the
      // iteration at that index. A missing step, or an iteration not in the result sequence,
      // returns null with a log entry.
      if (survey == null) {
         return null;
      }

      // search for preset-element:
      final IBChapterPreset chapterPreset = this.di.bl().taskBL().getPresetByParam(dynamicChapterVarname, presetParameterKey, presetParameterValue, survey);
      if (chapterPreset == null) {
         log.error(String.format("Cannot inspect preset-iteration with [%s=%s] of chapter [%s]. Preset not found in task!",
               presetParameterKey, presetParameterValue, dynamicChapterVarname));
         return null;
      }

      // derive the appropriate iteration from question-set:
      final DynamicChapterIteration presetIteration = this.di.bl().dynamicChapterBL().getPresetByIndex(dynamicChapterVarname, chapterPreset.getIndex());
      if (presetIteration == null) {
         log.error(String.format("Cannot inspect preset-iteration with [%s=%s] of chapter [%s]. Preset iteration not found!",
               presetParameterKey, presetParameterValue, dynamicChapterVarname));
         return null;
      }
      final int iterationId = presetIteration.getIterationId();

      // check if chapter-id is present in result-sequence:
      if (!this.di.bl().sequenceBL().isElementInResultSequence(iterationId)) {
         log.error(String.format("Cannot inspect preset-iteration [%s] of chapter [%s]. Iteration not present in sequence!",
               iterationId, dynamicChapterVarname));
         return null;
      }

      enableInspection(survey, Survey.Inspection.Trigger.on_chapter_link);

      final int nextElementId = getNextElementIn(iterationId);

      // retrieve element:
      final RetrieveElementBL bl = new RetrieveElementBL(this.di);

      // Note: we have to set the dynamic-context already here - since element-retrieval will only
      // derive it from previous sibling (which may not be true because of selected id):
      final IBChapter dynamicChapter = this.di.bl().chapterBL().getChapterByVarname(dynamicChapterVarname);
      // getChapterByVarname must find the chapter, since its id is read with no null check.
      this.di.bl().dynamicChapterBL().setDynamicContext(survey.state().result(), dynamicChapter.getChapterId(), iterationId);

      // let's return the fast navigation:
      return bl.retrieveElementOnInspection(nextElementId, 23, survey);
   }

   /**
    * Starts inspection on given dynamic-iteration of a given dynamic-chapter.<br>
    * 
    * @param dynamicChapterVarname
    * @param iterationIndex
    * @return the selected iteration
    */
   public ISurveyElement inspectDynamicIteration(final String dynamicChapterVarname, final int iterationIndex) {

      // get currently running survey:
      final Survey survey = this.di.model().survey();
      // Same flow as inspectDynamicPreset, with the iteration chosen directly by its index.
      if (survey == null) {
         return null;
      }

      // derive the appropriate iteration:
      final DynamicChapterIteration iteration = this.di.bl().dynamicChapterBL()
            .getIterationByIndex(dynamicChapterVarname, iterationIndex);
      if (iteration == null) {
         log.error(String.format("Cannot inspect dynamic-iteration with [index: %s] of chapter [%s]. Iteration not found!",
               iterationIndex, dynamicChapterVarname));
         return null;
      }
      final int iterationId = iteration.getIterationId();

      // check if chapter-id is present in result-sequence:
      if (!this.di.bl().sequenceBL().isElementInResultSequence(iterationId)) {
         log.error(String.format("Cannot inspect dynamic-iteration [%s] of chapter [%s]. Iteration not present in sequence!",
               iterationId, dynamicChapterVarname));
         return null;
      }

      // As in the other inspect methods, the outcome of enableInspection is not checked.
      enableInspection(survey, Survey.Inspection.Trigger.on_chapter_link);

      final int nextElementId = getNextElementIn(iterationId);

      // retrieve element:
      final RetrieveElementBL bl = new RetrieveElementBL(this.di);

      // Note: we have to set the dynamic-context already here - since element-retrieval will only
      // derive it from previous sibling (which may not be true because of selected id):
      final IBChapter dynamicChapter = this.di.bl().chapterBL().getChapterByVarname(dynamicChapterVarname);
      this.di.bl().dynamicChapterBL().setDynamicContext(survey.state().result(), dynamicChapter.getChapterId(),
            iterationId);

      // let's return the fast navigation:
      return bl.retrieveElementOnInspection(nextElementId, 23, survey);
   }

}
