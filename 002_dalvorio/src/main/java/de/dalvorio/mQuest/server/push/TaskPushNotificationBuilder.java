package de.dalvorio.mQuest.server.push;

import de.dalvorio.mQuest.server.security.QSSecurityAssociation;
import de.dalvorio.mQuest.services.push.to.PushMessage;
import de.dalvorio.mQuest.services.push.to.PushMessageUserData;
import de.dalvorio.mQuest.services.push.to.TaskPushMessageUserData;

public class TaskPushNotificationBuilder {

  /**
   * build push message carrying the given {@link TaskPushMessageUserData.NotificationType} as user data
   * @param notificationType
   *          {@link TaskPushMessageUserData.NotificationType} of the notification
   * @param userName userName of target user
   * @return the push message for the target user
   */
  public static PushMessage<? extends PushMessageUserData> buildTaskPushNotification(TaskPushMessageUserData.NotificationType notificationType,
                                                                                    String userName) {
    // retrieve mandator from principal
    String mandator = QSSecurityAssociation.getPrincipal().getMandator();
    // instantiate builder with basic notification data and build push message
    TaskPushMessageUserData userData = new TaskPushMessageUserData();
    userData.setType(notificationType);

    // The alias has the form user@mandator, for example "jdoe" under mandator "m1" gives
    // "jdoe@m1". The mandator always comes from the current principal, so this needs a principal
    // on the calling thread.
    PushMessage<TaskPushMessageUserData> message = new PushMessage.Builder().aliases(new String[] { userName + "@"
                                                         + mandator }).alert("mQuest Updates").badge(1).userData(userData).build();

    return message;
  }

}
