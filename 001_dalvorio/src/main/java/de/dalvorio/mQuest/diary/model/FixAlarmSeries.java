package de.dalvorio.mQuest.diary.model;

public class FixAlarmSeries extends AbstractAlarmSeries {
  private int fixAlarmTime;

  public FixAlarmSeries() {
    super(2);
  }

  /**
   * @return The fixAlarmTime.
   */
  public int getFixAlarmTime() {
    return fixAlarmTime;
  }

  /**
   * @param fixAlarmTime The fixAlarmTime to set
   */
  public void setFixAlarmTime(int fixAlarmTime) {
    this.fixAlarmTime = fixAlarmTime;
  }
}
