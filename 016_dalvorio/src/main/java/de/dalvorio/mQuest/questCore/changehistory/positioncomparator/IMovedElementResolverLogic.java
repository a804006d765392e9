/*
 * Strategy through which the generic move detector reads an ordered child list from a container,
 * identifies entries by id, tests membership, finds zero-based positions and is told about each
 * matched pair.
 */
package de.dalvorio.mQuest.questCore.changehistory.positioncomparator;

import java.util.List;

public interface IMovedElementResolverLogic <GlobalElement , ListElement > {

	public List<ListElement> getList (GlobalElement globalElement);
	
	public int getId (ListElement element);
	
	public boolean containsElement (GlobalElement globalElement , ListElement element);
	
	/*
	 * should return the position starting with 0, or -1 if not found
	 */
	public int getPosition (GlobalElement globalElement , ListElement element);
	
	public void foundElementInBothLists (ListElement element1 , ListElement element2);
	
	
}
