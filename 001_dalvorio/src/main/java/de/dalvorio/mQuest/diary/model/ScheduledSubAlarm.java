/*
 * One sub-alarm entry holding only a native alarm id and an alarm time; being serializable lets a
 * serialized ScheduledAlarm include its sub-alarm array.
 */
package de.dalvorio.mQuest.diary.model;

import java.io.Serializable;

/**
 * Represents a single scheduled alarm (whether reminder or real).
 */
public class ScheduledSubAlarm implements Serializable {

  private static final long serialVersionUID = 1L;
  private long nativeAlarmId;
    private long alarmTime;

    public long getNativeAlarmId() {
      return nativeAlarmId;
    }

    public void setNativeAlarmId(long nativeAlarmId) {
      this.nativeAlarmId = nativeAlarmId;
    }

    public long getAlarmTime() {
      return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
      this.alarmTime = alarmTime;
    }
}
