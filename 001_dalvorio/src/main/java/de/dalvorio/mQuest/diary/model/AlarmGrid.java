/*
 * Holds the alarm grid's start and finish dates, daily start and finish times, grid size, blocked
 * slots and study duration as plain serializable values, each set and read through paired
 * accessors with no checks or conversions between them.
 */
package de.dalvorio.mQuest.diary.model;

import java.io.Serializable;

/**
 * This class represents the alarm grid as provided by the server.
 */
public class AlarmGrid  implements Serializable {

  /**
   * A serialized form can only be read back by a class with the same value, so change it when the
   * field layout changes incompatibly.
   */
  private static final long serialVersionUID = 2L;
  private long startDate;
  private long finishDate;
  private long startDayTime;
  private long finishDayTime;
  private int timeGridSize;
  private long[] blockedTimeGrid;
  private int studyDuration;
  
  public long getStartDate() {
    return startDate;
  }

  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }

  public long getFinishDate() {
    return finishDate;
  }

  public void setFinishDate(long finishDate) {
    this.finishDate = finishDate;
  }

  public long getStartDayTime() {
    return startDayTime;
  }

  public void setStartDayTime(long startDayTime) {
    this.startDayTime = startDayTime;
  }

  public long getFinishDayTime() {
    return finishDayTime;
  }

  public void setFinishDayTime(long finishDayTime) {
    this.finishDayTime = finishDayTime;
  }

  public int getTimeGridSize() {
    return timeGridSize;
  }

  public void setTimeGridSize(int timeGridSize) {
    this.timeGridSize = timeGridSize;
  }

  public long[] getBlockedTimeGrid() {
    return blockedTimeGrid;
  }

  /**
   * The passed array is kept by reference, not copied, so later caller changes show through
   * getBlockedTimeGrid; this setter is the only way to fill blockedTimeGrid.
   */
  public void setLockedTimeGrid(long[] lockedTimeGrid) {
    this.blockedTimeGrid = lockedTimeGrid;
  }

  /**
   * @return the studyDuration
   */
  public int getStudyDurationInHours() {
    return studyDuration;
  }

  /**
   * @param studyDuration the studyDuration to set
   */
  public void setStudyDurationInHours(int studyDuration) {
    this.studyDuration = studyDuration;
  }
}
