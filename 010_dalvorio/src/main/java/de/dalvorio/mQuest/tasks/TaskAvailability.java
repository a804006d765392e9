package de.dalvorio.mQuest.tasks;

/**
 * Availability of a Campaign. Defines ability to process questionnaire.
 */
public enum TaskAvailability  {
	/**
	 * If task is not expired, the questionnaire result can be processed.
	 */
	ALWAYS_VISIBLE_ALWAYS_STARTABLE,
	/**
	 * If the current time is inside task time interval (task contains
	 * start and due time) .
	 */
	ALWAYS_VISIBLE_STARTABLE_IN_TIMEFRAME,
	/**
	 * If the current time is inside task time interval (task contains
	 * start and due time) .
	 */
	VISIBLE_IN_TIMEFRAME_STARTABLE_IN_TIMEFRAME,

	/**
	 * If the current device location is on map fence of the task (task contains geo-location
	 * of the fence).
	 */
	ALWAYS_VISIBLE_STARTABLE_IN_GEO_FENCE,
	/**
	 * If the current device location is on map fence of the task (task contains geo-location
	 * of the fence).
	 */
	VISIBLE_IN_GEO_FENCE_STARTABLE_IN_GEO_FENCE;

	/**
	 * Get the enum value by ordinal value
	 * @param value ordinal value of enum
	 * @return TaskAvailability, or null if no value has this ordinal
	 */
	public static TaskAvailability valueOf(int value){
		// Ordinals follow declaration order, so inserting or reordering constants changes which
		// constant a stored int maps to.
		TaskAvailability[] taskAvailabilities =TaskAvailability.values(); 
		for(TaskAvailability availability: taskAvailabilities){
			if(availability.ordinal()==value){
				return availability;
			}
		}
		// Reached for any value outside 0 to 4, including negatives, so callers must handle null.
		return null;
	}
}
