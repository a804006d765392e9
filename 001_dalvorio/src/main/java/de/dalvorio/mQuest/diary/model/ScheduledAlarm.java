/*
 * One scheduled alarm, with its id, native alarm id, alarm time, interview-done flag, a reference
 * to its alarm series id and an array of sub-alarms; it is serializable as a whole because
 * ScheduledSubAlarm is serializable too.
 */
package de.dalvorio.mQuest.diary.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a single scheduled alarm.
 */
public class ScheduledAlarm  implements Serializable {

  private static final long serialVersionUID = 2L;
    
    /**
     * The id stays -1 until setId is called, so -1 can be told apart from any assigned id.
     */
    private long id = -1;
    private long nativeAlarmId;
    private long alarmTime;
    private boolean interviewDone;
    private String alarmSeriesRefId;
    private ScheduledSubAlarm[] subAlarms;
  
    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    public long getNativeAlarmId() {
      return nativeAlarmId;
    }

    public void setNativeAlarmId(long alarmId) {
      this.nativeAlarmId = alarmId;
    }

    public long getAlarmTime() {
      return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
      this.alarmTime = alarmTime;
    }

    public boolean isInterviewDone() {
      return interviewDone;
    }

    public void setInterviewDone(boolean interviewDone) {
      this.interviewDone = interviewDone;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      // The Date constructor reads alarmTime as milliseconds since the epoch, so an alarmTime of 0
      // prints as the epoch start in the default time zone.
      return "scheduled alarm " + nativeAlarmId + " on " + new Date( alarmTime);
    }

    public void setAlarmSeriesRefId(String alarmId) {
      this.alarmSeriesRefId = alarmId;
    }

    public String getAlarmSeriesRefId() {
      return alarmSeriesRefId;
    }

    public void setSubAlarmIds( ScheduledSubAlarm[] subAlarms) {
      this.subAlarms = subAlarms;
    }

    public ScheduledSubAlarm[] getSubAlarms() {
      return subAlarms;
    }
}
