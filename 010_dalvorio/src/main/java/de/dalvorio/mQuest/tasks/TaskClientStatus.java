package de.dalvorio.mQuest.tasks;

/**
 * Defines the states of a task in the local task database.
 */
public class TaskClientStatus {
    /**Just a template in state new*/
	public static final int NEW = 0;
	/**Task is currently in used on client*/
	public static final int IN_PROGRESS = 1;
	/**Task was rejected during synchronisation to server*/
	public static final int REJECTED = 3;
	/**Task was aborted during synchronisation to server*/
	public static final int ABORTED = 4;
	/**Task was processed successfully*/
	public static final int FINISHED = 5;
	/**Task has expired*/
	public static final int EXPIRED = 6;
}
