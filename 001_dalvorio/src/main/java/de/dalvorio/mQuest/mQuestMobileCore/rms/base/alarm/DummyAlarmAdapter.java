package de.dalvorio.mQuest.mQuestMobileCore.rms.base.alarm;

import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;

/**
 * Alarm adapter that does not schedule any alarm.
 */
public class DummyAlarmAdapter implements IAlarmAdapter {

  /**
   * Every request is ignored, so no alarm is ever scheduled.
   */
  public void scheduleAlarm(String action, long time, String taskId) {
    // intended to be Emtpy
  }

}
