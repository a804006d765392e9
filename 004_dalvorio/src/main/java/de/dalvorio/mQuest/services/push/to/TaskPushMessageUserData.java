/*
 * Adds task notification kinds and stores the chosen kind's enum name string in the inherited type
 * field.
 */
package de.dalvorio.mQuest.services.push.to;

public class TaskPushMessageUserData extends PushMessageUserData {

  public enum NotificationType
  {
    TASK_UPDATE, NEW_TASK, TASK_REMOVED
  }
  
  public void setType(NotificationType notificationType)
  {
    this.type = notificationType.toString();      
  }
}
