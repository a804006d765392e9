/*
 * Implements the alarm adapter with an empty scheduleAlarm, so scheduled alarms are silently
 * dropped.
 */
package de.dalvorio.mQuest.me.base.alarm;

import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;

/**
 * Alarm adapter that does nothing.
 */
public class DummyAlarmAdapter implements IAlarmAdapter {

	public void scheduleAlarm(String action, long time, String taskId) {
	}

}
