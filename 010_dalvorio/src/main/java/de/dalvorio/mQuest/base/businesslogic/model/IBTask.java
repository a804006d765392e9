package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.tasks.TaskAvailability;

import java.util.Hashtable;
import java.util.List;

/**
 * Read-only view of an assigned task. Only the task type can be changed through it. isLocalTime
 * decides whether the start and end timestamps are read as local or global time.
 */
public interface IBTask {
	
	/**
	 * Codes for getTaskType and setTaskType. TASK_TYPE_BOTH means either kind of task, not a third
	 * kind, so a single task is expected to be one of the first two.
	 */
	public static final int TASK_TYPE_STANDARD_TASK = 100;
	public static final int TASK_TYPE_GENERATED_TASK = 101;
	
	/**
	 * Standard task or generated task.
	 */
	public static final int TASK_TYPE_BOTH = 102;
	

	/** Task name. */
	String getName();
	
	/** Task ID. */
	String getId();
	
	/** Task/Questionnaire revision. */
	long getVersion();
	
	/** Task status. */
	int getStatus();
	
	/** ID of the assigned questionnaire. */
	String getQuestionnaire();
	
	/** Short task description. */
	String getShortDescription();
	
	/** Detailed task description. */
	String getDetailDescription();
	
	
	/** Start date of the task. */
	long getStartTimestamp();

	/** Due date of the task. */
	long getDueTimestamp();
	
	/** End date of the task. */
	long getEndTimestamp();
	
	/** Container of all task parameters.*/
	Hashtable getTaskParameter();
	
	/** Finish type of the task. */
	long getFinishType();
	
	/** Is abortion from submitted status allowed?. */
	boolean isRejectAbortEnabled();
		
	/** Get task type of this task (standard task/generated task). */
	int getTaskType();

	/** Set task type of this task (standard task/generated task). */
	void setTaskType(int taskType);
	
	/** Get all chapter presets of this task. */
	Hashtable<String, List<IBChapterPreset>> getChapterPresets();
	
	/** Returns the task availability of this task. */
	TaskAvailability getTaskAvailability();
	
	/** Returns whether the user should get notified at task start. */
	boolean isNotifyAtTaskStart();

	/**
	 * Returns true if this is a task for training purposes.
	 */
	boolean isTraining();
	
	/**
     * Returns the Id of the category of which this task is a part.
     */
    public String getCategoryId();
    
    /**
     * Return if the startdate and enddate should be local or global time
     */
    public boolean isLocalTime();
}
