/*
 * Remembers, for every new question id, the loop and the old question id it was created for, and
 * answers lookups in both directions. addLoopQuestId fills all three tables together, so they stay
 * in step.
 */
package de.dalvorio.mQuest.questCore.conversion;

import de.dalvorio.mQuest.jaxb.questioning.Loop;

import java.util.Hashtable;

/**
 * A class to manage the relationship between a (new) questionId and the loop/oldQuestionId combination
 * it was assigned to.
 */

public class LoopQuestIDMemory {
	
	/**
	 * Keyed by loop id, then by old question id, yielding the new question id.
	 */
	private Hashtable<Integer, Hashtable<Integer, Integer>> loopPlusOldQuest2NewQuestId;
	private Hashtable<Integer, Loop> newQuest2Loop;
	private Hashtable<Integer, Integer> newQuest2OldQuestId;
	
	public LoopQuestIDMemory(){
		loopPlusOldQuest2NewQuestId = new Hashtable<Integer, Hashtable<Integer, Integer>>();
		newQuest2Loop = new Hashtable<Integer, Loop>();
		newQuest2OldQuestId = new Hashtable<Integer, Integer>(); 
	}
	
	/**
	 * Adds a new loop-oldQuestId and corresponding newQuestId to the tables.
	 * @param loop
	 * @param oldQuestId
	 * @param newQuestId
	 */
	public void addLoopQuestId(Loop loop, int oldQuestId, int newQuestId){
		// The inner table for a loop is created the first time that loop id is seen; adding the
		// same loop and old id again overwrites the earlier new id.
		if (!loopPlusOldQuest2NewQuestId.containsKey(loop.getId())){
			loopPlusOldQuest2NewQuestId.put(loop.getId(), new Hashtable<Integer, Integer>());
		}
		loopPlusOldQuest2NewQuestId.get(loop.getId()).put(oldQuestId, newQuestId);
		newQuest2Loop.put(newQuestId, loop);
		newQuest2OldQuestId.put(newQuestId, oldQuestId);
		
	}
	
	/**
	 * The loop and old id must have been added before; otherwise a get returns null and the
	 * unboxing throws NullPointerException.
	 */
	public int getNewQuestIdByLoopAndOldQuestId(int loopId, int oldQuestID){
		Hashtable<Integer, Integer> old2NewQuestId4Loop = loopPlusOldQuest2NewQuestId.get(loopId);
		return old2NewQuestId4Loop.get(oldQuestID).intValue(); 
	}
	
	public int getOldQuestId4NewQuestId(int newQuestId){
		// Ids never added map to themselves, so an unknown 42 returns 42.
		if (newQuest2OldQuestId.containsKey(newQuestId)) {
			return newQuest2OldQuestId.get(newQuestId).intValue();
		} else {
			return newQuestId;
		}
	}
	
	public int getLoopId4NewQuestId(int newQuestId){
		// Requires newQuestId to have been added, since an unknown id gives a null loop.
		return newQuest2Loop.get(newQuestId).getId();
	}
	
	public Loop getLoop4NewQuestId(int newQuestId){
		return newQuest2Loop.get(newQuestId);
	}

}
