/*
 * Describes one iteration of a dynamic chapter: its parent chapter, ids, index, state, type and
 * result sequence, with two orderings. compareTo puts preset iterations before others and then
 * orders by index ascending. Sort.byType applies that natural order, while Sort.byState sorts by
 * type descending, then state ascending, then index ascending.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DynamicChapterIteration
	implements
	Serializable,
	Comparable<DynamicChapterIteration>
{
	private static final long serialVersionUID = 4171961738777936205L;

	public static final int ITERATION_ID_OFFSET = 100000000;

	public static final int PRESET_ID_OFFSET = 5000000;

	public static final int ITERATION_STATE_OPEN = 1;

	public static final int ITERATION_STATE_INTERRUPTED = 2;

	public static final int ITERATION_STATE_COMPLETE = 3;

	public final static int ITERATION_TYPE_DYNAMIC = 101;

	public final static int ITERATION_TYPE_PRESET = 102;

	/**
	 * Server side id of the iteration, -1 if not set.
	 */
	private long serverSideId = -1;

	/**
	 * The chapter id of the dynamic chapter this iteration belongs to.
	 */
	private int parentChapterId;

	/**
	 * Unique identifier of the iteration chapter.
	 */
	private int iterationId;

	/**
	 * The index of this iteration.
	 */
	private int iterationIndex;

	/**
	 * Expected to hold one of the ITERATION_STATE values; byState compares it numerically, so open
	 * (1) sorts before interrupted (2), which sorts before complete (3).
	 */
	private int iterationState;

	/**
	 * A new iteration counts as dynamic until setIterationType changes it.
	 */
	private int iterationType = ITERATION_TYPE_DYNAMIC;

	private int[] iterationResultSequence;

	public int getParentChapterId()
	{
		return parentChapterId;
	}

	public void setParentChapterId(int parentChapterId)
	{
		this.parentChapterId = parentChapterId;
	}

	public int getIterationId()
	{
		return iterationId;
	}

	public void setIterationId(int iterationId)
	{
		this.iterationId = iterationId;
	}

	public int getIterationIndex()
	{
		return iterationIndex;
	}

	public void setIterationIndex(int iterationIndex)
	{
		this.iterationIndex = iterationIndex;
	}

	public int getIterationState()
	{
		return iterationState;
	}

	public void setIterationState(int iterationState)
	{
		this.iterationState = iterationState;
	}

	public int[] getIterationResultSequence()
	{
		return iterationResultSequence;
	}

	public void setIterationResultSequence(int[] iterationResultSequence)
	{
		this.iterationResultSequence = iterationResultSequence;
	}

	public long getServerSideId()
	{
		return serverSideId;
	}

	public void setServerSideId(long serverSideId)
	{
		this.serverSideId = serverSideId;
	}

	public int getIterationType()
	{
		return iterationType;
	}

	public void setIterationType(int iterationType)
	{
		this.iterationType = iterationType;
	}

	/**
	 * Example: a preset with index 5 against a dynamic one with index 1 returns -1, so the preset
	 * comes first despite its higher index. Two dynamic iterations with indices 2 and 4 give -1
	 * for the one with index 2.
	 */
	@Override
	public int compareTo(DynamicChapterIteration dynamicChapterIteration) {
		if (dynamicChapterIteration.getIterationType() != getIterationType()) {
			// Only the receiver's type decides the sign here: -1 when it is preset, 1 otherwise.
			return getIterationType() == ITERATION_TYPE_PRESET ? -1 : 1;
		} else if (dynamicChapterIteration.getIterationIndex() > iterationIndex) {
			return -1;
		} else if (dynamicChapterIteration.getIterationIndex() < iterationIndex) {
			return 1;
		} else {
			return 0;
		}
	}

	public static class Sort {

		/**
		 * Sorts the list in place using compareTo.
		 */
		public static void byType(List<DynamicChapterIteration> iterations) {
			Collections.sort(iterations);
		}

		public static void byState(List<DynamicChapterIteration> iterations) {
			// Type is compared in reverse (iteration2 first), so preset (102) sorts before dynamic
			// (101). Within one type, an open iteration with index 7 precedes a complete one with
			// index 1.
			Collections.sort(iterations, new Comparator<DynamicChapterIteration>() {
				@Override
				public int compare(DynamicChapterIteration iteration1, DynamicChapterIteration iteration2) {
					if (iteration1.getIterationType() != iteration2.getIterationType()) {
						return Integer.valueOf(iteration2.getIterationType()).compareTo(Integer.valueOf(iteration1.getIterationType()));
					} else if (iteration1.getIterationState() != iteration2.getIterationState()) {
						return Integer.valueOf(iteration1.getIterationState()).compareTo(Integer.valueOf(iteration2.getIterationState()));
					} else {
						return Integer.valueOf(iteration1.getIterationIndex()).compareTo(Integer.valueOf(iteration2.getIterationIndex()));
					}
				}
			});
		}
	}
}
