package de.dalvorio.mQuest.questCore.persistence;

/**
 * Exception thrown if a set maxId is reached by an actual id.
 * 
 */
public class MaxIdReachedException extends Exception 
{
	private static final long serialVersionUID = 2654310825155260488L;

	/**
	 * Constructor.
	 * 
	 * @param maxId
	 *            The set maxId
	 * @param actualId
	 *            The actual Id.
	 */
	public MaxIdReachedException(int maxId, int actualId) 
	{
		super("Actual id (" + actualId + ") is greater or equal than maxId ("
				+ maxId + ").");
	}
}
