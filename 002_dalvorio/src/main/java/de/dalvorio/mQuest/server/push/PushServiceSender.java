package de.dalvorio.mQuest.server.push;

import de.dalvorio.mQuest.services.push.to.PushMessage;
import de.dalvorio.mQuest.services.push.to.PushMessageUserData;

import java.util.List;

/**
 * Service interface, which is implemented by different push notification service implementations.
 *
 */
public interface PushServiceSender {

  /**
   * Sends a push message to the device connected to the given user
   *
   * @param message
   *          Message object containing the message aliases
   */
  public void sendPushNotification(PushMessage<? extends PushMessageUserData> message);

  /**
   * Sends a push message to multiple devices
   * @param pushMessages Message objects containing the message alias and userData for each user
   */
  public void sendPushNotifications(List<PushMessage<? extends PushMessageUserData>> pushMessages);
}
