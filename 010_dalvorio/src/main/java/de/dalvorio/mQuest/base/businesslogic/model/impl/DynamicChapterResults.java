package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds the iterations of a dynamic chapter, keyed by iteration id.
 */
public class DynamicChapterResults implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String dynChapterVarname;

    private int chapterId;
    
    /**
     * This stays null until it is set. Counting treats null as empty, but sorting requires a map.
     */
    private HashMap<Integer, DynamicChapterIteration> dynamicChapterIterations;

    public String getDynChapterVarname() {
    	return dynChapterVarname;
    }
    
    public void setDynChapterVarname(String dynChapterVarname) {
    	this.dynChapterVarname = dynChapterVarname;
    }
    
    /** Returns the ChapterId from the Chapter that generated these results */
	public int getChapterId() {
		return chapterId;
	}

	/** Sets the ChapterId from the Chapter that generated these results */
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public HashMap<Integer, DynamicChapterIteration> getDynamicChapterIterations() {
		return dynamicChapterIterations;
	}

	public void setDynamicChapterIterations(
			HashMap<Integer, DynamicChapterIteration> dynamicChapterIterations) {
		this.dynamicChapterIterations = dynamicChapterIterations;
	}
	
	/** Returns a Set of all the DynamicChapterIterations that the Object contains sorted. */
	public SortedSet<DynamicChapterIteration> getSortedDynamicChapterIterations() {
		// The TreeSet orders by the iterations' natural ordering, so they must be Comparable.
		// Iterations that compare as equal collapse into one entry. The result is a new set, so
		// edits to it leave the map alone.
		SortedSet<DynamicChapterIteration> sortedIterations = new TreeSet<DynamicChapterIteration>( this.dynamicChapterIterations.values() );
		return sortedIterations;
	}
	
	
	/** Counts the iterations of type 101 (dynamic iterations). */
	public int countDynamicIterations() {
		return getNumberOfIterations( 101 );
	}
	
	/** Counts the iterations of type 102 (preset iterations). */
	public int countPresetIterations() {
		return getNumberOfIterations( 102 );
	}
	
	/**
	 * Returns 0 when the map is null or empty.
	 */
	private int getNumberOfIterations( int iterationType ) {
		// Count the iterations of the given type.
		int numberOfIterations = 0;
		if ( dynamicChapterIterations != null ) {
		    for (DynamicChapterIteration iteration : dynamicChapterIterations.values()) {
		            numberOfIterations += ( (iteration.getIterationType() == iterationType ) ? 1 : 0 );
		    }
		}
		return numberOfIterations;
	}
	
}
