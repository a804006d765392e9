package de.dalvorio.mQuest.diary.model;

/**
 * This class represents an alarm series i.e. all necessary information to store in the SmartPhones
 * DB to be able to schedule or reschedule interviews.
 */
public class IntervalAlarmSeries extends AbstractAlarmSeries {

  private int intervalDurationInMinutes;
  private int intervalDailyStartTime;
  private int intervalDailyEndTime;

  /**
   * Creates a new IntervalAlarmSeries
   */
  public IntervalAlarmSeries() {
    super(1);
  }

  /**
   * @return Returns the intervalDurationInMinutes.
   */
  public int getIntervalDurationInMinutes() {
    return intervalDurationInMinutes;
  }

  /**
   * @param intervalDurationInMinutes The intervalDurationInMinutes to set.
   */
  public void setIntervalDurationInMinutes(int intervalDurationInMinutes) {
    this.intervalDurationInMinutes = intervalDurationInMinutes;
  }

  /**
   * @return Returns the intervalDailyStartTime.
   */
  public int getIntervalDailyStartTime() {
    return intervalDailyStartTime;
  }

  /**
   * @param intervalDailyStartTime The intervalDailyStartTime to set.
   */
  public void setIntervalDailyStartTime(int intervalDailyStartTime) {
    this.intervalDailyStartTime = intervalDailyStartTime;
  }

  /**
   * @return Returns the intervalDailyEndTime.
   */
  public int getIntervalDailyEndTime() {
    return intervalDailyEndTime;
  }

  /**
   * @param intervalDailyEndTime The intervalDailyEndTime to set.
   */
  public void setIntervalDailyEndTime(int intervalDailyEndTime) {
    this.intervalDailyEndTime = intervalDailyEndTime;
  }
}
