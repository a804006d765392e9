package de.dalvorio.mQuest.questEditor.generic;

/**
 * Actions of a simple table editor. Each reports through its return value whether it changed
 * anything.
 */
public interface ISimpleTableEditorActions
{

	/**
	 * @return false, when no action was done
	 */
	boolean add();

	/**
	 * @param rowToRemove
	 * @return false, when no action was done
	 */
	boolean remove(int rowToRemove);

	/**
	 * @param rowToMoveUp
	 * @return false, when no action was done
	 */
	boolean moveUp(int rowToMoveUp);

	/**
	 * @param rowToMoveDown
	 * @return false, when no action was done
	 */
	boolean moveDown(int rowToMoveDown);

}
