package de.dalvorio.mQuest.mese.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model for comparing loops.
 *
 */
public class CompositeCompareModel {
	/** Holds the ids of the response table rows shown in the compare view inside a list of list */
	private List<List<Integer>> compareQuestionRows = new ArrayList<List<Integer>>();
	
	/** The list holding the chapterIds of all loops to compare */
	private List<Integer> compareLoopChapterIds;
	/** The name of the reference loop */
	private String referenceLoopName;
	/** The array containing the names of the compare loops  */
	private String[] compareLoopNames;
	/** The response string array list holding all loops to compare */
	private List<String[]> compareResponseRows = new ArrayList<String[]>();

	/**
	 * Getters return the stored list itself, and setters keep the caller's reference, so the model
	 * and its callers share the same data.
	 */
	public List<List<Integer>> getCompareQuestionRows() {return compareQuestionRows;}
	public void setCompareQuestionRows(
			List<List<Integer>> compareQuestionRows) {this.compareQuestionRows = compareQuestionRows;}

	/**
	 * Both this list and the loop names stay null until they are set, unlike the two row lists,
	 * which start empty.
	 */
	public List<Integer> getCompareLoopChapterIds() {return compareLoopChapterIds;}
	public void setCompareLoopChapterIds(List<Integer> idsOfLoopsToCompare) {compareLoopChapterIds = idsOfLoopsToCompare;}

	public String getReferenceLoopName() {return referenceLoopName;}
	public void setReferenceLoopName(String referenceLoopName) {this.referenceLoopName = referenceLoopName;}

	public String[] getCompareLoopNames() {return compareLoopNames;}
	/**
	 * Despite its name, this setter writes compareLoopNames, which getCompareLoopNames returns.
	 */
	public void setCompareColumnTitles(String[] compareColumnTitles) {this.compareLoopNames = compareColumnTitles;}

	public List<String[]> getCompareResponseRows() {return compareResponseRows;}
	public void setCompareResponseRows(List<String[]> compareResponseRows) {this.compareResponseRows = compareResponseRows;}
}
