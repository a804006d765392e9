package de.dalvorio.mQuest.tasks;

/**
 * Transfer object for Campaign/ Task.
 */
public class TaskTransferObject extends TaskTransferObjectV1000 {

	/**Serial id for serialization*/
	private static final long serialVersionUID = -1956782774624697097L;
	
	/** the given availability of a task/campaign. */
	private TaskAvailability taskAvailability;
	
	/** Notify questioner when the Task/Survey will be active. */
	private boolean notifyAtTaskStart;
	
	/**
	 * Whether the task is a training task.
	 */
	private boolean training;
	
	/**
	 * Category id of task
	 */
	private String categoryId;
	
	/**
	 * If this property is 'true', the start, end, and due time are in local time.
	 */
	private boolean localTime;
	
	/**
	 * constructor
	 */
	public TaskTransferObject() {
		
	}

	/**
	 * Constructor with old TaskTO
	 * @param v1000TaskTO
	 */
	public TaskTransferObject(TaskTransferObjectV1000 v1000TaskTO) {
		// Fields declared here are not copied: taskAvailability and categoryId stay null, and the
		// three flags stay false.
		super(v1000TaskTO);
	}
	
	/**
	 * Constructor with old TaskTO
	 * @param v922TaskTO
	 */
	public TaskTransferObject(TaskTransferObjectV922 v922TaskTO) {
		// Only the V922 fields are copied; chapter presets and attachments also stay null.
		super(v922TaskTO);
	}

	/**
	 * May be null, as TaskAvailability.valueOf(int) returns for an unknown ordinal.
	 */
	public void setTaskAvailability(TaskAvailability taskAvailability) {
		this.taskAvailability = taskAvailability;
		
	}

	public TaskAvailability getTaskAvailability() {
		return this.taskAvailability;
		
	}

	public void setNotifyAtTaskStart(boolean notifyAtTaskStart) {
		this.notifyAtTaskStart = notifyAtTaskStart;
		
	}

	public boolean isNotifyAtTaskStart() {
		return this.notifyAtTaskStart;
	}

	/**
	 * @return the training
	 */
	public boolean isTraining() {
		return training;
	}

	/**
	 * @param training the training to set
	 */
	public void setTraining(boolean training) {
		this.training = training;
	}

	/**
	 * @return the categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @return the localTime
	 */
	public boolean isLocalTime() {
		return localTime;
	}

	/**
	 * @param localTime the localTime to set
	 */
	public void setLocalTime(boolean localTime) {
		this.localTime = localTime;
	}


}
