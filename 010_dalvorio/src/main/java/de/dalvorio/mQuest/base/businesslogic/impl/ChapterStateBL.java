/*
 * Decides whether a questionnaire chapter counts as complete for a given result, and reports a
 * coarse State for a chapter of the current survey. The public completeness check gets the parent
 * id and tree slices from SequenceBL. The recursive isChapterComplete then walks the chapter's
 * questioning tree and compares each child with the matching result subtree, checking filter
 * conditions, semicomplete ids, condition-jump skips and dynamic chapter iterations. Overview
 * chapters may set a minimum number of completed sub-chapters, which turns the walk from fail-fast
 * into counting. getState and chapterHasAtLeastOneConductedQuestion read the survey held by the
 * injected model instead of taking results as arguments.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ChapterStateBL
{
	/**
	 * Static logger shared by all instances, used for the skip notice and for errors caught in
	 * hasChapterBeenSkipped.
	 */
	private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor(ChapterStateBL.class.getName());
	
	private DependencyInjection di;

	public ChapterStateBL(DependencyInjection dependencyInjection)
	{
		di = dependencyInjection;
	}

	/**
	 * Convenience overload: fetches this chapter's slice of the result tree and of the
	 * removed-result-chapters table, then delegates to the full overload. Root chapters are
	 * answered before these lookups are made.
	 */
	public boolean isChapterAndItsSubChapterComplete(
			int chapterId, 
			IBResult bResult, 
			IBQuestionnaire bQuestionnaire, 
			boolean checkOnlyChaptersThatShouldBeComplete, 
			Hashtable cacheTable,
			boolean canIgnorePresetIterationState)
	{
		SequenceBL sequenceBL = di.bl().sequenceBL();
		
		int parentId = sequenceBL.getFilteredParentIdOfElement(
				chapterId,
				bResult.getQuestioningTree(),
				bQuestionnaire,
				bResult,
				cacheTable);
		
		// A root chapter is complete exactly when its id is a key of the result tree; no child
		// walk is done.
		if (parentId == 0)
		{                    		 // it's a root element
			if (bResult.getResultTree().containsKey(new Integer(chapterId)))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		SortedHashtable subResultTreeOfChapterDest = sequenceBL.getChapterTable(
				TreeType.RESULT,
				bResult.getResultTree(),
				bQuestionnaire.getChapters(),
				chapterId,
				bResult);
	
		SortedHashtable subResultTreeRemovedOfChapterDest = sequenceBL.getChapterTable(
				TreeType.REMOVED_RESULT_CHAPTERS,
				bResult.getRemovedResultChapters(),
				bQuestionnaire.getChapters(),
				chapterId,
				bResult);
		
		return isChapterAndItsSubChapterComplete(
				chapterId, 
				bResult, 
				bQuestionnaire, 
				checkOnlyChaptersThatShouldBeComplete, 
				cacheTable, 
				subResultTreeOfChapterDest,
				subResultTreeRemovedOfChapterDest,
				canIgnorePresetIterationState);
	}

	/**
	 * subResultChapterTable is the live result slice and cachedSubResultTable the removed-results
	 * slice; passing the walk on either one is enough. A hidden chapter counts as complete, and a
	 * semicomplete one as incomplete, whatever the tables say.
	 */
	public boolean isChapterAndItsSubChapterComplete(
			int chapterId, 
			IBResult bResult, 
			IBQuestionnaire bQuestionnaire, 
			boolean checkOnlyChaptersThatShouldBeComplete, 
			Hashtable cacheTable,
			SortedHashtable subResultChapterTable,
			SortedHashtable cachedSubResultTable,
			boolean canIgnorePresetIterationState)
	{
		boolean isComplete = true;
		SequenceBL sequenceBL = di.bl().sequenceBL();
		
		int parentId = sequenceBL.getFilteredParentIdOfElement(
				chapterId,
				bResult.getQuestioningTree(),
				bQuestionnaire,
				bResult,
				cacheTable);
		
		if (parentId == 0)
		{                    		 // it's a root element
			if (bResult.getResultTree().containsKey(new Integer(chapterId)))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		// The questioning slice defines which children are expected, while the result slices tell
		// which were actually recorded.
		SortedHashtable chapterTable = sequenceBL.getChapterTable(
				TreeType.QUESTIONING,
				bResult.getQuestioningTree(),
				bQuestionnaire.getChapters(),
				chapterId,
				bResult);
	
		boolean cachedTableComplete = false; 
		
		// The removed-results table is only walked when this chapter or its direct parent appears
		// among the removed result chapters.
		if ((bResult.getRemovedResultChapters().containsKey(new Integer(parentId)))
				|| (bResult.getRemovedResultChapters().containsKey(new Integer(chapterId))))
		{
			cachedTableComplete = isChapterComplete(
					chapterId, 
					chapterTable, 
					bQuestionnaire, 
					bResult, 
					cachedSubResultTable, 
					checkOnlyChaptersThatShouldBeComplete,
					canIgnorePresetIterationState);
		}
	
		IBChapter chapter = bQuestionnaire.getChapter(chapterId);
		
		if (chapter != null)
		{
			boolean wasChapterShown = di.bl().conditionBL().checkChapterFilterCondition(chapter, bResult, bQuestionnaire);
			
			// A chapter whose filter condition fails was never shown, so it counts as complete
			// even if cachedTableComplete was computed as false.
			if(!wasChapterShown){
				return true;
			}
			
			// Semicomplete status overrides both walks, so this returns false even when the
			// removed-results walk succeeded.
			if (isChapterSemiComplete(chapter, bResult, checkOnlyChaptersThatShouldBeComplete)) 
			{
				return false;
			}
		}
		
		// Short-circuits: the live result slice is only walked when the removed-results check did
		// not already succeed.
		isComplete = cachedTableComplete 
				|| isChapterComplete(
						chapterId, 
						chapterTable, 
						bQuestionnaire, 
						bResult, 
						subResultChapterTable, 
						checkOnlyChaptersThatShouldBeComplete,
						canIgnorePresetIterationState);
		
		return isComplete;
	}

	/**
	 * With the flag set, only chapters marked isComplete count as semicomplete; without it, any id
	 * in the semicomplete table does. Example: flag true, id present, isComplete() false gives
	 * false.
	 */
	private boolean isChapterSemiComplete(
			IBChapter chapter,
			IBResult bResult,
			boolean checkOnlyChaptersThatShouldBeComplete)
	{
		boolean chapterShouldBeComplete = chapter.isComplete();
		boolean chapterIsSemiComplete = bResult.getSemicompleteChapterIds().containsKey(chapter.getChapterId());
		
		if ((checkOnlyChaptersThatShouldBeComplete && chapterIsSemiComplete && chapterShouldBeComplete) 
				|| (!checkOnlyChaptersThatShouldBeComplete && chapterIsSemiComplete))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean isChapterComplete(
			int chapterId,
			SortedHashtable chapterTree,
			IBQuestionnaire bQuestionnaire,
			IBResult bResult,
			SortedHashtable resultChapterTree,
			boolean checkOnlyChaptersThatShouldBeComplete,
			boolean canIgnorePresetIterationState)
	{
		// In strict mode a missing result subtree means nothing was recorded, so the chapter is
		// incomplete. In the flag mode the walk continues, because children that need not be
		// complete can still pass.
		if ((resultChapterTree == null) && (!checkOnlyChaptersThatShouldBeComplete))
		{
			return false;
		}
		
		IBChapter parentChapter = bQuestionnaire.getChapter(chapterId);
		SortedHashtable parentChapterResultTree = resultChapterTree;
		
		boolean complete = true;
		boolean countCompletedChapters = false;
		int minNumberOfCompletedChildsChapters = -1;
		// The minimum is read only for overview chapters in strict mode; -1 means no minimum.
		if (!checkOnlyChaptersThatShouldBeComplete && parentChapter.isChapteroverview())
		{
			minNumberOfCompletedChildsChapters = ElementPropertiesReader.getIntValue(
					parentChapter,
					"questioning_chapter_min_number_of_sub_chapters_to_complete",
					-1);
			
			// Counting applies only when the minimum is below the number of entries. Example: min
			// 2 with 3 children counts, while min 3 with 3 children stays fail-fast, so every
			// child must pass.
			if (minNumberOfCompletedChildsChapters != -1 && minNumberOfCompletedChildsChapters < chapterTree.size())
			{
				countCompletedChapters = true;
			}
		}
		
		int numberOfCompletedChapter = 0;
		// In fail-fast mode any incomplete child returns false at once. In counting mode it is
		// skipped and only completed children raise the count.
		for (int i = 0; i < chapterTree.size(); i++)
		{
			Integer childChapterId = (Integer) chapterTree.getKeyAt(i);
			IBChapter childChapter = (IBChapter) bQuestionnaire.getChapter(childChapterId);
			
			if (childChapter != null)
			{
				// A non-dynamic child is only evaluated when it or the parent is an overview;
				// otherwise it neither fails nor counts.
				if (!childChapter.isDynamicChapter())
				{
					if (childChapter.isChapteroverview()
						|| parentChapter.isChapteroverview())
					{
						boolean showChapterInOverview = di.bl().conditionBL().checkChapterFilterCondition(
								childChapter, 
								bResult, 
								bQuestionnaire);
		
						// Hidden children are neither failures nor completions.
						if (!showChapterInOverview)
						{
							continue;
						}
					
						if (isChapterSemiComplete(childChapter, bResult, 
								checkOnlyChaptersThatShouldBeComplete))
						{
							if (countCompletedChapters)
							{
								continue;
							}
							else
							{
								return false;
							}
						}
						
						boolean chapterShouldBeComplete = childChapter.isComplete();
						// In the flag mode a should-be-complete child fails if the parent has no
						// result tree or lacks the child. In strict mode only a child missing from
						// an existing tree fails, since a null tree already returned false above.
						boolean parentHasResultTreeAndChildIsNotPartOfIt = (parentChapterResultTree != null && !parentChapterResultTree.containsKey(childChapterId));
						boolean parentHasNoResultTree = (parentChapterResultTree == null);
						
						// The skip check runs before the missing-child test, so a chapter bypassed
						// by a condition jump is not reported as missing.
						if (chapterHasBeenSkippedByConditionJump(childChapter, bQuestionnaire, bResult, parentChapterResultTree))
						{
							continue;
						}
						
						if ((checkOnlyChaptersThatShouldBeComplete && chapterShouldBeComplete
								&& (parentHasResultTreeAndChildIsNotPartOfIt || parentHasNoResultTree)) 
								|| (!checkOnlyChaptersThatShouldBeComplete && parentHasResultTreeAndChildIsNotPartOfIt))
								
						{
							if (countCompletedChapters)
							{
								continue;
							}
							else
							{
								return false;
							}
						}
						else
						{
							// Recurses into the child's questioning and result subtrees.
							// subResultChapter stays null when the parent has no result tree,
							// which in strict mode makes the child incomplete.
							SortedHashtable subChapter = (SortedHashtable) chapterTree.get(childChapterId);
							SortedHashtable subResultChapter = null;
							if (parentChapterResultTree != null)
							{
								subResultChapter = (SortedHashtable) parentChapterResultTree.get(childChapterId);
							}
							
							complete = isChapterComplete(
									childChapterId, 
									subChapter,
									bQuestionnaire, 
									bResult, 
									subResultChapter, 
									checkOnlyChaptersThatShouldBeComplete,
									canIgnorePresetIterationState);
							
							if (!complete)
							{
								if (countCompletedChapters)
								{
									continue;
				
								}
								else
								{
									return false;
								}
							}
							
							if (countCompletedChapters)
							{
								numberOfCompletedChapter++;
							}
						}
					}
				}
				else if (childChapter.isDynamicChapter())
				{
					if (chapterHasBeenSkippedByConditionJump(childChapter, bQuestionnaire, bResult, parentChapterResultTree))
					{
						continue;
					}
					
					DynamicChapterBL dynamicChapterBL = di.bl().dynamicChapterBL();
					List<DynamicChapterIteration> iterations = dynamicChapterBL.getDynamicChapterIterations(
							childChapter.getChapterId(),
							bResult);
					
					String key = "questioning_chapter_ignore_preset_iteration_state_for_chapter_validation";
					boolean ignorePresetIterationState = ElementPropertiesReader.getBoolValue(childChapter, key, false);
					
					for(DynamicChapterIteration iteration : iterations)
					{
						// Iterations of type 102 are skipped only when both the caller's flag and
						// the child chapter's property allow it.
						if ((iteration.getIterationType() == 102)
								&& canIgnorePresetIterationState
								&& ignorePresetIterationState)
						{
							continue;
						}
						
						boolean isDynamicIterationInSequence = false;
						
						// Without a parent result tree an iteration is treated as not in the
						// sequence.
						if (parentChapterResultTree != null)
						{
							isDynamicIterationInSequence = di.bl().sequenceBL().isElementInSequence(
									iteration.getIterationId(), 
									TreeType.RESULT,
									parentChapterResultTree,
									bQuestionnaire,
									bResult);
						}
						
						if (dynamicChapterBL.isIncompleteDynamicIteration(iteration, isDynamicIterationInSequence))
						{
							if(countCompletedChapters)
							{
								continue;
							}
							else
							{
								return false;
							}
						}
						
						if(countCompletedChapters)
						{
							numberOfCompletedChapter++;
						}
					}
				}
				
				// Checked after each child, so counting mode returns true as soon as the minimum
				// is reached. Example: min 2 with three children returns after the second
				// completed one.
				if (countCompletedChapters && numberOfCompletedChapter >= minNumberOfCompletedChildsChapters)
				{
					return true;
				}
			}
		}
		
		// In counting mode the final count decides; for example, min 2 with one completed child
		// gives false.
		if (countCompletedChapters)
		{
			return numberOfCompletedChapter >= minNumberOfCompletedChildsChapters;
		}
		else
		{
			return complete;
		}
	}

	/**
	 * Counts a chapter as jumped over only if all of these hold: it is an overview or dynamic
	 * chapter, it is absent from the parent's result tree, the first of its parents found in the
	 * results is not an overview, and the parent's result tree holds a question at its top level.
	 */
	@SuppressWarnings("rawtypes")
	public boolean chapterHasBeenSkippedByConditionJump(
			IBChapter chapter, 
			IBQuestionnaire bQuestionnaire, 
			IBResult bResult,
			SortedHashtable parentChapterResultTree) 
	{
		int chapterId = chapter.getChapterId();
		
		boolean parentHasResultTreeAndChildIsNotPartOfIt = (parentChapterResultTree != null && !parentChapterResultTree.containsKey(chapterId));
		
		if ((chapter.isChapteroverview() || chapter.isDynamicChapter()) && parentHasResultTreeAndChildIsNotPartOfIt)
		{
			boolean childHasBeenSkipped = hasChapterBeenSkipped(bQuestionnaire, bResult, chapterId);
			if (childHasBeenSkipped)
			{
				boolean foundQuestionOnTheSameLevelInResultTree = findQuestionElementInResultTreeRoot(bQuestionnaire, bResult, parentChapterResultTree);
				
				if(foundQuestionOnTheSameLevelInResultTree)
				{
					log.info("Chapter [" + chapterId + "] has been skipped by some pre-/post-condition - ignoring for completion check!");
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasChapterBeenSkipped(
			IBQuestionnaire bQuestionnaire,
			IBResult bResult,
			Integer childChapterId)
	{
		// Any Throwable, including a missing parent chapter, is logged and leaves the answer
		// false.
		boolean chapterHasBeenSkipped = false;
		
		try
		{
			List<Integer> parentNodeList = new TreeBL().getParentNodeList(
					childChapterId, 
					bQuestionnaire.getQuestionnaireTree(), 
					bQuestionnaire.getChapters());
			
			if (parentNodeList != null)
			{
				// remainingParents holds the entries after the current one, so removing index 0
				// first drops the current id. Example: for [7, 3, 1], checking 7 searches the
				// removed tables of 3 and 1, and checking 3 searches those of 1.
				List<Integer> remainingParents = new ArrayList<Integer>(parentNodeList);
				for (Integer parentNodeId : parentNodeList)
				{
					remainingParents.remove(0);
					boolean parentInResultTree = existsInResultTree(bQuestionnaire, bResult, parentNodeId, remainingParents);
					if (parentInResultTree)
					{
						IBChapter parentNodeChapter = bQuestionnaire.getChapter(parentNodeId);
						chapterHasBeenSkipped = !parentNodeChapter.isChapteroverview();
						break;
					}
				}
			}
		}
		catch (Throwable t)
		{
			log.error("Error while checking if the child-chapter ["+childChapterId+"] has been skipped (in regards to chapter-completion)!", t);
		}
		return chapterHasBeenSkipped;
	}

	/**
	 * Looks in the live result tree first. It then looks in the removed-results subtree stored
	 * under the element id itself, and then under each listed id, stopping at the first hit.
	 */
	private boolean existsInResultTree(
			IBQuestionnaire bQuestionnaire,
			IBResult bResult,
			Integer elementId,
			List<Integer> parentNodeList)
	{
		boolean existsInResultTree;
		TreeBL treeBl = new TreeBL();
		existsInResultTree = treeBl.elementExists(elementId, bResult.getResultTree());
		if (!existsInResultTree)
		{
			SortedHashtable subTree = (SortedHashtable) bResult.getRemovedResultChapters().get(elementId);
			existsInResultTree = treeBl.elementExists(elementId, subTree);
			for (Integer parentNodeId : parentNodeList)
			{
				subTree = (SortedHashtable) bResult.getRemovedResultChapters().get(parentNodeId);
				existsInResultTree = existsInResultTree || treeBl.elementExists(elementId, subTree);
				if (existsInResultTree)
				{
					break;
				}
			}
		}
		return existsInResultTree;
	}

	@SuppressWarnings("rawtypes")
	private boolean findQuestionElementInResultTreeRoot(
			IBQuestionnaire bQuestionnaire, 
			IBResult bResult, 
			SortedHashtable resultTree)
	{
		// Only the top-level keys of the given tree are examined, not nested elements.
		for (int subResultElementIndex=0; subResultElementIndex < resultTree.size(); subResultElementIndex++)
		{
			Integer childElementId = (Integer) resultTree.getKeyAt(subResultElementIndex);
			
			boolean foundQuestionInResultSequence = di.bl().sequenceBL().idBelongsToAQuestion(
					childElementId, 
					bResult, 
					bQuestionnaire);
			
			if(foundQuestionInResultSequence)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when no survey is loaded. Otherwise it looks for a non-node element first in
	 * the chapter's live result subtree and then in the detached tree.
	 */
	public boolean chapterHasAtLeastOneConductedQuestion(int chapterId, SortedHashtable detachedChapterTree)
	{
		Survey survey = di.model().survey();
		if (survey == null)
		{
			return false;
		}
		
		SortedHashtable chapterResultTree = di.bl().treeBL().getSubTree(
				chapterId, 
				TreeType.RESULT, 
				survey.getResult().getResultTree(), 
				survey.getQuestionnaire().getChapters());
		
		if(treeContainsNonNodeElement(chapterResultTree, survey.getQuestionnaire().getChapters()))
		{
			return true;
		}
		if(treeContainsNonNodeElement(detachedChapterTree, survey.getQuestionnaire().getChapters()))
		{
			return true;
		}
		
		return false;
	}

	private boolean treeContainsNonNodeElement(SortedHashtable tree, SortedHashtable chapters)
	{
		if (tree == null)
		{
			return false;
		}
		
		// Declared final because the anonymous check captures it; the collected ids are only
		// tested for emptiness.
		final List<Integer> questionIds = new ArrayList<Integer>();
		
		di.bl().treeBL().applyCheckToTreeElements(tree, chapters, new ITreeElementCheck()
		{
			@Override
			public boolean checkElement(int elementId, int parentElementId, SortedHashtable subTree,
					Hashtable chaptersOfQuestionnaire, boolean elementIsNode)
			{
				// Nodes report true only until a non-node id has been recorded, and non-node
				// elements always report false; TreeBL decides what the returned flag does.
				if (elementIsNode)
				{
					return questionIds.size() == 0;
				}
				else
				{
					questionIds.add(elementId);
					return false;
				}
			}
		});
		
		return questionIds.size() > 0;
	}

	public enum State
	{
		UNKNOWN,
		OPEN,
		PAUSED,
		COMPLETE
	}

	/**
	 * Paused is checked before open, so a semicomplete chapter is PAUSED even with no results.
	 * COMPLETE only means a non-empty result subtree exists; it does not run the completeness
	 * walk.
	 */
	public State getState(int chapterId)
	{
		Survey survey = di.model().survey();
		if (survey == null)
		{
			return State.UNKNOWN;
		}
		
		Chapter chapter = survey.getQuestionnaire().getChapter(chapterId);
		if (chapter == null)
		{
			return State.UNKNOWN;
		}
		
		if (isChapterPaused(chapterId, survey))
		{
			return State.PAUSED;
		}
		
		if (isChapterOpen(chapterId, survey))
		{
			return State.OPEN;
		}
		
		return State.COMPLETE; 
	}

	private boolean isChapterOpen(int chapterId, Survey survey)
	{
		TreeBL tree = di.bl().treeBL();
		SortedHashtable resultTree = tree.getSubTree(chapterId, TreeType.RESULT, survey.getResult().getResultTree(), null);
		// A null or empty result subtree means nothing has been recorded under the chapter yet.
		return resultTree == null || resultTree.isEmpty();
	}

	@SuppressWarnings("rawtypes")
	private boolean isChapterPaused(int chapterId, Survey survey)
	{
		IBResult result = survey.getResult();
		Hashtable pausedChapters = result.getSemicompleteChapterIds();
		// Uses the same semicomplete id table as isChapterSemiComplete, with chapterId autoboxed
		// for the lookup.
		return pausedChapters.containsKey(chapterId);
	}
}
