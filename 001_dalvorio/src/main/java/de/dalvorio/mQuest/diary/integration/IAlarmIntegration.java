/*
 * Contract for scheduling and cancelling platform alarms by date and time fields and for reading
 * the last alarm id and time, which the shown implementation reports as -1 when unknown.
 */
package de.dalvorio.mQuest.diary.integration;

import de.dalvorio.mQuest.diary.model.ScheduledAlarm;
import de.dalvorio.mQuest.diary.model.ScheduledSubAlarm;

public interface IAlarmIntegration {

	public long scheduleAlarm(long id, boolean scheduleSecondAlarm, int year,
			int month, int day, int hour, int min, int seconds);

	public long scheduleCustomAlarm(String alarmText, int year,
			int month, int day, int hour, int min, int seconds);

	public void descheduleAlarm(long alarmId);

	public void removeScheduledAlarms(ScheduledAlarm[] scheduledAlarms);

	public void removeSubAlarms(ScheduledSubAlarm[] subAlarms);

	public long getLastAlarmId();

	public long getLastAlarmTime();

}
