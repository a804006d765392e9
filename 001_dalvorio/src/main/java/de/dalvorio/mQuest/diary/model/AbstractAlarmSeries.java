package de.dalvorio.mQuest.diary.model;

import de.dalvorio.mQuest.diary.IMQuestDiaryTypes;

import java.util.Date;

/**
 * This class represents an alarm series i.e. all necessary information to store in the SmartPhones
 * DB to be able to schedule or reschedule interviews.
 */
abstract public class AbstractAlarmSeries implements IMQuestDiaryTypes {

  private String alarmId;
  
  private int type;
  private String alarmText;
  private int studyDurationInDays;
  private String studyStartType;
  private int maxElapsedTimeForInterviewStartInMinutes;
  private String maxElapsedTimeForInterviewStartExceededMessage;
  private int alarmReminderCount;
  private int alarmReminderTimeInMinutes;
  private Date studyStartDate;
  private Date studyEndDate;

  public AbstractAlarmSeries( int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public String getAlarmText() {
    return alarmText;
  }

  public void setAlarmText(String alarmText) {
    this.alarmText = alarmText;
  }

  /**
   * @return Returns the studyDurationInDays.
   */
  public int getStudyDurationInDays() {
    return studyDurationInDays;
  }

  /**
   * @param studyDurationInDays The studyDurationInDays to set.
   */
  public void setStudyDurationInDays(int studyDurationInDays) {
    this.studyDurationInDays = studyDurationInDays;
  }

  /**
   * @return Returns the maxElapsedTimeForInterviewStartInMinutes.
   */
  public int getMaxElapsedTimeForInterviewStartInMinutes() {
    return maxElapsedTimeForInterviewStartInMinutes;
  }

  /**
   * @param maxElapsedTimeForInterviewStartInMinutes The maxElapsedTimeForInterviewStartInMinutes
   * to set.
   */
  public void setMaxElapsedTimeForInterviewStartInMinutes(int maxElapsedTimeForInterviewStartInMinutes) {
    this.maxElapsedTimeForInterviewStartInMinutes = maxElapsedTimeForInterviewStartInMinutes;
  }

  /**
   * @return Returns the maxElapsedTimeForInterviewStartExceededMessage.
   */
  public String getMaxElapsedTimeForInterviewStartExceededMessage() {
    return maxElapsedTimeForInterviewStartExceededMessage;
  }

  /**
   * @param maxElapsedTimeForInterviewStartExceededMessage The
   * maxElapsedTimeForInterviewStartExceededMessage to set.
   */
  public void setMaxElapsedTimeForInterviewStartExceededMessage(String maxElapsedTimeForInterviewStartExceededMessage) {
    this.maxElapsedTimeForInterviewStartExceededMessage = maxElapsedTimeForInterviewStartExceededMessage;
  }

  /**
   * @return Returns the alarmReminderCount.
   */
  public int getAlarmReminderCount() {
    return alarmReminderCount;
  }

  /**
   * @param alarmReminderCount The alarmReminderCount to set.
   */
  public void setAlarmReminderCount(int alarmReminderCount) {
    this.alarmReminderCount = alarmReminderCount;
  }

  /**
   * @return Returns the alarmReminderTimeInMinutes.
   */
  public int getAlarmReminderTimeInMinutes() {
    return alarmReminderTimeInMinutes;
  }

  /**
   * @param alarmReminderTimeInMinutes The alarmReminderTimeInMinutes to set.
   */
  public void setAlarmReminderTimeInMinutes(int alarmReminderTimeInMinutes) {
    this.alarmReminderTimeInMinutes = alarmReminderTimeInMinutes;
  }

  public void setStudyStartType(String type) {
    studyStartType = type;
  }

  /**
   * @return 1 for "TODAY", 2 for "TOMORROW", 3 for "DATE", -1 otherwise.
   */
  public int getStudyStartType() {
    if( "TODAY".equalsIgnoreCase(studyStartType) ){
      return 1;
    }
    
    if( "TOMORROW".equalsIgnoreCase(studyStartType) ){
      return 2;
    }
    
    if( "DATE".equalsIgnoreCase( studyStartType)) {
      return 3;
    }
    
    return -1;
  }

  public void setStudyStartDate(Date date) {
    this.studyStartDate = date;
  }
  
  public Date getStudyStartDate() {
    return studyStartDate;
  }

  public void setStudyEndDate( Date date) {
    studyEndDate = date;
  }

  public Date getStudyEndDate() {
    return studyEndDate;
  }

  public void setAlarmId(String alarmId) {
    this.alarmId = alarmId;
  }

  public String getAlarmId() {
    return alarmId;
  }
}
