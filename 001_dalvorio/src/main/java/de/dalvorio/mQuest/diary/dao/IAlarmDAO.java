package de.dalvorio.mQuest.diary.dao;

import de.dalvorio.mQuest.diary.model.AlarmGrid;
import de.dalvorio.mQuest.diary.model.ScheduledAlarm;

/**
 * 
 * <p>
 * Title: mQuest
 * <p>
 * Description: defines the main alarm persistence operations
 * 
 */
public interface IAlarmDAO {

	/**
	 * stores the AlarmGrid
	 * 
	 * @param alarmGrid
	 *            AlarmGrid containing all alarm series that are currently asset
	 */
	public abstract void storeAlarmGrid(AlarmGrid alarmGrid);

	/**
	 * loads the AlarmGrid
	 * 
	 * @return AlarmGrid containing all alarm series that are currently asset
	 */
	public abstract AlarmGrid loadAlarmGrid();

	/**
	 * deletes alarmGrid
	 */
	public abstract void deleteAlarmGrid();

	/**
	 * stores the specified scheduledAlarm
	 * 
	 * @param scheduledAlarm
	 */
	public abstract void storeScheduledAlarm(ScheduledAlarm scheduledAlarm);

	/**
	 * retrieves the scheduled alarm
	 * 
	 * @return ScheduledAlarm[] array containing all scheduled alarms. An empty
	 *         array is returned if alarms couldn't be found
	 */
	public abstract ScheduledAlarm[] loadScheduledAlarms();

	/**
	 * retrieves a ScheduledAlarm with a certain id out of the persistence
	 * 
	 * @param id
	 *            id of the scheduled alarm to retrieve
	 * @return ScheduledAlarm with the specified id or null if no alarm is found
	 *         with that id
	 */
	public abstract ScheduledAlarm getScheduledAlarmById(long id);

	/**
	 * removes all existing scheduled alarms from the persistence
	 */
	public abstract void deleteScheduledAlarms();

	/**
	 * stores the complete array of scheduled alarms
	 * 
	 * @param scheduledAlarms
	 */
	public abstract void storeScheduledAlarms(ScheduledAlarm[] scheduledAlarms);
}
